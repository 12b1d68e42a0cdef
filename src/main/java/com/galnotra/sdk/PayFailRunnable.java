package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

/**
 * Runnable that holds a payment failure code and data so they can be delivered later. run() gets
 * the strategy's fail listener from BasePayStrategy.getFailListener and calls onPayFail, passing
 * the strategy back.
 */
public class PayFailRunnable implements Runnable {

    final BasePayStrategy strategy;
    final int code;
    final Map data;

    public PayFailRunnable(BasePayStrategy strategy, int code, Map data) {
        super();
        this.strategy = strategy;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        BasePayStrategy.PayListener listener = (BasePayStrategy.PayListener) BasePayStrategy.getFailListener(this.strategy);
        listener.onPayFail(this.code, this.data, this.strategy);
    }
}
