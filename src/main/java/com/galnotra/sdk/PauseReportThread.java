/*
 * Sends the pause report off the calling thread. run packs the activity's current intent into a
 * bundle and calls reportPause on the bound service. When no service is bound, it queues a
 * PauseReportTask carrying that bundle on the SDK's pending queue, to be replayed once the service
 * connects.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

class PauseReportThread extends Thread {

    final LilithSDK sdk;
    final Activity activity;

    PauseReportThread(LilithSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    public void run() {
        super.run();
        Bundle bundle = new Bundle();
        // A null activity still sends an empty bundle.
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        // The bundle is built before checking the service. If not yet connected, the queued call
        // replays the intent captured now.
        IRemoteService remoteService = sdk.getRemoteService();

        if (remoteService != null) {
            try {
                // A delivery error is printed, and the report is not queued again.
                remoteService.reportPause(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Service not connected yet; queue the call
            sdk.pendingRunnables.offer(new PauseReportTask(this, bundle));
        }

    }
}
