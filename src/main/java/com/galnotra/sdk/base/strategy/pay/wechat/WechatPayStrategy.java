/*
 * Same shape as the "alipay" channel but with the vendor key "wechat": doPay forwards only the
 * output pay map to payByVendor, which adds pay_type from the PayType this strategy was built
 * with.
 */
package com.galnotra.sdk.base.strategy.pay.wechat;

import android.app.Activity;

import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.strategy.pay.BaseDomesticPayStrategy;

import java.util.Map;

/**
 * Pays an order with WeChat Pay (its SDK is a stand-in here).
 */
public class WechatPayStrategy extends BaseDomesticPayStrategy {
    protected WechatPayStrategy(Activity activity, PayType type, PayListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected void doPay(Map<String, String> initParams, Map<String, String> inputPayParams, Map<String, String> outputPayParams) {
        payByVendor("wechat", outputPayParams);
    }
}
