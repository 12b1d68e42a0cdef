/*
 * Holds a bundle and, when run, sends it through the remote service's reportStart. If the service
 * is still absent it does nothing, and a RemoteException is only printed.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Queued reportStart, sent once the service is connected.
 */
final class StartReportTask implements Runnable {
    final LilithSDK sdk;
    final Bundle bundle;

    StartReportTask(LilithSDK sdk, Bundle bundle) {
        this.sdk = sdk;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        IRemoteService service = sdk.getRemoteService();
        if (service != null) {
            try {
                service.reportStart(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
