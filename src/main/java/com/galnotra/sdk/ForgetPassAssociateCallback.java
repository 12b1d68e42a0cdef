/*
 * Reacts to the association check started from the forget-password screen and acts only on results
 * of type 60. Both outcomes first dismiss the activity's loading dialog if it is showing. On
 * success the returned values pick the recovery route: a phone opens the mobile flow, otherwise
 * non-empty association info opens the email flow, and with neither a toast says the account is
 * not bound. On failure, codes 101 and 102 show a user-not-found toast and any other code goes to
 * FormValidator.showLoginError.
 */
package com.galnotra.sdk;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.ForgetPassActivity;

import java.util.Map;

public class ForgetPassAssociateCallback extends AssociateCallback {

    final ForgetPassActivity activity;

    public ForgetPassAssociateCallback(ForgetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onAssociateFail(int type, int errCode, Map<String, String> data){
        // Results of any other type leave the screen untouched.
        if(type == 60){
            if(ForgetPassActivity.getLoadingDialog(this.activity) != null && ForgetPassActivity.getLoadingDialog(this.activity).isShowing()){
                ForgetPassActivity.getLoadingDialog(this.activity).dismiss();
            }
            LogUtils.d("ForgetPassActivity", "check associate failed, errcode = " + errCode);
            String errMsg = null;
            // Example: errCode 101 sets errMsg and the toast below shows it, while errCode 500
            // leaves errMsg null, so only showLoginError reports it.
            if(errCode == 101 || errCode == 102){
                errMsg = this.activity.getString(R.string.lilith_sdk_domestic_err_user_not_found);
            }else{
                FormValidator.showLoginError(this.activity, errCode, null);
            }
            if(!TextUtils.isEmpty(errMsg)) {
                ToastHelper.makeText(this.activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onAssociateSuccess(int type, int errCode, Map<String, String> data, String assocPhone, String assocInfo){
        if(type == 60){
            if(ForgetPassActivity.getLoadingDialog(this.activity) != null && ForgetPassActivity.getLoadingDialog(this.activity).isShowing()){
                ForgetPassActivity.getLoadingDialog(this.activity).dismiss();
            }
            // The phone takes priority over the info: if both are present, the mobile flow starts
            // and also receives the info.
            if(!TextUtils.isEmpty(assocPhone)){
                ForgetPassActivity.startFindByMobile(this.activity, assocPhone, assocInfo);
            }else if(!TextUtils.isEmpty(assocInfo)){
                ForgetPassActivity.startFindByEmail(this.activity, assocInfo);
            }else{
                ProtocolSpannableBuilder builder = new ProtocolSpannableBuilder();
                builder.append(this.activity.getString(R.string.lilith_sdk_domestic_err_has_not_bind));
                builder.appendSpan(this.activity.getString(R.string.lilith_sdk_domestic_config_phone_num), new ForegroundColorSpan(this.activity.getResources().getColor(R.color.lilith_sdk_font_content_blue)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ToastHelper.makeText(this.activity, builder, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
