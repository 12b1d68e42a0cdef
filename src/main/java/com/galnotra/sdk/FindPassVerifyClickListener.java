/*
 * Handles a request for a find-password verification code. It checks the account held by the
 * activity and, only when FormValidator accepts it, asks the account-association handler from
 * SdkRuntime to send the code.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.domestic.activity.FindPassByMobileActivity;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class FindPassVerifyClickListener implements VerifyWidget.AcquireClickListener {

    final FindPassByMobileActivity activity;

    public FindPassVerifyClickListener(FindPassByMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAcquireClick(View view) {
        // A rejected account returns false and sends no request.
        if(!FormValidator.validatePlayerId(this.activity, FindPassByMobileActivity.getAccount(this.activity))){
            return false;
        }
        AccountAssocHandler accountAssocManager = (AccountAssocHandler) SdkRuntime.getInstance().getHandler(3);
        accountAssocManager.sendFindPassVerifyCode(FindPassByMobileActivity.getAccount(this.activity), 0);
        return true;
    }

}
