// Stand-in for the Adjust attribution SDK (not part of this build). It has no Google Play
// services to read an ad id from, so it answers, on its own thread, with null.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onGoogleAdIdRead(null);
            }
        }).start();
    }
}
