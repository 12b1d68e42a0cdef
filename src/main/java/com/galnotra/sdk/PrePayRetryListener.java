/*
 * A dialog button handler that asks the pre-pay activity to retry, passing back the error code
 * captured when this listener was created.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.domestic.activity.AbstractDomesticPrePayActivity;

public class PrePayRetryListener implements DialogInterface.OnClickListener {

    final AbstractDomesticPrePayActivity activity;
    final int errorCode;

    public PrePayRetryListener(AbstractDomesticPrePayActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.retryPrePay(errorCode);
    }
}
