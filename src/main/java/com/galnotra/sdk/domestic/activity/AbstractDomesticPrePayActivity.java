/*
 * Declares the hook a prepay screen implements to redo payment preparation, given the error code
 * of the failed attempt.
 */
package com.galnotra.sdk.domestic.activity;

import com.galnotra.sdk.base.BaseActivity;

/**
 * Base of a screen that prepares a payment and offers to try again when that fails.
 */
public abstract class AbstractDomesticPrePayActivity extends BaseActivity {

    public abstract void retryPrePay(int errorCode);
}
