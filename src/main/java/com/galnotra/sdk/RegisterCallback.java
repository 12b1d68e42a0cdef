/*
 * Listener for the results of request 2 that picks onSuccess or onFailure by the flag in event[1].
 * Each gets the code from event[2] along with the request params and the response JSON. Both hooks
 * do nothing by default, so a subclass overrides only the one it needs.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the result of a registration (request 2).
 */
public abstract class RegisterCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        if (isResult(event) && (Integer) event[0] == 2) {
            if ((Boolean) event[1]) {
                onSuccess((Integer) event[2], paramsOf(event), jsonOf(event));
            } else {
                onFailure((Integer) event[2], paramsOf(event), jsonOf(event));
            }
        }
    }

    protected void onSuccess(int code, Map<String, String> params, JSONObject response) {
    }

    protected void onFailure(int errCode, Map<String, String> params, JSONObject response) {
    }
}
