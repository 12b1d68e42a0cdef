/*
 * Builds the guest login request from the stored login info plus this device's id, and fails early
 * when no id can be read.
 */
package com.galnotra.sdk.domestic.strategy.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.QuickLoginErrorRunnable;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Guest login by the device's id; the first login of a device makes its account.
 */
public class DomesticQuickLoginStrategy extends BaseLoginStrategy {
    protected DomesticQuickLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected int getButtonLabel() {
        return R.string.lilith_sdk_domestic_quick_login;
    }

    @Override
    public void startLogin(Bundle extras) {
        // Works on a copy, so the device id is never written back into loginInfo.
        Map<String, String> params = new HashMap<String, String>(loginInfo);
        String deviceId = DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext());
        // Without a device id nothing is sent, so no login listener shows the error: show it here.
        if (TextUtils.isEmpty(deviceId)) {
            // Posting to the main looper runs the error runnable on the UI thread, whichever
            // thread called startLogin.
            new Handler(Looper.getMainLooper()).post(new QuickLoginErrorRunnable(this, -1));
            // The failure reports the same -1 code, with params that hold no device id.
            notifyFail(-1, params);
            return;
        }
        params.put("device_id1", deviceId);
        login(params, extras);
    }
}
