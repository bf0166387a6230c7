/*
 * Bridges Lua game script and the Android host through static methods. Lua calls in with a
 * registered function id, and the work runs on the UI thread via runOnUiThread. Results go back on
 * the engine's GL thread, either through Cocos2dxLuaJavaBridge with that id or through the native
 * *4Lua methods. init must run first, because nearly every method dereferences minstance and reads
 * the channel and version that init caches. The static result fields are written on the UI thread
 * and read later by the GL-thread runnable that sends them. The recursive delete helpers serve
 * delAppCache.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import com.sgdwj.wwllsy.zhongy.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.io.File;

public class JNIMethod {

    /**
     * Set only by init. Methods that post work dereference it, so calling them before init fails.
     */
    static AppActivity minstance = null;
    private static Context mcontext = null;
    /**
     * Filled by init from the first metadata key, or from the second if the first yields null. It
     * is sent to Lua by initAppInfo and getChannelId and may be null or empty.
     */
    private static String channel = null;
    private static String versionName = null;

    /**
     * Written by initAppInfo, restartApp and delAppCache. None of them answers through it;
     * delAppCache replies with its own parameter instead.
     */
    static int luaFuncId = 0;
    /**
     * Holds "None", "Mobile" or "Wifi". It is written on the UI thread and read by the GL-thread
     * runnable queued right after.
     */
    static String netInfoStr = "None";
    /**
     * Zero means Lua has not registered yet, which makes ReceiveToSendNetworkInfo do nothing. The
     * id is never released, so it can be reused for later pushes.
     */
    static int netInfoFuncId = 0;
    /**
     * Holds "Failed" or "Success" for the latest delAppCache run.
     */
    static String delCacheStr = "";

    /**
     * minstance must be assigned before getSystemMeta, which reads it. A NameNotFoundException
     * from getPackageInfo propagates out through the declared Exception.
     */
    public static void init(AppActivity activity) throws Exception {
        minstance = activity;
        channel = getSystemMeta("com.snowfish.channelid");
        // The fallback runs only on null, meaning the key is missing from the metadata Bundle. If
        // the lookup threw instead, getSystemMeta returns "" and the second key is never tried.
        if (channel == null) {
            channel = getSystemMeta("ExtraChannelID");
        }
        versionName = minstance.getPackageManager().getPackageInfo(minstance.getPackageName(), 0).versionName;
    }


    public static void initContext(Context context) {
        mcontext = context;
    }

    /**
     * Reads one string from the application's manifest metadata. It returns "" when the package
     * lookup throws and null when the key is absent.
     */
    public static String getSystemMeta(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = minstance.getPackageManager()
                    .getApplicationInfo(minstance.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The id is only stored. The answer travels through the native init4Lua with the channel and
     * version that init cached.
     */
    public static void initAppInfo(int functionId){
        luaFuncId = functionId;
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func initAppInfo");
        initResult(channel,versionName);
    }

    /**
     * The parameters shadow the static fields of the same name. The runnable captures these
     * arguments, not the fields.
     */
    public static void initResult(String channel,String version) {
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                init4Lua(channel,version);
            }
        });
    }

    public native static void init4Lua(String param1,String param2);

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW for it, started from the UI thread.
     */
    public static void openUrl(String url) {

        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                minstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

    }

    /**
     * Prints with the "luaPrint === " prefix from the GL thread rather than the caller's thread.
     */
    public static void print4Lua(String text) {
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("luaPrint === " + text);
            }
        });
    }

    public static void putUserData(String user_id, String user_name) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void buglyCheckUpgrade() {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void setBuglyTag(int user_id) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void setUserId(String userId) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void setAppVersion(String version) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Relaunches through the package's launch intent, finishes this activity, then kills the
     * process. The stored id is never answered, because the process is gone.
     */
    public static void restartApp(int functionId){
        luaFuncId = functionId;
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func restartApp");
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine keeps native state, so the process ends and the app starts afresh.
                minstance.startActivity(minstance.getPackageManager().getLaunchIntentForPackage(minstance.getPackageName()));
                minstance.finish();
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * Saves the id for later pushes, reads the network type on the UI thread, then hops to the GL
     * thread to call Lua.
     */
    public static void LuagetNetWorkInfo(int functionId) {
        netInfoFuncId = functionId;
        System.out.println("==== android function LuagetNetWorkInfo is run");
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                netInfoStr = getNetworkInfo();
                minstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads both shared fields when the runnable executes. If another query
                        // updated netInfoStr in between, the newer value is what gets sent.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(netInfoFuncId, netInfoStr);
                    }
                });
            }
        });
    }

    /**
     * Re-sends the current network type to the id registered by LuagetNetWorkInfo, using the same
     * UI-then-GL hop.
     */
    public static void ReceiveToSendNetworkInfo() {
        if (netInfoFuncId != 0) {
            System.out.println("==== android function ReceiveToSendNetworkInfo is run");
            minstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netInfoStr = getNetworkInfo();
                    minstance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(netInfoFuncId, netInfoStr);
                        }
                    });
                }
            });
        }

    }
    /**
     * Deletes <filesDir>/update. For example, a files dir of /data/data/pkg/files gives
     * /data/data/pkg/files/update. Lua receives "Success" when that path is removed or never
     * existed, and "Failed" otherwise.
     */
    public static void delAppCache(int functionId) {

        luaFuncId = functionId;
        System.out.println("==== android function delAppCache is run");
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting at the start of each run keeps a previous "Success" from being
                // reported for this run.
                delCacheStr = "Failed";
                Context context = minstance.getApplicationContext();
                File filesDir = context.getFilesDir();
                System.out.println("===   filesDir = " + filesDir);
                boolean result = dealFile(filesDir + "/update");
                System.out.println("===  deleteAll " + result);
                if (result) {
                    delCacheStr = "Success";
                }
                minstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Answers this call's own functionId, even if a newer call has stored
                        // another luaFuncId in between.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, delCacheStr);
                        // The id is released after its single reply, so Lua must register a new
                        // function for each call.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                    }
                });
            }

        });
    }

    /**
     * Only mobile and Wi-Fi are named. Any other active type, or no active network at all, yields
     * "None".
     */
    public static String getNetworkInfo() {
        Context context = minstance.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String netType = "None";
        if (activeNetInfo != null) {
            int netTypeNum = activeNetInfo.getType();
            if (netTypeNum == ConnectivityManager.TYPE_MOBILE) {
                netType = "Mobile";
            } else if (netTypeNum == ConnectivityManager.TYPE_WIFI) {
                netType = "Wifi";
            } else {
                netType = "None";
            }
        }
        System.out.println("send NetWork Status " + netType);
        return netType;
    }

    /**
     * Logs the status, then passes it unchanged to native netState4Lua on the GL thread.
     */
    public static void netState4Result(String net) {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func netState4Result: " + net);
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                netState4Lua(net);
            }
        });
    }

    /**
     * Forwards the seven login strings in the same order to native login4Lua on the GL thread.
     */
    public static void login4Result(String userId, String token, String channelSDK, String device, String deviceuuid, String os, String osvers) {
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                login4Lua(userId, token, channelSDK, device, deviceuuid, os, osvers);
            }
        });
    }

    public native static void login4Lua(String userId, String token, String channelSDK, String device, String deviceuuid, String os, String osvers);

    /**
     * Tells the native side on the GL thread that the user logged out.
     */
    public static void logout4Result() {
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                logout4Lua();
            }
        });
    }

    public native static void logout4Lua();

    public native static void netState4Lua(String status);

    /**
     * Asks the native side, on the GL thread, to refresh the payment panel.
     */
    public static void updatePayPanel() {
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func updatePayPanel: ");
        minstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                updatePay4Lua();
            }
        });
    }

    public native static void updatePay4Lua();

    /**
     * Returns false for a directory or a missing path, since isFile is already false for both;
     * otherwise it returns File.delete's result.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // A trailing separator is added, so "a/b" and "a/b/" name the same directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            // A missing path or a plain file counts as failure here. dealFile checks existence
            // before calling.
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Depth first, for example dir a holding file x and subdir b with file y: x is deleted,
        // then y, then b, then a. The first failure stops the loop and leaves whatever was already
        // deleted gone.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        // On a failed child the directory itself is kept, because File.delete cannot remove a
        // non-empty directory.
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径删除指定的文件或目录，无论存在与否
     *
     * @param sPath 要删除的文件或目录的路径
     * @return 删除成功或路径不存在返回 true，否则返回 false。
     */
    public static boolean dealFile(String sPath) {
        // Treats an absent path as success and otherwise dispatches on file versus directory.
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (!file.exists()) {  // 不存在返回 true
            System.out.println("===  is not Exist = " + sPath);
            return true;
        } else {
            System.out.println("===  is Exist = " + sPath);
            // 判断是文件还是目录
            if (file.isFile()) {  // 为文件时调用删除文件方法
                return deleteFile(sPath);
            } else {  // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * Replies once with six pipe-separated fields and then releases the id.
     */
    public static void getApkVersion(int func) {
        System.out.println("send android getApkVersion is run");
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the package lookup throws, Lua receives version code 1 and an empty package
                // name.
                int versionCode = 1;
                String packageName = "";
                try {
                    PackageInfo pInfo = minstance.getPackageManager().getPackageInfo(minstance.getPackageName(), 0);
                    versionCode = pInfo.versionCode;
                    packageName = minstance.getPackageName();
                } catch (Exception e) {

                }
                final String loginUrl = minstance.getString(R.string.gameUrl);
                final String loginSdkType = minstance.getString(R.string.login_sdk_type);
                final String languageType = minstance.getString(R.string.languageType);
                String loginSdkUrl = minstance.getString(R.string.LOGIN_SDK_TYPE);
                // For example, version 12 gives "12|pkg|url|type|lang|sdkUrl". Lua must split by
                // position, so a "|" inside any resource string would shift the later fields.
                final String info = versionCode + "|" + packageName + "|" + loginUrl + "|" + loginSdkType + "|" + languageType + "|" + loginSdkUrl;
                System.out.println("send getApkVersion == " + info);
                minstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, info);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(func);
                    }
                });
            }
        });
    }

    public static void checkQQClient(int func) {
        System.out.println("send android checkQQClient is run");
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean isHaveQQ = false;

                System.out.println("send checkQQClient == " + isHaveQQ);
                minstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, String.valueOf(isHaveQQ));
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(func);
                    }
                });
            }
        });
    }

    /**
     * Hops through the UI thread to the GL thread to return the cached channel, then releases the
     * id.
     */
    public static void getChannelId(int func) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                minstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, channel);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(func);
                    }
                });
            }
        });
    }

    public static void openQQ(String needShowStr) {
        minstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


}
