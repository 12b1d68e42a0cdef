/*
 * Wraps the platform dialog so its own show and dismiss hooks are always registered, while
 * setOnShowListener and setOnDismissListener only store an outside listener that those hooks
 * forward to. The constructor sets the window up first and then registers itself through the
 * superclass setters, which bypass the overrides. A subclass that overrides onShow or onDismiss
 * must call super, or the outside listener stops firing.
 */
package com.galnotra.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's dialogs. Its own onShow/onDismiss always run; listeners set from outside run
 * after them.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private boolean fullScreen = false;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(Context context) {
        this(context, R.style.Lilith_SDK_Domestic_Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
        // Calling super is what reaches the platform; the overridden setters below never do, so an
        // outside listener cannot displace these hooks.
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    protected void initWindow(Context context) {
        // requestWindowFeature must run before any content view is set, which is why it happens
        // during construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (fullScreen && window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Only stores the flag; initWindow is where it is read.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
