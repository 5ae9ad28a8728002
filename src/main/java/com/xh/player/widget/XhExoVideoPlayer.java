/*
 * Wraps a single process-wide ExoPlayer that several player views share, with the view that last
 * attached it recorded in the static currentBindPlayerView. init creates the shared player on the
 * main thread if needed, attaches it to this view and prepares the video path. checkPlayer repeats
 * that whenever this view no longer holds the shared player, so resume, pause and switchPlay
 * re-attach it. Touches reach switchPlay through a GestureDetector and GestureListener, and are
 * passed on only after setTouchable(true). The player event listener stores the paused position,
 * shows the surface, fires a one-shot prepared callback and, while touchable, reports play and
 * pause actions to OnVideoStatusListener.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.xh.player.R;
import com.xh.common.util.ImageUtils;

/**
 * 暂停播放时，并不会回到初始状态
 */
public class XhExoVideoPlayer extends PlayerView {
    private static final String TAG = "XhExoVideoPlayer";
    /**
     * Static and shared by every instance; releaseSinglePlayer is the only place that frees it and
     * sets it back to null.
     */
    private static SimpleExoPlayer player;

    private MediaSource mediaSource;
    private GestureDetector gestureDetector;

    /**
     * Last known position in milliseconds, cut to int. It is updated on a ready pause, when the
     * player is detached, and by resume and pause(int).
     */
    private int mCurrentPosition;
    private String mVideoPath;

    private OnInteractStatusListener mOnInteractStatusListener;
    private OnVideoStatusListener mOnVideoStatusListener;
    private OnPlayerChangeListener mOnPlayerChangeListener;

    View.OnLongClickListener mOnLongClickListener;

    private boolean touchable;
    /**
     * Set from each playback state change; when it is true, switchPlay restarts from zero.
     */
    private boolean isEnd;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static: the listener on the shared player acts only for this view, or for any view when it
     * is null.
     */
    private static XhExoVideoPlayer currentBindPlayerView;// 当前绑定的播放器控件
    private static boolean isPreviousVideoPlaying;

    private OnVideoPreparedListener onVideoPreparedListener;

    private void bindCurrentPlayerView() {
        currentBindPlayerView = XhExoVideoPlayer.this;
    }

    private void resetCurrentPlayerView() {
        currentBindPlayerView = null;
    }

    @Nullable
    private PlayerView getCurrentPlayerView() {
        return currentBindPlayerView;
    }

    public XhExoVideoPlayer(Context context) {
        this(context, null);
    }

