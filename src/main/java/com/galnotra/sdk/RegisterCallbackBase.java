/*
 * Registration listener that holds the activity that created it, so subclass hooks can act on that
 * screen.
 */
package com.galnotra.sdk;

import android.app.Activity;

/**
 * A registration listener of a screen; it keeps the screen that asked for it.
 */
public abstract class RegisterCallbackBase extends RegisterCallback {
    protected final Activity callerActivity;

    public RegisterCallbackBase(Activity callerActivity) {
        this.callerActivity = callerActivity;
    }
}
