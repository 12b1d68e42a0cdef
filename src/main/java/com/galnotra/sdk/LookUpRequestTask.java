/*
 * Stores the lookup params on the callback so response handling can use them, then posts them to
 * the distribution host on port 8088, with the callback receiving the reply. ServerLookUpModel
 * runs it on the request handler.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookUpRequestTask implements Runnable {

    final ServerLookUpModel.LookUpCallback callback;
    final Map params;

    LookUpRequestTask(ServerLookUpModel.LookUpCallback callback, Map params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if(callback != null) {
            callback.setParams(params);
        }
        SdkRuntime.getInstance().getHttpsEngine().post(SdkConstants.HttpsConstants.distHost, 8088,
                "/api/sdk/dist/lookup", params, null, callback);
    }
}
