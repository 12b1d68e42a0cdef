/*
 * On its own thread, builds a bundle with the activity's intent and calls reportResume on the
 * SDK's remote service. If no service is bound yet, it queues a task on the SDK's pending list
 * that makes the same call later with the same bundle. A RemoteException on either path is only
 * printed.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends the resume report with the activity's intent, or queues it until the service is connected.
 */
final class ResumeReportThread extends Thread {
    final LilithSDK sdk;
    final Activity activity;

    ResumeReportThread(LilithSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle();
        // A null activity still sends a resume, just with an empty bundle.
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        IRemoteService service = sdk.getRemoteService();
        if (service != null) {
            try {
                service.reportResume(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // The queued task looks the service up again when it runs and does nothing if the
            // service is still missing.
            sdk.pendingRunnables.offer(new Runnable() {
                @Override
                public void run() {
                    IRemoteService remoteService = sdk.getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.reportResume(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
