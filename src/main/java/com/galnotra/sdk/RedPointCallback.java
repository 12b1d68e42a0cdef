/*
 * Listener that keeps only the result events of request 45 and hands handleVipResponse the success
 * flag, the code and the JSON built by jsonOf.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

/**
 * Hears the VIP red-point request (45).
 */
public abstract class RedPointCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        if (isResult(event) && (Integer) event[0] == 45) {
            handleVipResponse((Boolean) event[1], (Integer) event[2], jsonOf(event));
        }
    }

    protected abstract void handleVipResponse(boolean success, int code, JSONObject response);
}
