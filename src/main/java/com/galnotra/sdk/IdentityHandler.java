/*
 * Sends the current user's identity data (code 300) and asks for its identity status (code 302),
 * adding the user's app_uid and app_token to each request. With no current user, both methods
 * return silently and send nothing. The reply to 300 is applied only if the current user still has
 * the app_uid that was sent. It then sets the user's identified and abuse-prevented flags from the
 * reply's identity object. The reply to 302 reports only success or failure; its body is not
 * passed on.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentityHandler extends BaseHandler {

    /**
     * The caller's map is changed in place: app_uid and app_token are added before it is posted.
     */
    public void submitIdentityInfo(HashMap<String, String> params) {

        if (params == null) {
            return;
        }

        // User info
        UserStore userStore = (UserStore) SdkRuntime.getInstance()
                .getManager(0);
        User currentUser = userStore.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // http request params
        params.put("app_uid", String.valueOf(currentUser.getAppUid()));
        params.put("app_token", currentUser.getAppToken());

        // http request
        postRequest(300, params);
    }

    public void queryIdentityInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        // User info
        UserStore userStore = (UserStore) SdkRuntime.getInstance()
                .getManager(0);
        User currentUser = userStore.getCurrentUser();
        if (currentUser != null) {
            paramsMap.put("app_uid", String.valueOf(currentUser.getAppUid()));
            paramsMap.put("app_token", currentUser.getAppToken());

            postRequest(302, paramsMap);
        }
    }

    @Override
    protected void onRequestResult(int requestCode, Map<String, String> requestParams, Bundle extras,
                     boolean isSuccess, int errorCode, JSONObject object) {
        switch (requestCode) {
            case 302: {
                if (isSuccess) {
                    // Only success is reported; the reply body of 302 is not forwarded.
                    notifyResult(requestCode, true, 0, requestParams);
                } else {
                    notifyResult(requestCode, false, errorCode, requestParams);
                }
                break;
            }
            case 300: {
                if (isSuccess) {
                    UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
                    User curUser = store.getCurrentUser();
                    if (curUser == null || requestParams == null) {
                        notifyResult(requestCode, false, -1, requestParams);
                        return;
                    }
                    // For example, if the user changed while the request was out, the current app
                    // uid is 42 and the sent one is "7", so -1 is reported and no flags change.
                    if (!String.valueOf(curUser.getAppUid()).equals(requestParams.get("app_uid"))) {
                        // App uid not match
                        notifyResult(requestCode, false, -1, requestParams);
                        return;
                    }
                    // Defaults are not identified and abuse prevention on. A reply
                    // {"identity":{"is_rn":true,"is_adult":true}} gives identified true and abuse
                    // prevention false; if is_adult is missing, prevention stays true.
                    boolean isIdentify = false;
                    boolean isNotAdult = true;
                    if (object.has("identity")) {
                        JSONObject identity = object.optJSONObject("identity");
                        if (identity != null) {
                            if (identity.has("is_rn")) {
                                isIdentify = identity.optBoolean("is_rn", false);
                            }
                            if (identity.has("is_adult")) {
                                isNotAdult = !identity.optBoolean("is_adult", false);
                            }

                        }
                    }
                    // Save identified status
                    curUser.userInfo.setIdentified(isIdentify);
                    // Both flags are set only on the in-memory current user; nothing is persisted
                    // here.
                    curUser.userInfo.setAbusePrevented(isNotAdult);
                    notifyResult(requestCode, true, 0, requestParams);
                } else {
                    notifyResult(requestCode, false, errorCode, requestParams);
                }
                break;
            }
        }
    }
}
