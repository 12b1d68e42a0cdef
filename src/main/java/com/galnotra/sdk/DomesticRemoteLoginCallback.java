/*
 * Keeps the SDKRemoteDomestic given at construction and passes it to the static onAccountChanged;
 * only onLoginSuccess is overridden, so other outcomes get LoginResultCallback's own handling.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

import org.json.JSONObject;

/**
 * On a successful login, reports an account change to the held SDKRemoteDomestic. The login type,
 * params and response are not used.
 */
public class DomesticRemoteLoginCallback extends LoginResultCallback {

    final SDKRemoteDomestic domestic;

    public DomesticRemoteLoginCallback(SDKRemoteDomestic domestic) {
        this.domestic = domestic;
    }

    @Override
    protected void onLoginSuccess(int type, Map<String, String> params, JSONObject response) {
        SDKRemoteDomestic.onAccountChanged(domestic);
    }
}
