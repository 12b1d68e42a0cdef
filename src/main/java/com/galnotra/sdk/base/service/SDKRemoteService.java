/*
 * Service whose binder is a single RemoteServiceImpl, built in onCreate after
 * RemoteServiceImpl.ensureRuntime has prepared the runtime; every onBind returns that same binder.
 */
package com.galnotra.sdk.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnotra.sdk.RemoteServiceImpl;

/**
 * The SDK process's service; the main process binds it and calls it through IRemoteService.
 */
public class SDKRemoteService extends Service {
    private RemoteServiceImpl binder;

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteServiceImpl.ensureRuntime(getApplicationContext());
        binder = new RemoteServiceImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
