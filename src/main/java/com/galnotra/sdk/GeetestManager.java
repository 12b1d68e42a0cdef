/*
 * Turns a Bundle of request fields into a string map and runs the Geetest check on a new
 * GeetestCheckThread. The thread gets this manager and a GeetestCallback wrapper, and notifyResult
 * forwards an outcome through that wrapper to the caller. Each call starts its own thread, and
 * calls share no state.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK side of LilithSDK.httpGeeTest: type 1 asks the check server to register a captcha, any
 * other type validates one; the string values of the data bundle are the request's params.
 */
public class GeetestManager {

    public void httpGeeTest(int type, Bundle data, IGeeTestCallback callback) {
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            // Only String values become params, so an int or other value is dropped from the map.
            // The full bundle is still handed to the thread unchanged.
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        new GeetestCheckThread(this, type, new GeetestCallback(callback), params, data).start();
    }

    /**
     * A null wrapper is ignored rather than raising an error.
     */
    void notifyResult(GeetestCallback callback, boolean success, int code, String message, Bundle data) {
        if (callback != null) {
            callback.onResult(success, code, message, data);
        }
    }
}
