/*
 * Holds a LilithVipActivity and, when run, calls the static performBackPressed with it, so the
 * back step can be posted to run later.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.LilithVipActivity;

/**
 * Goes back from the VIP portal when its page did not handle the back key.
 */
public class BackPressRunnable implements Runnable {

    final LilithVipActivity activity;

    public BackPressRunnable(LilithVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LilithVipActivity.performBackPressed(activity);
    }
}
