/*
 * Keeps the Application in a weak reference on a lazily created shared instance, so holding it
 * here does not stop it from being collected.
 */
package com.galnotra.sdk.base.push.network;

import android.app.Application;

import java.lang.ref.WeakReference;

public class ItemHolder {

    private static ItemHolder INSTANCE;

    public static final ItemHolder getInstance() {

        if (null == INSTANCE) {

            synchronized (ItemHolder.class) {

                if (null == INSTANCE) {
                    INSTANCE = new ItemHolder();
                }
            }
        }
        return INSTANCE;
    }


    private ItemHolder() {
    }


    private WeakReference<Application> mAppRef;


    public void holdApplication(Application application) {

        // Each call replaces the previous reference.
        mAppRef = new WeakReference<>(application);
    }


    void releaseApplication() {

        if (null != mAppRef) {

            mAppRef.clear();
        }
    }


    /**
     * Returns null if holdApplication was never called, or if the reference was cleared or
     * collected.
     */
    public Application getApplication() {

        if (null == mAppRef) {

            return null;
        }

        return mAppRef.get();
    }

}
