/*
 * Captures the application context, text and duration when made. Each show then posts a new Toast
 * to the main looper, so it can be called from any thread. Calling show twice shows two toasts.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that may be made and shown from any thread; it shows on the main thread.
 * makeText/show and create/display are the same calls under the names their callers use.
 */
public final class ToastHelper {

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private ToastHelper(Context context, CharSequence text, int duration) {
        // Keeps the application context, so no activity is held while the post waits to run.
        this.context = context.getApplicationContext();
        this.text = text;
        this.duration = duration;
    }

    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        return new ToastHelper(context, text, duration);
    }

    public static ToastHelper makeText(Context context, int resId, int duration) {
        // The resource text is resolved now on the calling thread, not when the toast is shown.
        return new ToastHelper(context, context.getText(resId), duration);
    }

    public static ToastHelper create(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastHelper create(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    public void display() {
        show();
    }
}
