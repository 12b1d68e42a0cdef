/*
 * Runs UniSDK through a game's start-up in setUp, then drives channel start, permissions, login,
 * pay, exit, role reports, maintenance and the log relay against StandInServerProcess and
 * MiCommplatform. Every result reaches the test as a string that the observer appends to events.
 * await takes and removes the first event with a given prefix, so each expected callback is used
 * once and is polled for up to 20 s. Dialogs are read and clicked through Robolectric's shadows,
 * and control switches the server's maintenance mode.
 */
package com.galnotra.uni.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.UIConfig;
import com.galnotra.uni.sdk.model.User;
import com.galnotra.uni.sdk.observer.UniSDKObserver;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sh.lilithgame.hgame.StandInServerProcess;

/** The channel jobs, run through UniSDK as sdk/SDKInterface calls it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UniSDKTest {

    /**
     * The permission that setUp's check asks for, as the settings test confirms.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * add and the scan in await both synchronize on the test object, so appends from callbacks and
     * removals by the test never interleave.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;

    /** Records the callbacks the game's Observer gets. */
    private final UniSDKObserver observer = new UniSDKObserver() {
        // Events follow the form "login <id> <name>"; tests split them on spaces to compare ids.
        @Override protected void onLoginSuccess(User user) { add("login " + user.getId() + " " + user.getUserName()); }
        @Override protected void onLoginFailed(int errorCode, String msg) { add("login fail " + errorCode); }
        @Override protected void onPaySuccess(PayRequest r) { add("pay " + r.getOrderId() + " " + r.getPrice() + " " + r.getItemId()); }
        @Override protected void onPayFailed(int errCode, String msg) { add("pay fail " + errCode); }
        @Override protected void onExit() { add("exit"); }
        @Override protected void onPermissionsRequestSuccess() { add("permission true"); }
        @Override protected void onPermissionsRequestFailed() { add("permission false"); }
        @Override protected void onMaintance() { add("maint"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerProcess.start();
    }

    @Before
    public void setUp() {
        // Logs go to stdout and stay readable by tag through ShadowLog, which the channel, role
        // and relay tests search.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // SDKInterface.initApp, then onCreate of the main activity
        UniSDK.getInstance().preSetUIConfig(new UIConfig.Builder().setIsLandscape(false).build());
        UniSDK.getInstance().onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The observer is added before checkPermissions, so the permission result of setUp already
        // reaches it.
        UniSDK.getInstance().addObserver(observer);
        UniSDK.getInstance().checkPermissions(activity);
        UniSDK.getInstance().onMainActivityCreate(activity, null);
        // Idles so the queued parts of start-up, such as the permission request, are done before
        // each test begins.
        idle();
    }

    @After
    public void tearDown() {
        // Removing the observer keeps one test's callbacks out of the next one; destroying the
        // activity also clears getActivity, as the lifecycle test checks.
        UniSDK.getInstance().removeObserver(observer);
        UniSDK.getInstance().onMainActivityDestroy(activity);
    }

    @Test
    public void channelStartCreatesTheProxyFromMetaData() {
        assertEquals(SDKType.TYPE_MI, UniSDK.getInstance().getType());
        // The channel proxy must have logged its init under the UniMiProxy tag.
        assertTrue(ShadowLog.getLogsForTag("UniMiProxy").toString().contains("Init success0"));
        // Start-up also hands the application to ItemHolder.
        assertEquals(app, com.galnotra.sdk.base.push.network.ItemHolder.getInstance().getApplication());
    }

    @Test
    public void lifecycleSetsTheActivityAndSettingsResultRechecks() {
        assertEquals(activity, UniSDK.getInstance().getActivity());
        shadowOf(app).grantPermissions(STORAGE);
        // The permission is granted first, then an activity result with request code 23334 is
        // delivered; the SDK must check again and report success.
        UniSDK.getInstance().onMainActivityResult(activity, 23334, Activity.RESULT_OK, null);
        await("permission true");
        UniSDK.getInstance().onMainActivityDestroy(activity);
        assertNull(UniSDK.getInstance().getActivity());
    }

    @Test
    public void permissionDeclinedForGoodLeadsToSettingsAndThenSucceeds() {
        // setUp's checkPermissions has already asked for the storage permission.
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Denied with no rationale, the SDK shows a dialog whose positive button leads to the
        // app's settings.
        denyAndAnswer(false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        click(settings, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Other started-for-result intents may come first, so they are taken and skipped until the
        // details-settings action appears.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        // The settings page must be opened for this package.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        shadowOf(app).grantPermissions(STORAGE);
        UniSDK.getInstance().onMainActivityResult(activity, 23334, Activity.RESULT_OK, null);
        await("permission true");
    }

    @Test
    public void permissionRules() {
        // Denied with a rationale: asked again at once, then explained first.
        assertTrue(askedAgain());
        denyAndAnswer(true);
        assertTrue(askedAgain());
        denyAndAnswer(true);
        // The first denial with a rationale asks again at once. After the second, no request is
        // made and an explanation dialog shows instead, whose positive button asks again.
        assertFalse(askedAgain());
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
        click(explain, AlertDialog.BUTTON_POSITIVE);
        assertTrue(askedAgain());
        // Refusing the settings dialog reports a failure.
        denyAndAnswer(false);
        // The negative button of the settings dialog must end with a permission failure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("permission false");
        // Granted: success without asking.
        shadowOf(app).grantPermissions(STORAGE);
        // With the permission granted, a new check must report success without making a request.
        UniSDK.getInstance().checkPermissions(activity);
        await("permission true");
    }

    @Test
    public void loginWithTwoAccountsThenCancel() {
        assertNull(UniSDK.getInstance().getCurrentUser());
        signIn("alice");
        // await removes the event it returns, so the second await finds bob's login, not alice's
        // again.
        String first = await("login ");
        assertTrue(first, first.endsWith(" alice"));
        User user = UniSDK.getInstance().getCurrentUser();
        assertEquals("login " + user.getId() + " alice", first);
        // getCurrentUser gives a new object on each call, so the test compares ids, not objects.
        assertNotSame(user, UniSDK.getInstance().getCurrentUser());
        signIn("bob");
        String second = await("login ");
        // bob must get an id other than alice's.
        assertFalse(second.split(" ")[1].equals(user.getId()));
        // The login also writes the channel, app id and uid into lilithchat_sdk.prefs; the stored
        // uid is the latest user's.
        SharedPreferences prefs = app.getSharedPreferences("lilithchat_sdk.prefs", 0);
        assertEquals("mi", prefs.getString("llc_app_channel", null));
        assertEquals("1001", prefs.getString("llc_app_id", null));
        assertEquals(second.split(" ")[1], prefs.getString("llc_app_uid", null));

        UniSDK.getInstance().startLogin(activity, loginConfig());
        // Closing the login dialog with its negative button must give failure -10.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("login fail -10");
    }

    @Test
    public void loginErrorCodes() {
        // An empty name must give failure -9.
        signIn("");
        await("login fail -9");
        UniSDK.getInstance().startLogin(activity, loginConfig());
        // A second startLogin while the first dialog is open must give -11; cancelling the dialog
        // still showing then gives -10.
        UniSDK.getInstance().startLogin(activity, loginConfig());
        await("login fail -11");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        await("login fail -10");
    }

    @Test
    public void loginFromAnotherDeviceNeedsCaptcha() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        signIn("carol");
        String id = await("login ").split(" ")[1];
        // Signing carol in again under another ANDROID_ID must bring up a Verification dialog
        // instead of logging straight in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        signIn("carol");
        AlertDialog captcha = awaitDialog("Verification");
        captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing the captcha logs in the same id that carol got on the first device.
        assertEquals("login " + id + " carol", await("login "));
        // Closing the captcha ends the login as failed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // Back on device-a, after the last sign-in came from device-b, the captcha appears again;
        // its negative button must give failure -1.
        signIn("carol");
        awaitDialog("Verification").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("login fail -1");
    }

    @Test
    public void maintenanceShowsTheBlockingDialog() throws Exception {
        // The form body turns maintenance on with a message, a link and a button label; the
        // finally block always switches it back for the later tests.
        control("msg=Back+at+noon&url=https%3A%2F%2Fnews.example%2F&button=News");
        try {
            Dialog dialog = maintenanceDialog();
            assertEquals(activity.getString(R.string.lilith_uni_sdk_maint_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals("Back at noon", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
            dialog.findViewById(R.id.btn_left).performClick();
            // The left button opens the link, and nobody is logged in while maintenance is on.
            assertEquals("https://news.example/", shadowOf(activity).getNextStartedActivity().getDataString());
            assertNull(UniSDK.getInstance().getCurrentUser());
            dialog.dismiss();
            // Without a link the dialog has no link button.
            control("msg=Back+at+noon");
            // A second sign-in fetches a new dialog, and with no link its left button must be
            // hidden.
            assertEquals(View.GONE, maintenanceDialog().findViewById(R.id.btn_left).getVisibility());
        } finally {
            control("");
        }
    }

    /** Signs in during maintenance; the dialog is posted after the observers hear of it. */
    private Dialog maintenanceDialog() throws Exception {
        signIn("dave");
        await("maint");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may still be an earlier one or not yet showing, so it is read again
        // every 20 ms until one shows or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; !dialog.isShowing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void payIsUnpaidUnlessTheTestSetsItPaid() {
        signIn("erin");
        await("login ");
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        // With no result set for the test, the pay must fail with -20.
        await("pay fail -20");
        // Result 0 makes the next pay succeed, while -18006 gives -21 and -18003 gives -1.
        MiCommplatform.setNextPayResultForTest(0);
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        String paid = await("pay ");
        // The order id changes from run to run, so it is matched by \S+ while the price 600 and
        // item gem60 must come from payRequest.
        assertTrue(paid, paid.matches("pay \\S+ 600 gem60"));
        MiCommplatform.setNextPayResultForTest(-18006);
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        await("pay fail -21");
        MiCommplatform.setNextPayResultForTest(-18003);
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        await("pay fail -1");
    }

    @Test
    public void payWithoutUserFailsAtOnce() {
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        // No user has logged in, so the pay must fail with -1.
        await("pay fail -1");
    }

    @Test
    public void exitThroughTheXiaomiDialog() {
        // Only exit is offered on this channel; switching accounts and quitting the login are not.
        assertTrue(UniSDK.getInstance().isExitValid());
        assertFalse(UniSDK.getInstance().isSwitchAccountValid());
        assertFalse(UniSDK.getInstance().isQuitLoginValid());
        UniSDK.getInstance().exit(activity, new LoginConfig.Builder().setBackgroundImageAssetName("bg.jpg").build());
        // Confirming the exit dialog must produce the exit event.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit");
    }

    @Test
    public void roleReportIsSubmittedAndCarriedByTheNextPay() {
        GameInfo info = new GameInfo.Builder().setRoleId("r1").setRoleName("Ann").setServerId(12)
                .setServerName("12").setLevel(7).setVipLevel(2).setBalance(30).setGuild("g").build();
        UniSDK.getInstance().reportGameInfo(activity, EventType.Event_ENTER_SERVER, info, new HashMap<String, Object>());
        // The enter-server report must make MiCommplatform log the role data from the GameInfo.
        assertTrue(logs().contains("submitRoleData role r1 Ann lv 7 server 12 12"));
        signIn("fay");
        await("login ");
        UniSDK.getInstance().startPayWithApplyingOrderId(activity, payRequest(), new UIConfig.Builder().build());
        // Any pay failure is enough here, since the check is that the pay's log carries the
        // reported server name and role id.
        await("pay fail");
        assertTrue(logs(), logs().contains("serverName=12"));
        assertTrue(logs(), logs().contains("roleId=r1"));
    }

    @Test
    public void deviceData() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-x");
        assertEquals("mi", UniSDK.getInstance().getChannelID(activity));
        // The channel id comes out as "mi", the device id is read from ANDROID_ID, and
        // huaweiAbroadGetDetails gives null on this channel.
        assertEquals("device-x", UniSDK.getInstance().getDeviceId());
        assertNull(UniSDK.getInstance().huaweiAbroadGetDetails(new ArrayList<String>()));
    }

    @Test
    public void errorLogBroadcastIsRelayed() {
        app.sendBroadcast(new Intent(app.getPackageName() + ".lilith.error.log")
                .putExtra("log_type", "game_error").putExtra("log_info", "boom"));
        // A broadcast with a log_type but no log_info must log nothing under that type.
        app.sendBroadcast(new Intent(app.getPackageName() + ".lilith.error.log").putExtra("log_type", "half"));
        idle();
        // The relay logs log_info using log_type as the tag.
        assertEquals("boom", ShadowLog.getLogsForTag("game_error").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("half").isEmpty());
    }

    private void denyAndAnswer(boolean rationale) {
        // Sets whether the system would show a rationale, then delivers a denial (-1) for the
        // storage permission with request code 23333, and idles so the SDK's answer, a new request
        // or a dialog, is in place.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        UniSDK.getInstance().onMainActivityRequestPermissionsResult(activity, 23333,
                new String[]{STORAGE}, new int[]{-1});
        idle();
    }

    /**
     * The last permission request seen, which askedAgain needs in order to spot a new one.
     */
    private Object lastRequest;

    /** True when the code asked the system for the permission since the last call. */
    private boolean askedAgain() {
        Object request = shadowOf(activity).getLastRequestedPermission();
        // A request counts as new only if it is a different object from the one seen last, so two
        // calls with no request in between give false.
        boolean asked = request != null && request != lastRequest;
        lastRequest = request;
        return asked;
    }

    private LoginConfig loginConfig() {
        return new LoginConfig.Builder().setBackgroundImageAssetName("bg.jpg").setIsLandscape(false).setAllowReverse(true).build();
    }

    private PayRequest payRequest() {
        // The price 600 and item gem60 are what the pay test expects back in the success event.
        return new PayRequest.Builder().setExchangeRate(10).setUnit("gem").setItemId("gem60").setProductNo("gem60")
                .setExtension("order-1").setPrice(600).setItemName("60 gems").setItemDesc("gems").build();
    }

    private void signIn(String name) {
        // Starts a login and answers the name dialog, whose view is the EditText, but does not
        // wait; callers await the login event.
        UniSDK.getInstance().startLogin(activity, loginConfig());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String logs() {
        // Joins MiCommplatform's log messages one per line so the role and pay tests can search
        // them as text.
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            b.append(item.msg).append('\n');
        }
        return b.toString();
    }

    private synchronized void add(String event) {
        events.add(event);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String await(String prefix) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            synchronized (this) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        // The removal inside the loop is followed at once by a return, so the
                        // iteration never continues over the changed list.
                        events.remove(e);
                        return e;
                    }
                }
            }
            sleep();
        }
        // fail throws an AssertionError whose message lists the events still unclaimed; the return
        // null is never reached.
        fail("no '" + prefix + "' in " + events);
        return null;
    }

    private AlertDialog awaitDialog(String title) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; sleep()) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with exactly this title counts, because an earlier dialog
            // stays the latest until a new one is made.
            if (dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString())) {
                return dialog;
            }
        }
        fail("no dialog " + title + "; events " + events);
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so the polling helpers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /** A test's own call to the stand-in server: maintenance on (msg) or off. */
    private static void control(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://uni-cn.studio.example/stand-in/maint").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(query.getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 stops the test before it relies on the maintenance switch.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
