/*
 * Shows the quick-login error for a stored code through FormValidator, passing no login type.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy;

public class QuickLoginErrorRunnable implements Runnable {
    final int errorCode;
    final DomesticQuickLoginStrategy strategy;

    public QuickLoginErrorRunnable(DomesticQuickLoginStrategy strategy, int errorCode) {
        this.strategy = strategy;
        this.errorCode = errorCode;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The activity is looked up when the runnable runs rather than when it is built; when it
        // is null the error is dropped without a message.
        Activity activity = this.strategy.getActivity();
        if (activity != null) {
            FormValidator.showLoginError(activity, this.errorCode, null);
        }
    }
}
