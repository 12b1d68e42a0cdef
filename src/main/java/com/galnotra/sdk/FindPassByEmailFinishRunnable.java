/*
 * Finishes the reset activity held by the email reset callback, handing RESULT_OK back to whatever
 * started it for a result.
 */
package com.galnotra.sdk;

import android.app.Activity;

class FindPassByEmailFinishRunnable implements Runnable {

    final FindPassByEmailResetCallback callback;

    FindPassByEmailFinishRunnable(FindPassByEmailResetCallback findPassByEmailResetCallback) {
        this.callback = findPassByEmailResetCallback;
    }

    public void run() {
        // The caller sees a completed reset.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
