/*
 * Main-thread step posted by TypeLoginSuccessWaitThread once its wait ends; it hands control back
 * to the activity's onWaitComplete.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

class TypeLoginSuccessDismissRunnable implements Runnable {
    final TypeLoginSuccessWaitThread owner;

    TypeLoginSuccessDismissRunnable(TypeLoginSuccessWaitThread owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        TypeLoginSuccessActivity.onWaitComplete(this.owner.activity);
    }
}
