/*
 * One-method result sink taking a success flag, a code and a bundle; it may throw RemoteException,
 * which callers must handle.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Result of a call the SDK process answers later, registered with SdkRuntime.registerCallback.
 */
public interface RemoteResultCallback {
    void onResult(boolean success, int code, Bundle value) throws RemoteException;
}
