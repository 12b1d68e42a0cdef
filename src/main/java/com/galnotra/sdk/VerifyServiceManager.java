/*
 * Singleton that runs the captcha flow. startVerify broadcasts the running state and starts
 * CaptchaCenter with the app id from config. On the captcha callback it either reports failure at
 * once or moves to a new thread to post the ticket to the notify URL. Every outcome after the
 * start ends in sendResult, which broadcasts the result and then the stopped state. Listeners
 * therefore see 34 true, then 33, then 34 false. All broadcasts are limited to this app's package.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;
import com.lilithclient.base.archs.LLCResult;
import com.parkclient.captchacenter.CaptchaCenter;
import com.parkclient.captchacenter.CaptchaListener;
import com.parkclient.tencentcaptcha.TencentCaptchaResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a captcha for the game: while it runs broadcast 34 says so; the solved ticket is posted to
 * the game's notify_url (captcha_ticket, captcha_randstr, ext = the context), and broadcast 33
 * carries success, token (the ticket), flag, error_code and notify_result (the reply).
 */
public class VerifyServiceManager {
    private static final String TAG = "VerifyServiceManager";
    private static final VerifyServiceManager INSTANCE = new VerifyServiceManager();

    public static VerifyServiceManager getInstance() {
        return INSTANCE;
    }

    public void startVerify(Activity activity, String serviceType, final String contextExtra, final String notifyUrl,
                            final String flag, boolean fromGame, Object extra) {
        // A null activity returns before any broadcast, so no state or result is sent.
        if (activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        // Sent before the captcha starts; every later path ends in sendResult, which follows with
        // the stopped state.
        sendState(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("tencent_app_id", AppUtils.getConfigValue(context, "lilith_sdk_app_id", ""));
        new CaptchaCenter(params).captcha(activity, 0, new CaptchaListener() {
            @Override
            public void onCallback(LLCResult result) {
                if (result == null || result.getErr() != 0) {
                    // A missing result gives error code -1; otherwise the captcha's own nonzero
                    // error is passed on, with an empty token and reply.
                    sendResult(context, false, "", flag, result == null ? -1 : result.getErr(), "");
                    return;
                }
                // Cast without a check, so a successful result must carry a TencentCaptchaResult.
                final TencentCaptchaResult captcha = (TencentCaptchaResult) result.getData();
                // The notify request runs on a new thread, off whatever thread delivers the
                // captcha callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null notify URL yields "" rather than null, so the flow
                        // counts as success with error 0 and no reply.
                        String notifyResult = TextUtils.isEmpty(notifyUrl) ? "" : notifyGame(notifyUrl, captcha, contextExtra);
                        // Success reflects only whether a notify reply was read; a null reply
                        // gives success false and error -1, but the ticket is still sent.
                        sendResult(context, notifyResult != null, captcha.ticket, flag, notifyResult != null ? 0 : -1,
                                notifyResult == null ? "" : notifyResult);
                    }
                }).start();
            }
        });
    }

    /**
     * The reply of the notify URL, or null when it cannot be had.
     */
    private static String notifyGame(String notifyUrl, TencentCaptchaResult captcha, String contextExtra) {
        HttpURLConnection connection = null;
        try {
            // Each field is URL-encoded as UTF-8 into a form body; a null context becomes an empty
            // ext value.
            String body = "captcha_ticket=" + URLEncoder.encode(captcha.ticket, "UTF-8")
                    + "&captcha_randstr=" + URLEncoder.encode(captcha.randstr, "UTF-8")
                    + "&ext=" + URLEncoder.encode(contextExtra == null ? "" : contextExtra, "UTF-8");
            connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            // Waits up to 5 seconds to connect and up to 10 seconds for each read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            // Try-with-resources closes the request body stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, is treated as no reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at end of stream.
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    reply.write(buf, 0, n);
                }
            }
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // reads decodes intact.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void sendState(Context context, boolean running) {
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(context));
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 34);
        intent.putExtra("success", running);
        context.sendBroadcast(intent);
    }

    private static void sendResult(Context context, boolean success, String token, String flag, int errorCode, String notifyResult) {
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 33);
        intent.putExtra("success", success);
        intent.putExtra("token", token);
        intent.putExtra("flag", flag);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("notify_result", notifyResult);
        context.sendBroadcast(intent);
        // The stopped state always follows the result, closing the running state sent at the
        // start.
        sendState(context, false);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
