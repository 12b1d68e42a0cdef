/*
 * Non-instantiable holder of a static helper that derives the SDK's data folder from the runtime's
 * context.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.io.File;

/**
 * Folders of the SDK's own files.
 */
public final class SdkPaths {
    private SdkPaths() {
    }

    /**
     * files/lilith_sdk/ of the app, ending in a separator; "" before the runtime has a context.
     */
    public static String getSdkDataPath() {
        Context context = SdkRuntime.getInstance().getContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), "lilith_sdk");
        // Runs on every call; mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
