/*
 * Adapts SdkRuntime to LogManager's listener interface. Each getter calls the matching runtime
 * builder with the context given at construction. Both the runtime and the context are fixed for
 * the listener's lifetime, so every log report draws on the same source.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.logger.LogManager;

import java.util.Map;

/**
 * Gives LogManager the runtime's params for each log report.
 */
final class SdkLogProcessListener implements LogManager.LogProcessListener {
    final SdkRuntime runtime;
    final Context context;

    SdkLogProcessListener(SdkRuntime runtime, Context context) {
        this.runtime = runtime;
        this.context = context;
    }

    @Override
    public Map<String, String> getCommonParams() {
        return runtime.buildCommonParams(context);
    }

    @Override
    public Map<String, String> getLoginParams() {
        return runtime.buildLoginParams(context);
    }

    @Override
    public Map<String, String> getDeviceParams() {
        return runtime.buildDeviceParams(context);
    }
}
