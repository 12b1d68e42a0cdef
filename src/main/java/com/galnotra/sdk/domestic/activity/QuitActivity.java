/*
 * Shows a quit confirmation dialog over a dialog-mode activity. The confirm, cancel and dismiss
 * paths are each handled by a listener class that is given this activity.
 */
package com.galnotra.sdk.domestic.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.QuitCancelListener;
import com.galnotra.sdk.QuitCancelButtonListener;
import com.galnotra.sdk.QuitConfirmButtonListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * 退出Activity
 */
public class QuitActivity extends BaseActivity {

    private static final String TAG = "QuitActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDialogMode(true);
        super.onCreate(savedInstanceState);

        final AlertDialog dialog = DialogUtils.newBuilder(this).setCancelable(true)
                .setTitle(R.string.lilith_sdk_domestic_quit_title)
                .setMessage(R.string.lilith_sdk_domestic_quit_content)
                .setPositiveButton(R.string.lilith_sdk_domestic_quit_confirm, new QuitConfirmButtonListener(this))
                .setNegativeButton(R.string.lilith_sdk_domestic_quit_cancel, new QuitCancelButtonListener(this))
                .setOnCancelListener(new QuitCancelListener(this))
                .create();
        // Back can cancel the dialog through QuitCancelListener, but touching outside the dialog
        // does not close it.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.applyDialogStyle(dialog, null);

        try {
            // Showing is skipped once the activity is finishing, and any failure to show is only
            // logged, which leaves the activity open without a dialog.
            if (!isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        }
    }

    /**
     * The activity itself ignores back, so leaving goes only through the dialog's buttons or its
     * cancel listener.
     */
    @Override
    public void onBackPressed() {
        //Forbidden to quit actively
    }
}
