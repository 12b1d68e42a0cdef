/*
 * Stores the Activity passed at construction for subclasses to use when a login result arrives. It
 * adds no event handling of its own.
 */
package com.galnotra.sdk;

import android.app.Activity;

/**
 * A login listener of a screen; it keeps the screen that asked for the login.
 */
public abstract class LoginCallbackBase extends LoginResultCallback {
    protected final Activity callerActivity;

    public LoginCallbackBase(Activity callerActivity) {
        this.callerActivity = callerActivity;
    }
}
