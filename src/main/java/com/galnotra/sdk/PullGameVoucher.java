/*
 * A Lifecycle whose create and destroy hooks both do nothing.
 */
package com.galnotra.sdk;

/**
 * Game voucher pulling; nothing in the SDK asks for it yet.
 */
public class PullGameVoucher implements Lifecycle {
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
