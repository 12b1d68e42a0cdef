/*
 * Shows the fixed bind-success string as a long toast over the callback's activity;
 * ThirdPartyBindCallback posts it with runOnUiThread.
 */
package com.galnotra.sdk;

import android.widget.Toast;

class BindSuccessToastRunnable implements Runnable {
    final ThirdPartyBindCallback callback;

    BindSuccessToastRunnable(ThirdPartyBindCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toast.makeText(this.callback.activity, R.string.lilith_sdk_domestic_bind_success, Toast.LENGTH_LONG).show();
    }
}
