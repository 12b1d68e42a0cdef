/*
 * Initializes the shared runtime from the activity's application context; once the runtime has a
 * context, later calls do nothing.
 */
package com.galnotra.sdk;

import android.app.Activity;

/**
 * Makes sure the SDK runtime is up in the process of a screen that needs it.
 */
public class SdkInitializer {

    public static void initWith(Activity activity) {
        if (SdkRuntime.getInstance().getContext() == null) {
            SdkRuntime.getInstance().init(activity.getApplicationContext());
        }
    }
}
