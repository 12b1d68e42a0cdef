/*
 * Listens for JPush broadcasts and, only for the registration-id action, passes the context and
 * the id extra to PushReportInfoHelper; every other action is ignored. The id is null when the
 * extra is absent.
 */
package com.galnotra.sdk.base.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.galnotra.sdk.base.push.jpush.report.PushReportInfoHelper;

/**
 * Receives the JPush registration id and reports it with the user id to the push report host.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			PushReportInfoHelper.getInstance().sendPushReportInfoRequest(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
		}
	}
}
