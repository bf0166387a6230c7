/*
 * Sets the app up for the Lua scripts when the activity is created: it hands itself to JNIMethod
 * and SystemEngine, then listens for connectivity broadcasts and forwards each one to
 * JNIMethod.ReceiveToSendNetworkInfo.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import util.SystemEngine;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in init is only printed, so initContext, SystemEngine and the network receiver
        // are still set up.
        try {
            JNIMethod.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JNIMethod.initContext(this);
        SystemEngine.initContext(this);
        // Pushes each network change to the callback that LuagetNetWorkInfo keeps.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JNIMethod.ReceiveToSendNetworkInfo();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
