package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * Runnable that holds a login failure code and data so they can be delivered later. run() gets the
 * strategy's fail listener from BaseLoginStrategy.getFailListener and calls onLoginFail, passing
 * the strategy back.
 */
public class LoginFailRunnable implements Runnable {

    final BaseLoginStrategy strategy;
    final int code;
    final Map data;

    public LoginFailRunnable(BaseLoginStrategy strategy, int code, Map data) {
        super();
        this.strategy = strategy;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        BaseLoginStrategy.LoginListener listener = (BaseLoginStrategy.LoginListener) BaseLoginStrategy.getFailListener(this.strategy);
        listener.onLoginFail(this.code, this.data, this.strategy);
    }
}
