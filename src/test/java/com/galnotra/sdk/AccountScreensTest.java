/*
 * Drives the account screens: terms, password reset by phone or by email, pay, quit, the VIP page
 * and the payment-account form. Each test registers or quick-logs in through the runtime, then
 * opens or follows activities and types and clicks through the ScreenSupport and LoginScreensTest
 * helpers. It checks toasts, broadcast types, activity results and finishing state. Codes typed
 * into the forms come from StandInServerProcess.codeFor for the phone, email or player id they
 * were sent to.
 */
package com.galnotra.sdk;

import static com.galnotra.sdk.LoginScreensTest.awaitStart;
import static com.galnotra.sdk.LoginScreensTest.quickLogin;
import static com.galnotra.sdk.LoginScreensTest.tick;
import static com.galnotra.sdk.LoginScreensTest.type;
import static com.galnotra.sdk.ScreenSupport.broadcast;
import static com.galnotra.sdk.ScreenSupport.click;
import static com.galnotra.sdk.ScreenSupport.follow;
import static com.galnotra.sdk.ScreenSupport.open;
import static com.galnotra.sdk.ScreenSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.sdk.base.activity.LilithVipActivity;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.activity.FindPassByEmailActivity;
import com.galnotra.sdk.domestic.activity.FindPassByMobileActivity;
import com.galnotra.sdk.domestic.activity.ForgetPassActivity;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;
import com.galnotra.sdk.domestic.activity.PayActivity;
import com.galnotra.sdk.domestic.activity.ProtocolV2Activity;
import com.galnotra.sdk.domestic.activity.QuitActivity;
import com.galnotra.sdk.domestic.activity.RegisterActivity;
import com.galnotra.sdk.domestic.activity.UpdateAliAccountActivity;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sh.lilithgame.hgame.StandInServerProcess;
import vendor.billing.VendorBilling;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> LilithSDK.getInstance().getRemoteService());
        // A new ANDROID_ID for each test, from nanoTime in hex, so quickLogin never reuses a
        // device id an earlier test set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        // No code countdown left from an earlier test.
        VerifyWidget.setCountdownEndTime(0);
    }

    /**
     * Calls the span's onClick directly instead of simulating a touch. index picks from the array
     * getSpans returns, and an index past the last one throws.
     */
    private static void clickSpan(TextView text, int index) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    @Test
    public void termsOpenTheirPagesAreAgreedOrDeclinedAndTickTheProtocolBox() throws Exception {
        // startProtocolViewV2Ok is called from a plain activity, and follow picks up the
        // ProtocolV2Activity it starts.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LilithSDK.getInstance().startProtocolViewV2Ok(game);
        ProtocolV2Activity terms = follow(game, ProtocolV2Activity.class);
        // The first span opens the browser, whose WebView must have loaded the URL that
        // ProtocolV2Activity.getTermsUrl gives.
        clickSpan(terms.findViewById(R.id.protocol_content), 0);
        SDKBrowserActivity page = follow(terms, SDKBrowserActivity.class);
        String url = ProtocolV2Activity.getTermsUrl(terms);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wb_normal_web)).getLastLoadedUrl());

        // Confirming finishes the terms screen with RESULT_OK.
        click(terms, R.id.btn_protocol_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(terms.isFinishing());

        ProtocolV2Activity declined = open(ProtocolV2Activity.class, new Intent().putExtra("eula_version", 7L));
        // Cancel does not close the screen. It makes the second content block visible, and only
        // the no-agree button on that block declines.
        click(declined, R.id.btn_protocol_cancle);
        assertEquals(View.VISIBLE, declined.findViewById(R.id.ll_domestic_protocol_content_2).getVisibility());
        Boolean[] agreed = new Boolean[1];
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            public void userDoInProtocolView(boolean isAgreed) {
                agreed[0] = isAgreed;
            }
        });
        click(declined, R.id.btn_protocol_noagree);
        // The decline sends broadcast 23, the observer gets false, and the eula_version preference
        // becomes -1 in place of the 7 passed in.
        broadcast(23);
        SdkTestSupport.await(() -> agreed[0] != null);
        assertEquals(Boolean.FALSE, agreed[0]);
        assertEquals(-1L, SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.versionNotifyKey, 0).getLong("eula_version", 0));

        RegisterActivity register = open(RegisterActivity.class, null);
        ProtocolWidget box = register.findViewById(R.id.widget_protocol);
        // The second span of the register form's protocol box starts ProtocolV2Activity for a
        // result. Feeding RESULT_OK back ticks the box.
        clickSpan(box.findViewById(R.id.text_protocol), 1);
        Intent started = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(ProtocolV2Activity.class.getName(), started.getComponent().getClassName());
        shadowOf(register).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(box.getChecked());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        ((RegisterHandler) SdkRuntime.getInstance().getHandler(1)).register("dave001", "secret12", LoginType.TYPE_LILITH_LOGIN);
        SdkTestSupport.await(() -> ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser());
        // Opened as TYPE_BIND from FROM_LOGIN_SUCCESS, the screen binds 13900000002 with the code
        // issued for it, then finishes after broadcast 3.
        MobileLoginActivity bindPhone = open(MobileLoginActivity.class, new Intent()
                .putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, MobileLoginActivity.TYPE_BIND)
                .putExtra(MobileLoginActivity.EXTRA_FROM, MobileLoginActivity.FROM_LOGIN_SUCCESS));
        type(bindPhone, R.id.phone_num, "13900000002");
        click(bindPhone, R.id.btn_acquire_verify);
        type(bindPhone, R.id.verify_code, StandInServerProcess.codeFor("13900000002"));
        tick(bindPhone);
        click(bindPhone, R.id.btn_main);
        broadcast(3);
        assertTrue(bindPhone.isFinishing());

        // The countdown left by the bind code is cleared again before the find-password screen
        // asks for its own code.
        VerifyWidget.setCountdownEndTime(0);
        ForgetPassActivity forget = open(ForgetPassActivity.class, null);
        // A four-character id fails the 6-to-32 length check with a toast.
        type(forget, R.id.player_id, "dave");
        click(forget, R.id.btn_confirm);
        assertEquals(forget.getString(R.string.lilith_sdk_domestic_err_player_id_length, 6, 32), toast());
        type(forget, R.id.player_id, "dave001");
        click(forget, R.id.btn_confirm);
        // Peeking keeps the started intent, which is needed later to hand
        // FindPassByMobileActivity's result back to forget.
        Intent mobileIntent = SdkTestSupport.await(() -> shadowOf(forget).peekNextStartedActivityForResult()).intent;
        FindPassByMobileActivity find = awaitStart(forget, FindPassByMobileActivity.class);
        click(find, R.id.btn_acquire_verify);
        // The reset code is the one held under the player id, not under the phone.
        type(find, R.id.verify_code, StandInServerProcess.codeFor("dave001"));
        type(find, R.id.pass_word, "newpass12");
        click(find, R.id.btn_confirm);
        SdkTestSupport.await(() -> find.getString(R.string.lilith_sdk_domestic_notice_reset_pass_success).equals(toast()));
        // Two seconds of main-looper time let the screen run its delayed work before its RESULT_OK
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // Receiving RESULT_OK for that intent makes the forget screen finish.
        shadowOf(forget).receiveResult(mobileIntent, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundEmail() throws Exception {
        ((RegisterHandler) SdkRuntime.getInstance().getHandler(1)).register("fred001", "secret12", LoginType.TYPE_LILITH_LOGIN);
        SdkTestSupport.await(() -> ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser());
        ((AccountAssocHandler) SdkRuntime.getInstance().getHandler(3)).sendBindVerifyCode("fred@mail.example");
        boolean[] bound = new boolean[1];
        SdkRuntime.getInstance().addListener(new SdkEventListener() {
            @Override
            protected void onEvent(Object[] event) {
                // OR-ing keeps the flag set once a successful type-5 event is seen, whatever
                // events follow.
                bound[0] |= (Integer) event[0] == 5 && Boolean.TRUE.equals(event[1]);
            }
        });
        ((AccountService) SdkRuntime.getInstance().getHandler(5)).bindMobile("fred@mail.example", StandInServerProcess.codeFor("fred@mail.example"));
        SdkTestSupport.await(() -> bound[0]);

        ForgetPassActivity forget = open(ForgetPassActivity.class, null);
        type(forget, R.id.player_id, "fred001");
        click(forget, R.id.btn_confirm);
        // With an email bound, confirm leads to FindPassByEmailActivity instead of the mobile
        // screen.
        FindPassByEmailActivity find = awaitStart(forget, FindPassByEmailActivity.class);
        click(find, R.id.btn_acquire_verify);
        type(find, R.id.verify_code, StandInServerProcess.codeFor("fred001"));
        type(find, R.id.pass_word, "newpass12");
        click(find, R.id.btn_confirm);
        SdkTestSupport.await(() -> find.getString(R.string.lilith_sdk_domestic_notice_reset_pass_success).equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
    }

    @Test
    public void payShowsTheAmountSelectsARowAndReportsTheResult() throws Exception {
        quickLogin();
        // pay_value is in hundredths: 648 shows as ¥6.48 and comes back as price 648.
        Intent intent = new Intent().putExtra("pay_value", 648).putExtra("pay_name", "gems").putExtra("context", "order-ctx");
        PayActivity pay = open(PayActivity.class, intent);
        assertEquals("¥6.48", ((TextView) pay.findViewById(R.id.tv_domestic_pay_show_amount)).getText().toString());
        // The pay rows are one choice. Picking the huabei row selects TYPE_ALI_ACL and unchecks
        // the ali row.
        click(pay, R.id.rb_domestic_pay_huabei_pay);
        assertEquals(PayType.TYPE_ALI_ACL, PayActivity.getSelectedPayType(pay));
        assertFalse(((RadioButton) pay.findViewById(R.id.rb_domestic_pay_ali_pay)).isChecked());
        // Closing and pressing back each report a failed payment in a type-5 broadcast.
        click(pay, R.id.ib_domestic_pay_close);
        assertFalse(broadcast(5).getBooleanExtra("success", true));
        assertTrue(pay.isFinishing());
        // Clearing the recorded broadcasts makes the next broadcast(5) come from the following
        // screen, not the one just closed.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        PayActivity back = open(PayActivity.class, intent);
        back.onBackPressed();
        assertFalse(broadcast(5).getBooleanExtra("success", true));

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // setPaid makes the billing for that row succeed. It is reset before the asserts so a
        // failure cannot leave it on.
        VendorBilling.setPaid("alipay", true);
        PayActivity paid = open(PayActivity.class, intent);
        click(paid, R.id.rl_domestic_pay_ali_pay_content);
        click(paid, R.id.btn_domestic_pay_pay);
        Intent result = broadcast(5);
        VendorBilling.setPaid("alipay", false);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(648, result.getIntExtra("price", 0));
    }

    @Test
    public void quitConfirmsTheLogout() throws Exception {
        // QuitActivity shows its AlertDialog at once. The positive button sends broadcast 2 and
        // finishes the screen.
        QuitActivity quit = open(QuitActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.idle();
        broadcast(2);
        assertTrue(quit.isFinishing());
    }

    @Test
    public void vipPortalLoadsTheVipUrlAndFollowsItsBridgeLinks() throws Exception {
        quickLogin();
        LilithVipActivity vip = open(LilithVipActivity.class, null);
        WebView web = vip.findViewById(R.id.lilith_sdk_vip_webview);
        // The loaded URL is the VIP URL with the vip_sdk_version query appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SdkConstants.HttpsConstants.getVipUrl() + "?vip_sdk_version="));
        // The log shows the page, not the player's token.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("LilithVipActivity")) {
            assertFalse(line.msg.contains("sdk_token"));
        }
        // A jsbridge URL is consumed (true), and its hide-title-bar command hides the title bar.
        assertTrue(vip.shouldOverrideUrl(web, "jsbridge://lilith_vip_hide_title_bar"));
        assertEquals(View.GONE, vip.findViewById(R.id.lilith_sdk_vip_titlebar).getVisibility());
        // getGoBackResult(false) finishes the portal once the main looper idles.
        vip.getGoBackResult(false);
        SdkTestSupport.idle();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void alipayAccountIsSavedForThePlayer() throws Exception {
        ((RegisterHandler) SdkRuntime.getInstance().getHandler(1)).register("erin001", "secret12", LoginType.TYPE_LILITH_LOGIN);
        SdkTestSupport.await(() -> ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser());
        UpdateAliAccountActivity ali = open(UpdateAliAccountActivity.class, null);
        type(ali, R.id.ali_real_name, "张三");
        // An account of "x" is rejected with the error toast. An email-like account is accepted
        // and sent back in broadcast 15 under the account extra.
        type(ali, R.id.ali_account, "x");
        click(ali, R.id.btn_confirm);
        assertEquals(ali.getString(R.string.lilith_sdk_domestic_err_ali_account), toast());
        type(ali, R.id.ali_account, "erin@example.com");
        click(ali, R.id.btn_confirm);
        Intent saved = broadcast(15);
        assertEquals("erin@example.com", saved.getStringExtra("account"));
        assertTrue(ali.isFinishing());
    }
}
