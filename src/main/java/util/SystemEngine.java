/*
 * Checks device connectivity through Android's ConnectivityManager and records the outcome in the
 * shared static netState. initContext must run first, because checkIsConnNetwork reads the stored
 * context without a null check.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

public class SystemEngine {
	private static AppActivity minstance = null;
	private static Context mcontext = null;
	
	/**
	 * Holds the outcome of the latest checkIsConnNetwork call as netNull, netWiFi or netMobile,
	 * and stays 0 (netNull) until one runs.
	 */
	public static int netState = 0;
	public static int netNull = 0;
	public static int netWiFi = 1;
	public static int netMobile = 2;

	@SuppressLint("ServiceCast") 
	public static boolean checkIsConnNetwork() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		// These netState writes are provisional, because the type checks below always overwrite
		// it.
		if (activeInfo == null) { 
			netState = netNull;
		} else if (activeInfo.isAvailable()) {
			Log.i("通知", "当前的网络连接可用");
		} else {
			Log.i("通知", "当前的网络连接不可用");
			netState = netNull;
		}
		// Devices without a mobile or Wi-Fi radio return no info for that type
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		if (NetworkInfo.State.CONNECTED == mobile) {
			Log.i("通知", "GPRS网络已连接");
			result = true;
			netState = netMobile;
		} else {
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (NetworkInfo.State.CONNECTED == wifi) {
				Log.i("通知", "WIFI网络已连接");
				result = true;
				netState = netWiFi;
			} else {
				netState = netNull;
			}
		}

		return result;
	}
	
	
	public static void initContext(Context context) {
		mcontext = context;
	}
}
