/*
 * Adapts RemoteResultCallback for game code by forwarding each onResult unchanged to onCallback,
 * so subclasses implement only that one method.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * RemoteResultCallback for game code: the result arrives in onCallback.
 */
public abstract class SDKRemoteCallback implements RemoteResultCallback {
    @Override
    public void onResult(boolean success, int code, Bundle value) {
        onCallback(success, code, value);
    }

    public abstract void onCallback(boolean success, int code, Bundle value);
}
