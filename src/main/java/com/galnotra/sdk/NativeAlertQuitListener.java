package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

/**
 * Button of a server alert (broadcast 35) whose action is quit: quits the game.
 */
final class NativeAlertQuitListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    NativeAlertQuitListener(LilithSDK.SdkProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = sdk.activityRef == null ? null : sdk.activityRef.get();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
