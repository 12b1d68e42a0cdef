package cn.jiguang.api;

import android.content.Context;

/**
 * Stand-in for JCore: there are no other apps to wake, so the switch has nothing to act on.
 */
public class JCoreInterface {

    public static void setWakeEnable(Context context, boolean enable) {
    }
}
