/*
 * Turns the reply to a Geetest validate request into one notifyResult call for the owning thread's
 * callback, with the same codes as registration: -1 for a reply that cannot be parsed, the
 * server's code for a failure and -2 for a network error.
 */
package com.galnotra.sdk;

import android.os.Bundle;

class GeetestValidateCallback implements HttpsRequestEngine.RequestCallback {

    final GeetestCheckThread owner;

    GeetestValidateCallback(GeetestCheckThread owner) {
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
            // Unlike registration, success returns the extras given to the thread, not the reply
            // text.
            this.owner.host.notifyResult(this.owner.callback, true, 0, "Success", this.owner.extras);
        }

    }

    @Override
    public void onError(int requestCode, Exception e, Bundle data) {
        this.owner.host.notifyResult(this.owner.callback, false, -2, "Network err", null);
    }
}
