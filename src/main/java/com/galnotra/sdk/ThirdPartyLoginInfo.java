/*
 * Immutable value holding an app uid, its login type, and the third-party open id and access
 * token. All are set once in the constructor without checks, so the reference fields may be null.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * The third-party account (open id and access token) an app uid signed in with.
 */
public class ThirdPartyLoginInfo {
    private final long appUid;
    private final LoginType loginType;
    private final String openId;
    private final String accessToken;

    public ThirdPartyLoginInfo(long appUid, LoginType loginType, String openId, String accessToken) {
        this.appUid = appUid;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public long getAppUid() {
        return appUid;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
