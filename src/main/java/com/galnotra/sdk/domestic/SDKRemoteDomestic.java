/*
 * Keeps two cool-down end times for the phone and email code buttons and relays results of the
 * associate, dissociate and code-sending requests to a ClientCallback. The constructor registers
 * three callbacks with the SdkRuntime singleton, each built around this instance, and
 * onAccountChanged zeroes both times. Every member but the constructor is static and takes the
 * instance as an argument; each notify method forwards its values unchanged to the private notify
 * helper and does not read the instance.
 */
package com.galnotra.sdk.domestic;

import android.os.Bundle;

import com.galnotra.sdk.ClientCallback;
import com.galnotra.sdk.DomesticRemoteUserChangeCallback;
import com.galnotra.sdk.DomesticRemoteLoginCallback;
import com.galnotra.sdk.DomesticRemoteRegisterCallback;
import com.galnotra.sdk.SdkRuntime;

/**
 * The domestic account calls of the SDK side: the associate, dissociate and send-code threads
 * report through it to their ClientCallback. A change of account (login, register, bind) ends
 * the cool-down of the code buttons.
 */
public class SDKRemoteDomestic {
    /**
     * Written only by the two setters and by onAccountChanged, which resets both to 0; the unit is
     * whatever the callers pass.
     */
    private long phoneCodeCooldownEnd;
    private long emailCodeCooldownEnd;

    public SDKRemoteDomestic() {
        // The listeners are registered before the constructor returns, when both fields still hold
        // their default 0.
        SdkRuntime.getInstance().addListener(new DomesticRemoteLoginCallback(this));
        SdkRuntime.getInstance().addListener(new DomesticRemoteRegisterCallback(this));
        SdkRuntime.getInstance().addListener(new DomesticRemoteUserChangeCallback(this));
    }

    /**
     * Clears both times together, so neither code button keeps a cool-down from the previous
     * account.
     */
    public static void onAccountChanged(SDKRemoteDomestic domestic) {
        domestic.phoneCodeCooldownEnd = 0;
        domestic.emailCodeCooldownEnd = 0;
    }

    public static void setPhoneCodeCooldownEnd(SDKRemoteDomestic domestic, long end) {
        domestic.phoneCodeCooldownEnd = end;
    }

    public static void setEmailCodeCooldownEnd(SDKRemoteDomestic domestic, long end) {
        domestic.emailCodeCooldownEnd = end;
    }

    private static void notify(ClientCallback callback, boolean success, int code, String message, Bundle data) {
        // A null callback drops the result without error.
        if (callback != null) {
            callback.onResult(success, code, message, data);
        }
    }

    /**
     * The flag, code, message and bundle pass through unchanged; the method name does not set
     * success, so the caller still decides the flag.
     */
    public static void notifyAssociateSuccess(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyAssociateFailed(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyAssociateUnknownError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * Network errors reach the callback with whatever flag and code the caller gives; nothing here
     * maps them to a fixed code.
     */
    public static void notifyAssociateNetworkError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * The dissociate group is the same pass-through as the associate one, and its instance
     * argument is not read either.
     */
    public static void notifyDissociateSuccess(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyDissociateFailed(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyDissociateUnknownError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * As with the associate group, the network error code is the caller's, forwarded as is.
     */
    public static void notifyDissociateNetworkError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * Phone-code results pass through untouched; none of these methods calls
     * setPhoneCodeCooldownEnd, so the cool-down must be set separately.
     */
    public static void notifyPhoneCodeSent(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyPhoneCodeFailed(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyPhoneCodeUnknownError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * The phone-code network error reaches the callback with the caller's flag and code,
     * unchanged.
     */
    public static void notifyPhoneCodeNetworkError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * Email-code results likewise pass through untouched; setEmailCodeCooldownEnd is a separate
     * call that none of these methods makes.
     */
    public static void notifyEmailCodeSent(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyEmailCodeFailed(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    public static void notifyEmailCodeUnknownError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }

    /**
     * The last relay, like the others, changes nothing on the instance and returns nothing to its
     * caller.
     */
    public static void notifyEmailCodeNetworkError(SDKRemoteDomestic d, ClientCallback c, boolean s, int code, String msg, Bundle data) {
        notify(c, s, code, msg, data);
    }
}
