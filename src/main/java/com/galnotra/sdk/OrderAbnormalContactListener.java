/*
 * Dialog button handler that dismisses the dialog, then calls LilithSDK.showConversation. It
 * passes the current activity, or null when none is held, and null as the second argument.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Contact button of the order-abnormal dialog (broadcast 18): opens the customer service conversation.
 */
final class OrderAbnormalContactListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    OrderAbnormalContactListener(LilithSDK.SdkProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = sdk.activityRef == null ? null : sdk.activityRef.get();
        sdk.showConversation(activity, null);
    }
}
