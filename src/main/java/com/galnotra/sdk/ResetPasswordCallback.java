/*
 * Picks results of request 4 out of the dispatched events and routes them to onSuccess or onFail
 * by the success slot, passing the code and params. Both hooks are empty until a subclass
 * overrides them.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Hears the password reset (request 4).
 */
public abstract class ResetPasswordCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        if (isResult(event) && (Integer) event[0] == 4) {
            if ((Boolean) event[1]) {
                onSuccess(4, (Integer) event[2], paramsOf(event));
            } else {
                onFail(4, (Integer) event[2], paramsOf(event));
            }
        }
    }

    protected void onSuccess(int type, int code, Map<String, String> params) {
    }

    protected void onFail(int type, int errCode, Map<String, String> params) {
    }
}
