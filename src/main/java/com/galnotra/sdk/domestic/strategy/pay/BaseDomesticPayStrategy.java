/*
 * Copies the caller's pay parameters and rewrites "pay_value" with CurrencyUtils.convertAmount,
 * using "pay_currency" or "CNY" when that key is absent. It then calls the subclass's doPay with
 * the untouched input map and the converted copy. Because preparePay is final, every subclass
 * receives amounts that have already passed through this conversion.
 */
package com.galnotra.sdk.domestic.strategy.pay;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.CurrencyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 大陆版支付策略基类(针对大陆版的逻辑处理, 比如货币兑换)
 */
public abstract class BaseDomesticPayStrategy extends BasePayStrategy {
    // 传递到子类的支付参数
    protected Map<String, String> payParams;

    protected BaseDomesticPayStrategy(Activity activity, PayType payType, BasePayStrategy.PayListener callback) {
        super(activity, payType, callback);
    }

    @Override
    protected final void preparePay(Map<String, String> initParams, Map<String, String> payParams) {
        // The work is done on a copy, so the caller's map reaches doPay unchanged as
        // inputPayParams.
        this.payParams = new HashMap<>(payParams);
        String currency = "CNY";
        if (this.payParams.containsKey("pay_currency")) {
            currency = this.payParams.get("pay_currency");
        }
        if (this.payParams.containsKey("pay_value")) {
            int amount = 0;
            String value = this.payParams.get("pay_value");
            try {
                amount = Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
                ignore.printStackTrace();
            }
            int converted = CurrencyUtils.convertAmount(amount, currency);
            this.payParams.put("pay_value", String.valueOf(converted));
        }
        // The original payParams argument is passed, not this.payParams, so the subclass can
        // compare the raw and the converted values.
        doPay(initParams, payParams, this.payParams);
    }

    protected abstract void doPay(Map<String, String> initParams, Map<String, String> inputPayParams, Map<String, String> outputPayParams);
}
