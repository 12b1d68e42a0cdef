/*
 * Account model whose identity is its app uid. The uid, token and login type are fixed at
 * construction, while the name, safety flag, device limit and the attached UserInfo can change.
 * Creating a User with a real login type records that type as bound in userInfo.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Map;

/**
 * An SDK account: app uid and token, the login type it signed in with and its info. The login
 * type is bound to the account with the given options (e.g. "bound_id").
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long appUid;
    private final String appToken;
    private final LoginType loginType;
    private String name;
    private boolean safe;
    private int limitDeviceCount;
    public final UserInfo userInfo = new UserInfo();

    public User(long appUid, String appToken, LoginType loginType) {
        this(appUid, appToken, loginType, null);
    }

    public User(long appUid, String appToken, LoginType loginType, Map<String, String> options) {
        this.appUid = appUid;
        this.appToken = appToken;
        // A null login type becomes TYPE_NONE, which is never added to the bound types, so
        // getLoginType never returns null.
        this.loginType = loginType == null ? LoginType.TYPE_NONE : loginType;
        if (this.loginType != LoginType.TYPE_NONE) {
            userInfo.addBoundLoginType(this.loginType, options);
        }
    }

    public long getAppUid() {
        return appUid;
    }

    public String getAppToken() {
        return appToken;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public int getLimitDeviceCount() {
        return limitDeviceCount;
    }

    public void setLimitDeviceCount(int limitDeviceCount) {
        this.limitDeviceCount = limitDeviceCount;
    }

    /**
     * One account is one app uid.
     */
    @Override
    public boolean equals(Object o) {
        // Token, name and type are ignored: two Users with uid 42 but different tokens are equal,
        // and hashCode agrees because it also uses only the uid.
        return o instanceof User && ((User) o).appUid == appUid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(appUid);
    }
}
