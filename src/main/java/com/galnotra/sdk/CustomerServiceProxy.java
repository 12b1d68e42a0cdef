/*
 * Adds setup and teardown (init, release), orientation and locale setters to the interface, plus a
 * caller field an adapter can hold; setCaller only stores it, null included.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.util.Locale;

/**
 * Base of a customer service vendor's adapter, loaded by class name (LilithSDK.initCustomerService).
 */
public abstract class CustomerServiceProxy implements CustomerServiceInterface {
    protected CustomerServiceInterface caller;

    public void setCaller(CustomerServiceInterface caller) {
        this.caller = caller;
    }

    public abstract void init(Context context);

    public abstract void release();

    public abstract void setOrientation(int orientation);

    public abstract void setLocale(Locale locale);
}
