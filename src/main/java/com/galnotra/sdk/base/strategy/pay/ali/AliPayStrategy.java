/*
 * A pay channel whose doPay forwards only the output pay map to payByVendor under the vendor key
 * "alipay"; the init and input maps are not used here. The PayType it was created with, not the
 * class, decides the pay_type that payByVendor adds.
 */
package com.galnotra.sdk.base.strategy.pay.ali;

import android.app.Activity;

import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.strategy.pay.BaseDomesticPayStrategy;

import java.util.Map;

/**
 * Pays an order with Alipay, or Huabei instalments for TYPE_ALI_ACL (its SDK is a stand-in here).
 */
public class AliPayStrategy extends BaseDomesticPayStrategy {
    protected AliPayStrategy(Activity activity, PayType type, PayListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected void doPay(Map<String, String> initParams, Map<String, String> inputPayParams, Map<String, String> outputPayParams) {
        payByVendor("alipay", outputPayParams);
    }
}
