/*
 * Thread subclass whose run() sends one Geetest check request through the runtime's HTTPS engine
 * to the test host and port, using params as the request parameters. Mode 1 posts to the register
 * path with a GeetestRegisterCallback; any other mode posts to the validate path with a
 * GeetestValidateCallback. Both callbacks keep a reference to this object and read its host,
 * callback and extras fields to report the outcome through host.notifyResult.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

class GeetestCheckThread extends Thread {

    final GeetestManager host;
    final int mode;
    final GeetestCallback callback;
    final Map<String, String> params;
    /**
     * Read only by the validate callback, which returns this bundle as the result on success.
     */
    final Bundle extras;

    GeetestCheckThread(GeetestManager host, int mode, GeetestCallback callback, Map<String, String> params, Bundle extras) {
        super();
        this.host = host;
        this.mode = mode;
        this.callback = callback;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Only the exact value 1 selects registration; 0, 2 or a negative mode all go to
        // validation.
        if (this.mode == 1) {
            GeetestRegisterCallback registerCallback = new GeetestRegisterCallback(this);
            SdkRuntime.getInstance().getHttpsEngine().requestHttp(
                    SdkConstants.HttpsConstants.getTestHost(),
                    SdkConstants.HttpsConstants.getTestPort(),
                    "/geetest/check/register",
                    this.params,
                    null,
                    registerCallback
            );
        } else {
            GeetestValidateCallback validateCallback = new GeetestValidateCallback(this);
            SdkRuntime.getInstance().getHttpsEngine().requestHttp(
                    SdkConstants.HttpsConstants.getTestHost(),
                    SdkConstants.HttpsConstants.getTestPort(),
                    "/geetest/check/validate",
                    this.params,
                    null,
                    validateCallback
            );
        }

    }
}
