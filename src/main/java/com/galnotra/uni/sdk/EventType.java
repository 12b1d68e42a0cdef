/*
 * Kinds of role events a game reports through reportGameInfo.
 */
package com.galnotra.uni.sdk;

/**
 * 角色事件类型, 用于reportGameInfo
 */
public enum EventType {
    Event_ENTER_SERVER, //进入服务器
    Event_LEVEL_UP, //角色升级
    Event_ROLE_CREATE //创建角色
}
