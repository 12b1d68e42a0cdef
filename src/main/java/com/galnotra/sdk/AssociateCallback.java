/*
 * Splits the result events of requests 5 and 60 into success and failure hooks. On success, the
 * phone and email fields of the reply JSON are passed as assocPhone and assocInfo.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the bound-info check (request 60) and the mobile bind (5), with the phone and the email
 * the reply names.
 */
public abstract class AssociateCallback extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        // The type is cast before isResult is checked, so every event that reaches this listener
        // needs an Integer at index 0.
        int type = (Integer) event[0];
        if (isResult(event) && (type == 5 || type == 60)) {
            if ((Boolean) event[1]) {
                JSONObject json = jsonOf(event);
                onAssociateSuccess(type, (Integer) event[2], paramsOf(event), text(json, "phone"), text(json, "email"));
            } else {
                onAssociateFail(type, (Integer) event[2], paramsOf(event));
            }
        }
    }

    /**
     * Null when the reply lacks the key or gives JSON null.
     */
    private static String text(JSONObject json, String key) {
        // Without the isNull check, optString would return an empty string for a missing key
        // instead of null.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    protected void onAssociateSuccess(int type, int code, Map<String, String> params, String assocPhone, String assocInfo) {
    }

    protected void onAssociateFail(int type, int errCode, Map<String, String> params) {
    }
}
