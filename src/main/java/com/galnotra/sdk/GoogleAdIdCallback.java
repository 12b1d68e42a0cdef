/*
 * Receives the Google advertising id through the Adjust SDK's OnDeviceIdsRead callback. It records
 * the id in a params map and preferences shared with SdkRuntime, then wakes every thread waiting
 * on SdkRuntime.AD_ID_LOCK.
 */
package com.galnotra.sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.OnDeviceIdsRead;

import java.util.Map;

/**
 * Puts the Google ad id into the params and keeps it (google_aid_new), then ends the wait in
 * buildDeviceParams. An empty id is neither put nor kept.
 */
final class GoogleAdIdCallback implements OnDeviceIdsRead {
    final SdkRuntime runtime;
    final SharedPreferences sp;
    final Map<String, String> params;

    GoogleAdIdCallback(SdkRuntime runtime, SharedPreferences sp, Map<String, String> params) {
        this.runtime = runtime;
        this.sp = sp;
        this.params = params;
    }

    @Override
    public void onGoogleAdIdRead(String googleAdId) {
        if (!TextUtils.isEmpty(googleAdId)) {
            params.put("google_aid_new", googleAdId);
            // apply updates the in-memory preferences at once and writes to disk later, so waiters
            // woken below already see the value.
            sp.edit().putString("google_aid_new", googleAdId).apply();
        }
        // The wake-up runs even for an empty id, so a waiter is released whether or not an id
        // arrived. notifyAll must run while holding the lock's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (SdkRuntime.AD_ID_LOCK) {
            SdkRuntime.AD_ID_LOCK.notifyAll();
        }
    }
}
