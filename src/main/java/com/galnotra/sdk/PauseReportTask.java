package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends one request bundle to the remote service.
 */
class PauseReportTask implements Runnable {
    final PauseReportThread outer;
    final Bundle bundle;

    PauseReportTask(PauseReportThread pauseReportThread, Bundle bundle) {
        this.outer = pauseReportThread;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        IRemoteService remoteService = this.outer.sdk.getRemoteService();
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
