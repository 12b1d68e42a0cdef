/*
 * Passes one context to LocalNotification and JPushMessage; this must run before either is used,
 * and each keeps only the application context.
 */
package sdk;

import android.content.Context;

import sdk.JPush.JPushMessage;
import sdk.JPush.LocalNotification;

/**
 * Gives the game-side SDK helpers their context once the activity is up.
 */
public class SDKManager {

	public static void init(Context context) {
		LocalNotification.getInstance().init(context);
		JPushMessage.getInstance().init(context);
	}
}