    public XhExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gestures from onTouchEvent go to GestureListener, which calls back into canPlay,
        // switchPlay, isInteractive and the long-click listener.
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        // The surface stays hidden until init finishes or the player reports ready.
        getVideoSurfaceView().setVisibility(View.INVISIBLE);
    }

    public void init(Context context, String videoPath) {
        // Player creation and preparation always run on the main thread, which is the looper the
        // player is built for.
        runOnUiThread(() -> {
            synchronized (XhExoVideoPlayer.this) {
                // Created only once per process; later views reuse it, and setPlayer moves it over
                // to this view.
                if (player == null) {
                    player = ExoPlayerFactory.newSimpleInstance(context,
                            new DefaultRenderersFactory(context),
                            new DefaultTrackSelector(),
                            new DefaultLoadControl(),
                            null,
                            Looper.getMainLooper());
                }
                XhExoVideoPlayer.this.setPlayer(player);
                mVideoPath = videoPath;
                mediaSource = buildMediaSource(Uri.parse(mVideoPath));
                // Prepared with position and state reset, so playback starts from zero and any
                // stored position has to be sought separately, as resume and switchPlay do.
                player.prepare(mediaSource, true, true);
                // Wakes a caller waiting below when init was called off the main thread.
                XhExoVideoPlayer.this.notifyAll();
            }
        });
        // 在非主线程调用时，等待主线程创建好播放器
        synchronized (XhExoVideoPlayer.this) {
            // Waits only while the shared player is null. On the main thread the block above has
            // already run, and an existing player returns at once even if the posted block has not
            // run yet.
            while (player == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop keeps waiting while the player is still
                    // null.
                    e.printStackTrace();
                }
            }
        }
        runOnUiThread(() -> getVideoSurfaceView().setVisibility(View.VISIBLE));
    }

    private MediaSource buildMediaSource(Uri uri) {
        // "ua" is passed as the user agent for HTTP loads.
        return new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(getContext(), "ua")).createMediaSource(uri);
    }

    private Player.EventListener listener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Because the player is shared, each view except the bound one ignores its events;
            // when no view is bound, every view with the listener reacts.
            PlayerView currentPlayerView = getCurrentPlayerView();
            if (currentPlayerView != null && currentPlayerView != XhExoVideoPlayer.this) {
                return;
            }
            // When the player is paused while ready, its position is stored so that a later
            // re-init can seek back to it.
            if (getPlayer() != null && !playWhenReady && playbackState == Player.STATE_READY) {
                setCurrentPosition((int) getPlayer().getCurrentPosition());
            }
            Log.d("MVideoPlayer", "播放器状态: playWhenReady: " + playWhenReady + "  state:" + playbackState + " position: " + getCurrentPosition() + " videoPath: " + mVideoPath);
            if (getPlayer() == null) return;
            // Example: STATE_ENDED sets isEnd to true, and every other state sets it to false.
            isEnd = playbackState == Player.STATE_ENDED;
            if (playbackState == Player.STATE_READY) {
                getVideoSurfaceView().setVisibility(View.VISIBLE);
                // Fired once and then cleared, so later ready states do not call it again until a
                // new listener is set.
                if (onVideoPreparedListener != null) {
                    onVideoPreparedListener.onVideoPrepared();
                    onVideoPreparedListener = null;
                }
            } else if (playbackState == Player.STATE_ENDED) {
                //录制动作
                if (mOnVideoStatusListener != null && touchable) {
                    // Reaching the end is reported as a pause at the full duration.
                    mOnVideoStatusListener.onPause((int) player.getDuration());
                }
            }
        }
    };

    public void recordVideoAction(boolean isStart, int position) {
        // Actions are reported only while a status listener is set and the view is touchable.
        if (mOnVideoStatusListener != null && touchable) {
            if (isStart) mOnVideoStatusListener.onStart(position);
            else mOnVideoStatusListener.onPause(position);
        }
    }


    private void setUpListeners() {
        if (player != null) {
            player.addListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the event listener if the shared player already exists; otherwise setPlayer
        // registers it when a player is attached.
        setUpListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.removeListener(listener);
        }
        // Unbinds only when this view is still the bound one, so another view's binding is left
        // alone.
        if (getCurrentPlayerView() == this) {
            resetCurrentPlayerView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, and every event is consumed.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Intercepts every touch, so child views such as the controller never receive one and all
        // of them reach onTouchEvent.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not touchable, the event is not consumed and goes back to the parent.
        if (!touchable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    final boolean isInteractive() {
        // Without a listener both checks are false, so gestures do nothing until
        // setOnInteractStatusListener is called.
        return mOnInteractStatusListener != null && mOnInteractStatusListener.canInteract();
    }

    final boolean canPlay() {
        return mOnInteractStatusListener != null && mOnInteractStatusListener.canPlay();
    }

    public void setOnVideoStatusListener(OnVideoStatusListener onVideoStatusListener) {
        mOnVideoStatusListener = onVideoStatusListener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        //仅保存监听器，由长按手势触发
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnInteractStatusListener(OnInteractStatusListener interactListener) {
        mOnInteractStatusListener = interactListener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean getTouchable() {
        return touchable;
    }

    public boolean isPlaying() {
        // Playing means ready with playWhenReady set, so buffering with playWhenReady still counts
        // as not playing.
        return getPlayer() != null && getPlayer().getPlaybackState() == Player.STATE_READY && getPlayer().getPlayWhenReady();
    }


    public boolean isPausing() {
        // No player counts as paused, while a buffering or ended player is neither playing nor
        // pausing.
        return getPlayer() == null || !getPlayer().getPlayWhenReady() && getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    public boolean isEnd() {
        // After confirming this view has a player, it reads the state of the static shared one.
        return getPlayer() != null && player.getPlaybackState() == Player.STATE_ENDED;
    }

    public boolean isReady() {
        return getPlayer() != null && getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    public void resume(int position) {
        // The position is stored first and then sought after checkPlayer, because a re-init
        // prepares from zero.
        setCurrentPosition(position);
        checkPlayer();
        player.seekTo(position);
        player.setPlayWhenReady(true);
    }

    public boolean isPlayEnd() {
        return player.getPlaybackState() == Player.STATE_ENDED;
    }


    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public void pause() {
        if (getPlayer() == null) {
            return;
        }
        checkPlayer();
        player.setPlayWhenReady(false);
    }

    public void pause(int position) {
        // The position is stored before the null check, so a later switchPlay can seek to it even
        // when no player is attached.
        setCurrentPosition(position);
        if (getPlayer() == null) {
            return;
        }
        checkPlayer();
        player.seekTo(position);
        player.setPlayWhenReady(false);
    }

    public void release() {
    }

    /**
     * 切换播放/暂停状态
     */
    final void switchPlay() {

        // With no player or a released one, checkPlayer re-prepares from zero, so the stored
        // position is sought afterwards. After the end, playback restarts from zero.
        boolean needSeek = getPlayer() == null || getPlayer() != player;
        checkPlayer();

        if (isEnd) {
            player.seekTo(0);
        } else {
            if (needSeek) {
                player.seekTo(getCurrentPosition());
            }
        }
        //播放状态反转
        boolean playWhenReady = !isPlaying();
        if (mOnPlayerChangeListener != null) {
            mOnPlayerChangeListener.onPlayerChangedByUser(playWhenReady);
        }
        player.setPlayWhenReady(playWhenReady);
        // Reports the stored position, not the player's live one.
        recordVideoAction(playWhenReady, getCurrentPosition());
    }

    public void setOnPlayerChangeListener(OnPlayerChangeListener onPlayerChangeListener) {
        this.mOnPlayerChangeListener = onPlayerChangeListener;
    }

    public void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        // Chains instead of replacing: the pending listener runs first and the new one after it,
        // both once at the next ready state.
        if (this.onVideoPreparedListener != null) {
            OnVideoPreparedListener onVideoPreparedListener1 = this.onVideoPreparedListener;
            this.onVideoPreparedListener = () -> {
                onVideoPreparedListener1.onVideoPrepared();
                onVideoPreparedListener.onVideoPrepared();
            };
        } else
            this.onVideoPreparedListener = onVideoPreparedListener;
    }

    final void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // queued and runs later.
        if (Looper.getMainLooper() != Looper.myLooper())
            mMainHandler.post(runnable);
        else
            runnable.run();
    }

    public void setControllerVisible(boolean visible) {
        this.findViewById(R.id.fl_exo_controller).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnVideoStatusListener {
        /**
         * 当前视频播放状态开始
         */
        void onStart(int position);

        /**
         * 当前视频播放状态暂停
         */
        void onPause(int position);

        /**
         * 当前视频停止
         */
        void onStop(int position);
    }


    public interface OnInteractStatusListener {
        /**
         * 是否允许交互
         *
         * @return 是否允许交互
         */
        boolean canInteract();

        /**
         * 是否允许通过单击控制播放
         *
         * @return 是否允许播放控制
         */
        boolean canPlay();
    }

    public interface OnPlayerChangeListener {
        /**
         * 播放器更改时的通知
         */
        void onPlayerChanged();

        /**
         * 用户点击切换播放状态时的通知
         *
         * @param playing 播放为true，暂停为false
         */
        void onPlayerChangedByUser(boolean playing);
    }

    public interface OnVideoPreparedListener {
        void onVideoPrepared();
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        // Cleared at the start of every call.
        isPreviousVideoPlaying = false;
        // Notified for any non-null player, including when the same player is attached again.
        if (mOnPlayerChangeListener != null && player != null) {
            mOnPlayerChangeListener.onPlayerChanged();
        }
        // When this view lets go of its player, it saves the position, pauses and reports playback
        // if it was playing, and removes the listener, so the shared player does not keep playing
        // for a view that no longer shows it.
        if (player == null && getPlayer() != null) {
            setCurrentPosition((int) getPlayer().getCurrentPosition());
            if (isPlaying()) {
                isPreviousVideoPlaying = true;
                getPlayer().setPlayWhenReady(false);
                recordVideoAction(false, getCurrentPosition());
            }
            getPlayer().removeListener(listener);
        }
        if (player != null) {
            // The attaching view becomes the one that the shared listener acts for.
            bindCurrentPlayerView();
            setUpListeners();
        } else if (getCurrentPlayerView() == this) {
            resetCurrentPlayerView();
        }
        super.setPlayer(player);
        if (isPreviousVideoPlaying && player != null) {
            isPreviousVideoPlaying = false;
            getVideoSurfaceView().setVisibility(GONE);
        }
    }

    public static void releaseSinglePlayer() {
        // Frees the player for every view; a later init or checkPlayer creates a new one.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public Bitmap getCurrentBitmap() {
        // Casts the video surface to TextureView, so the layout has to use a texture surface.
        if (((TextureView) getVideoSurfaceView()).isAvailable()) {
            Bitmap bitmap = ((TextureView) getVideoSurfaceView()).getBitmap();
            if (bitmap != null) {
                // An entirely black frame is treated as no frame and gives null.
                return ImageUtils.isEntirelyBlack(bitmap) ? null : bitmap;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // On a software canvas nothing is drawn, neither the video nor the controller children.
        if (!canvas.isHardwareAccelerated()) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    private void checkPlayer() {
        // Re-initialises from the stored path when this view has no player or a released one.
        if (getPlayer() == null || getPlayer() != player) {
            init(getContext(), mVideoPath);
        }
    }
}
