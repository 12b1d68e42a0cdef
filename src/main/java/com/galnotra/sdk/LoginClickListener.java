package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

/**
 * Click handler for a login strategy. Each click first goes to the strategy's clickInterceptor
 * when one is set. Login starts only when there is no interceptor or the interceptor returns
 * false.
 */
public class LoginClickListener implements View.OnClickListener {

    final BaseLoginStrategy strategy;

    public LoginClickListener(BaseLoginStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    @Override
    public void onClick(View view) {
        // the interceptor may consume the click and keep the login from starting
        boolean handled = false;
        // With no interceptor, every click starts the login.
        if (this.strategy.clickInterceptor != null) {
            handled = this.strategy.clickInterceptor.interceptClick(view, this.strategy);
        }

        if (!handled) {
            this.strategy.startLogin();
        }

    }
}
