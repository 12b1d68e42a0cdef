/*
 * Runs on the main thread once LoginSuccessWaitThread stops waiting, and closes that thread's
 * login-success activity through finishDirectly.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

class LoginSuccessNotifyRunnable implements Runnable {

    final LoginSuccessWaitThread thread;

    LoginSuccessNotifyRunnable(LoginSuccessWaitThread loginSuccessWaitThread) {
        this.thread = loginSuccessWaitThread;
    }

    @Override
    public void run() {
        LoginSuccessActivity.finishDirectly(this.thread.activity);
    }

}
