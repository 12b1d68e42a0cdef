/*
 * A background thread that posts the dissociate request with its parameter map to
 * /api/sdk/account/dissociate; AccountDissociateResponseListener handles the reply. That listener
 * reads this thread's domestic, request and type fields, so they are fixed at construction.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

public class AccountDissociateThread extends Thread {

    final SDKRemoteDomestic domestic;
    final ClientCallback request;
    final int type;
    final Map params;

    public AccountDissociateThread(SDKRemoteDomestic domestic, ClientCallback clientCallback, int type, Map dataMap) {
        this.domestic = domestic;
        request = clientCallback;
        this.type = type;
        params = dataMap;
    }

    @Override
    public void run() {
        Map dataMap = this.params;
        HttpsRequestEngine.RequestCallback listener = new AccountDissociateResponseListener(this);
        SdkRuntime runtime = SdkRuntime.getInstance();
        HttpsRequestEngine requestEngine = runtime.getHttpsEngine();
        String apiPath = "/api/sdk/account/dissociate";
        // The ApiRequest bundles the listener, the API port, the path and the same params, and the
        // engine also receives the path and params as separate arguments.
        ApiRequest request = new ApiRequest(listener, SdkConstants.HttpsConstants.getApiPort(), apiPath, dataMap);
        requestEngine.postParamsWithCallback(
                "/api/sdk/account/dissociate", this.params, request
        );
    }
}
