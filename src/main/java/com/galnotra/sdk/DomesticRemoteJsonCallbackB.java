package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

import org.json.JSONObject;

/**
 * Makes the same account-change report as DomesticRemoteJsonCallback, triggered by a
 * LoginStateListener success. The payload is ignored.
 */
public class DomesticRemoteJsonCallbackB extends LoginStateListener {

    final SDKRemoteDomestic domestic;

    public DomesticRemoteJsonCallbackB(SDKRemoteDomestic domestic) {
        this.domestic = domestic;
    }

    @Override
    protected void onSuccess(int type, Map<String, String> dataMap, JSONObject jsonObject) {
        SDKRemoteDomestic.onAccountChanged(domestic);
    }
}
