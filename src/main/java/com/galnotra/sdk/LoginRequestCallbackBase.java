package com.galnotra.sdk;

import android.app.Activity;

/**
 * A registration listener of a screen; it keeps the screen that asked for it.
 */
public abstract class LoginRequestCallbackBase extends LoginStateListener {
    protected final Activity callerActivity;

    public LoginRequestCallbackBase(Activity callerActivity) {
        this.callerActivity = callerActivity;
    }
}
