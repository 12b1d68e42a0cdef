/*
 * Registers a new account and, on success, turns the reply into the signed-in session. register
 * digests the password and adds the language, auth type and any stored activation code. It also
 * keeps the user name and login type in an args Bundle, which handleResponse reads back with the
 * reply. A valid reply builds a User, makes it current, saves any secondary account, records the
 * last login id, triggers the login and pay listeners, notifies this handler's listeners and
 * broadcasts the region. Failure 150 with a live activity leads to a retry dialog instead of a
 * listener notification.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterHandler extends BaseHandler {

    private static final String TAG = "RegisterHandler";

    public void register(String playerId, String pswd, LoginType type) {
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(pswd)) {
            Map<String, String> params = new HashMap<String, String>();
            // lang holds an index from SdkConstants.LanguageCodes for the app locale, not a locale
            // tag.
            params.put("lang", "" + SdkConstants.LanguageCodes.languageIndex(AppUtils.getAppLocale(SdkRuntime.getInstance().getContext())));
            // A null type is sent as auth_type -1; handleResponse parses this value back, so it
            // must stay numeric text.
            params.put("auth_type", (type == null ? -1 : type.getAuthType()) + "");
            params.put("player_id", playerId);
            params.put("pass", CryptoUtils.digest(pswd + "PassHandler"));
            Bundle args = new Bundle();
            args.putString("user_name", playerId);
            // The login type travels in args rather than in the request, and comes back to
            // handleResponse to rebuild the LoginType.
            args.putString("type", "" + (type == null ? -1 : type.getLoginType()));
            UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
            if (store.hasKey("activate_code")) {
                String activateCode = store.getValue("activate_code");
                // An empty stored code is left out rather than sent blank.
                if (!TextUtils.isEmpty(activateCode)) {
                    params.put("activation_code", activateCode);
                }
            }
            sendRequestWithArgs(2, params, args);
        }
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        if (requestType == 2) {
            if (success) {
                // A success without a result or params is reported as failure -1.
                if (result != null && params != null) {
                    long appUid = result.optLong("app_uid");
                    String appToken = result.optString("app_token");
                    long uid = result.optLong("uid");
                    String region = result.optString("region");
                    String accessToken = result.optString("access_token");

                    // A reply with no token, or with app_uid not above 0 (a missing app_uid reads
                    // as 0), fails with -1 and changes no state.
                    if (TextUtils.isEmpty(appToken) || appUid <= 0) {
                        notifyListeners(requestType, false, -1, params);
                        return;
                    }
                    String userName = null;
                    int type = -1;
                    if (args != null) {
                        if (args.containsKey("user_name")) {
                            userName = args.getString("user_name");
                        }
                        if (args.containsKey("type")) {
                            // register stored the type as decimal text, so parseInt succeeds for
                            // it.
                            type = Integer.parseInt(args.getString("type"));
                        }
                    }
                    int authType = -1;
                    if (params.containsKey("auth_type")) {
                        authType = Integer.parseInt(params.get("auth_type"));
                    }
                    // Without charge_limit, needTest stays true and maxDev stays 0. For
                    // charge_limit {"is_safe":1,"limit_devices":3}, needTest becomes false and
                    // maxDev 3, while is_safe 0 or absent keeps needTest true. needTest is the
                    // value setSafe receives.
                    boolean needTest = true;
                    int maxDev = 0;
                    if (result.has("charge_limit")) {
                        JSONObject limit = result.optJSONObject("charge_limit");
                        int isSafe = 0;
                        if (limit.has("is_safe")) {
                            isSafe = limit.optInt("is_safe", 0);
                        }
                        needTest = isSafe == 0;

                        if (limit.has("limit_devices")) {
                            maxDev = limit.optInt("limit_devices");
                        }
                    }
                    // The LoginType is rebuilt from the args type and the sent auth_type, both -1
                    // when absent.
                    User user = new User(appUid, appToken, LoginType.parseValue(type, authType));
                    user.setName(userName);
                    user.setSafe(needTest);
                    user.setLimitDeviceCount(maxDev);
                    user.userInfo.setNewReg(true);
                    user.userInfo.setUserRegion(region);

                    UserStore acctStore = (UserStore) SdkRuntime.getInstance().getManager(0);
                    acctStore.setCurrentUser(user);
                    AccountRepository acctRep = (AccountRepository) SdkRuntime.getInstance().getDbHelper(0);
                    // A secondary account is saved and made current only when the reply has a
                    // positive uid and a non-empty access token.
                    if (uid > 0 && !TextUtils.isEmpty(accessToken)) {
                        SecondaryAccount acct = new SecondaryAccount(user);
                        acct.setUid(uid);
                        acct.setAccessToken(accessToken);
                        acctRep.saveAccount(acct);
                        acctStore.setCurrentAccount(acct);
                    }

                    SharedPreferences account = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey,
                            Context.MODE_PRIVATE);
                    if (account != null) {
                        // commit writes synchronously, so the last login id is stored before the
                        // listeners below run.
                        account.edit().putLong("last_login_ID", appUid).commit();
                    }

                    // Login listeners run first, then pay listeners, both before this handler's
                    // own listeners hear of the success; null entries are skipped.
                    for (LoginEventListener l : SdkRuntime.getInstance().getManagerCenter().getLoginListeners()) {
                        if (l != null) l.onEvent("doAfterLogin");
                    }

                    for (LoginEventListener l : SdkRuntime.getInstance().getManagerCenter().getPayListeners()) {
                        if (l != null) l.onEvent("reConsumePurchased");
                    }
                    notifyListeners(requestType, true, 0, params, result);

                    // The region broadcast comes last, after every listener has been notified.
                    sendRegionBroadcast(region);
                } else {
                    notifyListeners(requestType, false, -1, params);
                }
            } else {
                handleRegisterFailure(requestType, errCode, params, args, result);
            }
        }
    }

    private void sendRegionBroadcast(String region) {
        // An empty region sends no broadcast.
        if (TextUtils.isEmpty(region)) return;
        Context context = SdkRuntime.getInstance().getContext();
        String action = SdkConstants.DataKeys.getSdkAction(context);
        Intent broadcast = new Intent(action);
        broadcast.putExtra("type", 7);
        broadcast.putExtra("region", region);
        SdkRuntime.getInstance().sendBroadcast(broadcast);
    }

    private void handleRegisterFailure(final int requestType, final int errCode, final Map<String, String> params, final Bundle args, JSONObject result) {
        // Failure 150 needs a live activity for the dialog. Otherwise, and for every other code,
        // listeners get the failure with errCode and the result.
        Activity activity = SdkRuntime.getInstance().getSysInfoCenter().getTopActivity();
        // error 150: the activation code was rejected, show a hint and let the user retry
        if (activity != null && !activity.isFinishing() && errCode == 150) {
            // The toast and dialog are shown on the main looper, and listeners are not notified in
            // this branch.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new InvalidActivityTask(this, activity, params, requestType, args));
        } else {
            LogUtils.re(TAG, "register failed, errCode = " + errCode);
            notifyListeners(requestType, false, errCode, params, result);
        }
    }
}
