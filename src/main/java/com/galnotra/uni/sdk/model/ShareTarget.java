package com.galnotra.uni.sdk.model;

/**
 * 分享目标; 目标由支持分享的渠道定义, 当前渠道不支持分享
 */
public enum ShareTarget {
}
