/*
 * Holds one LoginSuccessActivity welcome dialog and dismisses it when run; it does nothing else,
 * so running it twice calls dismiss twice.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

/**
 * Dismisses the welcome dialog when run, for posting as a deferred task.
 */
public class WelcomeDialogDismissRunnable implements Runnable {

    final LoginSuccessActivity.WelcomeDialog dialog;

    public WelcomeDialogDismissRunnable(LoginSuccessActivity.WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }

}
