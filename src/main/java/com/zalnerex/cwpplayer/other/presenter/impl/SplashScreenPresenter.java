/*
 * Validates the courseware path taken from the launch extras, unzips it and hands the result to
 * the player screen. handlerExtras first lets SplashScreenModel process the extras, then checks
 * Config.path; on any failure it shows a toast and enables back. On success it starts UnZipCwpUtil
 * with this presenter as the observer. Unzip progress, completion and error are forwarded to the
 * splash screen. Completion stores the extracted paths that startPlayer puts into the
 * PlayerActivity intent, so startPlayer must come after onUnZipCwpComplete or the intent carries
 * null cwpPaths.
 */
package com.zalnerex.cwpplayer.other.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.common.constants.Config;
import com.xh.common.util.file.FileUtils;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.SplashScreen;
import com.zalnerex.cwpplayer.other.model.impl.SplashScreenModel;
import com.zalnerex.cwpplayer.other.presenter.ISplashScreenPresenter;
import com.zalnerex.cwpplayer.other.ui.SplashScreenView;
import com.zalnerex.cwpplayer.other.ui.impl.PlayerActivity;
import com.zalnerex.cwpplayer.utils.LogRecordUtil;
import com.zalnerex.cwpplayer.utils.UnZipCwpUtil;

public class SplashScreenPresenter extends XhBasePresenter<SplashScreenView> implements ISplashScreenPresenter
        , UnZipCwpUtil.UnZipCwpObserver, SplashScreenModel.CheckKeysLenObserver {
    private static final String TAG = "SplashScreenPresenter";
    private static final String YUNZUOYE ="yunzuoye";
    private final String COMMA;
    private SplashScreen splashScreen;
    private SplashScreenModel mSplashScreenModel;
    /**
     * Set only by onUnZipCwpComplete and null until then; startPlayer passes it on as it is.
     */
    private String[] cwpPaths;

    /**
     * Registers itself with the model right away so the model's key-length check can reach
     * checkKeysLen.
     */
    public SplashScreenPresenter(SplashScreen splashScreen) {
        COMMA = ",";
        this.splashScreen = splashScreen;
        mSplashScreenModel = new SplashScreenModel();
        mSplashScreenModel.registerCheckKeysLenObserver(this);
    }

    @Override
    public void handlerExtras(Bundle extras) {
        LogRecordUtil.get().recordLog("SplashScreenPresenter : handlerExtras");
        // The model handles the extras before Config.path is read below, so the path check sees
        // whatever that step leaves in Config.path.
        mSplashScreenModel.handlerExtras(extras);
        //提取路径
        XHLog.i(TAG, "cwpPath=" + Config.path);
        LogRecordUtil.get().recordLog("SplashScreenPresenter : cwpPath is " + Config.path);
        // An empty or null path stops here with a toast and the back button enabled, and nothing
        // is unzipped.
        if (TextUtils.isEmpty(Config.path)) {
            //如果路径为空时
            splashScreen.showToast(R.string.cwp_unexist);
            splashScreen.setBackEnable(true);
        } else {
            //不为空，检验路径文件是否存在
            if (Config.path.contains(","))
            {
                //多个路径，逐个检验
                String[] paths = Config.path.split(",");
                // Each comma-separated entry is checked in order, and the first invalid one aborts
                // with the same toast and back enabling. For "a.cwp,b.cwp" with b missing, a
                // passes, b fails, and no unzip starts.
                for (String path: paths) {
                    if (FileUtils.invalidFile(path)) {
                        LogRecordUtil.get().recordLog("SplashScreenPresenter : cwpPath is invalidFile path:" + path);
                        splashScreen.showToast(R.string.cwp_unexist);
                        splashScreen.setBackEnable(true);
                        return;
                    }
                }
            }
            else
            {
                if (FileUtils.invalidFile(Config.path)) {
                    //文件不可用
                    LogRecordUtil.get().recordLog("SplashScreenPresenter : cwpPath is invalidFile path:" + Config.path);
                    splashScreen.showToast(R.string.cwp_unexist);
                    splashScreen.setBackEnable(true);
                    return;
                }
            }

            // Exceptions thrown out of archiveCwp are caught here and shown as a zip error;
            // failures that the unzip utility reports through onUnZipCwpError take the other path.
            try {
                LogRecordUtil.get().recordLog("SplashScreenPresenter : archiveCwp" + Config.path);
                // The whole Config.path string goes to the unzip utility, commas included, not the
                // split entries.
                archiveCwp(Config.path);
            } catch (Exception e) {
                e.printStackTrace();
                LogRecordUtil.get().recordLog("SplashScreenPresenter : archiveCwpException : " + e.getMessage());
                splashScreen.showToast(R.string.cwp_zip_error);
                splashScreen.setBackEnable(true);
            }

        }
    }

    private void archiveCwp(String cwpPath) {
        UnZipCwpUtil unZipUtil = new UnZipCwpUtil();
        LogRecordUtil.get().recordLog("SplashScreenPresenter : archiveCwp cwpPath : " + cwpPath);
        // This presenter is passed as the observer, so progress, completion and error arrive in
        // the onUnZipCwp callbacks below.
        unZipUtil.unZip(cwpPath, SplashScreenPresenter.this);
    }

    @Override
    public void startPlayer(Context context, Bundle extras) {
        XHLog.i(TAG, "startPlayer");
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("cwpPaths", cwpPaths);
        // The launch extras are added after cwpPaths, so an extra that is also named "cwpPaths"
        // would replace it.
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * The null check guards the splash reference; the completion and error callbacks do the same.
     */
    @Override
    public void onUnZipCwpProcess(int progress) {
        if (splashScreen != null) {
            splashScreen.setUnZipCwpProgress(progress);
        }
    }

    @Override
    public void onUnZipCwpComplete(String[] cwpPaths) {
        XHLog.i(TAG, "onUnZipCwpComplete");
        // The paths are stored before the screen is notified, so a startPlayer call triggered from
        // onUnZipCwpEnd already sees them.
        this.cwpPaths = cwpPaths;
        if (splashScreen != null) {
            splashScreen.onUnZipCwpEnd();
        }
    }

    @Override
    public void onUnZipCwpError() {
        if (splashScreen != null) {
            splashScreen.onUnZipCwpError();
        }
    }

    /**
     * Callback from the model's key-length check; it shows the key rule toast.
     */
    @Override
    public void checkKeysLen() {
        splashScreen.showToast(R.string.keys_rule);
    }


}
