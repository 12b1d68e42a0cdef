/*
 * Fetches the remote service when it runs, not when it is built, so it uses whatever service is
 * current at that moment.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends the bundle through the remote service. If getRemoteService returns null, the bundle is
 * dropped.
 */
class CreateReportTask implements Runnable {
    final Bundle bundle;
    final LilithSDK sdk;

    CreateReportTask(LilithSDK sdk, Bundle bundle) {
        this.sdk = sdk;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public void run() {
        IRemoteService remoteService = this.sdk.getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.reportOnCreate(this.bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
