/*
 * Sends the permission-ready report over the binder, fetching the service from LilithSDK only when
 * run, so the task can be built before the service is bound.
 */
package com.galnotra.sdk;

import android.os.RemoteException;

class PermissionReadyReportTask implements Runnable {

    final LilithSDK sdk;

    PermissionReadyReportTask(LilithSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        IRemoteService remoteService = sdk.getRemoteService();
        // Does nothing when getRemoteService returns null. A RemoteException is printed and not
        // rethrown.
        if (remoteService != null) {
            try {
                remoteService.reportPermissionReady();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
