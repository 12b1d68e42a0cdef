/*
 * Narrows the shared SDK event stream to the result of request 42, and hands the subclass its
 * success flag, request params and reply JSON.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the anti-addiction heartbeat (request 42) only.
 */
public abstract class AbuseRequestCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        if (isResult(event) && (Integer) event[0] == 42) {
            onRequestCallback((Boolean) event[1], 42, paramsOf(event), jsonOf(event));
        }
    }

    protected abstract void onRequestCallback(boolean success, int type, Map<String, String> request, JSONObject response);
}
