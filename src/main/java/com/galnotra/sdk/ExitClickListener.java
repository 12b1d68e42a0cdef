/*
 * Finishes the activity given at construction on any click, whatever view the listener is attached
 * to.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.activity.LilithVipActivity;

/**
 * The VIP portal's exit button closes it.
 */
public class ExitClickListener implements View.OnClickListener {

    final LilithVipActivity activity;

    public ExitClickListener(LilithVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
