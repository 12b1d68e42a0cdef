/*
 * Logs in with a player id and a hashed password, or binds that id and its password to the current
 * account.
 */
package com.galnotra.sdk.domestic.strategy.login;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.BindHandler;
import com.galnotra.sdk.CryptoUtils;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Login by Lilith player id and password (sent as the same digest as RegisterHandler's); bind
 * gives them to the current guest through BindHandler.bindPlayerAccount.
 */
public class DomesticLilithLoginStrategy extends BaseLoginStrategy {
    protected DomesticLilithLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    public void startLogin(Bundle extras) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", loginInfo.get("player_id"));
        // The password is joined with a fixed suffix before hashing, so a typed "abc" is sent as
        // the digest of "abcPassHandler".
        params.put("pass", CryptoUtils.digest(loginInfo.get("pass") + "PassHandler"));
        // A given extras bundle is changed in place; only a null one is replaced with a fresh
        // bundle.
        Bundle args = extras != null ? extras : new Bundle();
        args.putString("user_name", loginInfo.get("player_id"));
        login(params, args);
    }

    /**
     * Binding passes the password as typed, not digested, and null as the last argument.
     */
    @Override
    public void startBind() {
        ((BindHandler) SdkRuntime.getInstance().getHandler(2)).bindPlayerAccount(loginInfo.get("player_id"), loginInfo.get("pass"), null);
    }
}
