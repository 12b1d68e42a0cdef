/*
 * A background thread that posts the associate request with its parameter map to
 * /api/sdk/account/associate; AccountAssociateResponseListener handles the reply. The listener
 * reads this thread's fields, so they are final and set in the constructor before start.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

public class AccountAssociateThread extends Thread {

    final SDKRemoteDomestic domestic;
    final ClientCallback request;
    final int type;
    final Map params;

    public AccountAssociateThread(SDKRemoteDomestic domestic, ClientCallback clientCallback, int type, Map dataMap) {
        this.domestic = domestic;
        request = clientCallback;
        this.type = type;
        params = dataMap;
    }

    @Override
    public void run() {
        Map dataMap = this.params;
        HttpsRequestEngine.RequestCallback listener = new AccountAssociateResponseListener(this);
        SdkRuntime runtime = SdkRuntime.getInstance();
        HttpsRequestEngine requestEngine = runtime.getHttpsEngine();
        String apiPath = "/api/sdk/account/associate";
        // The ApiRequest bundles the listener, the API port, the path and the same params, and the
        // engine also receives the path and params as separate arguments.
        ApiRequest request = new ApiRequest(listener, SdkConstants.HttpsConstants.getApiPort(), apiPath, dataMap);
        requestEngine.postParamsWithCallback(
                "/api/sdk/account/associate", this.params, request
        );
    }
}
