/*
 * Keeps the SDKRemoteDomestic given at construction and passes it to the static onAccountChanged;
 * other outcomes get UserChangeCallback's own handling.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.SDKRemoteDomestic;

import java.util.Map;

/**
 * Reports an account change on every UserChangeCallback success, whatever the type and code.
 */
public class DomesticRemoteUserChangeCallback extends UserChangeCallback {

    final SDKRemoteDomestic domestic;

    public DomesticRemoteUserChangeCallback(SDKRemoteDomestic domestic) {
        this.domestic = domestic;
    }

    @Override
    protected void onSuccess(int type, int code, Map<String, String> params) {
        SDKRemoteDomestic.onAccountChanged(domestic);
    }
}
