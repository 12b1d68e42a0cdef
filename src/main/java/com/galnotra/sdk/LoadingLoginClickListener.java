/*
 * Gates a login click on the loading screen. It reads the protocol checkbox only when the protocol
 * widget is visible and otherwise treats the protocol as accepted, then puts up a fresh loading
 * dialog. Returning false lets the strategy go on with the login.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.domestic.activity.LoadingActivity;

public class LoadingLoginClickListener implements BaseLoginStrategy.LoginStrategyCallback {

    final LoadingActivity activity;

    public LoadingLoginClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoginClick(View view, BaseLoginStrategy strategy) {
        boolean protocolChecked = true;
        if(LoadingActivity.getProtocolWidget(this.activity).getVisibility() == View.VISIBLE){
            protocolChecked = LoadingActivity.getProtocolWidget(this.activity).getChecked();
        }

        // Returning true stops the login when the protocol is not accepted
        if(!FormValidator.validateProtocol(this.activity, protocolChecked)){
            return true;
        }

        // A dialog that is still showing is dismissed before it is replaced, so the login
        // callbacks later fetch and dismiss the new one.
        if(LoadingActivity.getLoadingDialog(this.activity) != null && LoadingActivity.getLoadingDialog(this.activity).isShowing()){
            LoadingActivity.getLoadingDialog(this.activity).dismiss();
        }
        LoadingActivity.setLoadingDialog(this.activity, new LoadingDialog(this.activity).setMessage(R.string.lilith_sdk_domestic_loading));
        LoadingActivity.getLoadingDialog(this.activity).show();
        return false;
    }

}
