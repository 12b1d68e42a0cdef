/*
 * Sends an Alipay binding request, number 301, for the signed-in user and reports its outcome to
 * listeners.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayBindHandler extends BaseHandler {

    public void bindAlipay(String name, String alipayAccount)
    {
        // A missing name or account drops the call with no request and no notification.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(alipayAccount)){
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // Report params are filled first, so the credentials, name and account put afterwards
        // replace any same-named keys.
        SdkRuntime.getInstance().fillReportParams(params);
        UserStore store = (UserStore)  SdkRuntime.getInstance().getManager(0);
        User user = store.getCurrentUser();
        if(user == null) {
            // With no current user, failure -3 reaches listeners through handleResponse and
            // nothing is sent.
            handleResponse(301, params, null, false, -3, null);
            return;
        }else {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
        }
        params.put("name", name);
        params.put("alipay_account", alipayAccount);
        sendRequest(301, params);
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        // Only request 301 is handled; success reports code 0 and failure the server's errCode.
        if(requestType == 301) {
            if (success) {
                notifyListeners(requestType, true, 0, params);
            } else {
                notifyListeners(requestType, false, errCode, params);
            }
        }
    }
}
