/*
 * Agreement checkbox view whose label text has two clickable link segments. initView inflates the
 * layout and builds the label from four string resources, with links only on the second and fourth
 * parts. A tap on a link starts ProtocolV2Activity for a result with PROTOCOL_REQUEST_CODE, so the
 * hosting Activity gets the outcome in its onActivityResult. The checked state and the change
 * listener are passed straight through to the inflated CheckBox.
 */
package com.galnotra.sdk.domestic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.domestic.activity.ProtocolV2Activity;
import com.galnotra.sdk.ProtocolSpannableBuilder;
import com.galnotra.sdk.ProtocolWidgetApi;

/**
 * 同意协议的checkbox widget
 */
public class ProtocolWidget extends LinearLayout implements ProtocolWidgetApi {
    /**
     * The hosting Activity must match this code in onActivityResult to recognise results from the
     * protocol screen.
     */
    public static final int PROTOCOL_REQUEST_CODE = 100;
    private CheckBox checkBox;
    private TextView protocolText;
    /**
     * Starts at 1 in initView; only setProtocolActivityScale changes it.
     */
    private float protocolActivityScale; //下方用户使用协议放大

    public ProtocolWidget(Context context) {
        super(context);
        initView(context);
    }

    public ProtocolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lilith_sdk_domestic_widget_protocol, this);
        checkBox = findViewById(R.id.check_protocol);
        protocolText = findViewById(R.id.text_protocol);
        ProtocolSpannableBuilder spannableBuilder = new ProtocolSpannableBuilder();

        spannableBuilder.append(getContext().getString(R.string.lilith_sdk_domestic_widget_protocol_span1));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from spreading onto text appended right after
        // it, such as span3.
        spannableBuilder.appendSpan(getContext().getString(R.string.lilith_sdk_domestic_widget_protocol_span2), new ProtocolLinkSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.append(getContext().getString(R.string.lilith_sdk_domestic_widget_protocol_span3));
        spannableBuilder.appendSpan(getContext().getString(R.string.lilith_sdk_domestic_widget_protocol_span4), new ProtocolLinkSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the links would not respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolActivityScale = 1;
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean getChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setProtocolActivityScale(float protocolActivityScale) {
        this.protocolActivityScale = protocolActivityScale;
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    class ProtocolLinkSpan extends ClickableSpan {
        private ProtocolLinkSpan() {
        }

        @Override
        public void onClick(View widget) {
            Context context = getContext();
            // startActivityForResult needs an Activity. If the view was inflated with some other
            // Context, such as a wrapper, a tap does nothing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ProtocolV2Activity.class);
                // The protocol screen is always opened with style value 1 from this widget.
                intent.putExtra(ProtocolV2Activity.EXTRA_PROTOCOL_STYLE, 1);
                activity.startActivityForResult(intent, PROTOCOL_REQUEST_CODE);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws link text in the SDK's blue with no underline, replacing ClickableSpan's
            // default link look.
            ds.setColor(getContext().getResources().getColor(R.color.lilith_sdk_font_content_blue));
            ds.setUnderlineText(false);
        }
    }
}
