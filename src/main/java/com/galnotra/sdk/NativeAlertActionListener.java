/*
 * Dialog button handler that dismisses the dialog and asks LilithSDK to open the stored action in
 * its browser screen. It passes the current activity, or null when none is held, together with a
 * null third argument.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Button of a server alert (broadcast 35) whose action is a web address: opens it in the browser
 * screen.
 */
final class NativeAlertActionListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();
    final String action;

    NativeAlertActionListener(LilithSDK.SdkProcessReceiver receiver, String action) {
        this.receiver = receiver;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = sdk.activityRef == null ? null : sdk.activityRef.get();
        sdk.startBrowserActivity(activity, action, null);
    }
}
