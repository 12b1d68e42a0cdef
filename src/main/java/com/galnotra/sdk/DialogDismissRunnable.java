package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

/**
 * Dismisses the given login success dialog when run.
 */
public class DialogDismissRunnable implements Runnable {
    final TypeLoginSuccessActivity.LoginSuccessDialog dialog;

    public DialogDismissRunnable(TypeLoginSuccessActivity.LoginSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.dialog.dismiss();
    }
}
