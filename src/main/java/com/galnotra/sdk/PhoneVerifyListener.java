/*
 * Receives send-code results for a PhoneVerifyView and reacts only to command IDs 20, 23 and 305,
 * ignoring every other command. Both outcomes close the view's loading dialog. A failure also
 * toasts the result code through FormValidator.showLoginError, using its mobile-login defaults.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

class PhoneVerifyListener extends SendCodeCallback {

    final PhoneVerifyView view;

    PhoneVerifyListener(PhoneVerifyView view) {
        this.view = view;
    }

    @Override
    protected void onSendSuccess(int cmdId, int result, Map<String, String> extra) {
        if (cmdId == 20 || cmdId == 23
                || cmdId == 305) {
            view.dismissLoading();
            LogUtils.d("SDKPhoneVerifyView", "send verify success");
        }
    }

    @Override
    protected void onSendFailed(int cmdId, int result, Map<String, String> extra) {
        if (cmdId == 20 || cmdId == 23
                || cmdId == 305) {
            view.dismissLoading();
            LogUtils.d("SDKPhoneVerifyView", "send verify failed, errcode = " + result);
            FormValidator.showLoginError(view.activity, result);
        }
    }

}
