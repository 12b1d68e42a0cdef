/*
 * Rebuilds the acquire button text of a VerifyWidget as two colored spans. The remaining-seconds
 * text comes first in the black content color, followed by the loading text in the blue content
 * color.
 */
package com.galnotra.sdk;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class LoadingTextRunnable implements Runnable {

    final VerifyWidget.CountdownHandler callback;

    public LoadingTextRunnable(VerifyWidget.CountdownHandler callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Reads the remaining seconds when the task runs, so the label shows the count at
        // execution time, not at posting time.
        ProtocolSpannableBuilder spannableBuilder = new ProtocolSpannableBuilder();
        spannableBuilder.appendSpan(
                callback.widget.getContext().getString(
                        R.string.lilith_sdk_domestic_widget_verify_loading_unit,
                        VerifyWidget.getSecondsRemaining(callback)
                ),
                new ForegroundColorSpan(callback.widget.getContext().getResources().getColor(R.color.lilith_sdk_font_content_black)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableBuilder.appendSpan(callback.widget.getContext().getString(R.string.lilith_sdk_domestic_widget_verify_loading),
                new ForegroundColorSpan(callback.widget.getContext().getResources().getColor(R.color.lilith_sdk_font_content_blue)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The SPANNABLE buffer type keeps the colored spans on the button text.
        VerifyWidget.getAcquireButton(callback.widget).setText(spannableBuilder, TextView.BufferType.SPANNABLE);
    }
}
