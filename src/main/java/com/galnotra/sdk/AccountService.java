/*
 * Sends two account requests through BaseHandler and passes each result on to listeners.
 * queryBoundInfo sends the player id as request 60. bindMobile sends the phone, the code and the
 * current user's uid and token as request 5. On a successful bind, the phone from the request
 * params is written into the current user's info before listeners are notified, so they already
 * see the new phone.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handler 5: the phone and email bound to a player id (request 60, before a password reset) and
 * binding a phone with its code to the current user (request 5).
 */
public class AccountService extends BaseHandler {

    public void queryBoundInfo(String playerId) {
        // An empty player id sends nothing and notifies no one.
        if (TextUtils.isEmpty(playerId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", playerId);
        sendRequest(60, params);
    }

    /**
     * Without a current user, -3 is reported locally and nothing is sent.
     */
    public void bindMobile(String phone, String code) {
        // An empty phone or code returns silently, without even the local -3 failure.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        // assoc_type is always "0" from this method.
        params.put("assoc_type", "0");
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        if (user == null) {
            handleResponse(5, params, null, false, -3, null);
            return;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        sendRequest(5, params);
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        if (requestType != 5 && requestType != 60) {
            return;
        }
        if (!success) {
            notifyListeners(requestType, false, errCode, params);
            return;
        }
        if (requestType == 5) {
            // The user is looked up again when the reply arrives, so the phone goes to whoever is
            // current at that time.
            User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
            if (user != null) {
                user.userInfo.setAssociatePhone(params.get("phone"));
            }
        }
        notifyListeners(requestType, true, 0, params, result);
    }
}
