/*
 * Filters dispatched events down to bind results and splits them by outcome, reading the type from
 * slot 0, the outcome from slot 1 and the code from slot 2.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the result of a bind (request 3 for a Lilith account or a phone, 6 for a third-party
 * account). onBindSuccess/onBindFail and onSuccess/onFailure are one hook each.
 */
public abstract class BindCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        int type = (Integer) event[0];
        // Only finished results of types 3 and 6 pass; anything else is ignored.
        if (isResult(event) && (type == 3 || type == 6)) {
            if ((Boolean) event[1]) {
                onBindSuccess((Integer) event[2], paramsOf(event), jsonOf(event));
            } else {
                onBindFail((Integer) event[2], paramsOf(event), jsonOf(event));
            }
        }
    }

    /**
     * The default forwards to onSuccess, so overriding this without calling super cuts onSuccess
     * off; onBindFail and onFailure work the same way.
     */
    protected void onBindSuccess(int code, Map<String, String> params, JSONObject response) {
        onSuccess(code, params, response);
    }

    protected void onBindFail(int errCode, Map<String, String> params, JSONObject response) {
        onFailure(errCode, params, response);
    }

    protected void onSuccess(int code, Map<String, String> params, JSONObject response) {
    }

    protected void onFailure(int errCode, Map<String, String> params, JSONObject response) {
    }
}
