/*
 * Adapts GeetestManager's four-part result (success, code, message, data) to the caller's
 * three-part IGeeTestCallback by folding the message into the bundle. A null callback drops the
 * result.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Carries a Geetest check result to the caller's IGeeTestCallback, the message under "errMsg".
 */
final class GeetestCallback {
    final IGeeTestCallback callback;

    GeetestCallback(IGeeTestCallback callback) {
        this.callback = callback;
    }

    void onResult(boolean success, int code, String message, Bundle data) {
        if (callback == null) {
            return;
        }
        // Copies data instead of writing into it, so the caller's bundle never gains errMsg. Null
        // data still yields a bundle that holds errMsg.
        Bundle result = data == null ? new Bundle() : new Bundle(data);
        result.putString("errMsg", message);
        try {
            callback.onResult(success, code, result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
