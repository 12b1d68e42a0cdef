/*
 * Negative-button handler for QuitActivity. It only closes the dialog, leaving the activity open
 * and sending no broadcast, unlike the confirm handler.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.QuitActivity;

/**
 * Cancels the quit dialog on any button press.
 */
public class QuitCancelButtonListener implements DialogInterface.OnClickListener {

    /**
     * Read only for isFinishing, so a dialog whose activity is finishing is left as is.
     */
    final QuitActivity activity;

    public QuitCancelButtonListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // Skipped while the activity is finishing. cancel() also runs the dialog's cancel
        // listener, if one is set, and any exception is only logged.
        if(!this.activity.isFinishing()){
            try{
                dialog.cancel();
            }catch(Exception e){
                LogUtils.w("QuitActivity", "warning:", e);
            }
        }
    }

}
