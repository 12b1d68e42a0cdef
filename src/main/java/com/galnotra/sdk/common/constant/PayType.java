/*
 * Fixed numbers for each pay channel, read through getPayType; payByVendor sends that number as
 * the pay_type field of the order request. The enum has no lookup from number back to entry.
 */
package com.galnotra.sdk.common.constant;

/**
 * Pay channels; getPayType is the number that keys a channel, -1 for none.
 */
public enum PayType {
    TYPE_NONE(-1),
    TYPE_GOOGLE(1),
    TYPE_PLAY_PHONE(2),
    TYPE_MY_CARD(3),
    TYPE_HUAWEI_ABROAD(4),
    TYPE_SAMSUNG(5),
    TYPE_PAYSSION(6),
    TYPE_PAYPAL(7),
    TYPE_ALI(8),
    TYPE_ALI_ACL(9),
    TYPE_WECHAT(10),
    TYPE_UNION(11);

    private final int payType;

    PayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
