/*
 * Static lookups about the running app. Config values are found by name through getIdentifier and
 * read as the matching resource type, each falling back to the caller's default when no such
 * resource exists; the is-foreign and SDK version getters are thin wrappers over these. Manifest
 * meta-data goes through getMetaValue with a class check, and assets are read for the channel id
 * and for arbitrary text. The rest asks PackageManager and ActivityManager for the version name,
 * launcher activity and current process name.
 */
package com.galnotra.sdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The app's own facts. Config values are resources of the app (res/values/lilith_sdk_meta_info.xml):
 * a string, bool or integer resource named by the key; meta values come from the manifest's
 * meta-data.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static int configId(Context context, String key, String type) {
        // A null context or key gives 0, the same value getIdentifier returns for a missing
        // resource, so every getConfigValue falls back to defValue in all three cases.
        if (context == null || key == null) return 0;
        // Searches this package only, and by type: a resource with the key's name but another
        // type, such as an integer asked for as a string, is not found.
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }

    public static String getConfigValue(Context context, String key, String defValue) {
        int id = configId(context, key, "string");
        return id == 0 ? defValue : context.getString(id);
    }

    public static boolean getConfigValue(Context context, String key, boolean defValue) {
        int id = configId(context, key, "bool");
        return id == 0 ? defValue : context.getResources().getBoolean(id);
    }

    public static int getConfigValue(Context context, String key, int defValue) {
        int id = configId(context, key, "integer");
        return id == 0 ? defValue : context.getResources().getInteger(id);
    }

    /**
     * The meta-data value when it is of the given class, else defValue.
     */
    public static <T> T getMetaValue(Context context, String key, Class<T> clazz, T defValue) {
        try {
            // Any failure here, such as a null context or a package lookup error, is printed and
            // ends in defValue.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            // isInstance is false for null, so a missing key and a value of another class both
            // give defValue, while Object.class accepts any present value. Example: a value stored
            // as Integer and asked for as String.class returns defValue.
            if (clazz.isInstance(value)) {
                return clazz.cast(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static boolean isForeign(Context context) {
        // false when no bool resource of that name exists.
        return getConfigValue(context, "lilith_sdk_is_foreign", false);
    }

    public static String getSDKVersionName(Context context) {
        return getConfigValue(context, "lilith_sdk_version_name", "");
    }

    public static int getSDKVersionCode(Context context) {
        // 0 when no integer resource of that name exists.
        return getConfigValue(context, "lilith_sdk_version_code", 0);
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, such as a null context, gives null instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The channel the package was built for, from the same asset the channel SDK reads; null when
     * there is none.
     */
    public static String getChannelID(Context context) {
        if (context == null) return null;
        // try-with-resources closes the stream on every path; a missing or unreadable asset lands
        // in the catch and yields null.
        try (InputStream is = context.getAssets().open("lilith_uni_channel.properties")) {
            Properties properties = new Properties();
            properties.load(is);
            // A file without that key also yields null.
            return properties.getProperty("lilith.uni.channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPushServiceId(Context context) {
        // Fetched as Object so a numeric meta value is still turned into text by String.valueOf
        // instead of failing a String class check.
        Object value = getMetaValue(context, "PUSH_SERVICE_ID", Object.class, null);
        return value == null ? null : String.valueOf(value);
    }

    public static Locale getAppLocale(Context context) {
        // Without a context the JVM default locale is returned instead of the app configuration's.
        if (context == null) return Locale.getDefault();
        Resources res = context.getResources();
        return res.getConfiguration().locale;
    }

    public static boolean isDebuggable(Context context) {
        // A null context counts as not debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The whole asset as UTF-8 text, or null when it is missing.
     */
    public static String readStringFromAssets(Context context, String fileName) {
        // A null context or a read error also ends in the catch and returns null.
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Loops until read returns -1 at the end of the stream, appending only the n bytes
            // read each time.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded once at the end, so a multibyte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The launcher activity of this package, or null.
     */
    public static ActivityInfo getMainActivityInfo(Context context) {
        // setPackage limits resolution to this app, so another app's launcher activity cannot be
        // returned.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo;
    }

    public static String getRunningProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                // Picks the entry whose pid equals this process's pid.
                if (p.pid == Process.myPid()) return p.processName;
            }
        }
        // Reached when no entry matched; Application.getProcessName exists only from API 28, so
        // older systems get null.
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }
}
