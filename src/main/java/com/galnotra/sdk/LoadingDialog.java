/*
 * A BaseDialog that inflates the loading layout and exposes its text view through two chaining
 * setters. One takes a string resource and the other a literal string.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends BaseDialog {
    private final TextView messageText;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * Touching outside never cancels the dialog. The back key may cancel it only when cancelable
     * is true, and the one-argument constructor passes false.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setContentView(R.layout.lilith_sdk_domestic_dialog_loading);
        messageText = findViewById(R.id.text);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setMessage(int resId) {
        messageText.setText(resId);
        return this;
    }

    public LoadingDialog setLoadingText(String text) {
        messageText.setText(text);
        return this;
    }
}
