/*
 * Abstract base for the SDK layer the game talks to. The single instance is created by reflection
 * on first use. It receives the application and activity lifecycle callbacks that Platform
 * forwards, and the login, payment, reporting and sharing calls that IJavaInterface.callSDK makes
 * on the UI thread. The lifecycle hooks do nothing by default, so an implementation overrides only
 * those it needs, while the feature methods are abstract. The activity and application come from
 * Platform, so they stay null until Platform's initActivity and initApp have run.
 */
package sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import sh.lilithgame.hgame.platform.Platform;
import sh.lilithgame.hgame.tools.HgameInterface;

/**
 * The game's side of the SDKs. The implementation sdk.SDKInterface is loaded by name, as
 * ICrashReporter loads its own.
 */
public abstract class ISDKInterface extends Observer {

	/**
	 * Set only by getInstance; protected so a subclass can see it.
	 */
	protected static ISDKInterface sInstance = null;

	public static ISDKInterface getInstance() {
		// If loading fails, the error is logged and null is returned, and the field stays null, so
		// every later call tries the lookup again.
		if (sInstance == null) {
			try {
				// sdk.SDKInterface needs a public no-argument constructor; any failure, including
				// a class that is not an ISDKInterface, lands in the catch.
				sInstance = (ISDKInterface) Class.forName("sdk.SDKInterface").getConstructor().newInstance();
			} catch (Exception e) {
				Log.e("ISDKInterface", "[error] no sdk.SDKInterface found!");
				e.printStackTrace();
			}
		}
		return sInstance;
	}

	/**
	 * Delegates to Platform, so this is null until Platform.initActivity has been called.
	 */
	public Activity getActivity() {
		return Platform.getInstance().getActivity();
	}

	public Application getApplication() {
		return Platform.getInstance().getApplication();
	}

	public void initApp(Application application) {
	}

	public void attachBaseContext(Context base) {
	}

	public void onApplicationTerminate() {
	}

	public void showPrivacy(Bundle bundle, Activity activity, HgameInterface hg) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onDestroy() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	/**
	 * Reached through SDKHelper.login, after the game's parameters are stored as SDKHelper's extra
	 * data.
	 */
	public abstract void login(Activity activity);

	public abstract void pay(Activity activity, String id, String orderNo);

	public abstract void switchOrLink(Activity activity);

	public abstract void showTerms(Activity activity);

	public abstract void showConversation(Activity activity, Bundle bundle);

	public abstract void showFaq(Activity activity, Bundle bundle);

	/**
	 * When called from IJavaInterface, views comes from the JSON array "views"; an absent array
	 * gives an empty array, never null.
	 */
	public abstract void report(String eventName, String eventValue, String... views);

	public abstract void reportRevenue(String eventName, String currencyCode, String currencyValue, double payAmount, String... paymentInfo);

	public abstract void reportToLilithImmediate(String eventName, String... views);

	public abstract void reportOnCreate();

	public abstract void reportMsgToAliCloud(String errInfo);

	public abstract boolean getSdkDebugSwitch();

	public abstract boolean isSwitchOrLinkValid();

	public abstract boolean isQuitLoginValid();

	public abstract boolean isExitValid();

	public abstract void getDeviceInfo();

	public abstract int getDeviceScore();

	public abstract void querySku(String[] productIds);

	public abstract void shareToWechat(Bundle bundle);

	public abstract void shareToQQ(Bundle bundle);

	public abstract void genShareQRCode(Bundle bundle);
}
