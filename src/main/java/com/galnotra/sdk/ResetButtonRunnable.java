/*
 * Task that restores a VerifyWidget's acquire button to its idle style by calling
 * applyAcquireBtnStyle with false.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class ResetButtonRunnable implements Runnable {

    final VerifyWidget.CountdownHandler callback;

    public ResetButtonRunnable(VerifyWidget.CountdownHandler callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        VerifyWidget.applyAcquireBtnStyle(callback.widget, false);
    }
}
