package com.zalnerex.cwpplayer.ppt;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;

/**
 * PowerPoint 动画JS执行 java类
 */

public class PowerPointJsInterface {
    //Tag
    private static final String TAG = "PowerPointJsInterface";
    //JS插件名
    public static final String INTERFACE_NAME = "powerPointUtil";
    //index.html 动画方法名
    private static final String JS_SYNC_EXEC_FORMAT = "javascript:goSyncExec(%s,%s,%s,%s)";
    //全屏
    private static final String JS_SET_FULL_SCREEN_FORMAT = "javascript:setFullscreen(%s)";
    //JS 运行主线程
    private Handler handler = new Handler();
    //页面加载完成回调
    private Runnable onPageFinishedTask;
    //PPT动画播放完成回调
    private Runnable onAnimateComplete;

    /**
     * 注册页面加载完成回调
     *
     * @param onPageFinishedTask Runnable
     */
    public void registerOnPageFinishedCallBack(Runnable onPageFinishedTask) {
        // The task runs at most once: checkCallOnPageFinished clears it after the first run, so
        // register again for a new page load.
        this.onPageFinishedTask = onPageFinishedTask;
    }

    /**
     * 注册PPT动画播放完成回调
     *
     * @param onAnimateComplete Runnable
     */
    public void registerOnAnimateCompleteCallBack(Runnable onAnimateComplete) {
        // This callback is also one-shot: callOnAnimateComplete clears it after running, so each
        // completion request needs a fresh registration.
        this.onAnimateComplete = onAnimateComplete;

    }

    /**
     * PPT 时间线 JS前端回调java
     * 把PPT 当前页码，动画，音频播放状态传到java
     *
     * @param pageIndex   页码
     * @param step        步骤
     * @param trigger     触点
     * @param isBack      回退
     * @param currentTime 播放时间
     */
    @JavascriptInterface
    public void sendCurrentTimeLine(int pageIndex, int step, int trigger, boolean isBack, long currentTime) {
        // Once the load task has fired, or if none was registered, timeline reports are ignored.
        if (onPageFinishedTask == null)
            return;
        // JavascriptInterface methods run on a WebView background thread, so posting moves the
        // callback onto the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Page 0 with step and trigger -1 and not back is the same tuple that
                // obtainPowerPointPageChangeJsCode(0) sends.
                if (pageIndex == 0 && step == -1 && trigger == -1 && !isBack) {//页面初次加载成功
                    checkCallOnPageFinished();
                }
            }
        });
    }

    /**
     * 检查并执行页面加载完成回调
     */
    private void checkCallOnPageFinished() {
        if (onPageFinishedTask != null) {
            onPageFinishedTask.run();
            onPageFinishedTask = null;
        }
    }

    /**
     * success PPT页面加载成功
     */
    @JavascriptInterface
    public void success() {
    }

    /**
     * onPageLoaded PPT 所有图片加载完成
     */
    @JavascriptInterface
    public void onPageLoaded() {
    }


    /**
     * 回调PPT动画播放完成
     */
    @JavascriptInterface
    public void callOnAnimateComplete() {
        // A zero delay behaves like post(): the callback runs once on the handler's thread and is
        // then cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onAnimateComplete != null) {
                    onAnimateComplete.run();
                    onAnimateComplete = null;
                }
            }
        }, 0);
    }


    /**
     * 输出Log
     *
     * @param msg String
     */
    @JavascriptInterface
    public void log(String msg) {
    }

    /**
     * 请求APP进入/退出 PPT播放器全屏
     *
     * @param isFullScreen boolean
     */
    @JavascriptInterface
    public void sendFullScreen(boolean isFullScreen) {
    }

    /**
     * 通过录制的PPT动画内容,生成JS指令
     *
     * @param powerPointEffectAction PowerPointEffectAction
     * @return String
     */
    public static String obtainPowerPointJsCode(PowerPointEffectAction powerPointEffectAction) {
        // Booleans format as true or false. For example, page 2, step 1, trigger -1 and not back
        // gives javascript:goSyncExec(2,1,-1,false).
        return String.format(JS_SYNC_EXEC_FORMAT, powerPointEffectAction.getPptIndex(),
                powerPointEffectAction.getStep(), powerPointEffectAction.getTrigger(),
                powerPointEffectAction.isBack()
        );
    }

    /**
     * 通过录制的PPT 全屏内容,生成JS指令
     *
     * @param powerPointFullScreenAction PowerPointFullScreenAction
     * @return String
     */
    public static String obtainPowerPointJsCode(PowerPointFullScreenAction powerPointFullScreenAction) {
        return String.format(JS_SET_FULL_SCREEN_FORMAT, powerPointFullScreenAction.isFullScreen());
    }


    /**
     * PPT 换页播放生成JS指令
     *
     * @param pptIndex int
     * @return String
     */
    public static String obtainPowerPointPageChangeJsCode(int pptIndex) {
        return String.format(JS_SYNC_EXEC_FORMAT, pptIndex, -1, -1, false);
    }

    /**
     * PPT 设置是否完整动画生成JS指令
     *
     * @param withEffect boolean
     * @return String
     */
    public static String obtainPowerPointEffectJsCode(boolean withEffect) {
        // Unlike the other builders, setEff takes 1 or 0 rather than true or false.
        return String.format("javascript:setEff(%s)", withEffect ? 1 : 0);
    }


    /**
     * 初始化PPT索引文件路径
     *
     * @param pptRoot String
     * @return String
     */
    public static String initIndexFileUrl(String pptRoot) {
        return "file://" + pptRoot + "?controlHide=1";
    }

    /**
     * 清空
     */
    public void onDestroy() {
        onAnimateComplete = null;
        onPageFinishedTask = null;
        // Dropping every pending post means no callback can fire after destroy.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 重置js 动画 生成JS指令
     *
     * @return String
     */
    public static String obtainResetPowerPointAnimate() {
        return "javascript:restAllAnim()";
    }

    /**
     * 请求PPT页面回调播放结束接口，生成JS指令
     *
     * @return String
     */
    public static String requestCallPowerPointAnimateComplete() {
        return "javascript:callOnAnimateComplete()";
    }
}
