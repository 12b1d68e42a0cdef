/*
 * Chooses the server profile for a login before the login goes on. Auto login reads the region
 * stored for the uid and applies it locally. Other login types send the player id and type to the
 * distribution lookup on the request handler. Every outcome reaches LookUpCallback.onLookupResult
 * through the callback executor: 0 on success, -1 for bad input, an unusable reply or a rejected
 * profile, -2 for transport errors, or else the server's error code.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

class ServerLookUpModel {

    private static final String TAG = "ServerLookUpModel";

    /**
     * The callback doubles as the HTTPS request callback: LookUpRequestTask stores params on it
     * before sending, and onResponse and onError hand off to the callback executor, where the
     * result is worked out and delivered. params is a single field, so a second lookup through the
     * same instance replaces the first one's params.
     */
    abstract static class LookUpCallback implements HttpsRequestEngine.RequestCallback {

        Map<String, String> params;

        void setParams(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onResponse(int requestType, String response, Bundle args) {
            SdkRuntime.getInstance().getThreadManager().getCallbackExecutor()
                    .execute(new LookUpResponseTask(this, response));
        }

        @Override
        public void onError(int requestType, Exception e, Bundle args) {
            SdkRuntime.getInstance().getThreadManager().getCallbackExecutor()
                    .execute(new LookUpFailTask(this));
        }

        protected abstract void onLookupResult(boolean success, int errorCode, Map<String, String> params);
    }

    static void lookupServer(String playerId, LoginType type, final Bundle args, final LookUpCallback callback){
        // A missing player id, a null type or TYPE_NONE fails with -1 and null params, and nothing
        // is sent.
        if(TextUtils.isEmpty(playerId) || type == null || type == LoginType.TYPE_NONE){
            notifyLookupResult(callback, false, -1, null);
            return;
        }
        if(type == LoginType.TYPE_AUTO_LOGIN) {
            //Auto login
            long appUid = 0;
            AccountRepository repo = (AccountRepository)SdkRuntime.getInstance().
                    getDbHelper(0);
            try {
                // For auto login the player id is the numeric app uid; text that is not a number
                // leaves appUid 0, and the region is then read for 0.
                appUid = Long.parseLong(playerId);
            }catch(NumberFormatException e) {
                LogUtils.w(TAG, "warning:", e);
            }
            int local = repo.getRegion(appUid);
            boolean success = SdkConstants.HttpsConstants.setServerProfile(local);
            if(success) {
                notifyLookupResult(callback, true, 0, null);
            } else {
                notifyLookupResult(callback, false, -1, null);
            }
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Report params go in first, so the lookup keys put after them replace any same-named
        // entries.
        SdkRuntime.getInstance().fillReportParams(params);
        params.put("player_id", playerId);
        params.put("type", "" + type.getLoginType());
        // auth_type is sent only when the type defines one, that is, when it is not -1.
        if(type.getAuthType() != -1) {
            params.put("auth_type", "" + type.getAuthType());
        }
        SdkRuntime.getInstance().getThreadManager().getRequestHandler()
                .post(new LookUpRequestTask(callback, params));
    }

    private static void notifyLookupResult(LookUpCallback callback, boolean success, int errCode, Map<String, String> params) {
        // A null callback drops the result silently.
        if(callback != null){
            SdkRuntime.getInstance().getThreadManager().getCallbackExecutor()
                    .execute(new LookUpResultTask(callback, success, errCode, params));
        }
    }
}
