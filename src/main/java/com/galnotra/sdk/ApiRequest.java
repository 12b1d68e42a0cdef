/*
 * Forwards onError and onResponse unchanged to the wrapped callback, and does nothing when that
 * callback is null. port, path and params are only stored here; none of this class's own methods
 * read them.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

/**
 * A request for HttpsRequestEngine.postParamsWithCallback: its port, path and params, and the
 * callback that gets its result.
 */
public class ApiRequest implements HttpsRequestEngine.RequestCallback {
    /**
     * May be null, in which case each hook returns without effect.
     */
    final HttpsRequestEngine.RequestCallback callback;
    final int port;
    final String path;
    final Map<String, String> params;

    public ApiRequest(HttpsRequestEngine.RequestCallback callback, int port, String path, Map<String, String> params) {
        this.callback = callback;
        this.port = port;
        this.path = path;
        this.params = params;
    }

    @Override
    public void onError(int code, Exception e, Bundle extras) {
        if (callback != null) {
            callback.onError(code, e, extras);
        }
    }

    @Override
    public void onResponse(int responseCode, String body, Bundle extras) {
        if (callback != null) {
            callback.onResponse(responseCode, body, extras);
        }
    }
}
