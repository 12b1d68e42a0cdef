package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import org.json.JSONObject;

/**
 * Handles VIP info replies for VipRedPointManager. When the request succeeds and the JSON "result"
 * field is "success", it builds a new VipInfo from enabled, gift_count and notify_text and stores
 * it in the runtime's UserStore. It broadcasts the gift count through the owner only when VIP is
 * enabled. Any other outcome is only logged, and the stored VIP info is left as it was.
 */
class VipInfoCallback extends RedPointCallback {

    final VipRedPointManager owner;

    VipInfoCallback(VipRedPointManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void handleVipResponse(boolean success, int code, JSONObject response) {
        if (success) {
            String result = response.optString("result", "");
            if ("success".equals(result)) {
                // Only exactly 1 enables VIP. A missing field defaults to 0, and values such as 2
                // or -1 also give false.
                int enabledFlag = response.optInt("enabled", 0);
                boolean enabled = true;
                if (enabledFlag != 1) {
                    enabled = false;
                }

                // A missing field gives a count of 0 and a missing notify text gives an empty
                // string, so the stored VipInfo never gets null from these reads.
                int giftCount = response.optInt("gift_count", 0);
                String notifyText = response.optString("notify_text", "");
                UserStore userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
                // A new object is built for each reply, so its client flag starts at the default
                // true rather than keeping an earlier value.
                VipInfo vipInfo = new VipInfo();
                vipInfo.setServerEnableVip(enabled);
                vipInfo.setUnReceiveGiftBag(giftCount);
                vipInfo.setShowTipText(notifyText);
                userStore.setVipInfo(vipInfo);
                if (enabled) {
                    this.owner.broadcastVipCount(giftCount);
                }
            } else {
                LogUtils.re("VipRedPointManager", "response -->" + response);
            }
        } else {
            LogUtils.re("VipRedPointManager", "response -->" + response);
        }

    }

}
