/*
 * Finishes the reset activity held by the mobile reset callback, handing RESULT_OK back to
 * whatever started it for a result.
 */
package com.galnotra.sdk;

import android.app.Activity;

class FindPassByMobileFinishRunnable implements Runnable {

    final FindPassByMobileResetCallback callback;

    FindPassByMobileFinishRunnable(FindPassByMobileResetCallback findPassByMobileResetCallback) {
        this.callback = findPassByMobileResetCallback;
    }

    public void run() {
        // The caller sees a completed reset.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
