/*
 * Thin wrappers over android.util.Log; the re variants also send the error to the LogManager
 * singleton, with a stack trace folded into the message text or extra fields passed as a
 * JSONObject.
 */
package com.galnotra.sdk.common.util;

import android.util.Log;

import com.galnotra.sdk.logger.LogManager;

import org.json.JSONObject;

/**
 * d and w write to the Android log only; re is an error that is also reported through LogManager.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void re(String tag, String msg) {
        Log.e(tag, msg);
        LogManager.getInstance().reportError(tag, msg, null);
    }

    public static void re(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        // The trace is appended as text because reportError takes no Throwable here; its extra
        // argument is left null.
        LogManager.getInstance().reportError(tag, msg + "\n" + Log.getStackTraceString(tr), null);
    }

    /**
     * The fields of extra go into the report beside the message.
     */
    public static void re(String tag, String msg, JSONObject extra) {
        // extra reaches the local log line through its toString, but goes into the report as the
        // object itself.
        Log.e(tag, msg + " " + extra);
        LogManager.getInstance().reportError(tag, msg, extra);
    }
}
