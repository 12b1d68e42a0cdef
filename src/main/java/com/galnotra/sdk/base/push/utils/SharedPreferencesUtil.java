/*
 * Process-wide singleton around the lilith_sdk_push preferences file, storing and reading string
 * values.
 */
package com.galnotra.sdk.base.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        // Uses the application context, so the singleton never holds on to the activity that first
        // asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences("lilith_sdk_push", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; the new value can be read from memory at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }
}
