/*
 * Holds a bundle and, when run, passes it to the SDK's remote service. If the service is null the
 * bundle is dropped, and a RemoteException is only logged.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Queued addDiagnoseUrl, sent once the service is connected.
 */
final class AddDiagnoseUrlTask implements Runnable {
    final LilithSDK sdk;
    final Bundle bundle;

    AddDiagnoseUrlTask(LilithSDK sdk, Bundle bundle) {
        this.sdk = sdk;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        IRemoteService service = sdk.getRemoteService();
        if (service != null) {
            try {
                service.addDiagnoseUrl(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
