/*
 * Static readers of device facts: ids from system settings or cached preferences, build fields,
 * total memory and the active network, plus one writer that flags the device in shared
 * preferences. Each call reads afresh; the class keeps no state.
 */
package com.galnotra.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.galnotra.sdk.SdkConstants;

/**
 * Facts about the device that go with requests.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        // Read from Settings.Secure on every call; on newer Android the value differs per app
        // signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Google Play services are not part of this build; the ad id is the one cached as
     * "google_aid_new" in the "<package>.device_info" preferences, or null.
     */
    public static String getGoogleAdId(Context context) {
        if (context == null) return null;
        // Only reads the cache and never writes it, so a device where google_aid_new was never
        // stored returns null.
        return context.getSharedPreferences(context.getPackageName() + ".device_info", Context.MODE_PRIVATE)
                .getString("google_aid_new", null);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String retrieveDeviceAbi() {
        // The first entry is the most preferred ABI; an empty array gives null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /**
     * Total memory in bytes, as text.
     */
    public static String getTotalRAM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Returned as the decimal text of a byte count, so callers must parse it back to a long
        // before comparing sizes.
        return String.valueOf(info.totalMem);
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Marks this device as odd (login error 161) in the odd-device storage.
     */
    public static void setStatusToOddDevice(Context context) {
        // Only ever sets true; apply updates the in-memory preferences at once and writes to disk
        // later.
        context.getSharedPreferences(SdkConstants.StorageKeys.oddDeviceKey, Context.MODE_PRIVATE)
                .edit().putBoolean(SdkConstants.StorageKeys.isOddDevice, true).apply();
    }
}
