/*
 * Runnable that issues the pool-config request to PATH with the given params through the runtime's
 * HTTPS engine, handing the answer to a PoolConfigCallback that carries the attempt counters.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Requests the app's pool config on the background thread.
 */
final class PoolConfigTask implements Runnable {
    static final String PATH = "/api/sdk/pool/config";
    final SdkRuntime runtime;
    final Map<String, String> params;
    final PoolConfigCallback callback;

    PoolConfigTask(SdkRuntime runtime, Map<String, String> params, PoolConfigCallback callback) {
        this.runtime = runtime;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        runtime.getHttpsEngine().requestHttpsCallback(PATH, params, callback);
    }
}
