/*
 * Each entry stores its pair of numbers in the constructor and exposes them through the two
 * getters; parseValue turns a pair read back from the server into an entry by scanning values() in
 * declaration order.
 */
package com.galnotra.sdk.common.constant;

/**
 * Login types as the server names them: a login type ("type") and an auth type ("auth_type"),
 * -1 where there is none. The Lilith account and the mobile login share the common platform type
 * and differ by auth type.
 */
public enum LoginType {
    /**
     * TYPE_NONE carries -1 as its login type, so parseValue(-1, -1) returns it by exact match, not
     * only as the starting fallback.
     */
    TYPE_NONE(-1, -1),
    TYPE_QUICK_LOGIN(0, -1),
    TYPE_COMMON_PLATFORM_LOGIN(1, -1),
    TYPE_LILITH_LOGIN(1, 0),
    TYPE_MOBILE_LOGIN(1, 1),
    TYPE_AUTO_LOGIN(2, -1),
    TYPE_FACEBOOK_LOGIN(3, -1),
    TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN(4, -1),
    TYPE_GOOGLE_LOGIN(5, -1),
    TYPE_WECHAT_LOGIN(6, -1),
    TYPE_QQ_LOGIN(7, -1),
    TYPE_LINE_LOGIN(8, -1),
    TYPE_TWITTER_LOGIN(9, -1);

    private final int loginType;
    private final int authType;

    LoginType(int loginType, int authType) {
        this.loginType = loginType;
        this.authType = authType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * Both values must match. An auth type that no entry has falls back to the entry of that login
     * type without auth type, so (1, 5) gives TYPE_COMMON_PLATFORM_LOGIN; an unknown login type
     * gives TYPE_NONE.
     */
    public static LoginType parseValue(int loginType, int authType) {
        LoginType fallback = TYPE_NONE;
        for (LoginType type : values()) {
            // Entries with another login type are skipped, so for login type 1 only its four
            // entries are looked at.
            if (type.loginType == loginType) {
                if (type.authType == authType) {
                    return type;
                }
                // Only an entry with auth type -1 becomes the fallback, so TYPE_LILITH_LOGIN and
                // TYPE_MOBILE_LOGIN come back only on an exact match. Example: (1, 1) returns
                // TYPE_MOBILE_LOGIN; (1, -1) returns TYPE_COMMON_PLATFORM_LOGIN exactly.
                if (type.authType == -1) {
                    fallback = type;
                }
            }
        }
        return fallback;
    }
}
