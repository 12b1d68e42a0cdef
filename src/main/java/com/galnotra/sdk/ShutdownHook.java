/*
 * Once registered as a VM shutdown hook, runs the SDK's main-process uninit on the hook thread.
 */
package com.galnotra.sdk;

/**
 * Releases the main process's receivers and binding when the VM shuts down.
 */
final class ShutdownHook extends Thread {
    final LilithSDK sdk;

    ShutdownHook(LilithSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.uninitMainProcess();
    }
}
