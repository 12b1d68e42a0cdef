package com.galnotra.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the heartbeat and VIP red-point requests and passes each reply through unchanged.
 */
public class ExtraInfoHandler extends BaseHandler {

    /**
     * Copies params so the caller's map is not changed. A null map sends an empty request.
     */
    public void sendHeartbeat(Map<String, String> params) {
        Map<String, String> requestMap = new HashMap<String, String>();
        if (params != null) {
            requestMap.putAll(params);
        }
        sendRequest(42, requestMap, null);
    }

    public void requestRedPoint(Map<String, String> params) {
        // Sent to the host and port from SdkConstants.HttpsConstants, with params passed as given.
        sendRequestToHost(45, SdkConstants.HttpsConstants.getGearHost(), SdkConstants.HttpsConstants.getGearPort(),
        		params, null);
    }

    @Override
    protected void onRequestResult(int requestCode, Map<String, String> requestParams, Bundle extras,
                     boolean isSuccess, int errorCode, JSONObject object) {
        switch (requestCode) {
            case 42:
            // Both codes report isSuccess, errorCode and the reply exactly as received.
            case 45: {
                notifyResult(requestCode, isSuccess, errorCode, requestParams, object);
                break;
            }
        }
    }
}
