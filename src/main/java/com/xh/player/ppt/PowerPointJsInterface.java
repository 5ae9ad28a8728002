/*
 * Bridges a WebView page and Java: methods marked JavascriptInterface are called by page script,
 * and the static helpers build javascript: URLs that drive the page. The page-finished and
 * animation-complete callbacks are one-shot; each is posted to the handler's thread, run once and
 * then cleared. onDestroy drops both callbacks and any pending posts.
 */
package com.xh.player.ppt;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;

public class PowerPointJsInterface {

    private static final String TAG = PowerPointJsInterface.class.getSimpleName();
    public static final String INTERFACE_NAME = "powerPointUtil";
    private Handler handler;
    private Runnable onPageFinishedTask;
    private Runnable onAnimateComplete;
    private static final String JS_SYNC_EXEC_FORMAT = "javascript:goSyncExec(%s,%s,%s,%s)";
    private static final String JS_SET_FULL_SCREEN_FORMAT = "javascript:setFullscreen(%s)";

    public PowerPointJsInterface() {
        // Handler() binds to the creating thread's Looper, so calls that arrive on the JavaScript
        // bridge thread are re-posted to that thread.
        handler = new Handler();
    }

    public void registerOnPageFinishedCallBack(Runnable runnable) {
        onPageFinishedTask = runnable;
    }

    public void registerOnAnimateCompleteCallBack(Runnable runnable) {
        onAnimateComplete = runnable;
    }

    @JavascriptInterface
    public void success() {

    }

    @JavascriptInterface
    public void sendCurrentTimeLine(final int pageIndex, final int step, final int trigger, final boolean isBack, long preivewTime) {
        // Without a registered callback the timeline report is ignored.
        if(onPageFinishedTask == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only page 0, step -1, trigger -1 going forward counts as the page being ready;
                // obtainPowerPointPageChangeJsCode(0) asks the page for that same state.
                if (0 == pageIndex && -1 == step && -1 == trigger && !isBack) {
                    //当处于第一页，初始位置 属于该页面准备完成
                    checkCallOnPageFinished();
                }
            }
        });
    }

    private void checkCallOnPageFinished() {
        // Cleared after running, so the page-finished callback fires at most once per
        // registration.
        if(onPageFinishedTask != null){
            onPageFinishedTask.run();
            onPageFinishedTask = null;
        }
    }

    @JavascriptInterface
    public void sendFullScreen(boolean fullScreen) {

    }

    @JavascriptInterface
    public void onPageLoaded() {
        //this method call in javascript thread
    }

    @JavascriptInterface
    public void log(final String log) {

    }

    @JavascriptInterface
    public void callOnAnimateComplete() {

        // A zero delay still queues the run on the handler's thread behind messages already
        // posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One-shot like the page-finished callback: cleared after it runs.
                if(onAnimateComplete != null){
                    onAnimateComplete.run();
                    onAnimateComplete = null;
                }
            }
        },0);
    }

    public static String obtainPowerPointJsCode(PowerPointEffectAction powerPointEffectAction) {
        // For example, PPT index 2, step 3, trigger -1 and back false give
        // "javascript:goSyncExec(2,3,-1,false)".
        return String.format(JS_SYNC_EXEC_FORMAT,powerPointEffectAction.getPptIndex(),
                powerPointEffectAction.getStep(),powerPointEffectAction.getTrigger(),powerPointEffectAction.isBack());
    }


    public static String obtainPowerPointJsCode(PowerPointFullScreenAction powerPointFullScreenAction) {
        return String.format(JS_SET_FULL_SCREEN_FORMAT,powerPointFullScreenAction.isFullScreen());
    }

    public static String obtainPowerPointPageChangeJsCode(int pageIndex) {
        return String.format(JS_SYNC_EXEC_FORMAT,pageIndex,-1,-1,false);
    }

    public static String obtainPowerPointEffectJsCode(boolean isOpen) {
        // Maps the flag to 1 or 0, e.g. true gives "javascript:setEff(1)".
        return String.format("javascript:setEff(%s)",isOpen?1:0);
    }

    public static String initIndexFileUrl(String indexFilePath) {
        return "file://"+indexFilePath+"?controlHide=1";
    }

    public void onDestroy() {
        onAnimateComplete = null;
        onPageFinishedTask = null;
        // Passing null removes every pending post, so no queued callback runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }


    public static String obtainResetPowerPointAnimate() {
        return "javascript:restAllAnim()";
    }

    public static String requestCallPowerPointAnimateComplete() {
        // Calls the page's callOnAnimateComplete function; the Java method of that name is what
        // runs the onAnimateComplete callback.
        return "javascript:callOnAnimateComplete()";
    }
}
