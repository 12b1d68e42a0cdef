/*
 * A Runnable holding one bundle for reportOnNewIntent. It looks the service up when it runs and
 * does nothing if none is available then.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Queued reportOnNewIntent, sent once the service is connected.
 */
final class NewIntentReportTask implements Runnable {
    final LilithSDK sdk;
    final Bundle bundle;

    NewIntentReportTask(LilithSDK sdk, Bundle bundle) {
        this.sdk = sdk;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        IRemoteService service = sdk.getRemoteService();
        if (service != null) {
            try {
                service.reportOnNewIntent(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
