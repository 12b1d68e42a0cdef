/*
 * Wakes any thread waiting on the activity's lock, first handling the user directly if no choice
 * dialog was created.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

public class TypeLoginSuccessNotifyRunnable implements Runnable {
    final TypeLoginSuccessActivity.LoginSuccessDialog holder;

    public TypeLoginSuccessNotifyRunnable(TypeLoginSuccessActivity.LoginSuccessDialog holder) {
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null choice dialog means the one-time prompt was not set up, so the user is handled
        // here. notifyAll runs in either case, inside the lock as wait and notify require.
        if (TypeLoginSuccessActivity.getChoiceDialog(this.holder.outer) == null) {
            TypeLoginSuccessActivity.handleUser(this.holder.outer, TypeLoginSuccessActivity.getUser(this.holder.outer));
        }
        synchronized (TypeLoginSuccessActivity.getLock(this.holder.outer)) {
            TypeLoginSuccessActivity.getLock(this.holder.outer).notifyAll();
        }
    }
}
