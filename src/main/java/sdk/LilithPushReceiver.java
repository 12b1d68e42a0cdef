/*
 * Handles the broadcast sent when the user opens a notification. It reads a JSON string from the
 * push_info extra and passes its url_id field to IPlatform.setNotificationJumpStr, then brings
 * AppActivity to the front.
 */
package sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sh.lilithgame.hgame.AppActivity;
import sh.lilithgame.hgame.IPlatform;

public class LilithPushReceiver extends BroadcastReceiver {
	private static String TAG = "LilithPushReceiver";
	@Override
	public void onReceive(Context context, Intent data) {
		Log.d(TAG, "用户点击打开了通知");
        Intent i = new Intent(context, AppActivity.class);
		
		String jsonStr = data.getStringExtra("push_info");
		
        if (jsonStr != null && !jsonStr.isEmpty()) {
        	try {
				JSONObject jsonObject = new JSONObject(jsonStr);				
				String urlId = jsonObject.getString("url_id");
				IPlatform.getInstance().setNotificationJumpStr(urlId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        // NEW_TASK is required because the start comes from a receiver context rather than an
        // activity. CLEAR_TOP reuses an existing AppActivity by finishing the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
	}

}
