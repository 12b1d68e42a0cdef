/*
 * Background job started by CommonParams that reads config ids, channel, device ids, versions,
 * model, ABI and package name, and writes each one into the owner's fields.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

class DeviceInfoLoader implements Runnable {
	DeviceInfoLoader(CommonParams owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run() {
		// A missing config key yields "", which addCommonParams leaves out; the game id is read
		// through the SDK's application rather than the given context.
		owner.appId = AppUtils.getConfigValue(context, "lilith_sdk_app_id", "");
		owner.gameId = AppUtils.getConfigValue(LilithSDK.getInstance().getApplication(),"lilith_sdk_game_id","");
		owner.channelId = AppUtils.getChannelID(context);
		owner.androidId = DeviceUtils.getAndroidId(context);
		owner.googleAid = DeviceUtils.getGoogleAdId(context);
		owner.appVersion = AppUtils.getVersionName(context);
		owner.sdkVersion = AppUtils.getSDKVersionName(context);
		owner.osVersion = DeviceUtils.getOSVersion();
		owner.deviceModel = DeviceUtils.getDeviceModel();
		owner.deviceAbi = DeviceUtils.retrieveDeviceAbi();
		owner.packageName = context.getPackageName();
	}
	
	final CommonParams owner;
	final Context context;
}
