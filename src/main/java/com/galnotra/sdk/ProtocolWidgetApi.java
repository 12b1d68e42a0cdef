/*
 * Contract for the agreement checkbox: its checked state, a change listener and the scale of the
 * protocol screen.
 */
package com.galnotra.sdk;

import android.widget.CompoundButton;

/**
 * The protocol box of the login screens.
 */
public interface ProtocolWidgetApi {
    void setChecked(boolean checked);

    boolean getChecked();

    void setProtocolActivityScale(float protocolActivityScale);

    void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
}
