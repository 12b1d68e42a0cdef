/*
 * Clickable span for the privacy-policy link; a tap opens the SDK browser with the URL, title and
 * orientation read from the stored ProtocolV2Activity.
 */
package com.galnotra.sdk;

import android.support.annotation.NonNull;
import android.view.View;

import com.galnotra.sdk.domestic.activity.ProtocolV2Activity;

/**
 * Link span that opens the privacy policy in the SDK browser, using the activity's orientation.
 */
public class ProtocolV2PolicyLinkClickListener extends NoUnderlineSpan {

    final ProtocolV2Activity activity;

    public ProtocolV2PolicyLinkClickListener(ProtocolV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The clicked view is ignored; the activity serves as both the context and the source of
        // every argument.
        LilithSDK.getInstance().startBrowserActivity(this.activity, ProtocolV2Activity.getPrivacyUrl(this.activity), ProtocolV2Activity.getPolicyTitle(this.activity), ProtocolV2Activity.getOrientation(this.activity));
    }

}
