/*
 * Unpacks an update payload and routes three known types to overridable hooks. Types 23 and 24 go
 * to userDoInProtocolView with false and true, and 25 goes to generateQRCodeCall.
 */
package com.galnotra.sdk;

/**
 * Game-side observer of the SDK. Each notification is an Object[] whose first slot is its type
 * (see LilithSDK.SdkProcessReceiver); the types with a hook here are dispatched to it.
 */
public class SDKObserver {

    protected void onUpdate(Object data) {
        // Anything that is not a non-empty Object[] is ignored, and types without a case fall
        // through the switch untouched.
        if (!(data instanceof Object[]) || ((Object[]) data).length == 0) {
            return;
        }
        Object[] args = (Object[]) data;
        switch ((Integer) args[0]) {
            case 23:
                userDoInProtocolView(false);
                break;
            case 24:
                userDoInProtocolView(true);
                break;
            case 25:
                // Type 25 needs at least three slots, a Boolean then a String, or the casts throw.
                generateQRCodeCall((Boolean) args[1], (String) args[2]);
                break;
        }
    }

    protected void generateQRCodeCall(boolean isSuccess, String url) {
    }

    public void userDoInProtocolView(boolean isAgreed) {
    }
}
