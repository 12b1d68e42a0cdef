/*
 * Shares a local image through the system chooser as an ACTION_SEND with a content URI. A null
 * argument or a missing file ends the call early; a missing file is also logged.
 */
package com.galnotra.uni.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 通过系统分享发送图片, 文件经FileProvider(R.xml.lilith_uni_file_path)授权给接收方
 */
public class ImageFileHelpler {

    private static final String TAG = "ImageFileHelpler";

    public static void shareImage(Activity activity, String imagePath) {

        if ((null == activity) || (null == imagePath)) {
            return;
        }

        File file = new File(imagePath);
        if (!file.exists()) {
            Log.e(TAG, "image not found: " + imagePath);
            return;
        }

        // The authority is the package name plus a fixed suffix and must match a declared
        // FileProvider whose paths cover the file, or this call throws.
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".lilith.uni.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without holding file permissions itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
