/*
 * Drives the shell through IJavaInterface.callApp, the string entry the game calls, and checks
 * both the direct string answers and the messages later sent back to the game, which are read with
 * ShellTestSupport.awaitMessage. Before each test the Cocos2dxLuaJavaBridge.CALLS record is
 * cleared and a fresh AppActivity is built and idled, so each test starts from a new launch. The
 * tests cover login and pay, push registration and its click, device info, the download page, the
 * notification permission check, validity queries, and local notifications whose delay is given in
 * seconds.
 */
package sh.lilithgame.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.galnotra.uni.sdk.UniSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import sdk.LilithPushReceiver;
import sdk.SDKHelper;

/** The game's calls through the Lua entry, and what comes back to the game. */
@RunWith(RobolectricTestRunner.class)
public class JavaInterfaceTest {
    private Application app;
    private AppActivity activity;

    @BeforeClass
    public static void phone() throws Exception {
        ShellTestSupport.phone();
    }

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before the new launch so that bridge calls from an earlier test are dropped.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idles so work posted during launch has run before the test body starts.
        ShellTestSupport.idle();
    }

    /** Signs in through the game's login; the game gets the "login" message. */
    private JSONArray signIn(String name) throws Exception {
        // login answers an empty string at once; the name dialog exists only after the idle that
        // follows.
        assertEquals("", IJavaInterface.callApp("login", ""));
        ShellTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return ShellTestSupport.awaitMessage("login");
    }

    @Test
    public void loginAndPayComeBackToTheGame() throws Exception {
        JSONArray login = signIn("alice");
        assertEquals("success", login.getString(1));
        assertEquals(UniSDK.getInstance().getCurrentUser().getId(), login.getString(2));
        // The value at index 3 of the login message must not appear anywhere in the
        // MainlandObserver log output.
        assertFalse(ShadowLog.getLogsForTag("MainlandObserver").toString().contains(login.getString(3)));

        // With the next pay result set to 0, the game gets pay, success, the price and the product
        // id in that order, and no extra data is left afterwards.
        MiCommplatform.setNextPayResultForTest(0);
        IJavaInterface.callApp("pay", "{\"id\":\"gem60\",\"orderNo\":\"order-1\",\"price\":\"6\",\"title\":\"60 gems\"}");
        JSONArray pay = ShellTestSupport.awaitMessage("pay");
        assertEquals("[\"pay\",\"success\",\"6\",\"gem60\"]", pay.toString());
        assertNull(SDKHelper.getExtraData());
        // This second request has a new order number and no title, and it ends in fail.
        IJavaInterface.callApp("pay", "{\"id\":\"gem60\",\"orderNo\":\"order-2\",\"price\":\"6\"}");
        assertEquals("fail", ShellTestSupport.awaitMessage("pay").getString(1));
        // SDKInterface.login clears the cached id: another account is a "login" again, not a "switch".
        assertNotEquals(login.getString(2), signIn("bob").getString(2));
    }

    @Test
    public void pushAfterLoginAndItsClickBringsTheGameBack() throws Exception {
        signIn("alice");
        // Push is set up right after the "login" message is sent.
        String regId = ShellTestSupport.await(() -> JPushInterface.getRegistrationID(app).isEmpty() ? null : JPushInterface.getRegistrationID(app));
        assertEquals(32, regId.length());
        assertEquals(regId, IJavaInterface.callApp("getPushClientId", ""));

        // The click action is the package name plus a fixed suffix, and the url_id inside
        // push_info becomes the jump string.
        Intent click = new Intent(app.getPackageName() + ".lilith.sdk.commolib");
        click.putExtra("push_info", "{\"url_id\":\"event_7\"}");
        // Waits because the receiver is registered only some time after login, not at launch.
        ShellTestSupport.await(() -> shadowOf(app).hasReceiverForIntent(click));
        // Only the app itself reaches the click receiver.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(!(w.broadcastReceiver instanceof LilithPushReceiver) || (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
        app.sendBroadcast(click);
        ShellTestSupport.idle();
        // After the click, getNotificationJumpStr answers the url_id, and AppActivity is started
        // again with FLAG_ACTIVITY_CLEAR_TOP; any intents started before it are skipped.
        assertEquals("event_7", IJavaInterface.callApp("getNotificationJumpStr", ""));
        Intent back = shadowOf(app).getNextStartedActivity();
        while (!back.getComponent().getClassName().equals(AppActivity.class.getName())) {
            back = shadowOf(app).getNextStartedActivity();
        }
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void deviceInfoComesBackAsJson() throws Exception {
        // ANDROID_ID is set first so the android_id in the answer can be compared with a known
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        IJavaInterface.callApp("getDeviceInfo", "");
        // The answer arrives as a getDeviceInfo message whose second element is a JSON string.
        JSONObject info = new JSONObject(ShellTestSupport.awaitMessage("getDeviceInfo").getString(1));
        assertEquals("sh.lilithgame.hgame", info.getString("package_name"));
        assertEquals("mi", info.getString("channel_name"));
        assertEquals("cn", info.getString("region_name"));
        assertEquals("mi", info.getString("channel_id"));
        assertTrue(info.getLong("total_memory_size") > 0);
        assertEquals("a1b2c3", info.getString("android_id"));
        assertTrue(info.has("device_model") && info.has("os_version"));
    }

    @Test
    public void downloadOpensThePageAndNotificationSettingIsLowercase() {
        // downloadApk reads url from its JSON and starts an ACTION_VIEW intent for it; intents
        // started earlier are skipped.
        IJavaInterface.callApp("downloadApk", "{\"url\":\"https://dl.game.example/hgame.apk\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(page.getAction())) {
            page = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("https://dl.game.example/hgame.apk", page.getDataString());
        // The permission check answers lowercase true or false, following the notification
        // manager's enabled state.
        assertEquals("true", IJavaInterface.callApp("checkNotificationPer", ""));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("false", IJavaInterface.callApp("checkNotificationPer", ""));
    }

    @Test
    public void validityAnswersAreTrueOrFalseAndBadMessagesGetNothing() {
        // Validity queries answer capitalised True or False to match UniSDK, whether the argument
        // is empty, {} or null. Unparsable JSON or an unknown name gives an empty string, and
        // getAccountInfo gives {}.
        assertEquals(UniSDK.getInstance().isExitValid() ? "True" : "False", IJavaInterface.callApp("isExitValid", ""));
        assertEquals(UniSDK.getInstance().isSwitchAccountValid() ? "True" : "False", IJavaInterface.callApp("isSwitchOrLinkValid", "{}"));
        assertEquals(UniSDK.getInstance().isQuitLoginValid() ? "True" : "False", IJavaInterface.callApp("isQuitLoginValid", null));
        assertEquals("", IJavaInterface.callApp("isExitValid", "{not json"));
        assertEquals("", IJavaInterface.callApp("noSuchMessage", "{}"));
        assertEquals("{}", IJavaInterface.callApp("getAccountInfo", ""));
    }

    @Test
    public void notificationDelayIsInSecondsAndTheIdDefaultsToOne() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        // A delay of 30 is read as seconds, so the alarm triggers about 30000 ms later, within
        // 1000 ms; with no notifyId the pending intent's request code is 1.
        IJavaInterface.callApp("sendNotify", "{\"title\":\"Energy\",\"text\":\"full\",\"delay\":30}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(30000, alarm.getTriggerAtMs() - before, 1000);
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        // With {} the default id 1 is cancelled and no alarm remains; id 2 is then scheduled and
        // cancelled the same way through notifyId.
        IJavaInterface.callApp("cancelNotify", "{}");
        assertNull(shadowOf(am).getNextScheduledAlarm());
        IJavaInterface.callApp("sendNotify", "{\"delay\":60,\"notifyId\":2}");
        assertEquals(2, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getRequestCode());
        IJavaInterface.callApp("cancelNotify", "{\"notifyId\":2}");
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
