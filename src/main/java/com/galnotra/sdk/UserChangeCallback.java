/*
 * Picks results of requests 2, 3 and 6 and routes them by the success slot to onSuccess or onFail
 * with the code and params. Both hooks are empty until overridden.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Hears the requests other than login that make a new current user: register (2) and bind (3, 6).
 */
public abstract class UserChangeCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        int type = (Integer) event[0];
        if (isResult(event) && (type == 2 || type == 3 || type == 6)) {
            if ((Boolean) event[1]) {
                onSuccess(type, (Integer) event[2], paramsOf(event));
            } else {
                onFail(type, (Integer) event[2], paramsOf(event));
            }
        }
    }

    protected void onSuccess(int type, int code, Map<String, String> params) {
    }

    protected void onFail(int type, int errCode, Map<String, String> params) {
    }
}
