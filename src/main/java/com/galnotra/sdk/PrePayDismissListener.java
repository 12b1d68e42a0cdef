/*
 * A dialog button handler that cancels the dialog rather than dismissing it. Cancelling fires the
 * dialog's cancel listener, such as PrePayCancelListener, if one is set.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.domestic.activity.AbstractDomesticPrePayActivity;

public class PrePayDismissListener implements DialogInterface.OnClickListener {

    final AbstractDomesticPrePayActivity activity;

    public PrePayDismissListener(AbstractDomesticPrePayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        if (dialog != null) {
            dialog.cancel();
        }
    }
}
