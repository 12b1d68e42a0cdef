/*
 * Matches each result event's request type against the given array, then calls onSuccess or
 * onFailure with the event's code and request params; both hooks do nothing by default.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Hears the results of the request types it is given.
 */
public abstract class ArrayCallbackBase extends SdkEventListener {
    private final int[] apis;

    public ArrayCallbackBase(int[] apis) {
        this.apis = apis;
    }

    @Override
    protected void onEvent(Object[] event) {
        // A null array makes the listener ignore every event. Duplicates in the array cause no
        // second call, since the loop returns after the first match.
        if (!isResult(event) || apis == null) {
            return;
        }
        for (int api : apis) {
            if (api == (Integer) event[0]) {
                if ((Boolean) event[1]) {
                    onSuccess(api, (Integer) event[2], paramsOf(event));
                } else {
                    onFailure(api, (Integer) event[2], paramsOf(event));
                }
                return;
            }
        }
    }

    protected void onSuccess(int httpApi, int code, Map<String, String> request) {
    }

    protected void onFailure(int httpApi, int errCode, Map<String, String> request) {
    }
}
