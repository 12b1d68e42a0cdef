/*
 * Receives the result of the phone send-code post started by AssociatePhoneCodeSendThread. It
 * reports that result through SDKRemoteDomestic's phone-code notifiers, using the thread's
 * domestic instance and client callback. Each outcome passes the success flag, a code, a fixed or
 * server message, and null as the last argument.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

/**
 * Maps the send-code reply to phone-code outcomes: -1 for an unreadable body, the server's code
 * for a rejection, 0 on success and -2 on a network error.
 */
class AssociatePhoneCodeResponseListener implements HttpsRequestEngine.RequestCallback {

    /**
     * Supplies the domestic instance and the client callback that every notification is sent with.
     */
    final AssociatePhoneCodeSendThread thread;

    AssociatePhoneCodeResponseListener(AssociatePhoneCodeSendThread associateCodeSendThread) {
        thread = associateCodeSendThread;
    }

    @Override
    public void onResponse(int requestId, String body, Bundle extras) {
        // Cooldown ends 30 seconds from now
        SDKRemoteDomestic.setPhoneCodeCooldownEnd(thread.domestic, System.currentTimeMillis() + 30000L);
        // The cooldown is set before the body is parsed. So a rejected or unreadable reply also
        // blocks resending for 30 s.
        HttpsRequestEngine.JsonResponse response;
        // parse returns null for a body it cannot read, and that case is reported as -1 instead of
        // as a server error.
        if ((response = HttpsRequestEngine.JsonResponse.parse(body)) == null) {
            SDKRemoteDomestic.notifyPhoneCodeUnknownError(thread.domestic, thread.request, false, -1, "Err unknown", null);
        } else if (!response.isSuccess()) {
            SDKRemoteDomestic.notifyPhoneCodeFailed(thread.domestic, thread.request, false, response.getErrorCode(), response.getErrorMessage(), null);
        } else {
            SDKRemoteDomestic.notifyPhoneCodeSent(thread.domestic, thread.request, true, 0, "Success", null);
        }

    }

    @Override
    public void onError(int requestId, Exception error, Bundle extras) {
        // This path does not set the cooldown, so after a network error resending is not delayed
        // here.
        SDKRemoteDomestic.notifyPhoneCodeNetworkError(thread.domestic, thread.request, false, -2, "Network err", null);
    }
}
