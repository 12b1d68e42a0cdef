/* Stand-in for the captcha SDK: not the vendor's code. A plain dialog stands for the puzzle;
 * "Verify" answers err 0 with a fresh ticket for the app id given, "Cancel" answers err -1. */
package com.parkclient.captchacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lilithclient.base.archs.LLCResult;
import com.parkclient.tencentcaptcha.TencentCaptchaResult;

import java.util.Map;
import java.util.UUID;

public class CaptchaCenter {

    private final Map<String, String> mParams;

    public CaptchaCenter(Map<String, String> params) {
        mParams = params;
    }

    public void captcha(Activity activity, int type, final CaptchaListener listener) {
        final String appId = mParams.get("tencent_app_id");
        new AlertDialog.Builder(activity).setTitle("Verification").setCancelable(false)
                .setMessage("Confirm that you are not a robot.")
                .setPositiveButton("Verify", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String randstr = UUID.randomUUID().toString().substring(0, 8);
                        listener.onCallback(new LLCResult(0, new TencentCaptchaResult(appId + ":" + UUID.randomUUID(), randstr)));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCallback(new LLCResult(-1, null));
                    }
                }).show();
    }
}
