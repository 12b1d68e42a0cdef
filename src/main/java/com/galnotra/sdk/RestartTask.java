/*
 * When run, and only if the SDK still has a context, clears the SDK's remote service reference and
 * runs main-process init again.
 */
package com.galnotra.sdk;

import android.content.Context;

/**
 * Sets the main process up again (receivers, a new binding) after the SDK process was restarted.
 */
final class RestartTask implements Runnable {
    final LilithSDK sdk;

    RestartTask(LilithSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        Context context = sdk.getContext();
        if (context != null) {
            sdk.remoteService = null;
            sdk.initMainProcess(context);
        }
    }
}
