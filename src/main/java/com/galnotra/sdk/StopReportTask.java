/*
 * Holds a bundle and, when run, sends it through the remote service's reportStop. If the service
 * is still absent it does nothing, and a RemoteException is only printed.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Queued reportStop, sent once the service is connected.
 */
final class StopReportTask implements Runnable {
    final LilithSDK sdk;
    final Bundle bundle;

    StopReportTask(LilithSDK sdk, Bundle bundle) {
        this.sdk = sdk;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        IRemoteService service = sdk.getRemoteService();
        if (service != null) {
            try {
                service.reportStop(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
