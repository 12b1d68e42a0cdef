/*
 * ServiceConnection for the SDK service. On connect it wraps the binder and replays the queued
 * calls; on disconnect it clears the reference, so new calls queue again.
 */
package com.galnotra.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps LilithSDK.remoteService in step with the binding and replays the calls queued before it.
 */
final class RemoteServiceConnection implements ServiceConnection {
    final LilithSDK sdk;

    RemoteServiceConnection(LilithSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        sdk.remoteService = IRemoteService.Stub.asInterface(service);
        // Runs after the assignment, so the replayed tasks find the service.
        sdk.flushPendingCalls();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        sdk.remoteService = null;
    }
}
