/*
 * Splits result events of type 303 into success, which gets the reply JSON, and failure, which
 * gets only the code from slot 2.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the charge-limit check before paying (request 303).
 */
public abstract class ChargeLimitCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        if (isResult(event) && (Integer) event[0] == 303) {
            if ((Boolean) event[1]) {
                onCheckSuccess(paramsOf(event), jsonOf(event));
            } else {
                // No JSON is passed on failure, even if the event carries one.
                onCheckFail(paramsOf(event), (Integer) event[2]);
            }
        }
    }

    protected void onCheckSuccess(Map<String, String> params, JSONObject response) {
    }

    protected void onCheckFail(Map<String, String> params, int errCode) {
    }
}
