/*
 * Drives account and payment jobs straight through the runtime's handlers and the login and pay
 * strategies. It then checks what reaches the listener bases, the user store, the account
 * repository and the application's broadcasts. recorder appends every dispatched event to events,
 * and result consumes the first matching one, so each job is awaited once, in call order. Player
 * ids and phone numbers are built on a static serial that only grows, so each call gets a fresh
 * suffix. Screens come in only through a registration dialog and a charge-limit reply sent to the
 * pay screen.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.lilithgame.hgame.StandInServerProcess;
import vendor.billing.VendorBilling;
import vendor.signin.VendorSignIn;

/**
 * The account jobs from the handler or strategy call their screens make, against the stand-in
 * server: the listener bases must get what the handlers compute.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Holds every event seen since start as {type, ok, code, params[, json]}. result removes each
     * entry it returns, and tests clear the list where an earlier event of the same type must not
     * answer.
     */
    private final List<Object[]> events = new ArrayList<>();
    private final SdkEventListener recorder = new SdkEventListener() {
        @Override
        protected void onEvent(Object[] event) {
            events.add(event);
        }
    };
    /**
     * Holds the last code from either listener method under the key "login". login removes it
     * before starting, so its await cannot return the previous login's code.
     */
    private final Map<String, Object> results = new HashMap<>();
    private final BaseLoginStrategy.LoginListener loginListener = new BaseLoginStrategy.LoginListener() {
        @Override
        public void onLoginSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            results.put("login", code);
        }

        @Override
        public void onLoginFailed(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            results.put("login", code);
        }
    };
    private Activity activity;
    /**
     * Starts from the clock modulo 100000 and only increases. For example, serial 41234 makes
     * unique("reg") return "reg41235".
     */
    private static int serial = (int) (System.currentTimeMillis() % 100000);

    @Before
    public void start() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> sdk.getRemoteService());
        // Added after the SDK is up, so recorder sees the events of this test's jobs.
        SdkRuntime.getInstance().addListener(recorder);
        // This plain activity is the context the strategies are built with, and its application
        // records the broadcasts that broadcastTypes reads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static SdkRuntime runtime() {
        return SdkRuntime.getInstance();
    }

    private static User currentUser() {
        // Manager 0 is the UserStore. Which user is current changes with every register and login
        // below.
        return ((UserStore) runtime().getManager(0)).getCurrentUser();
    }

    private static String unique(String prefix) {
        // Pre-increment, so the first value handed out is serial + 1 and no two calls return the
        // same suffix.
        return prefix + (++serial);
    }

    /** The first result of request `type` after those already seen: {type, ok, code, params[, json]}. */
    private Object[] result(int type) throws Exception {
        return SdkTestSupport.await(() -> {
            for (Object[] e : events) {
                // Only entries longer than three carry params, so shorter events of the same type
                // are passed over and left in the list.
                if ((Integer) e[0] == type && e.length > 3) {
                    // Removing the match lets a later result(type) wait for the next event of that
                    // type. The return right after leaves the loop before the iterator can see the
                    // change.
                    events.remove(e);
                    return e;
                }
            }
            return null;
        });
    }

    private Object login(LoginType type, Map<String, String> info) throws Exception {
        results.remove("login");
        // StrategyRegistry picks the strategy for the login type, and every strategy reports to
        // the shared loginListener.
        BaseLoginStrategy strategy = StrategyRegistry.createLoginStrategy(activity, type, loginListener);
        strategy.setLoginInfo(info).startLogin();
        // Gives back the listener's code: 0 on success, otherwise the failure code, such as 102
        // for a wrong password.
        return SdkTestSupport.await(() -> results.get("login"));
    }

    private static Map<String, String> info(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Walks the arguments in pairs. An odd trailing key has no value and is dropped, so
        // info("a", "b", "c") gives {a=b}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private String register(String playerId) throws Exception {
        ((RegisterHandler) runtime().getHandler(1)).register(playerId, "secret1", LoginType.TYPE_LILITH_LOGIN);
        // Event type 2 is the register result, and its ok flag must be true before the id is used
        // elsewhere.
        assertEquals(true, result(2)[1]);
        return playerId;
    }

    private List<Integer> broadcastTypes() {
        List<Integer> types = new ArrayList<>();
        // Intents come in send order, so an index in this list also indexes getBroadcastIntents().
        // A broadcast without a type extra shows as -1.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            types.add(intent.getIntExtra("type", -1));
        }
        return types;
    }

    private String phoneCode(String phone) throws Exception {
        ((AccountAssocHandler) runtime().getHandler(3)).sendLoginVerifyCode(phone);
        // Event 20 confirms the login code was sent. StandInServerProcess.codeFor then yields the
        // code held for that phone.
        assertEquals(true, result(20)[1]);
        return StandInServerProcess.codeFor(phone);
    }

    @Test
    public void registerMakesTheUserCurrentAndRetriesAfterABadActivationCode() throws Exception {
        // The outer config carries a rejected activation code, so register stops at a ChoiceDialog
        // instead of completing.
        Bundle config = new Bundle();
        config.putString("activate_code", "bad-code");
        runtime().addOuterConfig(config);
        String playerId = unique("reg");
        ((RegisterHandler) runtime().getHandler(1)).register(playerId, "secret1", LoginType.TYPE_LILITH_LOGIN);
        ChoiceDialog dialog = SdkTestSupport.await(() -> (ChoiceDialog) ShadowDialog.getLatestDialog());
        // No register result (type 2) may lead the events while the dialog is up.
        assertTrue(events.isEmpty() || (Integer) events.get(0)[0] != 2);

        // The same Bundle gets the code the server logged and is pushed again before the retry, so
        // clicking the right button resends with a valid code.
        config.putString("activate_code", activationCode());
        runtime().addOuterConfig(config);
        dialog.findViewById(R.id.btn_right).performClick();
        Object[] event = result(2);
        assertEquals(true, event[1]);
        // After the retry the registered name is current and flagged as a new registration. A
        // secondary account is stored, its app uid is the last_login_ID preference, and broadcast
        // type 7 has gone out.
        User user = currentUser();
        assertEquals(playerId, user.getName());
        assertEquals(LoginType.TYPE_LILITH_LOGIN, user.getLoginType());
        assertTrue(user.userInfo.isNewReg());
        assertNotNull(((UserStore) runtime().getManager(0)).getSecondaryAccount());
        assertEquals(user.getAppUid(), runtime().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey,
                Context.MODE_PRIVATE).getLong("last_login_ID", 0));
        assertTrue(broadcastTypes().contains(7));
    }

    private static String activationCode() throws Exception {
        // OUTPUT is a private static list on StandInServerProcess, read by reflection. The first
        // activation-code line in it wins.
        java.lang.reflect.Field f = StandInServerProcess.class.getDeclaredField("OUTPUT");
        f.setAccessible(true);
        for (Object line : (List<?>) f.get(null)) {
            if (line.toString().startsWith("[stand-in] activation code: ")) {
                // 28 is exactly the length of the prefix tested on the line above, so only the
                // code after it is returned.
                return line.toString().substring(28);
            }
        }
        // Fails the test when no activation code was ever logged.
        throw new AssertionError("no activation code");
    }

    @Test
    public void loginStrategiesSignInAndSaveTheUser() throws Exception {
        String playerId = register(unique("lil"));
        assertEquals(0, login(LoginType.TYPE_LILITH_LOGIN, info("player_id", playerId, "pass", "secret1")));
        long appUid = currentUser().getAppUid();
        // Clearing drops the successful login's events, so result(1) returns the failed attempt's
        // event, whose ok flag is false.
        events.clear();
        assertEquals(102, login(LoginType.TYPE_LILITH_LOGIN, info("player_id", playerId, "pass", "wrong")));
        assertEquals(false, result(1)[1]);

        // Auto login takes no info and signs the last account back in, with the same app uid and
        // the login type it was made with.
        assertEquals(0, login(LoginType.TYPE_AUTO_LOGIN, null));
        assertEquals(appUid, currentUser().getAppUid());
        assertEquals(LoginType.TYPE_LILITH_LOGIN, currentUser().getLoginType());

        // The quick login runs under an ANDROID_ID no earlier call used, and afterwards the
        // current user carries the quick-login type.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, unique("device"));
        assertEquals(0, login(LoginType.TYPE_QUICK_LOGIN, null));
        assertEquals(LoginType.TYPE_QUICK_LOGIN, currentUser().getLoginType());

        // Serial 41236 gives "139" + 10041236 = 13910041236. Because serial stays near or below
        // 100000, eight digits always follow the prefix, so the number always has eleven digits.
        String phone = "139" + (10000000 + serial);
        String code = phoneCode(phone);
        assertEquals(0, login(LoginType.TYPE_MOBILE_LOGIN, info("player_id", phone, "pass", code)));
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, currentUser().getLoginType());
        // DbHelper 0 is the AccountRepository. Both the first account and the one now current must
        // still be stored after switching.
        AccountRepository repository = (AccountRepository) runtime().getDbHelper(0);
        assertNotNull(repository.getUser(appUid));
        // The region the server gave is kept for the auto login's server lookup.
        assertEquals(1, repository.getRegion(appUid));
        assertNotNull(repository.getUser(currentUser().getAppUid()));
    }

    @Test
    public void bindGivesTheGuestAPlayerIdAndAThirdPartyAccount() throws Exception {
        // A guest made by quick login under a new ANDROID_ID is the account that gets bound.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, unique("guest"));
        login(LoginType.TYPE_QUICK_LOGIN, null);
        List<Object[]> bound = new ArrayList<>();
        // The BindCallback counts successful binds, and exactly one must arrive for the player-id
        // bind.
        runtime().addListener(new BindCallback() {
            @Override
            protected void onSuccess(int code, Map<String, String> params, JSONObject response) {
                bound.add(new Object[]{true, params});
            }
        });
        String playerId = unique("bind");
        BaseLoginStrategy lilith = StrategyRegistry.createLoginStrategy(activity, LoginType.TYPE_LILITH_LOGIN, loginListener);
        // startBind with login info attaches the player id and password to the current guest and
        // reports event type 3.
        lilith.setLoginInfo(info("player_id", playerId, "pass", "secret1")).startBind();
        assertEquals(true, result(3)[1]);
        assertEquals(1, SdkTestSupport.await(() -> bound.size()).intValue());
        assertEquals(playerId, currentUser().getName());
        // Broadcast type 37 accompanies the bind, and the new id and password then log in with
        // code 0.
        assertTrue(broadcastTypes().contains(37));
        assertEquals(0, login(LoginType.TYPE_LILITH_LOGIN, info("player_id", playerId, "pass", "secret1")));

        // VendorSignIn.setAccount supplies the open id and token the TYPE_QQ_LOGIN bind needs. It
        // is cleared at the end so later tests find no signed-in account.
        VendorSignIn.setAccount("qq", unique("qq-open-"), "qq-token");
        StrategyRegistry.createLoginStrategy(activity, LoginType.TYPE_QQ_LOGIN, loginListener).startBind();
        assertEquals(true, result(3)[1]);
        ((BindHandler) runtime().getHandler(2)).bindThirdPartyAccount(LoginType.TYPE_QQ_LOGIN, null);
        // Binding through BindHandler (handler 2) is reported separately, as event type 6.
        assertEquals(true, result(6)[1]);
        VendorSignIn.setAccount("qq", null, null);
    }

    @Test
    public void verificationCodesAndSmsBinding() throws Exception {
        String playerId = register(unique("code"));
        List<Integer> sent = new ArrayList<>();
        runtime().addListener(new SendCodeCallback() {
            @Override
            protected void onSendSuccess(int type, int code, Map<String, String> params) {
                sent.add(type);
            }

            @Override
            protected void onFail(int type, int errCode, Map<String, String> params) {
                // Failures are stored negated so they cannot pass for a success type. The new
                // account's find-password code fails with 101, recorded as -101.
                sent.add(-errCode);
            }
        });
        AccountAssocHandler codes = (AccountAssocHandler) runtime().getHandler(3);
        codes.sendFindPassVerifyCode(playerId, 0);
        assertEquals(Integer.valueOf(-101), SdkTestSupport.await(() -> sent.isEmpty() ? null : sent.get(0)));
        String phone = "137" + (10000000 + serial);
        codes.sendBindVerifyCode(phone);
        // The bind code is event 22, bindPhone is event 305, and verifySmsCode is event 304, whose
        // fifth element is the reply JSON carrying a non-empty sms_token.
        assertEquals(true, result(22)[1]);
        codes.bindPhone(phone);
        assertEquals(true, result(305)[1]);
        Map<String, String> sms = info("phone", phone, "code", StandInServerProcess.codeFor(phone));
        ((BindHandler) runtime().getHandler(2)).verifySmsCode(sms);
        Object[] event = result(304);
        assertEquals(true, event[1]);
        assertFalse(((JSONObject) event[4]).optString("sms_token").isEmpty());
        // submitCaptcha reports event 306. The SendCodeCallback must also get a successful send of
        // type 305.
        codes.submitCaptcha("tencent", unique("ticket"), "rand", "ext", null);
        assertEquals(true, result(306)[1]);
        assertEquals(Integer.valueOf(305), SdkTestSupport.await(() -> sent.contains(305) ? 305 : null));
    }

    @Test
    public void passwordResetThroughTheBoundPhone() throws Exception {
        String playerId = register(unique("reset"));
        // Each test uses its own phone prefix (139, 137, 136), so phones stay distinct even where
        // serial values line up.
        String phone = "136" + (10000000 + serial);
        ((AccountAssocHandler) runtime().getHandler(3)).sendBindVerifyCode(phone);
        assertEquals(true, result(22)[1]);
        AccountService service = (AccountService) runtime().getHandler(5);
        // AccountService (handler 5) binds the phone with the code issued for it, and event 5
        // reports the bind.
        service.bindMobile(phone, StandInServerProcess.codeFor(phone));
        assertEquals(true, result(5)[1]);

        List<String> bound = new ArrayList<>();
        runtime().addListener(new AssociateCallback() {
            @Override
            protected void onAssociateSuccess(int type, int code, Map<String, String> params, String assocPhone, String assocInfo) {
                bound.add(assocPhone);
                bound.add(assocInfo);
            }
        });
        service.queryBoundInfo(playerId);
        // The AssociateCallback must get a non-empty phone and a null assocInfo for an account
        // with only a phone bound.
        assertFalse(SdkTestSupport.await(() -> bound.isEmpty() ? null : bound.get(0)).isEmpty());
        assertNull(bound.get(1));

        ((AccountAssocHandler) runtime().getHandler(3)).sendFindPassVerifyCode(playerId, 0);
        // Event 21 confirms the find-password code was sent. The reset below uses the code held
        // under the player id.
        assertEquals(true, result(21)[1]);
        List<Boolean> reset = new ArrayList<>();
        runtime().addListener(new ResetPasswordCallback() {
            @Override
            protected void onSuccess(int type, int code, Map<String, String> params) {
                reset.add(true);
            }
        });
        // CodeVerifyHandler is made fresh, not fetched from the runtime. The reset counts only
        // once ResetPasswordCallback fires, and afterwards secret2 logs in.
        new CodeVerifyHandler().findPassReset(playerId, "secret2", StandInServerProcess.codeFor(playerId), 0);
        SdkTestSupport.await(() -> reset.isEmpty() ? null : reset.get(0));
        assertEquals(0, login(LoginType.TYPE_LILITH_LOGIN, info("player_id", playerId, "pass", "secret2")));
    }

    @Test
    public void identityThenChargeLimitAndAlipayAccount() throws Exception {
        String playerId = register(unique("minor"));
        new IdentityHandler().submitIdentityInfo(new HashMap<>(info("name", "Minor", "identity_code", "11010120150101002X")));
        // Identity submission is event 300, and it leaves the current user marked as
        // abuse-prevented.
        assertEquals(true, result(300)[1]);
        assertTrue(currentUser().userInfo.isAbusePrevented());

        List<JSONObject> checks = new ArrayList<>();
        runtime().addListener(new ChargeLimitCallback() {
            @Override
            protected void onCheckSuccess(Map<String, String> params, JSONObject response) {
                // The order id 7, passed as an int, comes back as the string "7" in the callback
                // params.
                assertEquals("7", params.get("id"));
                checks.add(response);
            }
        });
        // Amounts in fen: ¥40.00 is under the ¥50 a payment of a minor under 16, ¥200.00 over it.
        ((AbusePreventionHandler) runtime().getHandler(4)).checkChargeLimit(4000, PayType.TYPE_ALI, 7);
        assertEquals("normal", SdkTestSupport.await(() -> checks.isEmpty() ? null : checks.get(0)).optString("charge_limit"));
        ((AbusePreventionHandler) runtime().getHandler(4)).checkChargeLimit(20000, PayType.TYPE_ALI, 7);
        assertEquals("single_limited", SdkTestSupport.await(() -> checks.size() < 2 ? null : checks.get(1)).optString("charge_limit"));

        new AlipayBindHandler().bindAlipay("Minor", playerId + "@alipay.example");
        // Binding the payment account reports event type 301.
        assertEquals(true, result(301)[1]);
    }

    /** What the pay screen does with a charge-limit reply: its toast when it closes, else whether it pays. */
    private String chargeCheck(boolean ok, int code, String id, String limit) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(activity, PayActivity.class).putExtra("pay_value", 6)).setup().get();
        // Resetting both shadows means whatever toast or dialog is latest afterwards came from
        // this reply.
        ShadowToast.reset();
        ShadowDialog.reset();
        // Event 303 is dispatched directly as a charge-limit reply. A null id sends empty params.
        runtime().dispatchEvent(303, ok, code, id == null ? new HashMap<String, String>() : info("id", id),
                new JSONObject().put("charge_limit", limit));
        SdkTestSupport.idle();
        // A finishing screen closed on the reply, so its toast gives the reason. Otherwise a
        // LoadingDialog shows that the payment went ahead.
        if (pay.isFinishing()) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ShadowDialog.getLatestDialog() instanceof LoadingDialog ? "paying" : "nothing";
    }

    @Test
    public void chargeLimitBranches() throws Exception {
        String single = activity.getString(R.string.lilith_sdk_domestic_abuse_prevention_notice_amount_single_limit);
        String connection = activity.getString(R.string.lilith_sdk_domestic_err_connection);
        // single_limited and limited each close the screen with their own notice.
        assertEquals(single, chargeCheck(true, 0, "7", "single_limited"));
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_abuse_prevention_notice_amount_limit_no),
                chargeCheck(true, 0, "7", "limited"));
        assertEquals("paying", chargeCheck(true, 0, "7", "normal"));
        // A normal reply without the id param closes with the connection error.
        assertEquals(connection, chargeCheck(true, 0, null, "normal"));
        // Failure code 104 still lets the payment go ahead, while 107 closes with the connection
        // error.
        assertEquals("paying", chargeCheck(false, 104, "7", null));
        assertEquals(connection, chargeCheck(false, 107, "7", null));
        // With setEnabled(true), even total_limited goes ahead. The flag is switched back off
        // before the broadcast check.
        runtime().setEnabled(true);
        assertEquals("paying", chargeCheck(true, 0, "7", "total_limited"));
        runtime().setEnabled(false);
        // lastIndexOf on the type list finds the newest type-5 broadcast, from a closed pay
        // screen, and it reports success false.
        Intent last = shadowOf(activity.getApplication()).getBroadcastIntents().get(broadcastTypes().lastIndexOf(5));
        assertFalse(last.getBooleanExtra("success", true));
    }

    @Test
    public void payStrategiesApplyForAnOrderAndAreUnpaidUnlessTheBillingIsSet() throws Exception {
        // Registering makes a current user for the orders to be placed under.
        register(unique("pay"));
        List<Object[]> paid = new ArrayList<>();
        BasePayStrategy.PayListener listener = new BasePayStrategy.PayListener() {
            @Override
            public void onPaySuccess(int code, Map<String, String> params, BasePayStrategy strategy) {
                paid.add(new Object[]{true, params});
            }

            @Override
            public void onPayFailed(int code, Map<String, String> params, BasePayStrategy strategy) {
                paid.add(new Object[]{false, params});
            }
        };
        BasePayStrategy ali = StrategyRegistry.createPayStrategy(activity, PayType.TYPE_ALI, listener);
        ali.setInitInfo(info("pay_value", "6", "pay_currency", "CNY", "pay_name", "gems"));
        ali.pay();
        // With no billing flag set, the TYPE_ALI strategy ends in onPayFailed.
        assertEquals(false, SdkTestSupport.await(() -> paid.isEmpty() ? null : paid.get(0))[0]);
        // setPaid makes the vendor billing succeed for TYPE_WECHAT. It is reset before the asserts
        // so a failure cannot leave it on.
        VendorBilling.setPaid("wechat", true);
        BasePayStrategy wechat = StrategyRegistry.createPayStrategy(activity, PayType.TYPE_WECHAT, listener);
        wechat.setInitInfo(info("pay_value", "6", "pay_currency", "CNY"));
        wechat.pay();
        Object[] result = SdkTestSupport.await(() -> paid.size() > 1 ? paid.get(1) : null);
        VendorBilling.setPaid("wechat", false);
        assertEquals(true, result[0]);
        // A paid order reports its order_id in the params.
        assertNotNull(((Map<?, ?>) result[1]).get("order_id"));

        // The VIP red point counts the orders once the refresh broadcast restarts its beat.
        runtime().sendRefreshBroadcast();
        // Broadcast type 36 marks the refresh, and after it the VIP info must count unreceived
        // gift bags.
        SdkTestSupport.await(() -> broadcastTypes().contains(36));
        VipInfo vip = ((UserStore) runtime().getManager(0)).getVipInfo();
        assertTrue(vip.getUnReceiveGiftBag() > 0);
        LilithSDK.getInstance().openVipMode(false);
        // The client-side VIP flag is awaited rather than checked at once after
        // openVipMode(false).
        SdkTestSupport.await(() -> !vip.isClientEnableVip());
    }

    @Test
    public void weChatLoginNeedsTheVendorSignIn() throws Exception {
        // With no vendor account set, the listener receives VendorSignIn.CANCELLED.
        assertEquals(VendorSignIn.CANCELLED, login(LoginType.TYPE_WECHAT_LOGIN, null));
        VendorSignIn.setAccount("wechat", unique("wx-open-"), "wx-token");
        assertEquals(0, login(LoginType.TYPE_WECHAT_LOGIN, null));
        // Cleared right after the login so later tests start with no account, while the signed-in
        // user stays current.
        VendorSignIn.setAccount("wechat", null, null);
        assertEquals(LoginType.TYPE_WECHAT_LOGIN, currentUser().getLoginType());
        // The strategy must also be able to build its login button.
        assertNotNull(StrategyRegistry.createLoginStrategy(activity, LoginType.TYPE_WECHAT_LOGIN, loginListener).createLoginButton());
    }

    @Test
    public void heartbeatMapsTheOnlineLimitCountsFailuresAndSkipsInAudit() throws Exception {
        // A quick login under a new ANDROID_ID leads to a first heartbeat reply, event 42.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, unique("hb"));
        login(LoginType.TYPE_QUICK_LOGIN, null);
        assertEquals(true, result(42)[1]);
        AbusePreventionManager manager = (AbusePreventionManager) runtime().getManager(3);

        // Each online_limit value maps to one broadcast type: guest_timeout 26, children_timeout
        // 27 and children_forbidden 28. before marks where that reply's broadcast lands.
        String[][] limits = {{"guest_timeout", "26"}, {"children_timeout", "27"}, {"children_forbidden", "28"}};
        for (String[] limit : limits) {
            int before = broadcastTypes().size();
            runtime().dispatchEvent(42, true, 0, new HashMap<String, String>(), new JSONObject().put("online_limit", limit[0]));
            SdkTestSupport.idle();
            assertEquals(Integer.valueOf(limit[1]), broadcastTypes().get(before));
        }

        int before = broadcastTypes().size();
        // Nine failed heartbeats send no broadcast.
        for (int i = 0; i < 9; i++) {
            runtime().dispatchEvent(42, false, -1, new HashMap<String, String>());
        }
        SdkTestSupport.idle();
        assertEquals(before, broadcastTypes().size());
        // With setEnabled(true), a tenth failure is not counted, so failureCount stays 9.
        runtime().setEnabled(true);
        runtime().dispatchEvent(42, false, -1, new HashMap<String, String>());
        SdkTestSupport.idle();
        assertEquals(9, manager.failureCount);
        runtime().setEnabled(false);
        // With the flag off again, the tenth counted failure sends broadcast 26, the same type as
        // guest_timeout, as the first broadcast after before.
        runtime().dispatchEvent(42, false, -1, new HashMap<String, String>());
        SdkTestSupport.idle();
        assertEquals(Integer.valueOf(26), broadcastTypes().get(before));
    }
}
