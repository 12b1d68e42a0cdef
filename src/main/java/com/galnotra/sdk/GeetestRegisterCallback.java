/*
 * Turns the reply to a Geetest register request into one notifyResult call for the owning thread's
 * callback. A reply that cannot be parsed gives -1, a server-side failure passes on the server's
 * code and message, and a transport error gives -2. Success gives code 0 with a bundle.
 */
package com.galnotra.sdk;

import android.os.Bundle;

class GeetestRegisterCallback implements HttpsRequestEngine.RequestCallback {

    final GeetestCheckThread owner;

    GeetestRegisterCallback(GeetestCheckThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(int requestCode, String response, Bundle data) {
        HttpsRequestEngine.JsonResponse jsonResponse = HttpsRequestEngine.JsonResponse.parse(response);
        if (jsonResponse == null) {
            this.owner.host.notifyResult(this.owner.callback, false, -1, "Err unknown", null);
        } else if (!jsonResponse.isSuccess()) {
            this.owner.host.notifyResult(this.owner.callback, false, jsonResponse.getErrorCode(), jsonResponse.getErrorMessage(), null);
        } else {
            // A new bundle is built so the request's data can be copied without changing it, and
            // the raw reply can be added under "response".
            Bundle result = new Bundle();
            if (data != null) {
                result.putAll(data);
            }

            // Put after putAll, so this entry replaces any "response" key that came from data.
            result.putString("response", response);
            this.owner.host.notifyResult(this.owner.callback, true, 0, "Success", result);
        }

    }

    @Override
    public void onError(int requestCode, Exception e, Bundle data) {
        this.owner.host.notifyResult(this.owner.callback, false, -2, "Network err", null);
    }
}
