/*
 * Dims the payment activity's background with black at alpha 96 of 255, about 38 percent opaque.
 * PayBackgroundHideRunnable resets it.
 */
package com.galnotra.sdk;

import android.graphics.Color;

import com.galnotra.sdk.domestic.activity.PayActivity;

public class PayBackgroundShowRunnable implements Runnable {

    final PayActivity activity;

    public PayBackgroundShowRunnable(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PayActivity.getBgContent(this.activity).setBackgroundColor(Color.argb(96, 0, 0, 0));
    }

}
