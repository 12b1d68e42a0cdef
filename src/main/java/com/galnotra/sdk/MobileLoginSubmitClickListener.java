/*
 * Requests a verification code for the phone typed on the mobile-login screen and picks the
 * request by the activity's type: 1 sends a login code, 2 a bind code and 3 an association code.
 * An invalid phone or any other type returns false, and a sent request returns true.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.view.View;

import com.galnotra.sdk.domestic.activity.MobileLoginActivity;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class MobileLoginSubmitClickListener implements VerifyWidget.AcquireClickListener {

    final MobileLoginActivity activity;

    public MobileLoginSubmitClickListener(MobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAcquireClick(View view) {
        Editable phoneText = MobileLoginActivity.getPhoneInput(this.activity).getText();
        // Validation happens before the handler is fetched, so a rejected number makes no request.
        if(!FormValidator.validatePhone(this.activity, phoneText)){
            return false;
        }
        AccountAssocHandler accountAssocManager = (AccountAssocHandler) SdkRuntime.getInstance().getHandler(3);
        boolean flag = true;
        switch(MobileLoginActivity.getActivityType(this.activity)){
            case 1:
                accountAssocManager.sendLoginVerifyCode(phoneText.toString());
                break;
            case 2:
                accountAssocManager.sendBindVerifyCode(phoneText.toString());
                break;
            case 3:
                accountAssocManager.sendAssociateVerifyCode(phoneText.toString());
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

}
