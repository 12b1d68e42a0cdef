/*
 * Picks results of requests 20 to 24 and 305 and routes them by the success slot through a chain
 * of overridable hooks. Success goes to onSendSuccess, then onSuccess. Failure goes to onSendFail,
 * then onSendFailed, then onFail. Overriding an earlier hook without calling super stops the later
 * ones in its chain.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Hears the verification-code requests (20 to 24, 305). onSendSuccess/onSuccess and
 * onSendFail/onSendFailed/onFail are one hook each.
 */
public abstract class SendCodeCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        // The type is read before the isResult check, so every dispatched event must carry an
        // Integer in its first slot.
        int type = (Integer) event[0];
        if (isResult(event) && ((type >= 20 && type <= 24) || type == 305)) {
            if ((Boolean) event[1]) {
                onSendSuccess(type, (Integer) event[2], paramsOf(event));
            } else {
                onSendFail(type, (Integer) event[2], paramsOf(event));
            }
        }
    }

    protected void onSendSuccess(int type, int code, Map<String, String> params) {
        onSuccess(type, code, params);
    }

    protected void onSendFail(int type, int errCode, Map<String, String> params) {
        onSendFailed(type, errCode, params);
    }

    protected void onSendFailed(int type, int errCode, Map<String, String> params) {
        onFail(type, errCode, params);
    }

    protected void onSuccess(int type, int code, Map<String, String> params) {
    }

    protected void onFail(int type, int errCode, Map<String, String> params) {
    }
}
