/*
 * Lazily creates one shared instance that, given a user id, starts the push library with the
 * platform's Application object. It then registers its single LilithPushReceiver with that
 * application for a package-prefixed action, which links opened notifications to the receiver.
 */
package sdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.galnotra.sdk.base.push.jpush.PushApplicationManager;

import sh.lilithgame.hgame.platform.Platform;

public class LilithPushSDKInterface {
	private static String TAG = "LilithPushSDKInterface";
    protected static LilithPushSDKInterface sInstance = null;
    LilithPushReceiver mReceiver = new LilithPushReceiver();
    
    /**
     * The instance is created on the first call, and later calls return the same one.
     */
    public static LilithPushSDKInterface getInstance() {
        if (sInstance == null) {
            sInstance = new LilithPushSDKInterface();
        }
        return sInstance;
    }
    
    /**
     * Observer calls this with the id of the user after each successful login.
     */
    public void initPushSDKManager(String userId)
    {
    	
    	try{
    		Application app = Platform.getInstance().getApplication();
    		PushApplicationManager.getInstance().init(app, userId, false);
    	    Log.i(TAG, String.format("initPushSDKManager, uid = %s", userId));
        	
        	//注册广播接收
        	// 通过action指定接收者可以接收的广播
            IntentFilter intentFilter = new IntentFilter();
            // The action carries the package name as a prefix; the receiver is not exported, so
            // only this app's own broadcasts reach it.
            intentFilter.addAction(app.getPackageName() + ".lilith.sdk.commolib");
            // 使用代码注册广播接收者
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_NOT_EXPORTED and this three-argument overload exist only from API 33,
                // so the version check keeps older devices on the two-argument form.
                app.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(mReceiver, intentFilter);
            }

	    } catch (Exception e) {
			// Failures in either the push init or the receiver registration are only logged, and
			// the caller gets no signal of them.
			Log.e(TAG, "[error] no sdk.SDKInterface found!");
			e.printStackTrace();
		}
    }

}
