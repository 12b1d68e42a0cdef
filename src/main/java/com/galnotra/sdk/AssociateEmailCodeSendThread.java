/*
 * Runs the post on its own thread through SdkRuntime's HTTPS engine, sending the caller's params
 * unchanged to the associate send-code path on the API port. The new listener holds this thread,
 * so the reply is reported with the domestic instance and callback given here.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

/**
 * Posts the same associate send-code request as AssociatePhoneCodeSendThread, but
 * AssociateEmailCodeResponseListener reports email-code outcomes.
 */
public class AssociateEmailCodeSendThread extends Thread {

    final SDKRemoteDomestic domestic;
    final ClientCallback request;
    /**
     * Raw map passed straight to the engine and to ApiRequest; the thread adds nothing to it.
     */
    final Map params;

    public AssociateEmailCodeSendThread(SDKRemoteDomestic domestic, ClientCallback clientCallback, Map dataMap) {
        this.domestic = domestic;
        this.request = clientCallback;
        this.params = dataMap;
    }

    @Override
    public void run() {
        AssociateEmailCodeResponseListener listener = new AssociateEmailCodeResponseListener(this);
        // The path appears twice, once for the engine and once inside ApiRequest. Both copies must
        // stay identical.
        SdkRuntime.getInstance().getHttpsEngine().postParamsWithCallback(
                "/api/sdk/send_code/associate", params,
                new ApiRequest(listener, SdkConstants.HttpsConstants.getApiPort(), "/api/sdk/send_code/associate", params)
        );
    }
}
