/*
 * Positive-button handler for QuitActivity that ends the game. It dismisses the dialog and
 * finishes the activity, then tells the host app through an SDK broadcast of type 2 and schedules
 * the process to be killed.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.QuitActivity;

/**
 * Click handler on the quit dialog. The broadcast and the delayed post run on every click, even
 * when the activity is already finishing.
 */
public class QuitConfirmButtonListener implements DialogInterface.OnClickListener {

    final QuitActivity activity;

    public QuitConfirmButtonListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (!this.activity.isFinishing()) {
            try {
                // A failed dismiss is only logged, so finish() still runs.
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.w("QuitActivity", "warning:", e);
            }
            this.activity.finish();
        }
        // The broadcast goes out before the kill is scheduled with its delay of 300, so it is sent
        // while the process still runs.
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", 2);
        SdkRuntime.getInstance().sendBroadcast(intent);
        SdkRuntime.getInstance().killProcessDelayed(300L);
    }
}
