/*
 * Video player view built on StandardGSYVideoPlayer that uses its own layout and custom overlays
 * for each playback state. init() binds the annotated views through ButterKnife and loads the
 * rotation animation. setStateAndUi() shows or hides the error panel, the buffering spinner with
 * three frame-animated dots, the play/pause icon and the finished panel according to
 * mCurrentState, and tells the observer on completion. Clicks on start, retry and replay go to
 * clickStartIcon(), while back and listen go to the observer. startWindowFullscreen() copies this
 * class's own fields into the fullscreen instance.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.R;

public class XHVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "XHVideoPlayer";
    /**
     * The bound fields are package-private so the generated binder can assign them directly.
     */
    @Bind(R.id.iv_oval_one)
    ImageView ivOvalOne;
    @Bind(R.id.iv_oval_two)
    ImageView ivOvalTwo;
    @Bind(R.id.iv_oval_three)
    ImageView ivOvalThree;
    @Bind(R.id.iv_progress)
    ImageView ivProgress;
    @Bind(R.id.progress)
    SeekBar progress;
    @Bind(R.id.rl_online_video_play_progress)
    RelativeLayout rlOnlineVideoPlayProgress;
    @Bind(R.id.btn_try_connect_again)
    TextView btnTryConnectAgain;
    @Bind(R.id.rl_nowifi_player_background)
    RelativeLayout rlNowifiPlayerBackground;
    @Bind(R.id.bg_xiaohai_player)
    ImageView bgXiaohaiPlayer;
    @Bind(R.id.rl_online_video_play_finished)
    RelativeLayout rlOnlineVideoPlayFinished;
    @Bind(R.id.btn_listen_player)
    ImageView btnListenPlayer;
    @Bind(R.id.btn_again_player)
    ImageView btnAgainPlayer;
    @Bind(R.id.ll_after_play_finish_btn)
    LinearLayout llAfterPlayFinishBtn;
    @Bind(R.id.iv_start)
    ImageView ivStart;


    private AnimationDrawable animationDrawableFirst;
    private AnimationDrawable animationDrawableSecond;
    private AnimationDrawable animationDrawableThird;
    /**
     * mType, mTransformSize and mSourcePosition are only read here to copy them into the
     * fullscreen player.
     */
    private int mType = 0;
    private int mTransformSize = 0;

    private int mSourcePosition = 0;


    //旋转动画
    private Animation mOperatingAnim;

    public XHVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XHVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Binding runs after super.init, so the lookups see the view hierarchy the base class has
        // set up; makeImageRotate then prepares mOperatingAnim before any state change uses it.
        ButterKnife.bind(this);
        makeImageRotate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.xh_video_player;
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Null views are ignored without error.
        if (view == null) {
            return;
        }
        // Only the base ids start and loading are exempt; iv_start does not match and follows the
        // requested visibility.
        if (view.getId() == R.id.start || view.getId() == R.id.loading) {
            return;//显示隐藏由setStateAndUi控制
        }
        view.setVisibility(visibility);
    }

    /**
     * 创建全屏播放的VideoPlayer
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer videoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast needs the fullscreen copy to be an XHVideoPlayer; the three fields are private
        // to this class, so they are copied by hand.
        XHVideoPlayer player = (XHVideoPlayer) videoPlayer;
        player.mSourcePosition = mSourcePosition;
        player.mType = mType;
        player.mTransformSize = mTransformSize;
        return videoPlayer;
    }


    /**
     * Groups the five click ids: start, retry and replay all act like the base start button, and
     * back and listen both leave through the observer.
     */
    @OnClick({R.id.iv_start, R.id.btn_try_connect_again, R.id.back, R.id.btn_listen_player, R.id.btn_again_player})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_start:
            case R.id.btn_try_connect_again:
            case R.id.btn_again_player:
                clickStartIcon();
                break;
            case R.id.back:
            case R.id.btn_listen_player:
                //返回
                if (playerObserver != null) {
                    playerObserver.onBack();
                }
                break;
        }
    }

    /**
     * 设置旋转图片
     */
    private void makeImageRotate() {
        //设置动画
        mOperatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        // A linear interpolator gives the spinner a constant speed, replacing any easing set by
        // the animation resource.
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }

    /**
     * The drawables are fetched again on each call, and the casts need each dot ImageView to hold
     * an AnimationDrawable.
     */
    private void threePointLoadingAnimation(boolean isLoading) {
        animationDrawableFirst = (AnimationDrawable) ivOvalOne.getDrawable();
        animationDrawableSecond = (AnimationDrawable) ivOvalTwo.getDrawable();
        animationDrawableThird = (AnimationDrawable) ivOvalThree.getDrawable();
        if (isLoading) {
            animationDrawableFirst.start();
            animationDrawableSecond.start();
            animationDrawableThird.start();
        } else {
            animationDrawableFirst.stop();
            animationDrawableSecond.stop();
            animationDrawableThird.stop();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        XHLog.i(TAG, "setStateAndUi stat=" + state);
        // The no-network panel and top bar appear only in the error state; every other state hides
        // the top bar here.
        if (mCurrentState == CURRENT_STATE_ERROR) {
            rlNowifiPlayerBackground.setVisibility(View.VISIBLE);
            mTopContainer.setVisibility(View.VISIBLE);
        } else {
            rlNowifiPlayerBackground.setVisibility(View.GONE);
            mTopContainer.setVisibility(View.GONE);
        }
        // The spinner and dots run only while buffering; any other state hides the spinner and
        // stops both animations.
        if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            XHLog.i(TAG, "mCurrentState=5");
            rlOnlineVideoPlayProgress.setVisibility(View.VISIBLE);
            threePointLoadingAnimation(true);
            ivProgress.startAnimation(mOperatingAnim);
        } else {
            rlOnlineVideoPlayProgress.setVisibility(View.GONE);
            threePointLoadingAnimation(false);
            ivProgress.clearAnimation();
        }

        //处理播放时的按钮状态
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            // Every state other than playing shows the suspend selector, and playing shows the
            // play selector.
            ivStart.setImageResource(R.drawable.btn_suspend_player_selector);
        } else {
            ivStart.setImageResource(R.drawable.btn_play_player_selector);
        }

        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            rlOnlineVideoPlayFinished.setVisibility(View.VISIBLE);
        } else {
            rlOnlineVideoPlayFinished.setVisibility(View.GONE);
        }

        // Completion hides both control bars and calls onComplete each time the state is set to
        // auto-complete.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mTopContainer.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.GONE);
            if (playerObserver != null) {
                playerObserver.onComplete();
            }
        }
    }

    public void setSeekbarControl(boolean able) {
        // Disables or enables dragging of the progress SeekBar.
        progress.setEnabled(able);
    }

    public interface VideoPlayerObserver {
        public void onComplete();
        public void onBack();
    }

    /**
     * Null until setVideoPlayerObserver is called; every use checks for null first.
     */
    VideoPlayerObserver playerObserver;

    public void setVideoPlayerObserver(VideoPlayerObserver observer) {
        playerObserver = observer;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // Shows the spinner right away, before any buffering state arrives; the next setStateAndUi
        // call with a state other than buffering hides it.
        rlOnlineVideoPlayProgress.setVisibility(View.VISIBLE);
        threePointLoadingAnimation(true);
        ivProgress.startAnimation(mOperatingAnim);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        // Clamps the displayed time to the total: with currentTime 125 and totalTime 120, the text
        // already set by super is replaced with the text for 120.
        if (currentTime > totalTime) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }
}
