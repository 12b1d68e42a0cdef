/*
 * Verification-code input with an "acquire" button that counts down. The countdown end time is
 * static and shared by all instances, so a widget created while a countdown is running picks up
 * the remaining seconds. CountdownHandler runs on the SDK background looper and sends itself one
 * message per second with a decreasing arg1. It posts LoadingTextRunnable or ResetButtonRunnable
 * to the main thread for the button changes. The public static accessors give the helper watcher,
 * click listener and runnables access to private state.
 */
package com.galnotra.sdk.domestic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.FormValidator;
import com.galnotra.sdk.VerifyCodeWatcher;
import com.galnotra.sdk.VerifyWidgetClickListener;
import com.galnotra.sdk.LoadingTextRunnable;
import com.galnotra.sdk.ResetButtonRunnable;

/**
 * 获取验证码、输入验证码控件
 */
public class VerifyWidget extends LinearLayout {
    /**
     * A value of 0 means no countdown has been set. It is written only through setCountdownEndTime
     * and read in initView.
     */
    private static long countdownEndTime = 0L; // 倒计时的结束时间
    /**
     * Built while the field is initialised, before the constructor body runs, so SdkRuntime's
     * thread manager must be ready before any VerifyWidget is created. Messages are handled on the
     * background looper, not the UI thread.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler(SdkRuntime.getInstance().getThreadManager().getBackgroundHandler().getLooper());
    private Drawable marginDrawable, dimMarginDrawable;
    private EditText verifyCodeEdit;
    private Button acquireButton;
    private AcquireClickListener acquireListener;

    /**
     * Returns its argument so the caller can store and use the end time in one expression.
     */
    public static long setCountdownEndTime(long endTime) {
        VerifyWidget.countdownEndTime = endTime;
        return endTime;
    }

    public static CountdownHandler getCountdownHandler(VerifyWidget widget) {
        return widget.countdownHandler;
    }

    public static void refreshEditBackground(VerifyWidget widget, Editable s) {
        widget.refreshEditBackground(s);
    }

    public static void applyAcquireBtnStyle(VerifyWidget widget, boolean enabled) {
        widget.setAcquireVerifyBtnStyle(enabled);
    }

    public static AcquireClickListener getAcquireListener(VerifyWidget widget) {
        return widget.acquireListener;
    }

    public static Button getAcquireButton(VerifyWidget widget) {
        return widget.acquireButton;
    }

    public VerifyWidget(Context context) {
        super(context);
        initView(context);
    }

    public VerifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated and every view field stays null.
        if (context == null)
            return;
        marginDrawable = context.getResources().getDrawable(R.drawable.lilith_sdk_domestic_mobile_verify_margin);
        dimMarginDrawable = context.getResources().getDrawable(R.drawable.lilith_sdk_domestic_mobile_verify_dim_margin);

        LayoutInflater.from(context).inflate(R.layout.lilith_sdk_domestic_widget_verify, this);
        verifyCodeEdit = findViewById(R.id.verify_code);
        acquireButton = findViewById(R.id.btn_acquire_verify);

        // 倒计时
        long now = System.currentTimeMillis();
        if ((VerifyWidget.countdownEndTime != 0) && (now < VerifyWidget.countdownEndTime)) {
            Message msg = new Message();
            msg.what = MSG_COUNTDOWN;
            // Converts the remaining time to whole seconds, rounding down. Example: an end time
            // 45,700 ms away gives 45, and the handler then counts 45 down to 0.
            msg.arg1 = (int) ((VerifyWidget.countdownEndTime - now) / COUNTDOWN_INTERVAL_MS);
            countdownHandler.sendMessage(msg);
            // Passing true applies the counting style (blue text, gray-border background) and
            // keeps the current label. Passing false restores the "acquire" label and the default
            // colours.
            setAcquireVerifyBtnStyle(true);
        }

        verifyCodeEdit.addTextChangedListener(new VerifyCodeWatcher(this));
        acquireButton.setOnClickListener(new VerifyWidgetClickListener(this));

