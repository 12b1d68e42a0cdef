/*
 * Configures a ChoiceDialog with retry text, a single right button wired to the caller's listener,
 * and a close control. initViews is called only after all of these settings are in place.
 */
package com.galnotra.sdk;

import android.content.Context;

/**
 * Asks whether to send a refused request again: the right button (which 2) retries.
 */
public class RetryDialog extends ChoiceDialog {

    public RetryDialog(Context context, ChoiceDialogListener retryListener) {
        super(context);
        setContentRes(R.string.lilith_sdk_domestic_retry_content);
        setRightButton(R.string.lilith_sdk_domestic_retry, retryListener);
        setCloseEnabled(true);
        initViews();
    }
}
