// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Keeps the play state and position: startPlayLogic goes to PREPAREING, then on the main looper to
 * PLAYING with the duration read by MediaMetadataRetriever (ERROR when the source cannot be read or
 * gives no duration).
 * While PLAYING the position runs with SystemClock.uptimeMillis and setProgressAndTime is called
 * every 300 ms; at the duration the state becomes AUTO_COMPLETE. The start button toggles play and
 * pause; releasing the progress bar seeks. A click on the player shows the top and bottom bars
 * through setViewShowState, the next one hides them.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    private static final int PROGRESS_INTERVAL_MS = 300;
    /** The player that started last; releaseAllVideos stops it. */
    private static GSYVideoPlayer sCurrentPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::onProgressTick;
    private String mUrl;
    private String mTitle;
    private int duration;
    /** Position at positionTime (uptime); it runs on from there while PLAYING. */
    private int position;
    private long positionTime;
    private boolean touchingProgressBar;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        setOnClickListener(v -> {
            int visibility = mTopContainer != null && mTopContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            setViewShowState(mTopContainer, visibility);
            setViewShowState(mBottomContainer, visibility);
        });
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    touchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    touchingProgressBar = false;
                    if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                        position = seekBar.getProgress() * duration / 100;
                        positionTime = SystemClock.uptimeMillis();
                        setProgressAndTime(seekBar.getProgress(), 0, position, duration);
                    }
                }
            });
        }
    }

    /** cacheWithPlay and cachePath have no use here: nothing is downloaded. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return true;
    }

    /** No effect: this stand-in has no swipe gestures. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** Plays the source from the start; another playing player is released first. */
    public void startPlayLogic() {
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        sCurrentPlayer = this;
        position = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        handler.post(this::prepare);
    }

    private void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mUrl.startsWith("http")) {
                retriever.setDataSource(mUrl, new HashMap<>());
            } else {
                retriever.setDataSource(mUrl);
            }
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Integer.parseInt(durationText);
        } catch (RuntimeException | IOException e) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        play();
    }

    private void play() {
        positionTime = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
        onProgressTick();
    }

    private void pause() {
        position = currentPosition();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    private int currentPosition() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - positionTime);
    }

    private void onProgressTick() {
        int current = currentPosition();
        setProgressAndTime(duration > 0 ? current * 100 / duration : 0, 0, current, duration);
        if (current >= duration) {
            position = duration;
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        } else {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    /** Play/pause from PLAYING or PAUSE; from NORMAL, ERROR or AUTO_COMPLETE plays from the start. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            pause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            play();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            pause();
        }
    }

    /** Shows the state: loading while preparing, the start button otherwise. */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state != CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(progressTick);
        }
        boolean preparing = state == CURRENT_STATE_PREPAREING;
        setViewShowState(mLoadingProgressBar, preparing ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, preparing ? INVISIBLE : VISIBLE);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mProgressBar != null && !touchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }

    private void release() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
            sCurrentPlayer = null;
        }
    }

    /**
     * Opens a player of the same class over the whole activity (bars left as they are) with this
     * source; a playing video pauses here and plays on there from the same position.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setUp(mUrl, true, null, mTitle);
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        onVideoPause();
        player.duration = duration;
        player.position = position;
        if (playing) {
            sCurrentPlayer = player;
            player.play();
        }
        return player;
    }
}
