/*
 * Once installed as an uncaught handler, logs the thread and throwable through the SDK first and
 * then chains to the handler the SDK stored.
 */
package com.galnotra.sdk;

/**
 * Sends an uncaught exception of the main process to the SDK's log, then hands it to the handler
 * installed before.
 */
final class SdkUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    final LilithSDK sdk;

    SdkUncaughtExceptionHandler(LilithSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        sdk.log(thread, ex);
        // With no stored handler, no other handler sees the exception after logging.
        if (sdk.previousExceptionHandler != null) {
            sdk.previousExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
