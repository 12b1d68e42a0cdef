/*
 * Dialog button handler that dismisses the dialog and finishes LilithSDK's current activity if one
 * is still held. It then kills the current process whether or not an activity was found.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

/**
 * Quit button of the identify hint (broadcast 26): quits the game.
 */
class IdentifyHintQuitListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    IdentifyHintQuitListener(LilithSDK.SdkProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // activityRef may be null, or its referent may be cleared. In that case only the dismiss
        // and the kill happen.
        Activity activity = sdk.activityRef == null ? null : sdk.activityRef.get();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
