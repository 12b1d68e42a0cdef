/*
 * A LoginButton with a 28 dp icon instead of 40 dp; the text size and layout stay the same.
 */
package com.galnotra.sdk.domestic.widget;

import android.content.Context;

/**
 * Login button of the switch-account screen: a small icon above its label.
 */
public class SmallLoginButton extends LoginButton {

    public SmallLoginButton(Context context) {
        super(context, VERTICAL, 28, 13);
    }
}
