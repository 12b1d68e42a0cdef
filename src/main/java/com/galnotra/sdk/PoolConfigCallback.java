/*
 * Handles one attempt of the pool-config request. A success stores the raw response body as
 * "pool_config" in the runtime's outer config. A non-success response or a request error starts
 * the next attempt with both counters moved on.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * Keeps the fetched pool config in the runtime's outer config; a failure tries again while
 * attempts are left.
 */
final class PoolConfigCallback implements HttpsRequestEngine.RequestCallback {
    final SdkRuntime runtime;
    final int attemptsMade;
    final int attemptsLeft;

    PoolConfigCallback(SdkRuntime runtime, int attemptsMade, int attemptsLeft) {
        this.runtime = runtime;
        this.attemptsMade = attemptsMade;
        this.attemptsLeft = attemptsLeft;
    }

    @Override
    public void onResponse(int responseCode, String body, Bundle extras) {
        HttpsRequestEngine.JsonResponse response = HttpsRequestEngine.JsonResponse.parse(body);
        if (response.isSuccess()) {
            Bundle config = new Bundle();
            config.putString("pool_config", body);
            runtime.addOuterConfig(config);
        } else {
            onError(response.getErrorCode(), null, extras);
        }
    }

    @Override
    public void onError(int code, Exception e, Bundle extras) {
        LogUtils.d("PoolConfig", "fetch failed, code = " + code);
        // Example: starting at (1, 3), failures move to (2, 2) and then (3, 1), and the third
        // failure stops, so three requests are made in all.
        if (attemptsLeft > 1) {
            runtime.fetchPoolConfig(attemptsMade + 1, attemptsLeft - 1);
        }
    }
}
