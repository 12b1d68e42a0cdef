/*
 * Ends the wait held by LoginSuccessWaitThread. If no choice dialog exists yet, it first proceeds
 * with the activity's current user, then it wakes every thread waiting on the activity's lock.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

public class LoginSuccessSignalRunnable implements Runnable {

    final LoginSuccessActivity.WelcomeDialog dialog;

    public LoginSuccessSignalRunnable(LoginSuccessActivity.WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(LoginSuccessActivity.getChoiceDialog(this.dialog.activity) == null){
            LoginSuccessActivity.proceedWith(this.dialog.activity, LoginSuccessActivity.getCurrentUser(this.dialog.activity));
        }
        synchronized(LoginSuccessActivity.getLock(this.dialog.activity)){
            LoginSuccessActivity.getLock(this.dialog.activity).notifyAll();
        }
    }

}
