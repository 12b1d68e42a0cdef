/*
 * Builds parameter maps for account verification codes, phone binding and captcha submission, and
 * sends each one through the inherited sendRequest under its request number. handleResponse turns
 * the replies into listener notifications. Calls that need the signed-in user read it from the
 * UserStore returned by SdkRuntime manager 0. When that user is missing, the bind and associate
 * paths call handleResponse directly with error -3, so listeners hear of the failure although no
 * request goes out. An empty appUid, or a missing ticket or randStr for the captcha, returns
 * silently and notifies no one.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Verification codes use requests 20 to 24, phone binding 305 and captcha 306. The bind and
 * associate codes need a current user.
 */
public class AccountAssocHandler extends BaseHandler {


    /**
     * An empty appUid returns without sending or notifying, so the caller gets no callback at all;
     * here the uid is sent under the key id, not player_id.
     */
    public void sendLoginVerifyCode(String appUid) {
        if (TextUtils.isEmpty(appUid)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", appUid);

        sendRequest(20, params);
    }

    public void sendFindPassVerifyCode(String appUid, int type) {
        if (TextUtils.isEmpty(appUid)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", appUid);
        // The int type is sent as its decimal text, e.g. type 2 becomes "2".
        params.put("assoc_type", "" + type);

        sendRequest(21, params);
    }


    public void sendBindVerifyCode(String appUid) {
        if (TextUtils.isEmpty(appUid)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Manager 0 is cast to UserStore, and the signed-in user's uid and token authenticate the
        // bind request.
        UserStore store = (UserStore) SdkRuntime.getInstance()
                .getManager(0);
        User user = store.getCurrentUser();
        if (user != null) {
            params.put("app_uid", user.getAppUid() + "");
            params.put("app_token", user.getAppToken());
            params.put("id", appUid);
            // assoc_type is fixed to "0" here, while sendFindPassVerifyCode sends the caller's
            // type.
            params.put("assoc_type", "0");

            sendRequest(22, params);
        } else {
            // Without a current user no request is sent; handleResponse reports failure -3 to
            // listeners with the still-empty params.
            handleResponse(22, params, null, false, -3, null);
            return;
        }
    }

    /**
     * Like sendBindVerifyCode but with request 23 and no assoc_type.
     */
    public void sendAssociateVerifyCode(String appUid) {
        if (TextUtils.isEmpty(appUid)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        UserStore store = (UserStore) SdkRuntime.getInstance()
                .getManager(0);
        User user = store.getCurrentUser();
        if (user != null) {
            params.put("app_uid", user.getAppUid() + "");
            params.put("app_token", user.getAppToken());

            params.put("id", appUid);
            sendRequest(23, params);

        } else {
            handleResponse(23, params, null, false, -3, null);
            return;
        }
    }

    public void sendFindPasswordVerifyCode(String appUid) {
        if (TextUtils.isEmpty(appUid)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", appUid);
        sendRequest(24, params);
    }


     /**
      * Unlike the other calls, phoneNum is not checked, and the request goes out even with no
      * current user, then carrying only phone; no app_token is ever added.
      */
     public void bindPhone(String phoneNum)
    {
        Map<String, String> params = new HashMap<String, String>();
        UserStore store = (UserStore)  SdkRuntime.getInstance().getManager(0);
        User user = store.getCurrentUser();
        if(user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
        }
        params.put("phone", phoneNum);
        sendRequest(305, params);
    }

    /**
     * Nothing is sent unless both ticket and randStr are non-empty; captchaType, extraInfo and
     * notifyUrl are passed through putParam as given.
     */
    public void submitCaptcha(String captchaType, String ticket, String randStr, String extraInfo, String notifyUrl){
        if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randStr)) {
            HashMap<String, String> params = new HashMap<String, String>();
            UserStore store = (UserStore) SdkRuntime.getInstance()
                    .getManager(0);
            User user = store.getCurrentUser();
            if (user != null) {
                putParam(params, "app_uid", user.getAppUid() + "");
                putParam(params, "app_token", user.getAppToken());
            } else {
                // With no current user the credential keys are still sent, with empty values.
                putParam(params, "app_uid", "");
                putParam(params, "app_token", "");
            }
            putParam(params, "captcha_type", captchaType);
            putParam(params, "captcha_ticket", ticket);
            putParam(params, "captcha_randstr", randStr);
            putParam(params, "ext", extraInfo);
            putParam(params, "notify_url", notifyUrl);
            sendRequest(306, params);
        }
    }

    /**
     * On success only request 306 forwards the server's JSON result to listeners; every other
     * handled request reports just its params, and failures carry errCode. Request numbers outside
     * these cases are ignored.
     */
    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        switch (requestType) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                if (success) {
                    notifyListeners(requestType, true, 0, params);
                } else {
                    notifyListeners(requestType, false, errCode, params);
                }
            }
            break;
            case 305:
                if (success){
                    notifyListeners(requestType, true, 0, params);
                }
                else {
                    notifyListeners(requestType, false, errCode, params);
                }
            break;
            case 306:
                if(success) {
                    notifyListeners(requestType, true, 0, params, result);
                }
                else {
                    notifyListeners(requestType, false, errCode, params);
                }
            break;
        }
    }
}
