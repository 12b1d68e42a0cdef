/*
 * Deferred form of the pause report: it holds the bundle that PauseReportThread built earlier and,
 * when run, sends it through whatever binder its thread's LilithSDK holds at that moment.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Queued reportPause, sent once the service is connected.
 */
class PauseReportTask implements Runnable {
    final PauseReportThread thread;
    final Bundle bundle;

    PauseReportTask(PauseReportThread pauseReportThread, Bundle bundle) {
        this.thread = pauseReportThread;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // The service is read when the task runs, not when it is built.
        IRemoteService remoteService = this.thread.sdk.getRemoteService();
        // If the service is not bound yet, the request is dropped with no retry.
        if(remoteService != null){
            try{
                remoteService.reportPause(this.bundle);
            }catch(RemoteException e){
                e.printStackTrace();
            }
        }
    }

}
