/*
 * Receives the outcome of a Geetest request. It may throw RemoteException, which GeetestCallback
 * catches and prints.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Result of LilithSDK.httpGeeTest: success, code (0, the server's error code, -1 or -2) and data.
 */
public interface IGeeTestCallback {
    void onResult(boolean success, int code, Bundle data) throws RemoteException;
}
