/*
 * Login screen options that extend UIConfig with a background asset name and a login type. Its own
 * Builder repeats UIConfig's orientation setters, including the hasSet flags, so a whole
 * LoginConfig can be built in one chain.
 */
package com.galnotra.uni.sdk.model;

/**
 * 登录界面配置
 */
public class LoginConfig extends UIConfig {

    public enum LoginType {
        TYPE_QQ,
        TYPE_WECHAT
    }

    public String backgroundImageAssetName;
    public LoginType loginType;

    public static class Builder {

        private final LoginConfig mConfig = new LoginConfig();

        public Builder setBackgroundImageAssetName(String assetName) {

            mConfig.backgroundImageAssetName = assetName;
            return this;
        }

        public Builder setIsLandscape(boolean isLandscape) {

            // Marks the value as explicitly set, so an explicit false can be told apart from the
            // default.
            mConfig.hasSetIsLandscape = true;
            mConfig.isLandscape = isLandscape;
            return this;
        }

        public Builder setAllowReverse(boolean allowReverse) {

            mConfig.hasSetAllowReverse = true;
            mConfig.allowReverse = allowReverse;
            return this;
        }

        public Builder setLoginType(LoginType loginType) {

            mConfig.loginType = loginType;
            return this;
        }

        public LoginConfig build() {

            // Returns the builder's single instance, not a copy.
            return mConfig;
        }
    }
}
