/*
 * Starts an automatic re-login once the screen is created. It loads the user saved as
 * last_login_ID, builds the TYPE_AUTO_LOGIN strategy from StrategyRegistry, calls onLoginStart
 * with that user and then starts the strategy. The result comes back through AutoLoginListener to
 * onLoginSuccess or onLoginFail. All three hooks are empty here, for subclasses to fill.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.os.Bundle;

import com.galnotra.sdk.AccountRepository;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

/**
 * Signs in again, without asking, with the account of the last login (AutoLoginStrategy); the
 * subclass hears the start and the result.
 */
public class CommonAutoLoginActivity extends BaseActivity {

    /**
     * onPostCreate runs after the subclass's onCreate, so its views exist when onLoginStart is
     * called.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long lastId = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey,
                Context.MODE_PRIVATE).getLong("last_login_ID", 0);
        User user = ((AccountRepository) SdkRuntime.getInstance().getDbHelper(0)).getUser(lastId);
        BaseLoginStrategy strategy = StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_AUTO_LOGIN, new AutoLoginListener());
        // If there is no stored user or no registered strategy, the login fails at once with code
        // -1 and null data, and onLoginStart is never called.
        if (user == null || strategy == null) {
            onLoginFail(-1, null);
            return;
        }
        onLoginStart(user);
        strategy.startLogin();
    }

    protected void onLoginStart(User user) {
    }

    protected void onLoginSuccess(Map<String, String> data) {
    }

    protected void onLoginFail(int err, Map<String, String> errData) {
    }

    private class AutoLoginListener implements BaseLoginStrategy.LoginListener {
        @Override
        public void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            CommonAutoLoginActivity.this.onLoginSuccess(data);
        }

        @Override
        public void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            CommonAutoLoginActivity.this.onLoginFail(code, data);
        }
    }
}
