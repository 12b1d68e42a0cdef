/*
 * Turns the HTTPS reply to an account-dissociation request into a callback on the thread's
 * SDKRemoteDomestic and ClientCallback. An unparseable body reports -1, a server failure passes on
 * its own code and message, and a transport error reports -2. On success, the current user's
 * stored phone or email association is cleared, depending on the thread's type, and success is
 * reported with code 0.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.domestic.SDKRemoteDomestic;

class AccountDissociateResponseListener implements HttpsRequestEngine.RequestCallback {

    final AccountDissociateThread thread;

    AccountDissociateResponseListener(AccountDissociateThread accountDissociateThread) {
        thread = accountDissociateThread;
    }

    @Override
    public void onResponse(int requestId, String body, Bundle extras) {
        HttpsRequestEngine.JsonResponse response;
        if ((response = HttpsRequestEngine.JsonResponse.parse(body)) == null) {
            SDKRemoteDomestic.notifyDissociateUnknownError(thread.domestic, thread.request, false, -1, "Err unknown", null);
        } else if (!response.isSuccess()) {
            SDKRemoteDomestic.notifyDissociateFailed(thread.domestic, thread.request, false, response.getErrorCode(), response.getErrorMessage(), null);
        } else {

            User user;
            if ((user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser()) != null) {

                // 0 = phone, 1 = email
                switch (thread.type) {
                    case 0:
                        user.userInfo.setAssociatePhone(null);
                        break;
                    case 1:
                        user.userInfo.setAssociateEmail(null);
                }
            }

            SDKRemoteDomestic.notifyDissociateSuccess(thread.domestic, thread.request, true, 0, "Success", null);
        }

    }

    @Override
    public void onError(int requestId, Exception error, Bundle extras) {
        SDKRemoteDomestic.notifyDissociateNetworkError(thread.domestic, thread.request, false, -2, "Network err", null);
    }
}
