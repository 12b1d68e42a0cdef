/*
 * Record of a logged-in user whose fields are set only through Builder; copy produces a separate
 * User with the same values.
 */
package com.galnotra.uni.sdk.model;

/**
 * 登录用户
 */
public class User {

    private String id;
    private String token;
    private String userName;
    private String avatarUrl;
    private String ip;

    public String getId() {

        return id;
    }

    public String getToken() {

        return token;
    }

    public String getUserName() {

        return userName;
    }

    public String getAvatarUrl() {

        return avatarUrl;
    }

    public User copy() {

        // A new Builder creates a new User, so the copy is a distinct object carrying all five
        // fields, ip included.
        return new Builder().setId(id).setToken(token).setUserName(userName)
                .setAvatarUrl(avatarUrl).setIp(ip).build();
    }

    public static class Builder {

        private final User mUser = new User();

        public Builder setId(String id) {

            mUser.id = id;
            return this;
        }

        public Builder setToken(String token) {

            mUser.token = token;
            return this;
        }

        public Builder setUserName(String userName) {

            mUser.userName = userName;
            return this;
        }

        public Builder setAvatarUrl(String avatarUrl) {

            mUser.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setIp(String ip) {

            mUser.ip = ip;
            return this;
        }

        public User build() {

            // Returns the builder's own instance, so setters called after build change the built
            // User.
            return mUser;
        }
    }
}
