/*
 * Orientation options for channel screens, where each value has a hasSet flag recording whether
 * the caller chose it.
 */
package com.galnotra.uni.sdk.model;

/**
 * 界面配置, 未设置的项由渠道取默认值
 */
public class UIConfig {

    /**
     * Stays false unless a Builder setter ran, so isLandscape false with this flag false means
     * unset, not an explicit false.
     */
    public boolean hasSetIsLandscape;
    public boolean isLandscape;
    public boolean hasSetAllowReverse;
    public boolean allowReverse;

    public static class Builder {

        private final UIConfig mConfig = new UIConfig();

        public Builder setIsLandscape(boolean isLandscape) {

            mConfig.hasSetIsLandscape = true;
            mConfig.isLandscape = isLandscape;
            return this;
        }

        public Builder setAllowReverse(boolean allowReverse) {

            mConfig.hasSetAllowReverse = true;
            mConfig.allowReverse = allowReverse;
            return this;
        }

        public UIConfig build() {

            // Returns the single config the setters wrote to, not a copy, so later setter calls
            // still change it.
            return mConfig;
        }
    }
}
