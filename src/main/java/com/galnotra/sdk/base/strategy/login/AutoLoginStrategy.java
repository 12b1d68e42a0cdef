package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * Signs in again with the account kept from the last login.
 */
public class AutoLoginStrategy extends BaseLoginStrategy {
    protected AutoLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }
}
