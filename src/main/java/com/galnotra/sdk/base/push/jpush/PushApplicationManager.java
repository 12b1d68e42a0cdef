/*
 * Starts the push layer: a lazily created shared instance stores the Application and user ID, may
 * load host and port overrides from a JSON asset, then starts JPush. The stored user ID is later
 * read back to build the reported open ID. The override flag is read inside init, so
 * setShouldUseOverridedConfig must be called before init for overrides to apply.
 */
package com.galnotra.sdk.base.push.jpush;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galnotra.sdk.base.push.network.Constants;
import com.galnotra.sdk.base.push.network.ItemHolder;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.base.push.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class PushApplicationManager {
	private static PushApplicationManager sInstance;

	public static PushApplicationManager getInstance() {

		if (null == sInstance) {

			synchronized (PushApplicationManager.class) {

				if (null == sInstance) {

					sInstance = new PushApplicationManager();
				}
			}
		}

		return sInstance;
	}

	public void init(Application application, String uId, boolean isDebug) {

		// An exception in any step is printed and swallowed, and the steps after it do not run.
		try {

			ItemHolder.getInstance().holdApplication(application);

			SharedPreferencesUtil.getInstance(application.getApplicationContext()).putString(Constants.ConfigConstants.USER_ID, uId);

			setHost(application);

			JPushInterface.setDebugMode(isDebug);

			JPushInterface.init(application);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void setShouldUseOverridedConfig(boolean should) {

		Constants.HttpConstants.sShouldUseOverridedConfig = should;
	}

	private void setHost(Application application) {

		try {

			if (Constants.HttpConstants.sShouldUseOverridedConfig) {

				String configInfo = AppUtils.readStringFromAssets(application.getApplicationContext(), "lilith_sdk_override_configs" + ".json");

				if (!TextUtils.isEmpty(configInfo)) {

					JSONObject jsonObject = new JSONObject(configInfo);

					if (jsonObject.has("push_host")) {

						Constants.HttpConstants.sHostOverridePushHost = jsonObject.optString("push_host");
					}

					if (jsonObject.has("push_port")) {

						// A non-numeric port makes Integer.valueOf throw; the catch then keeps the
						// host override already set but leaves the port at its previous value.
						Constants.HttpConstants.sHostOverridePushPort = Integer.valueOf(jsonObject.optString("push_port"));
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
