/*
 * Runs on a background thread and blocks on the login-success activity's lock while the welcome
 * dialog is showing, until LoginSuccessSignalRunnable calls notifyAll on that lock. It then posts
 * LoginSuccessNotifyRunnable to the main looper to close the activity.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

public class LoginSuccessWaitThread extends Thread {

    final LoginSuccessActivity activity;

    public LoginSuccessWaitThread(LoginSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(){
        // Waits while the welcome dialog is showing, then continues on the main thread
        synchronized(LoginSuccessActivity.getLock(this.activity)){
            // If the dialog is not showing, the wait is skipped and the close is posted straight
            // away.
            if(LoginSuccessActivity.getWelcomeDialog(this.activity) != null && LoginSuccessActivity.getWelcomeDialog(this.activity).isShowing()){
                try{
                    LoginSuccessActivity.getLock(this.activity).wait();
                }catch(InterruptedException e){
                    // An interrupt is only logged, and the close is still posted.
                    LogUtils.w("LoginSuccessActivity", "warning:", e);
                }
            }
        }

        new Handler(Looper.getMainLooper()).post(new LoginSuccessNotifyRunnable(this));
    }

}
