/*
 * Adds appendSpan, which appends text with a span over it and returns this so calls can chain.
 */
package com.galnotra.sdk;

import android.text.SpannableStringBuilder;

/**
 * Builds a text of plain and styled pieces.
 */
public class ProtocolSpannableBuilder extends SpannableStringBuilder {

    public ProtocolSpannableBuilder appendSpan(CharSequence text, Object span, int flags) {
        append(text, span, flags);
        return this;
    }
}
