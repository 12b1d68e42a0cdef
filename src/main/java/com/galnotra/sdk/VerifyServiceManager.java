package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a captcha verification for the game and reports it as broadcast 1005 on the outside action
 * (success, token, flag, error_code, notify_result). No captcha vendor is built in, so each
 * verification ends as failed with error code -1.
 */
public class VerifyServiceManager {
    private static final VerifyServiceManager INSTANCE = new VerifyServiceManager();

    public static VerifyServiceManager getInstance() {
        return INSTANCE;
    }

    public void startVerify(Activity activity, String serviceType, String contextExtra, String notifyUrl,
                            String flag, boolean fromGame, Object extra) {
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(SdkConstants.DataKeys.getOutsideDirName(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 1005);
        intent.putExtra("success", false);
        intent.putExtra("token", "");
        intent.putExtra("notify_result", "");
        intent.putExtra("error_code", -1);
        intent.putExtra("flag", flag);
        context.sendBroadcast(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
