/*
 * Holds a User plus a mutable uid and access token. getLilithId and getSdkToken return the same
 * two fields as getUid and getAccessToken. Until set, uid is 0 and the token is null.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;

/**
 * The Lilith account behind a User: its uid (the Lilith id) and access token (the SDK token).
 */
public class SecondaryAccount {
    private final User user;
    private long uid;
    private String accessToken;

    public SecondaryAccount(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getLilithId() {
        return uid;
    }

    public String getSdkToken() {
        return accessToken;
    }
}
