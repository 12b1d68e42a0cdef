/*
 * Dialog button handler that dismisses the dialog, then launches SwitchLoginActivity from
 * LilithSDK's current activity. The target class is named by string rather than referenced
 * directly.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Switch button of the identify hint (broadcast 26): opens the account switch screen.
 */
class IdentifyHintSwitchListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    IdentifyHintSwitchListener(LilithSDK.SdkProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no live activity, nothing is started, but the dialog is still dismissed.
        Activity activity = sdk.activityRef == null ? null : sdk.activityRef.get();
        if (activity != null) {
            // setClassName takes the package from the activity. The target must therefore live in
            // the app's package and be declared in its manifest.
            activity.startActivity(new Intent().setClassName(activity, "com.galnotra.sdk.domestic.activity.SwitchLoginActivity"));
        }
    }
}
