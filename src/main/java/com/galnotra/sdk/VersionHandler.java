/*
 * Sends request 41 with a copy of the caller's params and relays only that request's reply to the
 * registered listeners, with the success flag, error code and JSON result unchanged. Replies of
 * any other request type that reach this handler are dropped.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionHandler extends BaseHandler {

    /**
     * The caller's map is copied. A null map sends an empty request 41.
     */
    public void requestVersion(Map<String, String> map) {
        Map<String, String> params = new HashMap();
        if (map != null) {
            params.putAll(map);
        }
        sendRequest(41, params);
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        if (requestType == 41) {
            // Unlike the other handlers, success and errCode pass through as given, along with the
            // result.
            notifyListeners(requestType, success, errCode, params, result);
        }
    }
}
