/*
 * Holds device and app values and copies them into request parameter maps. The constructor starts
 * a DeviceInfoLoader thread that fills the package-private fields; until it finishes, those fields
 * are null and addCommonParams leaves them out. collectDeviceInfoAsync instead fills a caller's
 * map on its own DeviceInfoTask thread, without using these fields.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;

import java.util.Map;

public class CommonParams {
	
	public CommonParams(Context context) {
		new Thread(new DeviceInfoLoader(this, context)).start();
	}
	
	/**
	 * Runs on the caller's thread and mutates paramsMap. os_type is always set, and each other
	 * field only when it is non-empty. lang is added only if the caller has not set it, then
	 * fillReportParams runs, and the callback runs last.
	 */
	public void addCommonParams(Map<String, String> paramsMap, Runnable callback) {
		paramsMap.put("os_type", osType);
		if (!TextUtils.isEmpty(channelId)) {
			paramsMap.put("channel_id", channelId);
		}
		if (!TextUtils.isEmpty(androidId)) {
			paramsMap.put("android_id", androidId);
		}
		if (!TextUtils.isEmpty(googleAid)) {
			paramsMap.put("google_aid", googleAid);
		}
		if (!TextUtils.isEmpty(appVersion)) {
			paramsMap.put("app_version", appVersion);
		}
		if (!TextUtils.isEmpty(sdkVersion)) {
			paramsMap.put("sdk_version", sdkVersion);
		}
		if (!TextUtils.isEmpty(osVersion)) {
			paramsMap.put("os_version", osVersion);
		}
		if (!TextUtils.isEmpty(deviceModel)) {
			paramsMap.put("device_model", deviceModel);
		}
		if (!TextUtils.isEmpty(deviceAbi)) {
			paramsMap.put("device_abi", deviceAbi);
		}
		if (!TextUtils.isEmpty(appId)) {
			paramsMap.put("app_id", appId);
		}
		if (!TextUtils.isEmpty(gameId)) {
			paramsMap.put("game_id", gameId);
		}
		if (!paramsMap.containsKey("lang")) {
			paramsMap.put("lang", "" + SdkConstants.LanguageCodes.languageIndex(AppUtils.getAppLocale(SdkRuntime.getInstance().getContext())));
		}
		if (!TextUtils.isEmpty(packageName)) {
			paramsMap.put("pack_name",packageName);
		}
		SdkRuntime.getInstance().fillReportParams(paramsMap);
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * The callback runs on the new thread, after the map has been filled.
	 */
	public static final void collectDeviceInfoAsync(Map<String, String> paramsMap, Context context,
			Runnable callback) {
		new DeviceInfoTask(paramsMap, context, callback).start();
	}

	String appId;
	String gameId;
	String channelId;
	String androidId;
	String googleAid;
	String appVersion;
	String sdkVersion;
	String osVersion;
	String deviceModel;
	String deviceAbi;
	String packageName;
	
	private String osType = "android";
}
