/*
 * Login strategy that re-sends stored credentials as request 1. Credentials given in loginInfo are
 * used as they are; otherwise the last logged-in account is loaded, and its uid, token, type and
 * name fill the request and extras. Missing type values fall back to "-1" before login() sends the
 * request.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.AccountRepository;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in again with a stored account: the app uid and token given as player_id and pass (with
 * the account's type and name in the extras), or else those of the last login.
 */
public class AutoLoginStrategy extends BaseLoginStrategy {
    protected AutoLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    public void startLogin(Bundle extras) {
        Map<String, String> params = new HashMap<String, String>();
        // The extras are copied so the values written below do not change the caller's Bundle.
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        // With player_id present, type and auth_type come only from the extras.
        if (loginInfo.containsKey("player_id")) {
            params.put("app_uid", loginInfo.get("player_id"));
            params.put("app_token", loginInfo.get("pass"));
        } else {
            long lastId = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey,
                    Context.MODE_PRIVATE).getLong("last_login_ID", 0);
            User user = ((AccountRepository) SdkRuntime.getInstance().getDbHelper(0)).getUser(lastId);
            if (user == null) {
                // With no stored last account, the login fails with -1 on the main thread and
                // nothing is sent.
                notifyFail(-1, params);
                return;
            }
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
            args.putString("type", String.valueOf(user.getLoginType().getLoginType()));
            args.putString("auth_type", String.valueOf(user.getLoginType().getAuthType()));
            // user_name travels in the extras, where saveUser reads it as the new user's name.
            args.putString("user_name", user.getName());
        }
        // The stored account keeps its own type, so the new user is of the same type.
        params.put("type", TextUtils.isEmpty(args.getString("type")) ? "-1" : args.getString("type"));
        // Because params now always hold "type", login() never puts in this strategy's own type:
        // with no type in the extras, both values go out as "-1".
        params.put("auth_type", TextUtils.isEmpty(args.getString("auth_type")) ? "-1" : args.getString("auth_type"));
        login(params, args);
    }
}
