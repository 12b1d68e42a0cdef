/*
 * Drives a started and bound SDK through its service-facing calls. These are user state, "type"
 * broadcasts that become observer callbacks or dialogs, tool calls such as QR code, device score
 * and captcha checks, the browser page, process kill, unInit and the verify service. Before each
 * test the SDK is started, the test waits for its remote service, and one observer is registered.
 * That observer records every update array and routes the QR-code and protocol answers into
 * AtomicReferences. The broadcast and click helpers idle the looper after acting, so receivers and
 * listeners have run before the assertions.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LilithSDKServiceTest {
    private LilithSDK sdk;
    private final List<Object[]> updates = new ArrayList<>();
    /**
     * Records every update array as received. The super call keeps the base class's own handling
     * of the same data.
     */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        protected void onUpdate(Object data) {
            updates.add((Object[]) data);
            super.onUpdate(data);
        }

        @Override
        protected void generateQRCodeCall(boolean isSuccess, String url) {
            // A failure is stored as an empty string, so the value is non-null either way and a
            // waiter wakes on failure too. The file-length check then fails on the empty path.
            qrcode.set(isSuccess ? url : "");
        }

        @Override
        public void userDoInProtocolView(boolean isAgreed) {
            agreed.set(isAgreed);
        }
    };
    /**
     * These fields are initialised after the observer field, but the observer reads them only at
     * callback time, when construction has already finished.
     */
    private final AtomicReference<String> qrcode = new AtomicReference<>();
    private final AtomicReference<Boolean> agreed = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        sdk = SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> sdk.getRemoteService());
        sdk.addSDKObserver(observer);
    }

    private void broadcast(int type, String... extras) {
        // The action comes from the SDK context and the int "type" selects the handling. The
        // extras are taken as key/value pairs, and the i + 1 < length check drops any odd trailing
        // element.
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(sdk.getContext()));
        intent.putExtra("type", type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        SdkRuntime.getInstance().sendBroadcast(intent);
        SdkTestSupport.idle();
    }

    private static void click(AlertDialog dialog, int which) {
        // getButton returns the button only once the dialog is showing, which every caller ensures
        // by clicking the latest shown dialog.
        dialog.getButton(which).performClick();
        SdkTestSupport.idle();
    }

    @Test
    public void userStateGoesThroughTheService() {
        assertNull(sdk.queryCurrentUser());
        User user = new User(42, "token", LoginType.TYPE_QUICK_LOGIN);
        user.userInfo.setNewReg(true);
        ((UserStore) SdkRuntime.getInstance().getManager(0)).setCurrentUser(user);
        assertEquals(42, sdk.queryCurrentUser().getAppUid());
        assertNotNull(sdk.queryCurrentUserInfo());
        assertTrue(sdk.isCurrentUserNewReg());

        sdk.setAudit(true);
        // setAudit(true) is visible as the runtime reporting itself enabled.
        assertTrue(SdkRuntime.getInstance().isEnabled());

        SharedPreferences sp = sdk.getContext().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey, Context.MODE_PRIVATE);
        // commit writes synchronously, so clearAutoLogin sees the stored id and then removes the
        // key.
        sp.edit().putLong("last_login_ID", 42).commit();
        assertTrue(sdk.clearAutoLogin());
        assertFalse(sp.contains("last_login_ID"));
    }

    @Test
    public void observersGetTheProtocolAnswerUntilRemoved() {
        // Type 24 sets the protocol answer to true and type 23 sets it to false. After the
        // observer is removed, a second 24 no longer reaches it and the value stays false.
        broadcast(24);
        assertEquals(Boolean.TRUE, agreed.get());
        broadcast(23);
        assertEquals(Boolean.FALSE, agreed.get());
        sdk.removeSDKObserver(observer);
        broadcast(24);
        assertEquals(Boolean.FALSE, agreed.get());
    }

    @Test
    public void toolsAnswerThroughBroadcastsAndCallbacks() throws Exception {
        // The QR-code call answers through generateQRCodeCall with the path of a written file,
        // which must be non-empty.
        sdk.generateQRCode(120, 120);
        String path = SdkTestSupport.await(qrcode::get);
        assertTrue(new File(path).length() > 0);

        sdk.getDeviceSore();
        // The device score arrives as an update whose first element is 1006, with text in element
        // 2 that holds "cpu_count".
        Object[] score = SdkTestSupport.await(() -> updates.stream().filter(u -> (int) u[0] == 1006).findFirst().orElse(null));
        assertTrue(((String) score[2]).contains("cpu_count"));

        final AtomicReference<Bundle> result = new AtomicReference<>();
        // Step 1 returns a JSON response with a challenge, and step 2 posts that challenge back.
        // The first validate gives code 0 and the repeat gives 1, so a challenge is accepted only
        // once.
        sdk.httpGeeTest(1, new Bundle(), (success, code, data) -> result.set(success ? data : Bundle.EMPTY));
        String response = SdkTestSupport.await(result::get).getString("response");
        String challenge = new org.json.JSONObject(response).getString("challenge");
        Bundle validate = new Bundle();
        validate.putString("geetest_challenge", challenge);
        validate.putString("geetest_validate", "ok");
        final AtomicReference<Integer> code = new AtomicReference<>();
        sdk.httpGeeTest(2, validate, (success, c, data) -> code.set(c));
        assertEquals(0, (int) SdkTestSupport.await(code::get));
        code.set(null);
        sdk.httpGeeTest(2, validate, (success, c, data) -> code.set(c));
        assertEquals(1, (int) SdkTestSupport.await(code::get));

        int reports = SdkTestSupport.reportCount();
        sdk.addDiagnoseUrl(new java.net.URL("https://app-cn.sdk.example/"));
        // addDiagnoseUrl results in at least one more report at the host.
        SdkTestSupport.await(() -> SdkTestSupport.reportCount() > reports);

        // Nothing is pending at the start, and a refresh still answers with an update of type 19.
        assertTrue(sdk.getUnHandledTransactions().isEmpty());
        sdk.refreshUnHandledPurchase();
        SdkTestSupport.await(() -> updates.stream().anyMatch(u -> (int) u[0] == 19));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.startBrowserActivity(game, "https://www.gamestudio.example/", "t");
        // Robolectric records the intent instead of starting the activity, so the page is built
        // from that intent. closeSDKUI must then finish it.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKBrowserActivity.class.getName(), started.getComponent().getClassName());
        SDKBrowserActivity page = Robolectric.buildActivity(SDKBrowserActivity.class, started).setup().get();
        sdk.closeSDKUI();
        assertTrue(page.isFinishing());

        sdk.killSDKProcess(0);
        // killSDKProcess(0) ends with this process's pid being recorded as killed by
        // ShadowProcess. The test awaits it because the kill does not happen inline.
        SdkTestSupport.await(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void alertBroadcastsShowDialogsOverTheResumedActivity() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Reporting a resume makes this activity the one the dialogs attach to and the one that
        // starts follow-up activities.
        sdk.reportResume(game);
        // Type 26 shows the identify notice, and its negative button starts SwitchLoginActivity.
        broadcast(26);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.lilith_sdk_abuse_prevention_notice_to_identify), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("com.galnotra.sdk.domestic.activity.SwitchLoginActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Type 35 takes its message, negative button title and action URL from the extras. The
        // negative button then starts an activity whose "extra_url" is that URL.
        broadcast(35, "alert_msg", "notice", "negative_title", "open", "action", "https://www.gamestudio.example/notice");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("notice", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://www.gamestudio.example/notice", shadowOf(game).getNextStartedActivity().getStringExtra("extra_url"));

        // Type 27 shows the children timeout notice, and its positive button finishes the game
        // activity.
        broadcast(27);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(game.getString(R.string.lilith_sdk_abuse_prevention_notice_children_timeout), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());

        // The type 18 dialog is dismissed by its negative button.
        broadcast(18);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void afterTheResumedActivityIsGoneTheBindInfoIsKeptAndNoDialogShows() {
        // A weak reference to null means there is no resumed activity. Type 29 still stores
        // isGuest in the bind-info preferences, but types 35 and 18 show no dialog.
        sdk.activityRef = new WeakReference<>(null);
        broadcast(29);
        assertTrue(sdk.getContext().getSharedPreferences(SdkConstants.DataKeys.userBindInfoKey, Context.MODE_PRIVATE).getBoolean("isGuest", false));
        broadcast(35, "alert_msg", "notice", "action", "none");
        broadcast(18);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void unInitStopsTheReceiverOfTheOutsideMessages() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.reportResume(game);
        // After unInit, an outside-action broadcast of type 1000 starts no activity, so the
        // receiver for outside messages has been unregistered.
        sdk.unInit();
        SdkRuntime.getInstance().sendBroadcast(new Intent(SdkConstants.DataKeys.getOutsideAction(game)).putExtra("type", 1000));
        SdkTestSupport.idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void verifyServiceRunsTheCaptchaAndPostsTheTicketToTheNotifyUrl() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The first verify call starts a captcha and sets isCaptchaing. A second call made while
        // that flag is set is answered at once with a failed 1005 update. That update carries its
        // own id "f2" and code 100.
        sdk.startVerifyService(game, "tencent", "ctx1", "https://app-cn.sdk.example/api/sdk/account/captcha", "f1");
        SdkTestSupport.idle();
        assertTrue(sdk.isCaptchaing);
        sdk.startVerifyService(game, "tencent", "ctx2", "", "f2");
        SdkTestSupport.idle();
        assertArrayEquals(new Object[]{1005, false, "", "f2", 100, ""}, updates.get(updates.size() - 1));

        // The positive button on the captcha dialog completes the check. The type 33 update then
        // carries success, a non-empty ticket, the first call's id "f1", code 0 and text that
        // contains the context "ctx1". isCaptchaing is then cleared.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Object[] result = SdkTestSupport.await(() -> updates.stream().filter(u -> (int) u[0] == 33).findFirst().orElse(null));
        assertEquals(true, result[1]);
        assertFalse(((String) result[2]).isEmpty());
        assertEquals("f1", result[3]);
        assertEquals(0, result[4]);
        assertTrue(((String) result[5]).contains("ctx1"));
        SdkTestSupport.await(() -> !sdk.isCaptchaing);
    }
}
