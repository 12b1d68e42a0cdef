/*
 * Holds the current user's VIP state: a server flag, a client flag, the number of unclaimed gift
 * bags and a tip text. VIP counts as enabled only when both flags are true. Because the client
 * flag starts true, the server flag alone decides until the client flag is turned off.
 */
package com.galnotra.sdk;

public class VipInfo {

    private boolean serverEnableVip;

    /**
     * Starts true, unlike the server flag, so that a new instance depends only on what the server
     * reports.
     */
    private boolean clientEnableVip = true;

    private int unReceiveGiftBag;

    private String showTipText;

    public VipInfo() {
        serverEnableVip = false;
        unReceiveGiftBag = 0;
        // An empty string rather than null, so toString and readers of the tip get text even
        // before the server sets it.
        showTipText = "";
    }

    public boolean isServerEnableVip() {
        return serverEnableVip;
    }

    public void setServerEnableVip(boolean serverEnableVip) {
        this.serverEnableVip = serverEnableVip;
    }

    public boolean isClientEnableVip() {
        return clientEnableVip;
    }

    public void setClientEnableVip(boolean clientEnableVip) {
        this.clientEnableVip = clientEnableVip;
    }

    public int getUnReceiveGiftBag() {
        return unReceiveGiftBag;
    }

    public void setUnReceiveGiftBag(int unReceiveGiftBag) {
        this.unReceiveGiftBag = unReceiveGiftBag;
    }

    public void setShowTipText(String showTipText) {
        this.showTipText = showTipText;
    }

    public String getShowTipText() {
        return showTipText;
    }

    /**
     * For example, server true and client false gives false, and server true with the default
     * client flag gives true.
     */
    public boolean isVipEnabled() {
        return clientEnableVip && serverEnableVip;
    }

    @Override
    public String toString() {
        return "{" +
                "serverEnableVip=" + serverEnableVip +
                ", clientEnableVip=" + clientEnableVip +
                ", unReceiveGiftBag=" + unReceiveGiftBag +
                ", showTipText='" + showTipText + '\'' +
                '}';
    }
}
