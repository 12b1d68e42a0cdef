/*
 * A Runnable that kills the process it runs in as soon as it executes. Any delay has to come from
 * whoever schedules it.
 */
package com.galnotra.sdk;

import android.os.Process;

/**
 * Ends the SDK process after a logout; the main process binds a new one (LilithSDK.restartSdkProcess).
 */
final class KillProcessTask implements Runnable {
    final SdkRuntime runtime;

    KillProcessTask(SdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
