/*
 * Dialog button handler whose onClick only dismisses the dialog and takes no further action on the
 * order.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

/**
 * Cancel button of the order-abnormal dialog (broadcast 18).
 */
final class OrderAbnormalCancelListener implements DialogInterface.OnClickListener {
    final LilithSDK.SdkProcessReceiver receiver;
    final LilithSDK sdk = LilithSDK.getInstance();

    OrderAbnormalCancelListener(LilithSDK.SdkProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
