/*
 * Static helpers with no state: a builder factory, two styling steps where the fullscreen one ends
 * by calling the plain one, a URL test, a name-based string lookup and an input background setter.
 */
package com.galnotra.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.webkit.URLUtil;

/**
 * Builds and styles the SDK's dialogs.
 */
public class DialogUtils {

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Keeps the game's full screen while the dialog shows; the listener, if any, runs after.
     */
    public static void applyFullscreenStyle(AlertDialog dialog, final DialogInterface.OnShowListener listener) {
        final Window window = dialog.getWindow();
        if (window != null) {
            // Hides the status and navigation bars; the sticky immersive flag lets a swipe show
            // them briefly before they hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        applyDialogStyle(dialog, listener);
    }

    public static void applyDialogStyle(AlertDialog dialog, DialogInterface.OnShowListener listener) {
        // A non-null listener replaces any show listener already on the dialog; null leaves it as
        // it was.
        if (listener != null) {
            dialog.setOnShowListener(listener);
        }
    }

    /**
     * An action of a server alert that is a web address.
     */
    public static boolean isValidAction(String action) {
        return URLUtil.isNetworkUrl(action);
    }

    /**
     * The string named for the abroad or the domestic SDK, looked up by name.
     */
    public static String getString(Context context, boolean foreign, String abroadName, String domesticName) {
        Resources res = context.getResources();
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return res.getString(res.getIdentifier(foreign ? abroadName : domesticName, "string", context.getPackageName()));
    }

    public static void setEditBackground(EditText edit, Drawable background) {
        edit.setBackground(background);
    }
}
