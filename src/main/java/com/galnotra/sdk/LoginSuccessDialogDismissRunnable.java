/*
 * Wraps one LoginSuccessDialog so its dismissal can be handed to anything that runs Runnables,
 * such as a Handler post.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

/**
 * Dismisses the given login success dialog when run.
 */
public class LoginSuccessDialogDismissRunnable implements Runnable {
    final TypeLoginSuccessActivity.LoginSuccessDialog dialog;

    public LoginSuccessDialogDismissRunnable(TypeLoginSuccessActivity.LoginSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.dialog.dismiss();
    }
}
