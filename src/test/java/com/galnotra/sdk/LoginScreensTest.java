/*
 * Drives the SDK's login screens under Robolectric against StandInServerProcess. Each test opens a
 * screen with ScreenSupport.open, types and clicks, then waits for the next started screen, a
 * toast or a broadcast. Results are read from the runtime's UserStore (manager 0) and from
 * broadcasts whose "type" extra is 3 after logins and 4 after binds. quickLogin, awaitStart, type
 * and tick are shared by the tests. The bind and switch tests need a logged-in guest from
 * quickLogin before their screen opens.
 */
package com.galnotra.sdk;

import static com.galnotra.sdk.ScreenSupport.broadcast;
import static com.galnotra.sdk.ScreenSupport.click;
import static com.galnotra.sdk.ScreenSupport.follow;
import static com.galnotra.sdk.ScreenSupport.open;
import static com.galnotra.sdk.ScreenSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.LoadingActivity;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;
import com.galnotra.sdk.domestic.activity.RegisterActivity;
import com.galnotra.sdk.domestic.activity.SwitchLoginActivity;
import com.galnotra.sdk.domestic.activity.ThirdPartyBindActivity;
import com.galnotra.sdk.domestic.activity.TypeAutoLoginActivity;
import com.galnotra.sdk.domestic.activity.TypeLoginActivity;
import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sh.lilithgame.hgame.StandInServerProcess;
import vendor.signin.VendorSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Each test needs its own runtime with a bound service, so the SDK is started again and no
     * screen opens before getRemoteService returns.
     */
    @Before
    public void start() throws Exception {
        SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> LilithSDK.getInstance().getRemoteService());
        // The device's own id, which a phone has and the quick login sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        // No code countdown left from an earlier test.
        VerifyWidget.setCountdownEndTime(0);
    }

    @Test
    public void quickLoginFromTheEntryNeedsTheProtocolBoxThenWelcomesTheGuest() throws Exception {
        LoadingActivity loading = open(LoadingActivity.class, null);
        ViewGroup buttons = loading.findViewById(R.id.login_btn_group);
        // The buttons go quick, phone, Lilith, WeChat, QQ.
        View quick = buttons.getChildAt(0);

        // With the protocol box unchecked the tap must only show the protocol error toast and
        // start nothing.
        quick.performClick();
        assertEquals(loading.getString(R.string.lilith_sdk_domestic_err_protocol), toast());

        ((ProtocolWidget) loading.findViewById(R.id.widget_protocol)).setChecked(true);
        // With the box ticked the same button runs the quick login, and the success screen appears
        // only after the server answers, so the next started activity is polled.
        quick.performClick();
        LoginSuccessActivity success = SdkTestSupport.await(() -> {
            // peekNextStartedActivity leaves the intent in place, so follow can still take it with
            // getNextStartedActivity and check its class.
            Intent next = shadowOf(loading).peekNextStartedActivity();
            return next == null ? null : follow(loading, LoginSuccessActivity.class);
        });
        LoginSuccessActivity.WelcomeDialog welcome = LoginSuccessActivity.getWelcomeDialog(success);
        assertTrue(welcome.isShowing());
        ChoiceDialog choice = LoginSuccessActivity.getChoiceDialog(success);
        assertTrue(choice.isShowing());
        // A guest sees a choice dialog of type 1 next to the welcome dialog; the login broadcast
        // is awaited only after its left button is clicked.
        assertEquals(1, choice.getChoiceType());

        choice.findViewById(R.id.btn_left).performClick();
        Intent result = broadcast(3);
        // The broadcast's uid must equal the current user's app uid, showing the result names the
        // guest just created.
        assertEquals(((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getAppUid(), result.getLongExtra("uid", 0));
        // The screen waits for the welcome toast, which goes after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        // After the 3.3 s idle the welcome dialog must be gone, and the screen then finishes by
        // itself.
        assertFalse(welcome.isShowing());
        SdkTestSupport.await(() -> success.isFinishing());
    }

    /** Waits until the screen has started the given one and opens it. */
    static <T extends android.app.Activity> T awaitStart(android.app.Activity from, Class<T> screen) throws Exception {
        // Returns null while nothing is started, which await treats as not yet; follow then fails
        // if another screen was started instead.
        return SdkTestSupport.await(() -> shadowOf(from).peekNextStartedActivity() == null ? null : follow(from, screen));
    }

    /**
     * Writes the field's text in one setText call; the id must name a TextView, or the cast
     * throws.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Checks the protocol box, which the login and bind buttons need before they do anything, as
     * the first test shows with the toast.
     */
    static void tick(android.app.Activity activity) {
        ((ProtocolWidget) activity.findViewById(R.id.widget_protocol)).setChecked(true);
    }

    @Test
    public void registerThenLogInWithTheStoredLilithAccount() throws Exception {
        Intent intent = new Intent().putExtra("activity_type", RegisterActivity.TYPE_LOGIN);
        RegisterActivity register = open(RegisterActivity.class, intent);
        type(register, R.id.player_id, "ab");
        type(register, R.id.pass_word, "secret12");
        click(register, R.id.btn_register);
        // A two-character id is rejected by length before any request; the toast takes the limits
        // 6 and 32 as its format arguments.
        assertEquals(register.getString(R.string.lilith_sdk_domestic_err_player_id_length, 6, 32), toast());

        // The password from the first try stays in its field; only the id and the box change.
        type(register, R.id.player_id, "alice01");
        tick(register);
        click(register, R.id.btn_register);
        awaitStart(register, LoginSuccessActivity.class);
        // Registering logs the new account in at once, so it becomes the store's current user.
        assertEquals("alice01", ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getName());

        // Reopening with the same login intent must fill in the id of the account just stored.
        RegisterActivity login = open(RegisterActivity.class, intent);
        assertEquals("alice01", ((android.widget.TextView) login.findViewById(R.id.player_id)).getText().toString());
        type(login, R.id.pass_word, "wrong123");
        tick(login);
        // The count is taken before the click, so the wait below catches the toast for the wrong
        // password whatever its text is.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.btn_main);
        SdkTestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        // A wrong password must start no screen; only the right one reaches the success screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
        type(login, R.id.pass_word, "secret12");
        click(login, R.id.btn_main);
        awaitStart(login, LoginSuccessActivity.class);
    }

    @Test
    public void guestBindsALilithAccount() throws Exception {
        // The bind acts on the current user, so the quick login must finish before the bind screen
        // opens.
        User guest = quickLogin();
        RegisterActivity bind = open(RegisterActivity.class, new Intent().putExtra("activity_type", RegisterActivity.TYPE_BIND));
        type(bind, R.id.player_id, "bob0001");
        type(bind, R.id.pass_word, "secret12");
        tick(bind);
        click(bind, R.id.btn_register);
        Intent bound = broadcast(4);
        assertTrue(bound.getBooleanExtra("success", false));
        // The result's uid must be the guest's, so the account was added to the guest and not to a
        // new user.
        assertEquals(guest.getAppUid(), bound.getLongExtra("uid", 0));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void mobileLoginWithTheCodeTheServerSent() throws Exception {
        MobileLoginActivity mobile = open(MobileLoginActivity.class, new Intent().putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, MobileLoginActivity.TYPE_LOGIN));
        type(mobile, R.id.phone_num, "1380000");
        click(mobile, R.id.btn_acquire_verify);
        // Seven digits fail the format check, with 11 as the expected length, before any code is
        // asked for.
        assertEquals(mobile.getString(R.string.lilith_sdk_domestic_err_phone_format, 11), toast());

        type(mobile, R.id.phone_num, "13800000001");
        click(mobile, R.id.btn_acquire_verify);
        // codeFor gives the code that StandInServerProcess issued for this number.
        String code = StandInServerProcess.codeFor("13800000001");
        Button acquire = mobile.findViewById(R.id.btn_acquire_verify);
        // The acquire button shows a countdown once the code request is under way; the test waits
        // for a text starting with 5 or 6 before it types the code.
        SdkTestSupport.await(() -> acquire.getText().toString().startsWith("5") || acquire.getText().toString().startsWith("6"));
        type(mobile, R.id.verify_code, code);
        tick(mobile);
        click(mobile, R.id.btn_main);
        awaitStart(mobile, LoginSuccessActivity.class);
        // The user that logs in must carry the mobile login type.
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getLoginType());
    }

    @Test
    public void entryFitsAllFiveButtonsAndEachStartsItsWay() throws Exception {
        LoadingActivity loading = open(LoadingActivity.class, null);
        ViewGroup buttons = loading.findViewById(R.id.login_btn_group);
        View qq = buttons.getChildAt(4);
        // The fifth child must have a width and end inside the group, so all five buttons fit.
        assertTrue(qq.getWidth() > 0 && qq.getRight() <= buttons.getWidth());
        tick(loading);
        buttons.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent away, so each later check sees only what the
        // next button started.
        Intent mobile = shadowOf(loading).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals(MobileLoginActivity.TYPE_LOGIN, mobile.getIntExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, 0));
        buttons.getChildAt(2).performClick();
        Intent lilith = shadowOf(loading).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), lilith.getComponent().getClassName());
        assertEquals(RegisterActivity.TYPE_LOGIN, lilith.getIntExtra("activity_type", 0));

        String[] vendors = {"wechat", "qq"};
        LoginType[] types = {LoginType.TYPE_WECHAT_LOGIN, LoginType.TYPE_QQ_LOGIN};
        // Each vendor gets an open id built from nanoTime, so every run signs in with an id not
        // used before. The account is cleared after the screen starts so it cannot answer a later
        // tap.
        for (int i = 0; i < 2; i++) {
            VendorSignIn.setAccount(vendors[i], vendors[i] + "-open-" + System.nanoTime(), "token");
            buttons.getChildAt(3 + i).performClick();
            // The vendor login answers asynchronously, so the next started screen is polled
            // instead of read once.
            Intent next = SdkTestSupport.await(() -> shadowOf(loading).getNextStartedActivity());
            VendorSignIn.setAccount(vendors[i], null, null);
            assertEquals(LoginSuccessActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getLoginType());
        }
    }

    @Test
    public void guestRebindsAPhoneOrLeavesUnbound() throws Exception {
        User guest = quickLogin();
        Intent intent = new Intent().putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, MobileLoginActivity.TYPE_REBIND);
        // Builds an 11-digit number from 13900000000 to 13999999999. floorMod keeps the offset in
        // 0..99999999 even for a negative nanoTime, so repeated runs rarely reuse a phone that is
        // already bound.
        String phone = String.valueOf(13900000000L + Math.floorMod(System.nanoTime(), 100000000L));
        MobileLoginActivity rebind = open(MobileLoginActivity.class, intent);
        type(rebind, R.id.phone_num, phone);
        click(rebind, R.id.btn_acquire_verify);
        type(rebind, R.id.verify_code, StandInServerProcess.codeFor(phone));
        tick(rebind);
        click(rebind, R.id.btn_main);
        // A rebind must report success for the guest's uid and close the screen.
        Intent bound = broadcast(4);
        assertTrue(bound.getBooleanExtra("success", false));
        assertEquals(guest.getAppUid(), bound.getLongExtra("uid", 0));
        assertTrue(rebind.isFinishing());

        // The sent broadcasts are cleared first, so broadcast(4) below sees only what the second
        // screen sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // The second screen is started and torn down with no input; destroying it must still send
        // a bind result with success false.
        org.robolectric.Robolectric.buildActivity(MobileLoginActivity.class, intent.setClass(rebind, MobileLoginActivity.class)).setup().pause().stop().destroy();
        assertFalse(broadcast(4).getBooleanExtra("success", true));
    }

    /**
     * Runs the quick login strategy directly on a LoadingActivity and returns the user it left
     * current. The one-element array lets the anonymous listener set a flag that await can poll.
     */
    static User quickLogin() throws Exception {
        boolean[] done = new boolean[1];
        StrategyRegistry.createLoginStrategy(open(LoadingActivity.class, null), LoginType.TYPE_QUICK_LOGIN, new BaseLoginStrategy.LoginListener() {
            @Override
            public void onSuccess(int code, java.util.Map<String, String> data, BaseLoginStrategy strategy) {
                done[0] = true;
            }
        }).startLogin();
        SdkTestSupport.await(() -> done[0]);
        return ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
    }

    @Test
    public void switchAccountListsStoredUsersDeletesOneAndLogsInWithAnother() throws Exception {
        User guest = quickLogin();
        ((RegisterHandler) SdkRuntime.getInstance().getHandler(1)).register("carol01", "secret12", LoginType.TYPE_LILITH_LOGIN);
        // The register call on handler 1 makes carol01 the current user; waiting for it means both
        // users are stored before the switch screen opens.
        SdkTestSupport.await(() -> "carol01".equals(((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getName()));

        SwitchLoginActivity switcher = open(SwitchLoginActivity.class, null);
        // Two stored users are listed: the guest and carol01.
        assertEquals(2, SwitchLoginActivity.getUserList(switcher).size());
        click(switcher, R.id.player_id);
        SwitchLoginActivity.AccountPopupWindow popup = SwitchLoginActivity.getAccountPopup(switcher);
        assertTrue(popup.isShowing());
        SwitchLoginActivity.AccountAdapter adapter = SwitchLoginActivity.AccountPopupWindow.getAdapter(popup);
        // The adapter's order is not assumed; carol01's row is found by name.
        int carol = "carol01".equals(((User) adapter.getItem(0)).getName()) ? 0 : 1;
        // The row view is built only to reach its delete button. Deleting must shrink both the
        // screen's list and the adapter to one.
        adapter.getView(carol, null, new android.widget.FrameLayout(switcher)).findViewById(R.id.del_btn).performClick();
        assertEquals(1, SwitchLoginActivity.getUserList(switcher).size());
        assertEquals(1, adapter.getCount());

        // With carol01 deleted, the main button logs in the one user left, and the store's current
        // uid returns to the guest's.
        click(switcher, R.id.btn_main);
        awaitStart(switcher, LoginSuccessActivity.class);
        SdkTestSupport.await(() -> guest.getAppUid() == ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getAppUid());

        // Accounts removed while the screen was away leave nothing to log in with on its return.
        ActivityController<SwitchLoginActivity> away = Robolectric.buildActivity(SwitchLoginActivity.class, new Intent(switcher, SwitchLoginActivity.class)).setup();
        // Every user is removed straight from the repository while the second screen is paused, so
        // only its resume can notice.
        AccountRepository db = (AccountRepository) SdkRuntime.getInstance().getDbHelper(0);
        for (Object user : db.getUsers()) {
            db.removeUser(((User) user).getAppUid());
        }
        away.pause().resume();
        click(away.get(), R.id.btn_main);
        // No loading dialog after the click means no login was started with the accounts that are
        // gone.
        assertNull(SwitchLoginActivity.getLoadingDialog(away.get()));
    }

    @Test
    public void typedLoginsBroadcastTheirResult() throws Exception {
        open(TypeLoginActivity.class, null);
        // Opened with no login type, the screen must send a failed login result.
        assertFalse(broadcast(3).getBooleanExtra("success", true));

        TypeLoginActivity typed = open(TypeLoginActivity.class, new Intent().putExtra(TypeLoginActivity.KEY_LOGIN_TYPE, LoginType.TYPE_QUICK_LOGIN));
        // With the quick login type the screen logs in by itself and finishes; the broadcast uid
        // must be the new current user's.
        SdkTestSupport.await(() -> typed.isFinishing());
        long uid = broadcast(3).getLongExtra("uid", 0);
        assertEquals(((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser().getAppUid(), uid);

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        TypeAutoLoginActivity auto = open(TypeAutoLoginActivity.class, new Intent().putExtra(TypeAutoLoginActivity.KEY_LOGIN_TYPE, LoginType.TYPE_QUICK_LOGIN));
        // The auto-login screen must report the same uid as the quick login above and finish.
        assertEquals(uid, broadcast(3).getLongExtra("uid", 0));
        assertTrue(auto.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        TypeLoginSuccessActivity success = open(TypeLoginSuccessActivity.class, null);
        assertTrue(TypeLoginSuccessActivity.getWelcomeDialog(success).isShowing());
        // A quick-login guest is offered a phone bind once.
        TypeLoginSuccessActivity.getChoiceDialog(success).findViewById(R.id.btn_left).performClick();
        assertEquals(uid, broadcast(3).getLongExtra("uid", 0));
        // As in the entry test, 3.3 s gets past the 3 s welcome delay so the screen can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        SdkTestSupport.await(() -> success.isFinishing());
    }

    @Test
    public void guestBindsWeChatAndABindWithNoStrategyFails() throws Exception {
        User guest = quickLogin();
        // The vendor account is set before the screen opens, because the bind runs as soon as the
        // screen is created, with no click.
        VendorSignIn.setAccount("wechat", "wx-open-7", "wx-token");
        ThirdPartyBindActivity bind = open(ThirdPartyBindActivity.class, new Intent().putExtra(ThirdPartyBindActivity.ACTIVITY_TYPE_KEY, ThirdPartyBindActivity.TYPE_WECHAT));
        Intent bound = broadcast(4);
        assertTrue(bound.getBooleanExtra("success", false));
        assertEquals(guest.getAppUid(), bound.getLongExtra("uid", 0));
        assertTrue(bind.isFinishing());

        // A bind type with no strategy fails at once rather than leaving its loading dialog up.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Removing the strategy for TYPE_QQ_LOGIN leaves the TYPE_QQ bind with nothing to run. The
        // screen must then report failure and finish instead of waiting.
        StrategyRegistry.unregisterLoginStrategy(LoginType.TYPE_QQ_LOGIN);
        ThirdPartyBindActivity none = open(ThirdPartyBindActivity.class, new Intent().putExtra(ThirdPartyBindActivity.ACTIVITY_TYPE_KEY, ThirdPartyBindActivity.TYPE_QQ));
        assertFalse(broadcast(4).getBooleanExtra("success", true));
        assertTrue(none.isFinishing());
    }
}
