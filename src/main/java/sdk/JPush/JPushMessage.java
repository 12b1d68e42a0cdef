/*
 * Lazily created holder of the application context, used to read the JPush registration id for
 * IJavaInterface's getPushClientId. init must run first, as SDKManager.init does.
 */
package sdk.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushMessage {
	private static JPushMessage sInstance;
	private Context mContext;

	public static JPushMessage getInstance() {
		if (sInstance == null) {
			sInstance = new JPushMessage();
		}
		return sInstance;
	}

	public void init(Context context) {
		// Only the application context is kept, so the singleton never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/** The JPush registration id, "" before JPush has registered. */
	public String getJPushClientId() {
		return JPushInterface.getRegistrationID(mContext);
	}
}
