/*
 * Builds the report params, adds the current user's app uid when someone is logged in, and asks
 * the share-link endpoint synchronously. The returned url is then encoded into a width-by-height
 * matrix and written out as a PNG. Each path shown ends in one sendQrcodeResult call, carrying the
 * absolute path on success and an empty string otherwise.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnotra.sdk.base.model.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the share link of the app (and user) and draws it as a QR code PNG of the given size in
 * the SDK's files; broadcast 25 tells the path, or the failure.
 */
final class QrcodeTask implements Runnable {
    final SdkRuntime runtime;
    final int width;
    final int height;

    QrcodeTask(SdkRuntime runtime, int width, int height) {
        this.runtime = runtime;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        runtime.fillReportParams(params);
        User user = ((UserStore) runtime.getManager(0)).getCurrentUser();
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
        }
        HttpsRequestEngine.HttpResult result = runtime.getHttpsEngine().requestHttpsForResult(SdkConstants.HttpsConstants.pathSharelink, params);
        HttpsRequestEngine.JsonResponse response = HttpsRequestEngine.JsonResponse.parse(result == null ? null : result.getBody());
        // A response that is not a success gives an empty url, and optString also yields an empty
        // string when the key is missing.
        String url = response.isSuccess() ? response.getJson().optString("url") : "";
        if (url.isEmpty() || width <= 0 || height <= 0) {
            runtime.sendQrcodeResult(false, "");
            return;
        }
        // The file name is fixed, so each call overwrites the previous code image.
        File file = new File(SdkPaths.getSdkDataPath() + "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: with width 3, the module at x 1, y 2 lands at index 2*3+1 =
                    // 7.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            runtime.sendQrcodeResult(true, file.getAbsolutePath());
        } catch (WriterException | IOException e) {
            runtime.sendQrcodeResult(false, "");
        }
    }
}
