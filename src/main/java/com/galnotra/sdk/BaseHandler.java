/*
 * Builds each request on the caller's thread, then does the rest on the runtime's background
 * handler: it copies the params, adds the common ones to the copy and calls the engine once. Both
 * engine callbacks, and a code with no known path, end in handleResponse, whose default forwards
 * to the empty onRequestResult that a subclass overrides. The params handed back are the caller's,
 * without the common additions. notifyListeners and notifyResult pass a finished result to
 * SdkRuntime.dispatchEvent for the registered listeners.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request by its code (path from SdkConstants.HttpsConstants.pathByCode, common params
 * added) on the SDK's background thread, parses the reply and hands it to handleResponse
 * (onRequestResult unless overridden). A failed request gives the engine's code: -2 without a
 * network, -1 for an I/O failure or an unreadable reply, an HTTP status, or the code of the
 * reply's error object. Results go to the listeners as event {type, ok, code, params[, json]}.
 */
public abstract class BaseHandler {

    protected void sendRequest(int requestType, Map<String, String> params) {
        sendRequest(requestType, params, null);
    }

    protected void sendRequestWithArgs(int requestType, Map<String, String> params, Bundle args) {
        sendRequest(requestType, params, args);
    }

    /**
     * Goes the same way as sendRequest with no args.
     */
    protected void postRequest(int requestType, Map<String, String> params) {
        sendRequest(requestType, params, null);
    }

    protected void sendRequest(int requestType, Map<String, String> params, Bundle args) {
        HttpsRequestEngine engine = SdkRuntime.getInstance().getHttpsEngine();
        // Always the engine's primary host and the API port from SdkConstants; call
        // sendRequestToHost to aim elsewhere.
        sendRequestToHost(requestType, engine.getPrimaryHost(), SdkConstants.HttpsConstants.getApiPort(), params, args);
    }

    protected void sendRequestToHost(final int requestType, final String host, final int port,
                                     Map<String, String> params, final Bundle args) {
        // A null map becomes an empty one, so the copy and the callbacks below never see null.
        final Map<String, String> requestParams = params == null ? new HashMap<String, String>() : params;
        // Looked up on the calling thread, before the work is posted.
        final String path = SdkConstants.HttpsConstants.pathByCode.get(requestType);
        final SdkRuntime runtime = SdkRuntime.getInstance();
        runtime.getThreadManager().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Common params go into a copy, so the caller's map stays unchanged and is what
                // handleResponse later receives.
                Map<String, String> sent = new HashMap<>(requestParams);
                CommonParams common = runtime.getConfigHelper();
                if (common != null) {
                    common.addCommonParams(sent, null);
                }
                // A code missing from pathByCode is reported as a failure with code -1, and no
                // network call is made.
                if (path == null) {
                    handleResponse(requestType, requestParams, args, false, -1, null);
                    return;
                }
                runtime.getHttpsEngine().requestHttpsOnce(host, port, path, sent, args, new HttpsRequestEngine.RequestCallback() {
                    @Override
                    public void onError(int code, Exception e, Bundle extras) {
                        handleResponse(requestType, requestParams, args, false, code, null);
                    }

                    @Override
                    public void onResponse(int responseCode, String body, Bundle extras) {
                        HttpsRequestEngine.JsonResponse response = HttpsRequestEngine.JsonResponse.parse(body);
                        // Code rule: 0 on success; otherwise the reply's error code, or -1 when
                        // the reply fails but carries code 0. Example: a failed reply with error
                        // code 1003 gives 1003; a failed reply with code 0 gives -1.
                        handleResponse(requestType, requestParams, args, response.isSuccess(),
                                response.isSuccess() ? 0 : (response.getErrorCode() == 0 ? -1 : response.getErrorCode()),
                                response.getJson());
                    }
                });
            }
        });
    }

    /**
     * A null value is left out; an empty one is sent.
     */
    protected void putParam(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Single entry for every outcome; override it to intercept results before onRequestResult,
     * which is all the default does.
     */
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        onRequestResult(requestType, params, args, success, errCode, result);
    }

    /**
     * Empty by default, so a subclass that overrides neither hook drops the result.
     */
    protected void onRequestResult(int requestCode, Map<String, String> requestParams, Bundle extras,
                                   boolean isSuccess, int errorCode, JSONObject object) {
    }

    protected void notifyListeners(int requestType, boolean success, int errCode, Map<String, String> params) {
        SdkRuntime.getInstance().dispatchEvent(requestType, success, errCode, params);
    }

    /**
     * Same as above, with the reply's JSON added to the event.
     */
    protected void notifyListeners(int requestType, boolean success, int errCode, Map<String, String> params, JSONObject result) {
        SdkRuntime.getInstance().dispatchEvent(requestType, success, errCode, params, result);
    }

    /**
     * Only forwards to notifyListeners with the same arguments.
     */
    protected void notifyResult(int requestCode, boolean success, int errCode, Map<String, String> params) {
        notifyListeners(requestCode, success, errCode, params);
    }

    protected void notifyResult(int requestCode, boolean success, int errCode, Map<String, String> params, JSONObject result) {
        notifyListeners(requestCode, success, errCode, params, result);
    }
}
