/*
 * Finishes the pre-pay activity whenever the dialog it is attached to is cancelled, so cancelling
 * the dialog also closes the screen.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.domestic.activity.AbstractDomesticPrePayActivity;

public class PrePayCancelListener implements DialogInterface.OnCancelListener {

    final AbstractDomesticPrePayActivity activity;

    public PrePayCancelListener(AbstractDomesticPrePayActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
