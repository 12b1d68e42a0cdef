/*
 * Process-wide singleton that the Application and the game activity call into. It records the
 * Application and its meta-data settings, holds the current activity, and forwards each lifecycle
 * callback to ISDKInterface unchanged. Application.attachBaseContext and onCreate reach it first.
 * The activity must then call initActivity before anything uses getActivity, including
 * ISDKInterface and IJavaInterface.callSDK. reloadGame and relaunchIfRequested work as a pair
 * through mNeedReload: the first finishes the activity, and the second starts the launch activity
 * in a fresh task.
 */
package sh.lilithgame.hgame.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.galnotra.sdk.common.util.AppUtils;

import sdk.ISDKInterface;

import sh.lilith.lilithchat.open.LilithChat;
import sh.lilithgame.hgame.IJavaInterface;
import sh.lilithgame.hgame.IPlatform;
import sh.lilithgame.hgame.tools.HgameInterface;

/**
 * Joins the Application and the game activity to ISDKInterface, and holds the app's configuration
 * (meta-data hgame_platform_name, hgame_channel_name, hgame_region_dir; "" when absent).
 */
public class Platform extends IPlatform {
	/**
	 * These static fields are filled by initApp and are "" until then.
	 */
	public static String mPlatformName = "";
	public static String mPackageName = "";
	public static String mChannelName = "";
	public static String mRegionDir = "";
	/**
	 * Public static slot for the activity's saved state; this class never writes it.
	 */
	public static Bundle savedInstanceState;

	private static Platform sInstance;
	private Application mApplication;
	private Activity mActivity;
	/**
	 * Set by reloadGame and cleared by relaunchIfRequested, so one reload request relaunches the
	 * game once.
	 */
	private boolean mNeedReload = false;

	public static Platform getInstance() {
		if (sInstance == null) {
			sInstance = new Platform();
		}
		return sInstance;
	}

	/** From Application.attachBaseContext. */
	public void attachBaseContext(Application application) {
		mApplication = application;
		// Runs before initApp, so the SDK's attachBaseContext sees the application before its
		// initApp does.
		ISDKInterface.getInstance().attachBaseContext(application);
	}

	/** From Application.onCreate. */
	public void initApp(Application application) {
		mApplication = application;
		mPackageName = application.getPackageName();
		mPlatformName = AppUtils.getMetaValue(application, "hgame_platform_name", String.class, "");
		mChannelName = AppUtils.getMetaValue(application, "hgame_channel_name", String.class, "");
		mRegionDir = AppUtils.getMetaValue(application, "hgame_region_dir", String.class, "");
		// The meta-data fields are filled before the SDK's initApp runs, so the SDK can already
		// read them there.
		ISDKInterface.getInstance().initApp(application);
	}

	public void onApplicationTerminate() {
		ISDKInterface.getInstance().onApplicationTerminate();
	}

	public Application getApplication() {
		return mApplication;
	}

	public void initActivity(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void showPrivacy(Bundle bundle, Activity activity, HgameInterface hg) {
		ISDKInterface.getInstance().showPrivacy(bundle, activity, hg);
	}

	public void reportOnCreate() {
		ISDKInterface.getInstance().reportOnCreate();
	}

	public void initLilithChatNotch(int width, int height) {
		// On low systems chat is off, so its notch size is not passed on.
		if (!IJavaInterface.isLowSystem()) {
			LilithChat.setNotchSize(width, height);
		}
	}

	/** Finishes the game; the game's activity relaunches once it is destroyed. */
	public void reloadGame() {
		mNeedReload = true;
		// Needs initActivity to have run.
		mActivity.finish();
	}

	/** Relaunches the game only when reloadGame asked for it. */
	public void relaunchIfRequested() {
		if (!mNeedReload) {
			return;
		}
		mNeedReload = false;
		// Uses the package name stored by initApp. FLAG_ACTIVITY_NEW_TASK is required to start an
		// activity from the Application context, and CLEAR_TASK drops any remaining activities.
		Intent intent = mApplication.getPackageManager().getLaunchIntentForPackage(mPackageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mApplication.startActivity(intent);
	}

	public void exitGame() {
		if (mActivity != null) {
			mActivity.finish();
		}
		// finish only schedules the teardown, and the process is killed right after, so the
		// activity's own onDestroy may never run.
		Process.killProcess(Process.myPid());
	}

	public void onCreate(Bundle savedInstanceState) {
		ISDKInterface.getInstance().onCreate(savedInstanceState);
	}

	public void onDestroy() {
		ISDKInterface.getInstance().onDestroy();
	}

	public void onResume() {
		ISDKInterface.getInstance().onResume();
	}

	public void onPause() {
		ISDKInterface.getInstance().onPause();
	}

	public void onStart() {
		ISDKInterface.getInstance().onStart();
	}

	public void onStop() {
		ISDKInterface.getInstance().onStop();
	}

	public void onRestart() {
		ISDKInterface.getInstance().onRestart();
	}

	public void onNewIntent(Intent intent) {
		ISDKInterface.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ISDKInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The names differ: the activity's onRequestPermissionsResult reaches
		// ISDKInterface.onRequestPermissionResult.
		ISDKInterface.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	public void onKeyUp(int keyCode, KeyEvent event) {
		ISDKInterface.getInstance().onKeyUp(keyCode, event);
	}
}