        // Sets the initial background to match any text already in the field before the user
        // types.
        refreshEditBackground(verifyCodeEdit.getText());
        setVerifyCodeEditHint(R.string.lilith_sdk_domestic_widget_mobile_verify_hint);
    }

    private void refreshEditBackground(Editable s) {
        // The full background is used only when FormValidator accepts the current text; otherwise
        // the dimmed one is shown.
        if (FormValidator.validateVerifyCode(null, s)) {
            DialogUtils.setEditBackground(verifyCodeEdit, marginDrawable);
        } else {
            DialogUtils.setEditBackground(verifyCodeEdit, dimMarginDrawable);
        }
    }

    private void setAcquireVerifyBtnStyle(boolean enabled) {
        if (enabled) {
            acquireButton.setTextColor(getResources().getColor(R.color.lilith_sdk_font_content_blue));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_domestic_shape_round_rect_gray_border);
        } else {
            String acquire = getContext().getString(R.string.lilith_sdk_domestic_widget_verify_acquire);
            acquireButton.setText(acquire);
            acquireButton.setTextColor(getResources().getColorStateList(R.color.lilith_sdk_domestic_mobile_verify_text_color));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_domestic_mobile_verify_bg);
        }
    }

    /**
     * 设置验证码输入框输入前后的背景
     *
     * @param marginResId    校验通过时的背景resId, 默认为R.drawable.lilith_sdk_domestic_mobile_verify_margin
     * @param dimMarginResId 校验未通过时的背景resId, 默认为R.drawable.lilith_sdk_domestic_mobile_verify_dim_margin
     */
    public void setMarginDrawables(@DrawableRes int marginResId, @DrawableRes int dimMarginResId) {
        Context context = getContext();
        if (context == null)
            return;
        marginDrawable = context.getResources().getDrawable(marginResId);
        dimMarginDrawable = context.getResources().getDrawable(dimMarginResId);
        // Reapplies the background right away so the new drawables show without waiting for the
        // next edit.
        refreshEditBackground(verifyCodeEdit.getText());
    }

    public void setMarginDrawables(Drawable marginDrawable, Drawable dimMarginDrawable) {
        this.marginDrawable = marginDrawable;
        this.dimMarginDrawable = dimMarginDrawable;
        refreshEditBackground(verifyCodeEdit.getText());
    }

    public void setVerifyCodeEditHint(@StringRes int rid) {
        verifyCodeEdit.setHint(rid);
    }

    public void setVerifyCodeEditHint(String hint) {
        verifyCodeEdit.setHint(hint);
    }

    public Editable getVerifyCode() {
        return verifyCodeEdit.getText();
    }

    public void setOnAcquireButtonClickListener(AcquireClickListener listener) {
        this.acquireListener = listener;
    }

    private static final int MSG_COUNTDOWN = 1;
    private static final int COUNTDOWN_SECONDS = 60; // 倒计时的秒数
    /**
     * Also used as the divisor that turns the remaining milliseconds into seconds in initView.
     */
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;

    public static int getSecondsRemaining(CountdownHandler handler) {
        return handler.secondsRemaining;
    }

    public class CountdownHandler extends Handler {
        public final VerifyWidget widget = VerifyWidget.this;
        /**
         * Written under the handler's lock in handleMessage and read through the static
         * getSecondsRemaining without locking; volatile makes the latest value visible to that
         * read.
         */
        private volatile int secondsRemaining = 0;

        public CountdownHandler(Looper looper) {
            super(looper);
        }

        public synchronized int getSecondsRemaining() {
            return secondsRemaining;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == MSG_COUNTDOWN) {
                synchronized (this) {
                    secondsRemaining = msg.arg1;
                    // Each positive value queues the next value minus one after one second and
                    // updates the label. Example: arg1 = 2 posts label updates for 2 and 1, then 0
                    // posts the reset. A negative arg1 stops the chain with no UI change.
                    if (secondsRemaining > 0) {
                        Message message = new Message();
                        message.what = MSG_COUNTDOWN;
                        message.arg1 = secondsRemaining - 1;
                        sendMessageDelayed(message, COUNTDOWN_INTERVAL_MS);
                        // The handler runs on the background looper, so view updates are posted to
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(new LoadingTextRunnable(this));
                    } else if (secondsRemaining == 0) {
                        new Handler(Looper.getMainLooper()).post(new ResetButtonRunnable(this));
                    }
                }
            }
        }
    }

    /**
     * Callback for taps on the acquire button. It is stored by setOnAcquireButtonClickListener and
     * read through getAcquireListener.
     */
    public interface AcquireClickListener {
        /**
         * 申请验证码等的方法
         *
         * @param view widget
         */
        boolean onAcquireClick(View view);
    }
}
