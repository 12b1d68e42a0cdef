/*
 * Shows the privacy consent screen and records the user's answer as a stored EULA version. Page
 * one holds a sentence with tappable links to the terms and privacy pages; cancel or back switches
 * to page two. Agree or confirm stores the version passed in the intent and returns RESULT_OK.
 * Declining, either with the no-agree button or by pressing back on page two, stores -1, returns
 * RESULT_CANCELED and broadcasts type 23. The SDK singleton's isShowingTermView flag is true from
 * resume until destroy, and static getters expose the URLs, titles and orientation to outside
 * classes.
 */
package com.galnotra.sdk.domestic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.ProtocolV2TermsLinkClickListener;
import com.galnotra.sdk.ProtocolV2PolicyLinkClickListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.AppUtils;

public class ProtocolV2Activity extends BaseActivity implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;
    private Button noAgreeButton;
    private Button agreeButton;
    /**
     * Version written on agreement: the intent's eula_version extra if present, otherwise the
     * stored value, otherwise -1.
     */
    private long eulaVersion;
    private LinearLayout protocolContentOne;
    private LinearLayout protocolContentTwo;
    private String termsUrl;
    private String policyTitle;
    private String termsTitle;
    private String privacyUrl;
    /**
     * Set to 1 for portrait, 0 for landscape and -1 for any other configuration.
     */
    private int orientation;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0x2;
    public static final String EXTRA_USE_CALLBACK = "protocol_use_callback";
    public static final String EXTRA_PROTOCOL_STYLE = "protocol_style";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLandscape()) {
            setContentView(R.layout.lilith_sdk_domestic_activity_protocol_v2);
        } else {
            setContentView(R.layout.lilith_sdk_domestic_activity_protocol_v2_land);
        }
        loadUrlsAndOrientation();
        initViews();

        // Stays -1 when nothing is stored or the preferences are unavailable.
        long localVer = -1;
        SharedPreferences versionNotifySp = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.versionNotifyKey, Context.MODE_PRIVATE);
        if (versionNotifySp != null) {
            if (versionNotifySp.contains("eula_version")) {
                localVer = versionNotifySp.getLong("eula_version", -1);
            }
        }
        Intent intent = getIntent();
        // An explicit intent extra takes priority over the stored value.
        eulaVersion = intent.getLongExtra("eula_version", localVer);
    }

    private void loadUrlsAndOrientation() {

        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ORIENTATION_PORTRAIT;
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else {
            orientation = -1;
        }

        // 用户协议
        termsUrl = AppUtils.getConfigValue(this, "lilith_sdk_protocol_terms_url", "https://www.gamestudio.example/cn/termofservice.html");
        // The config lookup can still return an empty value, so the built-in default is applied
        // again.
        if (TextUtils.isEmpty(termsUrl)) {
            termsUrl = "https://www.gamestudio.example/cn/termofservice.html";
        }
        // 隐私条款
        privacyUrl = AppUtils.getConfigValue(this, "lilith_sdk_protocol_private_url", "https://www.gamestudio.example/cn/privacy_studio.html");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://www.gamestudio.example/cn/privacy_studio.html";
        }

        // When this runtime switch is on, it overrides both configured URLs with fixed ones.
        if (SdkRuntime.getInstance().isShowOriProtocol()) {
            termsUrl = "https://www.publisher.example/termofservice.html";
            privacyUrl = "https://www.publisher.example/privacy";
        }

        termsTitle = getResources().getString(R.string.lilith_sdk_domestic_protocol_terms);
        policyTitle = getResources().getString(R.string.lilith_sdk_domestic_protocol_policy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LilithSDK.getInstance().isShowingTermView = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LilithSDK.getInstance().isShowingTermView = false;
    }

    private void initViews() {
        protocolContentOne = this.findViewById(R.id.ll_domestic_protocol_content_1);
        protocolContentTwo = this.findViewById(R.id.ll_domestic_protocol_content_2);
        // Page one starts visible and page two hidden; onClick and onKeyDown swap between them.
        protocolContentOne.setVisibility(View.VISIBLE);
        protocolContentTwo.setVisibility(View.GONE);

        cancelButton = this.findViewById(R.id.btn_protocol_cancle);
        confirmButton = this.findViewById(R.id.btn_protocol_confirm);
        noAgreeButton = this.findViewById(R.id.btn_protocol_noagree);
        agreeButton = this.findViewById(R.id.btn_protocol_agree);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        noAgreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        //处理协议内容，添加链接监听器
        TextView protocolContent = findViewById(R.id.protocol_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String main = "我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用前，请务必阅读我们的《用户协议》和《隐私条款》。";
        ssb.append(main);


        ProtocolV2TermsLinkClickListener firstListener = new ProtocolV2TermsLinkClickListener(this);
        ProtocolV2PolicyLinkClickListener secondListener = new ProtocolV2PolicyLinkClickListener(this);

        // The span offsets are character indexes into main, so any edit to the sentence must move
        // them; each link range gets a click span and a matching colour span.
        ssb.setSpan(firstListener, 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(secondListener, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0091FF"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0091FF"));
        ssb.setSpan(colorSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(colorSpan2, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is required, or taps on the click spans are ignored.
        protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
        protocolContent.setText(ssb);
    }

    @Override
    public void onClick(View view) {
        // Cancel does not decline; it moves to the second page, where the final choice is made.
        if (view == cancelButton) {
            protocolContentOne.setVisibility(View.GONE);
            protocolContentTwo.setVisibility(View.VISIBLE);
        } else if (view == confirmButton || view == agreeButton) {
            setResult(Activity.RESULT_OK);
            saveEulaVersion(eulaVersion);
            finish();
        } else if (view == noAgreeButton) {
            // Declining resets the stored version to -1, returns a cancelled result and broadcasts
            // type 23 to the SDK action.
            saveEulaVersion(-1L);
            setResult(Activity.RESULT_CANCELED);
            sendAgreementBroadcast();
            finish();
        }
    }

    private void saveEulaVersion(long v) {
        SharedPreferences versionNotifySp = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.versionNotifyKey, Context.MODE_PRIVATE);
        if (versionNotifySp != null) {
            // commit writes synchronously, so the value is stored before the caller goes on to
            // finish.
            versionNotifySp.edit().putLong("eula_version", v).commit();
        }
    }

    private void sendAgreementBroadcast() {
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        intent.putExtra("type", 23);
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on page one acts like cancel and back on page two acts like decline; the back
            // key is always consumed.
            if (protocolContentOne.getVisibility() == View.VISIBLE) {
                protocolContentOne.setVisibility(View.GONE);
                protocolContentTwo.setVisibility(View.VISIBLE);
            } else {
                saveEulaVersion(-1L);
                setResult(Activity.RESULT_CANCELED);
                sendAgreementBroadcast();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public static String getTermsUrl(ProtocolV2Activity activity) {
        return activity.termsUrl;
    }

    public static String getTermsTitle(ProtocolV2Activity activity) {
        return activity.termsTitle;
    }

    public static int getOrientation(ProtocolV2Activity activity) {
        return activity.orientation;
    }

    public static String getPrivacyUrl(ProtocolV2Activity activity) {
        return activity.privacyUrl;
    }

    public static String getPolicyTitle(ProtocolV2Activity activity) {
        return activity.policyTitle;
    }
}
