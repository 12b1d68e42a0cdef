/*
 * Login strategy for the vendor key "wechat", built the same way as the "qq" one: a label resource
 * for its button, and vendorSignIn for both flows, told apart only by the boolean flag.
 */
package com.galnotra.sdk.base.strategy.login.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * Login and bind with the player's WeChat account, signed in through the WeChat SDK (a stand-in here).
 */
public class WeChatLoginStrategy extends BaseLoginStrategy {
    protected WeChatLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected int getButtonLabel() {
        return R.string.lilith_sdk_domestic_wechat_login;
    }

    @Override
    public void startLogin(Bundle extras) {
        // false marks a plain login; the extras from the caller pass through unchanged.
        vendorSignIn("wechat", false, extras);
    }

    @Override
    public void startBind() {
        vendorSignIn("wechat", true, null);
    }
}
