/*
 * Decodes result events from SdkEventListener. Only request type 1 passes, event[1] chooses
 * success or failure, and event[2] becomes the code. Params and the JSON response come from
 * paramsOf and jsonOf.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the result of a login (request 1). onLoginSuccess and onLoginFail are the hooks; onSuccess
 * and onFailure are the same hooks under the names some listeners use.
 */
public abstract class LoginResultCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        // The casts below assume event[1] is a Boolean and event[2] an Integer.
        if (isResult(event) && (Integer) event[0] == 1) {
            if ((Boolean) event[1]) {
                onLoginSuccess((Integer) event[2], paramsOf(event), jsonOf(event));
            } else {
                onLoginFail((Integer) event[2], paramsOf(event), jsonOf(event));
            }
        }
    }

    /**
     * Overriding this without calling super skips onSuccess. Overriding only onSuccess still works
     * through this default, and the same holds for onLoginFail and onFailure.
     */
    protected void onLoginSuccess(int code, Map<String, String> params, JSONObject response) {
        onSuccess(code, params, response);
    }

    protected void onLoginFail(int errCode, Map<String, String> params, JSONObject response) {
        onFailure(errCode, params, response);
    }

    protected void onSuccess(int code, Map<String, String> params, JSONObject response) {
    }

    protected void onFailure(int errCode, Map<String, String> params, JSONObject response) {
    }
}
