package com.galnotra.sdk.domestic.widget;

import android.content.Context;

/**
 * Login button of the switch-account screen: a small icon beside its label.
 */
public class CommonLoginButton2 extends CommonLoginButton1 {

    public CommonLoginButton2(Context context) {
        super(context, HORIZONTAL, 28, 13);
    }
}
