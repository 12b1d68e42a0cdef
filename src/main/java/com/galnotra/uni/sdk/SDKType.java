/*
 * Channel kinds, each bound to a fixed lowercase name that getName returns.
 */
package com.galnotra.uni.sdk;

/**
 * 渠道类型, getName为上报给服务器的渠道名
 */
public enum SDKType {
    TYPE_MI("mi"),
    TYPE_HUAWEIABROAD("huaweiabroad"),
    TYPE_YINGYONGBAO("yingyongbao"),
    TYPE_YINGYONGBAO1("yingyongbao1"),
    TYPE_COOLPAD("coolpad"),
    TYPE_SAMSUNG("samsung"),
    TYPE_360("360");

    private final String mName;

    SDKType(String name) {
        mName = name;
    }

    /**
     * Returns the string given to the constant, e.g. TYPE_360 yields "360".
     */
    public String getName() {

        return mName;
    }
}
