// Stand-in, under Robolectric, for the engine's native Lua side behind JNIMethod's native methods,
// which is not part of this build: each call is printed and kept in Cocos2dxLuaJavaBridge.calls.
package org.cocos2dx.lib;

import org.cocos2dx.lua.JNIMethod;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces JNIMethod's native methods under Robolectric, so the engine's native code is never
 * loaded or called and no Lua runs; each method just prints and records its arguments.
 */
@Implements(JNIMethod.class)
public class ShadowJNIMethod {

    @Implementation
    protected static void init4Lua(String param1, String param2) {
        Cocos2dxLuaJavaBridge.toLua("init4Lua " + param1 + " " + param2);
    }

    @Implementation
    protected static void login4Lua(String userId, String token, String channelSDK, String device, String deviceuuid, String os, String osvers) {
        Cocos2dxLuaJavaBridge.toLua(String.join(" ", "login4Lua", userId, token, channelSDK, device, deviceuuid, os, osvers));
    }

    @Implementation
    protected static void logout4Lua() {
        Cocos2dxLuaJavaBridge.toLua("logout4Lua");
    }

    @Implementation
    protected static void netState4Lua(String status) {
        Cocos2dxLuaJavaBridge.toLua("netState4Lua " + status);
    }

    @Implementation
    protected static void updatePay4Lua() {
        Cocos2dxLuaJavaBridge.toLua("updatePay4Lua");
    }
}
