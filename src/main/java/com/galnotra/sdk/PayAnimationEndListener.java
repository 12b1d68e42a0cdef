/*
 * When the watched animation ends, shows the payment activity's WeChat content and hides its
 * more-channel text. The start and repeat callbacks do nothing.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.animation.Animation;

import com.galnotra.sdk.domestic.activity.PayActivity;

public class PayAnimationEndListener implements Animation.AnimationListener {

    final PayActivity activity;

    public PayAnimationEndListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both views change together, so after the animation the content is shown in place of the
        // text.
        PayActivity.getWechatContent(this.activity).setVisibility(View.VISIBLE);
        PayActivity.getMoreChannelText(this.activity).setVisibility(View.GONE);
    }

}
