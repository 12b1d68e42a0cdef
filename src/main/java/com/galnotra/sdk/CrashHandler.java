/*
 * Reads the previous handler from the runtime's defaultExceptionHandler field at crash time, not
 * at construction.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * Logs an uncaught exception of the SDK process, then hands it to the handler installed before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final SdkRuntime runtime;

    CrashHandler(SdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.re("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // With no previous handler stored, the exception is only logged and goes no further.
        if (runtime.defaultExceptionHandler != null) {
            runtime.defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
