/*
 * Turns the HTTPS reply to an account-association request into a callback on the thread's
 * SDKRemoteDomestic and ClientCallback. An unparseable body reports code -1, a server-side failure
 * passes on the server's code and message, and a transport error reports -2. On success, a
 * returned id that is present and non-empty is stored on the current user's info as phone or
 * email, depending on the thread's type. Success is then reported with code 0.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.domestic.SDKRemoteDomestic;

class AccountAssociateResponseListener implements HttpsRequestEngine.RequestCallback {

    final AccountAssociateThread thread;

    AccountAssociateResponseListener(AccountAssociateThread accountAssociateThread) {
        thread = accountAssociateThread;
    }

    @Override
    public void onResponse(int requestId, String body, Bundle extras) {
        HttpsRequestEngine.JsonResponse response;
        if ((response = HttpsRequestEngine.JsonResponse.parse(body)) == null) {
            SDKRemoteDomestic.notifyAssociateUnknownError(thread.domestic, thread.request, false, -1, "Err unknown", null);
        } else if (!response.isSuccess()) {
            SDKRemoteDomestic.notifyAssociateFailed(thread.domestic, thread.request, false, response.getErrorCode(), response.getErrorMessage(), null);
        } else {

            // Success is reported even when the id is missing or empty, or no user is signed in;
            // in those cases only the local update is skipped.
            if (response.getJson().has("id")) {

                String associatedId = response.getJson().optString("id");
                if (!TextUtils.isEmpty(associatedId)) {

                    User user;
                    if ((user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser()) != null) {

                        // 0 = phone, 1 = email
                        switch (thread.type) {
                            // A type other than 0 or 1 stores nothing.
                            case 0:
                                user.userInfo.setAssociatePhone(associatedId);
                                break;
                            case 1:
                                user.userInfo.setAssociateEmail(associatedId);
                        }
                    }
                }
            }

            SDKRemoteDomestic.notifyAssociateSuccess(thread.domestic, thread.request, true, 0, "Success", null);
        }

    }

    @Override
    public void onError(int requestId, Exception error, Bundle extras) {
        SDKRemoteDomestic.notifyAssociateNetworkError(thread.domestic, thread.request, false, -2, "Network err", null);
    }
}
