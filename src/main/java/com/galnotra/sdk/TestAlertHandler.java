/*
 * Sends a test alert as request 44 with message, button and action params through BaseHandler. For
 * any response it only writes the result JSON to the error log under the tag TestHandler.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestAlertHandler extends BaseHandler {

    /**
     * No argument checks. Null values go into the map as given, under request 44.
     */
    public void sendTestAlert(String button, String message, String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        params.put("button", button);
        params.put("action", action);
        sendRequest(44, params);
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        // Every response is only logged. Listeners are never notified.
        Log.e("TestHandler", "response-->" + result);
    }
}
