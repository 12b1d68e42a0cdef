/*
 * Holds what is needed to resend a rejected registration: the RegisterHandler, the sent params,
 * the request number and the args Bundle. When run on the main thread it shows a hint toast and a
 * RetryDialog, whose RetryClickListener reads these fields back to resend the request.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

class InvalidActivityTask implements Runnable {
    final RegisterHandler owner;
    final Activity activity;

    final Map params;
    final int requestType;

    final Bundle bundle;

    InvalidActivityTask(RegisterHandler owner, Activity activity, Map params, int requestType, Bundle bundle) {
        this.owner = owner;
        this.activity = activity;
        this.params = params;
        this.requestType = requestType;
        this.bundle = bundle;
    }


    @Override
    public void run() {
        // The hint text picks the abroad or domestic resource by isForeignInConfig().
        ToastHelper.makeText(SdkRuntime.getInstance().getContext(),
                DialogUtils.getString(SdkRuntime.getInstance().getContext(),
                        SdkRuntime.getInstance().isForeignInConfig(),
                        "lilith_sdk_abroad_err_acti_not_correct",
                        "lilith_sdk_domestic_err_acti_not_correct"), 0).show();
        // The dialog needs an Activity; handleRegisterFailure posts this task only when the top
        // activity exists and is not finishing.
        new RetryDialog(activity, new RetryClickListener(this)).show();
    }
}
