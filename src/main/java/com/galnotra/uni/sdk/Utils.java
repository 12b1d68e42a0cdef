/*
 * Static helpers that read application meta-data, package and device details, the APK comment and
 * permission facts through the Android PackageManager and Settings APIs. Lookups that take a
 * Context return null, or 0 for the version code, when the context is null or the package cannot
 * be found, instead of throwing. getAppName and getPermissionInfo need a non-null context.
 * getMetaValue and getStringMetaValue share getMetaObject and differ only in how they convert the
 * raw Bundle value.
 */
package com.galnotra.uni.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.galnotra.sdk.logger.Info;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * 工具类: meta-data, 应用与设备信息, 权限
 */
public final class Utils {

    /* 运行时需要申请的危险权限 */
    private static final Set<String> SENSITIVE_PERMISSIONS = new HashSet<>(Arrays.asList(
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.CAMERA", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG", "android.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.BODY_SENSORS", "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"));

    private Utils() {
    }

    /**
     * 读取application的meta-data, 不存在或类型不符时返回null
     */
    public static <T> T getMetaValue(Context cxt, Class<T> clazz, String key) {

        // Returns null instead of throwing on a type mismatch: an integer meta-data value 5
        // requested as String.class yields null.
        Object value = getMetaObject(cxt, key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static String getStringMetaValue(Context cxt, String key) {

        Object value = getMetaObject(cxt, key);
        // Converts whatever type was stored with toString, so an integer meta-data value 5 comes
        // back as "5".
        return null == value ? null : value.toString();
    }

    private static Object getMetaObject(Context cxt, String key) {

        if (null == cxt) {
            return null;
        }
        try {
            // GET_META_DATA is required; without it info.metaData is not filled in.
            ApplicationInfo info = cxt.getPackageManager()
                    .getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A null metaData Bundle means the application declares no meta-data at all.
            return null == metaData ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPackageName(Context cxt) {

        return null == cxt ? null : cxt.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context cxt, int flags) {

        if (null == cxt) {
            return null;
        }
        try {
            return cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context cxt) {

        PackageInfo info = getPackageInfo(cxt, 0);
        // 0 stands for unknown when the context is null or the package is not found.
        return null == info ? 0 : info.versionCode;
    }

    public static String getVersionName(Context cxt) {

        PackageInfo info = getPackageInfo(cxt, 0);
        return null == info ? null : info.versionName;
    }

    public static String getAppName(Context cxt) {

        // Requires a non-null context.
        return cxt.getApplicationInfo().loadLabel(cxt.getPackageManager()).toString();
    }

    public static String getAndroidId(Context cxt) {

        // Null only when the context is null; otherwise this is the ANDROID_ID setting exactly as
        // Settings returns it.
        return null == cxt ? null : Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getGoogleAdId(Context cxt) {

        return Info.getGoogleAdId(cxt);
    }

    public static String getDeviceModel() {

        return Build.MODEL;
    }

    public static String getOSVersion() {

        return Build.VERSION.RELEASE;
    }

    /**
     * apk文件(zip)的注释, 读取失败返回null
     */
    public static String getApkComment(Context cxt) {

        if (null == cxt) {
            return null;
        }
        ZipFile zip = null;
        try {
            // sourceDir is the installed APK path, opened as a zip archive to read its archive
            // comment.
            zip = new ZipFile(cxt.getApplicationInfo().sourceDir);
            return zip.getComment();
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable archive, yields null instead of
            // propagating.
            return null;
        } finally {
            // The archive is closed on every path, including after the comment has been returned.
            if (null != zip) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String base64Encode(String str) {

        // The string is encoded as UTF-8 first, and NO_WRAP keeps the output on one line, e.g.
        // "ab" becomes "YWI=".
        return null == str ? null : Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 异常及其调用栈, 各行以separator连接
     */
    public static String parseThrowableToString(Throwable throwable, String separator) {

        if (null == throwable) {
            return null;
        }
        // Starts with the throwable's toString and appends the separator plus one frame per stack
        // element, e.g. separator "\n" with two frames gives three lines. Causes are not included.
        StringBuilder builder = new StringBuilder(throwable.toString());
        for (StackTraceElement element : throwable.getStackTrace()) {
            builder.append(separator).append(element.toString());
        }
        return builder.toString();
    }

    public static boolean isSensitivePermission(String permission) {

        // Exact, case-sensitive match against the fixed set, so a permission that is not listed,
        // such as android.permission.INTERNET, returns false.
        return SENSITIVE_PERMISSIONS.contains(permission);
    }

    /**
     * 清单文件中声明的权限
     */
    public static String[] getManifestDeclaredPermissions(Context cxt) {

        PackageInfo info = getPackageInfo(cxt, PackageManager.GET_PERMISSIONS);
        // Null when the package lookup fails, and also when the manifest requests no permissions.
        return null == info ? null : info.requestedPermissions;
    }

    public static PermissionInfo getPermissionInfo(Context cxt, String permission) {

        try {
            // Needs a non-null context; an undefined permission name returns null instead of
            // throwing.
            return cxt.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static AlertDialog.Builder getDeviceAlertBuilder(Activity activity) {

        // Uses the device default light alert theme, not the activity's own theme.
        return new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }
}
