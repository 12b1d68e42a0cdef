/*
 * Receives the outcome of a JSON request: either the parsed response body or an error message.
 */
package com.galnotra.sdk.base.push.jpush.report;

import org.json.JSONObject;

interface HttpCallbackListener {

    void onResponse(JSONObject jsonObject);

    void onErrorResponse(String error);
}
