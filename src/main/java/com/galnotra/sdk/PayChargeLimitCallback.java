/*
 * Decides whether a payment may start after the charge-limit check. After a successful check, an
 * enabled SdkRuntime starts payment with the selected pay type at once. Otherwise the server's
 * charge_limit value, which defaults to normal, either starts payment or shows a limit toast,
 * reports the result, broadcasts a pay failure and closes the activity. A failed check with code
 * 104 and an id in the data still starts payment, and other failures show the connection error.
 */
package com.galnotra.sdk;

import android.util.Log;
import android.widget.Toast;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.PayActivity;

import java.util.Map;

import org.json.JSONObject;

public class PayChargeLimitCallback extends ChargeLimitCallback {

    final PayActivity activity;

    public PayChargeLimitCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCheckSuccess(Map<String, String> data, JSONObject json){
        // Any exception in this block, from reading the JSON to starting payment, ends in the
        // connection-error view.
        try{
            String chargeLimit = json.optString("charge_limit", "normal");
            // When the runtime is enabled, the charge_limit value is read but not acted on.
            if(SdkRuntime.getInstance().isEnabled()){
                Log.e("AbusePreventionManager", "SDKRuntime.getInstance().getAudit()==PayCheckChargeLimitObserver==" + SdkRuntime.getInstance().isEnabled());
                PayActivity.startPay(this.activity, PayActivity.getSelectedPayType(this.activity).getPayType());
                return;
            } else {
                if("normal".equals(chargeLimit)){
                    Integer.parseInt(data.get("id"));
                    PayActivity.startPay(this.activity, PayActivity.getSelectedPayType(this.activity).getPayType());
                } else {
                    String message;
                    // Example: total_limited picks the total-limit text, single_limited picks the
                    // single-limit text, and any other value that is not normal falls back to the
                    // third notice.
                    if("total_limited".equals(chargeLimit)){
                        message = this.activity.getResources().getString(R.string.lilith_sdk_domestic_abuse_prevention_notice_amount_total_limit);
                    } else if("single_limited".equals(chargeLimit)){
                        message = this.activity.getResources().getString(R.string.lilith_sdk_domestic_abuse_prevention_notice_amount_single_limit);
                    } else {
                        message = this.activity.getResources().getString(R.string.lilith_sdk_domestic_abuse_prevention_notice_amount_limit_no);
                    }
                    ToastHelper.makeText(this.activity, message, Toast.LENGTH_LONG).show();
                    // The whole server JSON is sent with the report.
                    LilithSDK.getInstance().reportToLilithImmediate("CheckChargeLimit", "charge limited :" + json.toString());
                    PayActivity.broadcastPayFailure(this.activity);
                    PayActivity.closeActivity(this.activity);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            PayActivity.showConnectionError(this.activity);
        }
    }

    @Override
    protected void onCheckFail(Map<String, String> data, int errCode){
        // The base handling runs first, and the code is logged before the choice between starting
        // payment and showing the error view.
        super.onCheckFail(data, errCode);
        LogUtils.re("CheckChargeLimit", "failed, errCode=" + errCode);
        if(errCode == 104 && data.containsKey("id")){
            Integer.parseInt(data.get("id"));
            PayActivity.startPay(this.activity, PayActivity.getSelectedPayType(this.activity).getPayType());
        } else {
            PayActivity.showConnectionError(this.activity);
        }
    }

}
