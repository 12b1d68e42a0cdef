package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * Runnable that holds a login success code and data so they can be delivered later. run() gets the
 * strategy's success listener from BaseLoginStrategy.getSuccessListener and calls onLoginSuccess,
 * passing the strategy back.
 */
public class LoginSuccessRunnable implements Runnable {

    final BaseLoginStrategy strategy;
    final int code;
    final Map data;

    public LoginSuccessRunnable(BaseLoginStrategy strategy, int code, Map data) {
        super();
        this.strategy = strategy;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        BaseLoginStrategy.LoginListener listener = (BaseLoginStrategy.LoginListener) BaseLoginStrategy.getSuccessListener(this.strategy);
        listener.onLoginSuccess(this.code, this.data, this.strategy);
    }
}
