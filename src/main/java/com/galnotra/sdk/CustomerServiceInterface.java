/*
 * Each show method takes the activity to open from; the two nested listener types declare no
 * methods, so any implementing object can be passed as one. Implementations, such as a
 * CustomerServiceProxy subclass, define all behaviour.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Customer service (FAQs, conversations, rating) as LilithSDK offers it to the game.
 */
public interface CustomerServiceInterface {
    interface CustomerServiceListener {
    }

    interface RateActionListener {
    }

    void setCustomerServiceListener(CustomerServiceListener listener);

    void showFAQs(Activity fromActivity, Bundle configBundle);

    int getUnreadMsgCount();

    void showConversationWithOrderAbnormity(Activity fromActivity);

    void showConversation(Activity fromActivity, Bundle configBundle);

    void showRate(Activity fromActivity, String rateTag, RateActionListener listener);

    void saveExtraInfo(Bundle extraInfo);
}
