/*
 * Posts the caller's params unchanged to the associate send-code path on the API port through
 * SdkRuntime's HTTPS engine, so the network call does not block the thread that calls start. The
 * listener keeps this thread so it can report back with the thread's domestic instance and client
 * callback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

/**
 * Posts the associate send-code request away from the caller's thread.
 * AssociatePhoneCodeResponseListener handles the reply and starts the phone-code cooldown.
 */
public class AssociatePhoneCodeSendThread extends Thread {

    final SDKRemoteDomestic domestic;
    final ClientCallback request;
    /**
     * Raw map passed straight to the engine and to ApiRequest; the thread adds nothing to it.
     */
    final Map params;

    public AssociatePhoneCodeSendThread(SDKRemoteDomestic domestic, ClientCallback clientCallback, Map dataMap) {
        this.domestic = domestic;
        this.request = clientCallback;
        this.params = dataMap;
    }

    @Override
    public void run() {
        AssociatePhoneCodeResponseListener listener = new AssociatePhoneCodeResponseListener(this);
        // The path appears twice, once for the engine and once inside ApiRequest. Both copies must
        // stay identical.
        SdkRuntime.getInstance().getHttpsEngine().postParamsWithCallback(
                "/api/sdk/send_code/associate", params,
                new ApiRequest(listener, SdkConstants.HttpsConstants.getApiPort(), "/api/sdk/send_code/associate", params)
        );
    }
}
