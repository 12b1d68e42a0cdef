/*
 * Shows a payment sheet for one purchase and hands the charge to a per-channel pay strategy.
 * onCreate reads the amount, currency and item fields from the launching intent. It then builds a
 * strategy for each enabled channel, keyed by pay type, and binds the views. The chosen radio sets
 * selectedPayType, and the pay button runs the matching strategy, first sending abuse-prevented
 * users through a charge-limit check. Success, back and close each broadcast a type-5 result and
 * then close with an exit animation, while a charge-limit listener is registered only while the
 * activity is resumed.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.AbusePreventionHandler;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.CurrencyUtils;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.PayAnimationEndListener;
import com.galnotra.sdk.PayBackgroundHideRunnable;
import com.galnotra.sdk.PayBackgroundShowRunnable;
import com.galnotra.sdk.PayChargeLimitCallback;
import com.galnotra.sdk.ChargeLimitCallback;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.ToastHelper;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

@NotifyLifeCycle
public class PayActivity extends BaseActivity implements View.OnClickListener, BasePayStrategy.PayStrategyCallback {

    /**
     * Static accessors let outside classes that hold this activity read its private views and
     * selection or trigger its private actions; each one simply forwards to the instance.
     */
    public static PayType getSelectedPayType(PayActivity activity) {
        return activity.selectedPayType;
    }

    public static void startPay(PayActivity activity, int type) {
        activity.pay(type);
    }

    public static void broadcastPayFailure(PayActivity activity) {
        activity.broadcastPayFailure();
    }

    public static void closeActivity(PayActivity activity) {
        activity.closeActivity();
    }

    public static void showConnectionError(PayActivity activity) {
        activity.showConnectionErrorAndExit();
    }

    public static RelativeLayout getBgContent(PayActivity activity) {
        return activity.bgContent;
    }

    public static RelativeLayout getWechatContent(PayActivity activity) {
        return activity.wechatContent;
    }

    public static TextView getMoreChannelText(PayActivity activity) {
        return activity.moreChannelText;
    }

    /**
     * Shows a long toast, reports the payment as failed so the caller still gets a type-5 result,
     * and then closes the sheet.
     */
    private void showConnectionErrorAndExit() {
        ToastHelper.makeText(this, R.string.lilith_sdk_domestic_err_connection, Toast.LENGTH_LONG).show();
        broadcastPayFailure();
        closeActivity();
    }

    private RadioButton aliRadio;
    private RadioButton huabeiRadio;
    private RadioButton wechatRadio;
    private RelativeLayout aliContent;
    private RelativeLayout huabeiContent;
    private RelativeLayout wechatContent;
    private TextView moreChannelText;
    private ImageButton closeButton;
    private RelativeLayout bgContent;
    private TextView amountText;
    private Button payButton;
    /**
     * Amount in the currency's smallest unit, taken from the pay_value extra; it is 0 when the
     * extra is missing.
     */
    private int payValue;
    private String currency;
    /**
     * Starts as TYPE_ALI, so pressing pay without touching a channel row uses that strategy.
     */
    private PayType selectedPayType = PayType.TYPE_ALI;
    /**
     * One map handed to every registered strategy through setInitInfo; the intent's purchase
     * fields are put into it only after all strategies are registered.
     */
    private final Map<String, String> payParams = new HashMap<>();
    /**
     * Maps a pay type id to its strategy and radio id name; a channel gets an entry only if it is
     * enabled and the registry returns a non-null strategy.
     */
    private final Map<Integer, Pair<BasePayStrategy, String>> strategyMap = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * Registered in onResume and removed in onPause, so it only listens while the sheet is in the
     * foreground.
     */
    private ChargeLimitCallback payCallback = new PayChargeLimitCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isLandscape())
            setContentView(R.layout.lilith_sdk_domestic_activity_pay);
        else
            setContentView(R.layout.lilith_sdk_domestic_activity_pay_landscape);

        // Channels and intent values must be loaded first, because initViews formats amountText
        // from currency and payValue.
        initPayChannels();
        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.ib_domestic_pay_close);

        amountText = findViewById(R.id.tv_domestic_pay_show_amount);
        aliContent = findViewById(R.id.rl_domestic_pay_ali_pay_content);
        huabeiContent = findViewById(R.id.rl_domestic_pay_huabei_pay_content);
        wechatContent = findViewById(R.id.rl_domestic_pay_wechat_content);
        moreChannelText = findViewById(R.id.tv_domestic_pay_show_more_channel);
        aliRadio = findViewById(R.id.rb_domestic_pay_ali_pay);
        huabeiRadio = findViewById(R.id.rb_domestic_pay_huabei_pay);
        wechatRadio = findViewById(R.id.rb_domestic_pay_wechat_pay);
        payButton = findViewById(R.id.btn_domestic_pay_pay);

        closeButton.setOnClickListener(new ButtonClickListener(this));
        aliContent.setOnClickListener(new ButtonClickListener(this));
        huabeiContent.setOnClickListener(new ButtonClickListener(this));
        wechatContent.setOnClickListener(new ButtonClickListener(this));
        moreChannelText.setOnClickListener(new ButtonClickListener(this));
        payButton.setOnClickListener(new ButtonClickListener(this));
        aliRadio.setOnClickListener(new ButtonClickListener(this));
        huabeiRadio.setOnClickListener(new ButtonClickListener(this));
        wechatRadio.setOnClickListener(new ButtonClickListener(this));

        // Shows the amount in major units; for example, payValue 648 with CNY gives 6.48 after the
        // currency symbol.
        amountText.setText(getString(R.string.lilith_sdk_domestic_pay_value, CurrencyUtils.getSymbol(currency), payValue * 1.0 / 100));

        bgContent = this.findViewById(R.id.rl_domestic_pay_bg_content);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Each time the window regains focus, the background-show runnable runs 300 ms later.
            new Handler().postDelayed(new PayBackgroundShowRunnable(this), 300);
        }
    }

    private void initPayChannels() {

        payParams.clear();

        if (StrategyRegistry.isPayTypeEnabled(PayType.TYPE_ALI)) {
            registerStrategy(StrategyRegistry.createPayStrategy(this, PayType.TYPE_ALI, this), payParams, "lilith_rb_ali_pay", PayType.TYPE_ALI.getPayType());
        }
        if (StrategyRegistry.isPayTypeEnabled(PayType.TYPE_ALI_ACL)) {
            registerStrategy(StrategyRegistry.createPayStrategy(this, PayType.TYPE_ALI_ACL, this), payParams, "lilith_rb_aliacl_pay", PayType.TYPE_ALI_ACL.getPayType());
        }
        if (StrategyRegistry.isPayTypeEnabled(PayType.TYPE_WECHAT)) {
            registerStrategy(StrategyRegistry.createPayStrategy(this, PayType.TYPE_WECHAT, this), payParams, "lilith_rb_wx_pay", PayType.TYPE_WECHAT.getPayType());
        }
        if (StrategyRegistry.isPayTypeEnabled(PayType.TYPE_UNION)) {
            registerStrategy(StrategyRegistry.createPayStrategy(this, PayType.TYPE_UNION, this), payParams, "lilith_sdk_domestic_radio_pay_union", PayType.TYPE_UNION.getPayType());
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Currency falls back to CNY only when the extra is absent; an extra that is present
            // but null stays null.
            if (intent.hasExtra("pay_currency")) {
                currency = intent.getStringExtra("pay_currency");
            } else {
                currency = "CNY";
            }

            payValue = intent.getIntExtra("pay_value", 0);
            // Stored as a decimal string, so 648 becomes "648".
            payParams.put("pay_value", payValue + "");
            payParams.put("pay_name", intent.getStringExtra("pay_name"));
            payParams.put("pay_desc", intent.getStringExtra("pay_desc"));
            payParams.put("pay_currency", currency);
            payParams.put("context", intent.getStringExtra("context"));
        } else {
            // Without an intent there is nothing to charge, so the sheet closes at once.
            closeActivity();
        }
    }

    private void closeActivity() {
        // Hides the background on the UI thread, then finishes with no enter animation and the
        // button-out exit animation.
        runOnUiThread(new PayBackgroundHideRunnable(this));
        finish();
        overridePendingTransition(0, R.anim.lilith_sdk_domestic_button_out);
    }

    /**
     * Skips a null strategy or radio id, so a channel that failed to build is simply absent; a
     * repeated channelId replaces the earlier entry.
     */
    protected void registerStrategy(BasePayStrategy strategy, Map<String, String> initInfo, String radioId, int channelId) {
        if (strategy != null && radioId != null) {
            Pair<BasePayStrategy, String> pair = new Pair<>(strategy, radioId);
            strategyMap.put(channelId, pair);
            strategy.setInitInfo(initInfo);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        broadcastPayFailure();
        closeActivity();
    }

    /**
     * Reports a failed purchase to the SDK broadcast action as type 5, with price payValue, an
     * empty item id and TYPE_NONE as the channel.
     */
    private void broadcastPayFailure() {
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        intent.putExtra("type", 5);
        intent.putExtra("success", false);
        intent.putExtra("price", payValue);
        intent.putExtra("item_id", "");
        intent.putExtra("pay_type", PayType.TYPE_NONE);
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops listening for charge-limit results while the sheet is in the background; onResume
        // registers the listener again.
        unregisterPayListener(payCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any loading dialog left over from a pay() call when the activity comes back to
        // the foreground.
        if (loadingDialog != null)
            loadingDialog.dismiss();

        registerPayListener(payCallback, 0);

        refreshUi();
    }

    @Override
    public void onClick(View view) {
        // The pay button returns early; every other view only changes the selection or closes the
        // sheet.
        if (view == payButton) {
            UserStore userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
            // Abuse-prevented users go through the charge-limit check with the amount, the
            // selected type and the button id instead of paying directly; if the handler lookup
            // returns null, the click does nothing.
            if (userStore.getCurrentUser().userInfo.isAbusePrevented()) {
                AbusePreventionHandler handler = (AbusePreventionHandler) SdkRuntime.getInstance().getHandler(4);
                if (handler != null)
                    handler.checkChargeLimit(payValue, selectedPayType, view.getId());
            } else {
                pay(selectedPayType.getPayType());
            }

            return;
        }

        // A row and its radio behave the same, and each branch leaves exactly one radio checked;
        // the huabei option maps to TYPE_ALI_ACL.
        if (view == aliContent || view == aliRadio) {
            aliRadio.setChecked(true);
            huabeiRadio.setChecked(false);
            wechatRadio.setChecked(false);

            selectedPayType = PayType.TYPE_ALI;
        } else if (view == huabeiContent || view == huabeiRadio) {
            aliRadio.setChecked(false);
            huabeiRadio.setChecked(true);
            wechatRadio.setChecked(false);

            selectedPayType = PayType.TYPE_ALI_ACL;
        } else if (view == wechatContent || view == wechatRadio) {
            aliRadio.setChecked(false);
            huabeiRadio.setChecked(false);
            wechatRadio.setChecked(true);

            selectedPayType = PayType.TYPE_WECHAT;
        } else if (view == moreChannelText) {
            // Plays the button-out animation on the more-channel text; PayAnimationEndListener
            // handles what happens when the animation ends.
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.lilith_sdk_domestic_button_out);
            moreChannelText.startAnimation(hideAnim);
            hideAnim.setAnimationListener(new PayAnimationEndListener(this));
        } else if (view == closeButton) {
            broadcastPayFailure();
            closeActivity();
        }
    }

    /**
     * Looks up the strategy by pay type id; for an unregistered type the pair is null, the
     * exception is caught and printed, and no dialog is shown.
     */
    private void pay(int payType) {
        try {
            Pair<BasePayStrategy, String> pair = strategyMap.get(payType);
            BasePayStrategy payStrategy = pair.first;
            if (payStrategy != null) {
                // Dismisses any visible dialog first, so only one loading dialog is on screen at a
                // time.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
                loadingDialog.show();

                payStrategy.pay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaySuccess(int code, Map<String, String> params, BasePayStrategy who) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Sends the same type-5 result as the failure broadcast but with success true and the
        // strategy's type, or null when who is null; the sheet then closes.
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        intent.putExtra("type", 5);
        intent.putExtra("success", true);
        intent.putExtra("price", payValue);
        intent.putExtra("item_id", "");
        intent.putExtra("pay_type", who == null ? null : who.getType());
        sendBroadcast(intent);

        closeActivity();
    }

    @Override
    public void onPayFailed(int code, Map<String, String> params, BasePayStrategy who) {
        // Only hides the loading dialog; the sheet stays open so the user can choose a channel and
        // pay again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
