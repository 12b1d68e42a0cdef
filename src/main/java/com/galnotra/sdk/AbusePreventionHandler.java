/*
 * Sends the charge-limit request and passes its result on to listeners. checkChargeLimit builds
 * the params, adds the current user's uid and token, and sends request 303. Without a current user
 * it fails the request locally with -3. handleResponse ignores every other request type.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handler 4: asks whether a user under abuse prevention may pay an amount (request 303). The id
 * given comes back in the request params, so the listener can tell which pay was meant.
 */
public class AbusePreventionHandler extends BaseHandler {

    public void checkChargeLimit(int payValue, PayType payType, int id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", String.valueOf(payValue));
        // A null pay type is sent as -1 instead of failing.
        params.put("pay_type", String.valueOf(payType == null ? -1 : payType.getPayType()));
        params.put("id", String.valueOf(id));
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        if (user == null) {
            // Sending the local failure through handleResponse gives listeners the same event
            // shape as a server failure.
            handleResponse(303, params, null, false, -3, null);
            return;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        sendRequest(303, params);
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        if (requestType == 303) {
            if (success) {
                notifyListeners(requestType, true, 0, params, result);
            } else {
                notifyListeners(requestType, false, errCode, params);
            }
        }
    }
}
