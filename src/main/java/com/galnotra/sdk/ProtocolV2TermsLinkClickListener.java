/*
 * Clickable span for the terms link; a tap opens the SDK browser with the URL, title and
 * orientation read from the stored ProtocolV2Activity.
 */
package com.galnotra.sdk;

import android.support.annotation.NonNull;
import android.view.View;

import com.galnotra.sdk.domestic.activity.ProtocolV2Activity;

/**
 * Link span that opens the terms page in the SDK browser, using the activity's orientation.
 */
public class ProtocolV2TermsLinkClickListener extends NoUnderlineSpan {

    final ProtocolV2Activity activity;

    public ProtocolV2TermsLinkClickListener(ProtocolV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The clicked view is ignored; the activity serves as both the context and the source of
        // every argument.
        LilithSDK.getInstance().startBrowserActivity(this.activity, ProtocolV2Activity.getTermsUrl(this.activity), ProtocolV2Activity.getTermsTitle(this.activity), ProtocolV2Activity.getOrientation(this.activity));
    }

}
