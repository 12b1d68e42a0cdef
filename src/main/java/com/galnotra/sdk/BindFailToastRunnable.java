/*
 * Shows a long toast with a prepared bind-failure message, using the callback's activity as
 * context; ThirdPartyBindCallback.onFailure posts it through runOnUiThread.
 */
package com.galnotra.sdk;

import android.widget.Toast;

class BindFailToastRunnable implements Runnable {
    final ThirdPartyBindCallback callback;
    final String message;

    BindFailToastRunnable(ThirdPartyBindCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toast.makeText(this.callback.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
