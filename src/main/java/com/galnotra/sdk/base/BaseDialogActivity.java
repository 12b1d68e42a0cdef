/*
 * Runs BaseActivity's whole creation first, then turns off finishing on an outside touch for every
 * subclass.
 */
package com.galnotra.sdk.base;

import android.os.Bundle;

/**
 * Base of the SDK screens shown as a dialog-sized window: a touch outside does not close them.
 */
public class BaseDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
