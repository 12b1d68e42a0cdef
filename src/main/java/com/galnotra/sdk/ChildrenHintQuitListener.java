package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

/**
 * Quit button of the minors' time hint (broadcasts 27, 28): quits the game.
 */
final class ChildrenHintQuitListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    ChildrenHintQuitListener(LilithSDK.SdkProcessReceiver receiver) {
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
