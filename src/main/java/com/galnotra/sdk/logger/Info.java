/*
 * Gathers device and SDK facts from helper classes and the network interfaces, in a class that has
 * only static methods.
 */
package com.galnotra.sdk.logger;

import android.content.Context;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and SDK facts that go with requests and log reports.
 */
public final class Info {

    private Info() {
    }

    public static String getVersionName(Context context) {
        return AppUtils.getSDKVersionName(context);
    }

    /**
     * The Wi-Fi interface's hardware address; Android hides it from apps since 6.0, and the
     * address then reads 02:00:00:00:00:00.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 that reports a hardware address is used; every other
            // interface is skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && "wlan0".equalsIgnoreCase(ni.getName())) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(':');
                        // Each byte becomes two upper-case hex digits and negative bytes read as
                        // unsigned, so -1 gives FF and six bytes give a 17-character string.
                        sb.append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignore) {
        }
        // This is also the result when no wlan0 address is found or listing the interfaces throws.
        return "02:00:00:00:00:00";
    }

    public static String getCPUModel() {
        return DeviceUtils.retrieveDeviceAbi();
    }

    public static String getGoogleAdId(Context context) {
        return DeviceUtils.getGoogleAdId(context);
    }
}
