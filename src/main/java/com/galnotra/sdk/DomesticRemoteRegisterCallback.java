/*
 * Keeps the SDKRemoteDomestic given at construction for the static onAccountChanged; only
 * onSuccess is overridden, so failures get RegisterCallback's own handling.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

import org.json.JSONObject;

/**
 * Makes the same account-change report as DomesticRemoteLoginCallback, triggered by a
 * RegisterCallback success. The payload is ignored.
 */
public class DomesticRemoteRegisterCallback extends RegisterCallback {

    final SDKRemoteDomestic domestic;

    public DomesticRemoteRegisterCallback(SDKRemoteDomestic domestic) {
        this.domestic = domestic;
    }

    @Override
    protected void onSuccess(int type, Map<String, String> dataMap, JSONObject jsonObject) {
        SDKRemoteDomestic.onAccountChanged(domestic);
    }
}
