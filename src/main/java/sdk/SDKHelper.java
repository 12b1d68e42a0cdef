/*
 * Static store for the Bundle that IJavaInterface.callSDK fills from the game's JSON parameters,
 * on the UI thread, just before each SDK call. It is null until the first such call.
 */
package sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Holds the extra data (a Bundle of Strings from the game) for the next SDK call.
 */
public class SDKHelper {
	private static Bundle sExtraData;

	public static Bundle getExtraData() {
		return sExtraData;
	}

	public static void setExtraData(Bundle extraData) {
		sExtraData = extraData;
	}

	public static void login(Activity activity) {
		ISDKInterface.getInstance().login(activity);
	}
}
