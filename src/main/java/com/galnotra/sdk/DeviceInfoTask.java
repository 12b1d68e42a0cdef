/*
 * Thread started by collectDeviceInfoAsync that writes device and app values straight into the
 * caller's map, then runs the callback on this thread. Channel, device ids, versions and os_type
 * are written only when a context is given. OS version, model and ABI need no context, so they are
 * written even without one. Empty values are never written, so the map keeps any earlier entry for
 * that key.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

final class DeviceInfoTask extends Thread {
	DeviceInfoTask(Map paramsMap, Context context, Runnable callback) {
		this.params = paramsMap;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		Map paramsMap = this.params;
		// With a null map nothing is written, but the callback still runs.
		if (paramsMap != null) {
			Context context = this.context;
			if (context != null) {
				String channelId = AppUtils.getChannelID(context);
				String androidId = DeviceUtils.getAndroidId(this.context);
				String googleAid = DeviceUtils.getGoogleAdId(this.context);
				String appVersion = AppUtils.getVersionName(context);
				String sdkVersion = AppUtils.getSDKVersionName(context);
				if (!TextUtils.isEmpty(channelId)) {
					params.put("channel_id", channelId);
				}
				if (!TextUtils.isEmpty(androidId)) {
					params.put("android_id", androidId);
				}
				if (!TextUtils.isEmpty(googleAid)) {
					params.put("google_aid", googleAid);
				}
				// Unlike CommonParams, os_type is written here only when a context is present.
				params.put("os_type", "android");
				if(!TextUtils.isEmpty(appVersion)) {
					params.put("app_version", appVersion);
				}
				if(!TextUtils.isEmpty(sdkVersion)) {
					params.put("sdk_version", sdkVersion);
				}
			}
			String osVersion = DeviceUtils.getOSVersion();
			String deviceModel = DeviceUtils.getDeviceModel();
			if(!TextUtils.isEmpty(osVersion)) {
				params.put("os_version", osVersion);
			}
			if(!TextUtils.isEmpty(deviceModel)) {
				params.put("device_model", deviceModel);
			}
			String deviceAbi = DeviceUtils.retrieveDeviceAbi();
			if (!TextUtils.isEmpty(deviceAbi)) {
				params.put("device_abi", deviceAbi);
			}
		}
		// The callback runs on this worker thread, so any UI work inside it must be posted
		// elsewhere.
		Runnable runnable = this.callback;
		if (runnable != null) {
			runnable.run();
		}
	}
	
	final Context context;
	
	final Runnable callback;
	
	final Map params;
}
