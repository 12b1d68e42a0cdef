/*
 * Login strategy for the vendor key "qq": it supplies its button label resource and hands both
 * flows to the inherited vendorSignIn, with false and the caller's extras for login, and true with
 * no extras for binding.
 */
package com.galnotra.sdk.base.strategy.login.qq;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * Login and bind with the player's QQ account, signed in through the QQ SDK (a stand-in here).
 */
public class QQLoginStrategy extends BaseLoginStrategy {
    protected QQLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected int getButtonLabel() {
        return R.string.lilith_sdk_domestic_qq_login;
    }

    @Override
    public void startLogin(Bundle extras) {
        vendorSignIn("qq", false, extras);
    }

    @Override
    public void startBind() {
        // Binding passes null extras, so only a login can carry options from the caller.
        vendorSignIn("qq", true, null);
    }
}
