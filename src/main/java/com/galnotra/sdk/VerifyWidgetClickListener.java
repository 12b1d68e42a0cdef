/*
 * Handles clicks on a VerifyWidget's acquire button by starting a 60-second countdown, unless one
 * is already running.
 */
package com.galnotra.sdk;

import android.os.Message;
import android.view.View;

import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class VerifyWidgetClickListener implements View.OnClickListener {

    final VerifyWidget widget;

    public VerifyWidgetClickListener(VerifyWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        // Clicks while seconds remain on the countdown are ignored.
        if (VerifyWidget.getCountdownHandler(widget).getSecondsRemaining() > 0) {
            return ;
        }

        // A missing listener, or one that returns true, starts the countdown. A message with what
        // 1 and arg1 60 goes to the handler, the button switches to its counting style, and the
        // end time is stored as now plus 60,000 ms.
        if (VerifyWidget.getAcquireListener(widget) == null || VerifyWidget.getAcquireListener(widget).onAcquireClick(v)) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 60;
            VerifyWidget.getCountdownHandler(widget).sendMessage(msg);
            VerifyWidget.applyAcquireBtnStyle(widget, true);
            VerifyWidget.setCountdownEndTime(System.currentTimeMillis() + 60*1000);
        }

    }
}
