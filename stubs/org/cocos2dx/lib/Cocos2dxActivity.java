// Stand-in for the Cocos2d-x engine's activity, which is not part of this build: there is no GL
// view, so work for the GL thread is posted to the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the engine's activity, onCreate here builds no GL view and loads no native library.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
