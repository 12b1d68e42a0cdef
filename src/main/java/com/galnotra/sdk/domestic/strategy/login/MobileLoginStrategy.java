/*
 * Sends the stored phone number and code as a login or bind request, copying loginInfo each time
 * so that the request never changes it.
 */
package com.galnotra.sdk.domestic.strategy.login;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;

/**
 * Login (or bind) by a phone number and its code, given as player_id and pass.
 */
public class MobileLoginStrategy extends BaseLoginStrategy {
    protected MobileLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    public void startLogin(Bundle extras) {
        Bundle args = extras != null ? extras : new Bundle();
        // A given extras bundle gets user_name in place; a null one is replaced with a new bundle.
        args.putString("user_name", loginInfo.get("player_id"));
        login(new HashMap<String, String>(loginInfo), args);
    }

    @Override
    public void startBind() {
        bind(new HashMap<String, String>(loginInfo), null);
    }
}
