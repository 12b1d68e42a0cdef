/*
 * A background thread that blocks while the welcome dialog is showing, then posts
 * TypeLoginSuccessDismissRunnable to the main looper. Its wait and the notify in
 * TypeLoginSuccessNotifyRunnable share the activity's lock object.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

public class TypeLoginSuccessWaitThread extends Thread {

    final TypeLoginSuccessActivity activity;

    public TypeLoginSuccessWaitThread(TypeLoginSuccessActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        synchronized (TypeLoginSuccessActivity.getLock(this.activity)) {
            // If the dialog is null or already hidden when checked, there is no wait and
            // completion is posted at once. An interrupt is logged and also leads straight to
            // posting.
            if (TypeLoginSuccessActivity.getWelcomeDialog(this.activity) != null) {
                if (TypeLoginSuccessActivity.getWelcomeDialog(this.activity).isShowing()) {
                    try {
                        TypeLoginSuccessActivity.getLock(this.activity).wait();
                    } catch (InterruptedException e) {
                        LogUtils.w("TypeLoginSuccessActivity", "warning:", e);
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new TypeLoginSuccessDismissRunnable(this));
    }
}
