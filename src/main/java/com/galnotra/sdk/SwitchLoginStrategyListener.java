/*
 * Runs before a login strategy starts on the switch screen and puts up a fresh loading dialog,
 * which SwitchLoginCallback dismisses when the result arrives.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.domestic.activity.SwitchLoginActivity;

public class SwitchLoginStrategyListener implements BaseLoginStrategy.LoginStrategyCallback {

    final SwitchLoginActivity activity;

    public SwitchLoginStrategyListener(SwitchLoginActivity activity) {
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.base.strategy.login.BaseLoginStrategy.LoginStrategyCallback
    public boolean onPreLogin(View trigger, BaseLoginStrategy strategy) {
        // A visible dialog is closed before its reference is replaced, so the old one is not left
        // showing with nothing pointing to it.
        if (SwitchLoginActivity.getLoadingDialog(this.activity) != null && SwitchLoginActivity.getLoadingDialog(this.activity).isShowing()) {
            SwitchLoginActivity.getLoadingDialog(this.activity).dismiss();
        }
        SwitchLoginActivity.setLoadingDialog(this.activity, new LoadingDialog(this.activity).setMessage(R.string.lilith_sdk_domestic_loading));
        SwitchLoginActivity.getLoadingDialog(this.activity).show();
        return false;
    }
}
