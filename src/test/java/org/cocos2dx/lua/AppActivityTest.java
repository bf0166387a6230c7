/*
 * Robolectric tests that launch AppActivity and call JNIMethod's statics as the Lua scripts would.
 * They check what reaches Lua through the stub bridge's shared calls list, and also the intents,
 * files and process state left behind. luaGot is the common path: it empties that list, runs the
 * call, then drains the main looper, where the stub activity posts GL-thread work.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import util.SystemEngine;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void launch() {
        // netInfoFuncId is static and survives from test to test; 0 means no callback is kept, so
        // a connectivity broadcast sends nothing until LuagetNetWorkInfo stores an id.
        JNIMethod.netInfoFuncId = 0;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns the shared static list itself, not a copy, so its contents must be checked before
     * the next luaGot clears it.
     */
    private static List<String> luaGot(Runnable call) {
        Cocos2dxLuaJavaBridge.calls.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return Cocos2dxLuaJavaBridge.calls;
    }

    /** Makes Wi-Fi the one connected network, or leaves none when wifi is false. */
    private void connectOnly(boolean wifi) {
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Sets the active network and the per-type entries together, so code reading either sees
        // the same state; mobile is always cleared.
        NetworkInfo info = wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        cm.setActiveNetworkInfo(info);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Test
    public void launchHandsTheActivityOn() {
        // onCreate stored the activity in JNIMethod.minstance; Robolectric's default network
        // state, unchanged here, counts as connected.
        assertSame(activity, JNIMethod.minstance);
        assertTrue(SystemEngine.checkIsConnNetwork());
    }

    @Test
    public void initAppInfoSendsChannelAndVersion() {
        // 1 is the Lua function id, yet the reply carries only channel then version.
        assertEquals(List.of("init4Lua local 1.0.3"), luaGot(() -> JNIMethod.initAppInfo(1)));
    }

    @Test
    public void channelFallsBackToExtraChannelID() throws Exception {
        // Edits the metadata Robolectric holds for the package, then runs init again so
        // initAppInfo reports the fallback key's value once the snowfish key is gone.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.remove("com.snowfish.channelid");
        metaData.putString("ExtraChannelID", "extra");
        JNIMethod.init(activity);
        assertEquals(List.of("init4Lua extra 1.0.3"), luaGot(() -> JNIMethod.initAppInfo(1)));
    }

    @Test
    public void getApkVersionSendsSixFieldsAndReleases() {
        // One string of six '|'-separated fields goes to callback 2, then that callback is
        // released, in this order.
        assertEquals(List.of("callLuaFunctionWithString 2 3|com.sgdwj.wwllsy.zhongy|http://localhost:8080/|1|zh_CN|0",
                "releaseLuaFunction 2"), luaGot(() -> JNIMethod.getApkVersion(2)));
    }

    @Test
    public void luagetNetWorkInfoSendsEachType() {
        // No release follows here, unlike the one-shot replies, so the id stays kept; default
        // state gives Mobile, Wi-Fi alone gives Wifi, no network gives None.
        assertEquals(List.of("callLuaFunctionWithString 3 Mobile"), luaGot(() -> JNIMethod.LuagetNetWorkInfo(3)));
        connectOnly(true);
        assertEquals("Wifi", JNIMethod.getNetworkInfo());
        connectOnly(false);
        assertEquals("None", JNIMethod.getNetworkInfo());
    }

    @Test
    public void networkChangeReachesTheKeptCallbackOnly() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // No id is kept yet, so the broadcast reaches nothing.
        assertEquals(List.of(), luaGot(() -> activity.sendBroadcast(change)));
        luaGot(() -> JNIMethod.LuagetNetWorkInfo(4));
        connectOnly(true);
        // The receiver registered in onCreate now sends the current type to the id kept by the
        // earlier call.
        assertEquals(List.of("callLuaFunctionWithString 4 Wifi"), luaGot(() -> activity.sendBroadcast(change)));
    }

    @Test
    public void delAppCacheDeletesTheUpdateTree() throws Exception {
        File update = new File(activity.getFilesDir(), "update");
        // Nested directories and a file, so delAppCache must delete the tree recursively before it
        // reports Success and releases callback 5.
        assertTrue(new File(update, "src/game").mkdirs());
        assertTrue(new File(update, "src/game/main.lua").createNewFile());
        assertEquals(List.of("callLuaFunctionWithString 5 Success", "releaseLuaFunction 5"),
                luaGot(() -> JNIMethod.delAppCache(5)));
        assertFalse(update.exists());
    }

    @Test
    public void dealFileDeletesALoneFileAndPassesAMissingPath() throws Exception {
        File file = new File(activity.getFilesDir(), "update");
        assertTrue(file.createNewFile());
        // dealFile returns true both when it deletes a lone file and when the path no longer
        // exists.
        assertTrue(JNIMethod.dealFile(file.getPath()));
        assertFalse(file.exists());
        assertTrue(JNIMethod.dealFile(file.getPath()));
    }

    @Test
    public void checkQQClientSendsFalseAndReleases() {
        // The answer is the string false, not a boolean, and the callback is released after it.
        assertEquals(List.of("callLuaFunctionWithString 6 false", "releaseLuaFunction 6"),
                luaGot(() -> JNIMethod.checkQQClient(6)));
    }

    @Test
    public void getChannelIdSendsTheChannelAndReleases() {
        assertEquals(List.of("callLuaFunctionWithString 8 local", "releaseLuaFunction 8"),
                luaGot(() -> JNIMethod.getChannelId(8)));
    }

    @Test
    public void print4LuaPrintsOnTheGLThread() {
        // System.out is swapped to catch the output and restored in finally, even when an
        // assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            JNIMethod.print4Lua("hello");
            // Nothing yet, because print4Lua goes through runOnGLThread, which the stub posts to
            // the main looper.
            assertEquals("", printed.toString());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertEquals("luaPrint === hello" + System.lineSeparator(), printed.toString());
    }

    @Test
    public void sdkResultsReachLua() {
        // Each result method reaches one native method, which ShadowJNIMethod records, so the list
        // also shows their order.
        assertEquals(List.of("login4Lua 1001 token local phone uuid android 14", "logout4Lua", "updatePay4Lua",
                "netState4Lua Wifi"), luaGot(() -> {
                    JNIMethod.login4Result("1001", "token", "local", "phone", "uuid", "android", "14");
                    JNIMethod.logout4Result();
                    JNIMethod.updatePayPanel();
                    JNIMethod.netState4Result("Wifi");
                }));
    }

    @Test
    public void openUrlStartsAViewIntent() {
        JNIMethod.openUrl("http://localhost:8080/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8080/news", intent.getDataString());
    }

    @Test
    public void restartAppStartsTheLaunchIntentAndEndsTheProcess() {
        // ShadowProcess records the kill instead of ending the test JVM, so it can be asserted.
        JNIMethod.restartApp(9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void checkIsConnNetworkPrefersMobileThenWifiElseNothing() {
        connectOnly(true);
        assertTrue(SystemEngine.checkIsConnNetwork());
        assertEquals(SystemEngine.netWiFi, SystemEngine.netState);
        // Wi-Fi stays connected while mobile is added, yet netState turns to netMobile, so mobile
        // is checked first.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        assertTrue(SystemEngine.checkIsConnNetwork());
        assertEquals(SystemEngine.netMobile, SystemEngine.netState);
        connectOnly(false);
        assertFalse(SystemEngine.checkIsConnNetwork());
        assertEquals(SystemEngine.netNull, SystemEngine.netState);
    }
}
