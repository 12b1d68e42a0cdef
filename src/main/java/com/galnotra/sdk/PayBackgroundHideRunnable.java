/*
 * Clears the payment activity's background overlay by setting it to fully transparent black (alpha
 * 0), the reverse of PayBackgroundShowRunnable.
 */
package com.galnotra.sdk;

import android.graphics.Color;

import com.galnotra.sdk.domestic.activity.PayActivity;

public class PayBackgroundHideRunnable implements Runnable {

    final PayActivity activity;

    public PayBackgroundHideRunnable(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PayActivity.getBgContent(this.activity).setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

}
