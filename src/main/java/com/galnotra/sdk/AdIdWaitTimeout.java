/*
 * When run, wakes every thread waiting on SdkRuntime.AD_ID_LOCK so they continue without an ad id;
 * it does nothing else.
 */
package com.galnotra.sdk;

/**
 * Ends buildDeviceParams' wait for the Google ad id when no answer came in time.
 */
final class AdIdWaitTimeout implements Runnable {
    final SdkRuntime runtime;

    AdIdWaitTimeout(SdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void run() {
        synchronized (SdkRuntime.AD_ID_LOCK) {
            SdkRuntime.AD_ID_LOCK.notifyAll();
        }
    }
}
