/*
 * Startup screen that shows the app version and a progress bar while courseware is unzipped, then
 * hands off to the player. onCreate requests storage permission and checks the launch intent's
 * extras. Without extras it shows a toast and only allows backing out. With extras it gives them
 * to the presenter 200 ms later. The presenter reports back through the view callbacks: progress
 * updates are posted to the progress bar, an error enables back with a toast, and completion
 * starts the player and finishes this screen. Landscape orientation is forced on every resume.
 */
package com.zalnerex.cwpplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.statistic.DataCollectionUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.cwpplayer.other.presenter.impl.SplashScreenPresenter;
import com.zalnerex.cwpplayer.other.ui.SplashScreenView;
import com.zalnerex.cwpplayer.utils.LogRecordUtil;
import com.yanzhenjie.permission.AndPermission;

/**
 * 播放器启动界面
 */
public class SplashScreen extends BaseActivity<SplashScreenView, SplashScreenPresenter> implements SplashScreenView {

    private static final String TAG = "SplashScreen";
    private TextView tvVersion;
    private TextView tvProgress;
    private ProgressBar pbUnzipProgress;

    /**
     * One reusable runnable: each progress update overwrites its value and reposts it, so a run
     * that executes late shows the newest percent.
     */
    private ProgressRunnable mProgressRunnable;

    /**
     * Gates onBackPressed. It stays false until extras are missing, unzipping fails, or
     * setBackEnable is called, so back presses are ignored while unzipping.
     */
    private boolean backEnable;

    /**
     * Created without a looper argument, so it uses the looper of the thread constructing the
     * activity and posted work runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DataCollectionUtil.setBury(0, "播放器启动");
        LogRecordUtil.get().recordLog("******************** SplashScreen : onCreate ********************");
        // Runs before the extras check, so the permission is requested even when no courseware is
        // passed.
        requestAllPermissions();

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            LogRecordUtil.get().recordLog("SplashScreen" + " extras == null");
            showToast("请携带有效的课件参数!");
            backEnable = true;
            // Returning here leaves mProgressRunnable null and never calls the presenter; backing
            // out is the only action left.
            return;
        }

        mProgressRunnable = new ProgressRunnable();

        // Posting to the decor view runs handlerExtras on the UI thread 200 ms later instead of
        // inside onCreate.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.handlerExtras(extras);
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        // 开屏界面使用固定方向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Checked first so the orientation is set only when it differs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending progress update and any queued error toast so neither runs after the
        // activity is destroyed.
        pbUnzipProgress.removeCallbacks(mProgressRunnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        pbUnzipProgress = (ProgressBar) findViewById(R.id.pb_unzip_progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);

        // 获取并设置版本号
        tvVersion.setText(XHAppUtil.getVersionName());
    }

    /**
     * 初始化presenter
     */
    @Override
    public SplashScreenPresenter initPresenter() {
        return new SplashScreenPresenter(this);
    }

    /**
     * 请求必要的权限
     */
    private void requestAllPermissions() {
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .send();
    }

    /** 设置解压课件进度UI */
    @Override
    public void setUnZipCwpProgress(int progress) {
        // Example: progress 42 sets the bar to 42 and the text to "42%" once the post runs.
        mProgressRunnable.progress = progress;
        pbUnzipProgress.post(mProgressRunnable);
    }

    /** 解压课件出错回调 */
    @Override
    public void onUnZipCwpError() {
        // Posted through the UI-thread handler so the toast and the flag change happen on the main
        // thread whatever thread reports the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.cwp_zip_failed_redownload);
                backEnable = true;
            }
        });
    }

    /** 解压课件结束回调 */
    @Override
    public void onUnZipCwpEnd() {
        // 通知presenter播放课件
        presenter.startPlayer(this, getIntent().getExtras());
        // Finishing after the hand-off removes the splash from the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (backEnable) {
            super.onBackPressed();
        }
    }

    public void setBackEnable(boolean backEnable) {
        this.backEnable = backEnable;
    }

    private class ProgressRunnable implements Runnable {

        int progress;

        @Override
        public void run() {
            // Skips the update if the views have not been bound yet.
            if (pbUnzipProgress == null || tvProgress == null) {
                return;
            }
            pbUnzipProgress.setProgress(progress);
            tvProgress.setText(progress + "%");
        }
    }
}
