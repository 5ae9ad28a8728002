/*
 * Full-screen video playback activity configured from a VideoPlayerNeedInfoBean in its intent.
 * onCreate copies the bean's path, title and control flags into fields before the base creation
 * runs. initView then sets up XHVideoPlayer with them, wires the presenter as its observer and
 * starts playback. The back button and seek control follow one rule: when outsideSeted is true the
 * web flags decide, otherwise canControl decides. The player's back button releases all videos and
 * finishes with RESULT_CODE after a delay, the system back key is ignored, and playback completion
 * unlocks both controls.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.Setting;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.bean.VideoPlayerNeedInfoBean;
import com.zalnerex.cwpplayer.other.presenter.impl.PlayerPresenter;
import com.zalnerex.cwpplayer.other.presenter.impl.VideoPlayerPresenter;
import com.zalnerex.cwpplayer.other.ui.IVideoPlayerView;
import com.zalnerex.cwpplayer.widget.XHVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity<IVideoPlayerView, VideoPlayerPresenter>
        implements IVideoPlayerView {
    private final static String TAG = "VideoPlayerActivity";
    private String videoPath;
    private String videoTitle;
    private XHVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;

    private boolean outsideSeted;
    private boolean webVideoProgressControlEnabled;
    private boolean webVideoBackBtnEnabled;
    private boolean canControl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_player;
    }

    /**
     * The File passed to setUp points at Setting.VIDEO_CACHE_DIR_PATH, and touch swiping is turned
     * off. The back button's visibility and seek bar control use the same rule. For example,
     * outsideSeted false with canControl true gives a visible back button and a draggable seek
     * bar. outsideSeted true with webVideoBackBtnEnabled false hides the button even when
     * canControl is true.
     */
    @Override
    public void initView() {
        videoPlayer = (XHVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.setUp(videoPath, true, new File(Setting.VIDEO_CACHE_DIR_PATH), "");
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText(videoTitle);
        //设置返回键
        videoPlayer.getBackButton().setVisibility((outsideSeted ? webVideoBackBtnEnabled : canControl) ?
                View.VISIBLE : View.INVISIBLE);
        //设置进度条是否可控
        videoPlayer.setSeekbarControl(outsideSeted ? webVideoProgressControlEnabled : canControl);

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);

        //设置视频状态和返回键的回调监听
        videoPlayer.setVideoPlayerObserver(presenter);

        // The option list is set on the shared GSYVideoManager instance, so it must be in place
        // before startPlayLogic begins playback.
        List<VideoOptionModel> list = new ArrayList<>();

        //跳帧率50
        VideoOptionModel videoOptionModel =
                new VideoOptionModel(4, "framedrop", 50);
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);

        // Playback starts at once; from here the player's back and completion events reach the
        // presenter set above.
        videoPlayer.startPlayLogic();
    }

    @Override
    public VideoPlayerPresenter initPresenter() {
        return new VideoPlayerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean is used without a null check, so the launching intent must carry
        // "videoPlayerNeedInfoBean" or onCreate throws.
        VideoPlayerNeedInfoBean beanData =
                getIntent().getParcelableExtra("videoPlayerNeedInfoBean");
        videoPath = beanData.getVideoPath();
        videoTitle = beanData.getVideoTitle();
        outsideSeted = beanData.getOutsideSeted();
        canControl = beanData.isCanControl();
        webVideoProgressControlEnabled = beanData.isWebVideoProgressControlEnabled();
        webVideoBackBtnEnabled = beanData.isWebVideoBackBtnEnabled();
        // The base onCreate runs after the fields are filled, so any view setup it performs
        // already sees the path, title and flags.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the video whenever the activity leaves the foreground; nothing in onResume here
        // starts it again.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Back button event relayed by the presenter; it passes through the same gate that decides the
     * button's visibility.
     */
    @Override
    public void onBack() {
        backToPlayerActivity();
    }

    private void backToPlayerActivity(){
        // Mirrors initView's rule: with outsideSeted the web back flag decides, otherwise
        // canControl decides, and a false result ignores the press.
        if (outsideSeted) {
            if (!webVideoBackBtnEnabled) {
                return;
            }
        } else {
            if (!canControl) {
                return;
            }
        }
        // Callbacks are detached and every video is released before leaving, so no further player
        // events reach this screen.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();
        // The result and finish wait 500 ms on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Intent intent = new Intent();
                // The caller receives RESULT_CODE with an empty intent.
                setResult(PlayerPresenter.RESULT_CODE, intent);
                finish();
                // Fade animations replace the default closing transition.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }, 500);
    }

    /**
     * On completion all four flags become true, so a later back press passes the gate; the button
     * and seek bar are also unlocked directly on the player.
     */
    @Override
    public void onComplete() {
        outsideSeted = true;
        canControl = true;
        webVideoProgressControlEnabled = true;
        webVideoBackBtnEnabled = true;
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setSeekbarControl(true);
    }

    /**
     * Left empty, so the system back key does nothing on this screen and leaving goes through the
     * player's back button.
     */
    @Override
    public void onBackPressed() {
        //屏蔽系统返回键
    }
}
