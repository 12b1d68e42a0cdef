package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Lua bridge: with no Lua engine, each call to a Lua global
 * function is logged and kept in CALLS ("function(value)") for the host to read.
 */
public class Cocos2dxLuaJavaBridge {

    public static final List<String> CALLS = new ArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        synchronized (CALLS) {
            CALLS.add(luaFunctionName + "(" + value + ")");
        }
        // Always 0 here; in Cocos2d-x the native call returns Lua's result.
        return 0;
    }
}
