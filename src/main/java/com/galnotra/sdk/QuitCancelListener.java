/*
 * Finishes the quit activity when the dialog it listens to is cancelled, which Android does on a
 * back press or an outside touch when the dialog allows it.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.domestic.activity.QuitActivity;

public class QuitCancelListener implements DialogInterface.OnCancelListener {

    final QuitActivity activity;

    public QuitCancelListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog){
        this.activity.finish();
    }

}
