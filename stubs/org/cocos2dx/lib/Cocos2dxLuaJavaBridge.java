// Stand-in for the Cocos2d-x engine's Lua-Java bridge, which is not part of this build: it prints
// each call that hands something to Lua and keeps them in order in calls.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** What Lua was handed, in order, through this bridge and through ShadowJNIMethod. */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Runs no Lua and always returns 0, unlike the engine's bridge, which calls the Lua function
     * through native code and returns its result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return toLua("callLuaFunctionWithString " + luaFunctionId + " " + value);
    }

    /**
     * Only records the id, where the engine releases the Lua function reference it names.
     */
    public static int releaseLuaFunction(int luaFunctionId) {
        return toLua("releaseLuaFunction " + luaFunctionId);
    }

    static int toLua(String call) {
        System.out.println("to Lua: " + call);
        calls.add(call);
        return 0;
    }
}
