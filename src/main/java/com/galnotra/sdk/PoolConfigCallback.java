package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * Keeps the fetched pool config in the runtime's outer config; a failure tries again while
 * attempts are left (startPos counts the attempts made, leftSize those left).
 */
final class PoolConfigCallback implements HttpsRequestEngine.RequestCallback {
    final SdkRuntime runtime;
    final int startPos;
    final int leftSize;

    PoolConfigCallback(SdkRuntime runtime, int startPos, int leftSize) {
        this.runtime = runtime;
        this.startPos = startPos;
        this.leftSize = leftSize;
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
        if (leftSize > 1) {
            runtime.fetchPoolConfig(startPos + 1, leftSize - 1);
        }
    }
}
