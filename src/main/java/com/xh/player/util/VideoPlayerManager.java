/*
 * Manages one floating video view per URL, moving each between two containers: the top one holds
 * views being added or dragged in edit mode, and the bottom one holds placed views. init must run
 * first, because addVideo and insertVideo use the context and containers it stores. Player and
 * status callbacks keep mCurrentUrl pointing at the video treated as playing, and
 * resumeCurrentVideo and pauseCurrentVideo act on that URL. In edit mode, long-press, set, delete
 * and status events are forwarded to OnVideoActionListener, mostly only while the view's recording
 * flag is on.
 */
package com.xh.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.player.widget.CwpFloatingVideoView;
import com.xh.player.widget.XhExoVideoPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoPlayerManager implements View.OnLongClickListener {
    public static final String TAG = "MVideoPlayer";

    /**
     * 视频地址和本地路径的对应关系
     */
    private Map<String, String> mUrlLocalPathMap = new HashMap<>();

    /**
     * Keyed by URL, so adding or inserting the same URL again replaces the entry, and later start,
     * pause and remove calls reach only the newest view.
     */
    private Map<String, CwpFloatingVideoView> videoViewMap = new HashMap<>();
    /**
     * Holds URLs whose view was confirmed through onSetVideo and not deleted since; contain()
     * reads it.
     */
    private Set<String> mUrlSet = new HashSet<>();

    //是否是编辑模式
    private boolean isEditMode;

    //布局父容器（用来添加video view）
    private ViewGroup mTopContainer;
    private ViewGroup mBottomContainer;

    /**
     * Set by startVideo, onStart and setCurrentPlayVideo. Cleared when the same URL is paused,
     * changed by something other than the user, or lifted by a long-press.
     */
    private String mCurrentUrl;

    private OnVideoActionListener mVideoActionListener;
    private XhExoVideoPlayer.OnInteractStatusListener mOnInteractStatusListener;
    private Context mContext;

    public VideoPlayerManager() {
    }

    /**
     * isEditMode decides whether setupVideoOperation installs long-press, set/delete and status
     * listeners on each new view.
     */
    public void init(Context context, boolean isEditMode, ViewGroup topContainer, ViewGroup bottomContainer) {
        this.mContext = context;
        this.isEditMode = isEditMode;
        this.mTopContainer = topContainer;
        this.mBottomContainer = bottomContainer;
    }

    /**
     * 添加视频（仅编辑模式）
     *
     * @param url        视频地址
     * @param firstFrame 视频封面
     */
    public void addVideo(String url, Bitmap firstFrame) {
        // Outside edit mode this does nothing, so no view is created.
        if (!isEditMode) return;
        // The local path is null unless addUrlLocalPathMap was called for this URL first; the last
        // flag is true here and false in insertVideo.
        CwpFloatingVideoView videoView = new CwpFloatingVideoView(mContext, url, this.mUrlLocalPathMap.get(url), firstFrame, true);
        videoViewMap.put(url, videoView);
        mTopContainer.addView(videoView);
        setupVideoOperation(videoView);
        videoView.showCover();
    }

    /**
     * 插入视频
     *
     * @param url 视频地址
     * @param x   位置-X
     * @param y   位置-Y
     * @param w   宽
     * @param h   高
     */
    public void insertVideo(String url, int x, int y, int w, int h, Bitmap firstFrame, String placeHolder) {
        CwpFloatingVideoView videoView = new CwpFloatingVideoView(mContext, url, this.mUrlLocalPathMap.get(url), firstFrame, false);
        //设置占位图
        videoView.updateBitmap(placeHolder);
        if (!isEditMode) {
            videoView.setControllerVisible(false);
        }
        videoViewMap.put(url, videoView);
        // Assumes the view already carries FrameLayout.LayoutParams; the margins act as an offset,
        // so x=40, y=120 puts the view's top-left corner 40px right and 120px down.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.setMargins(x, y, 0, 0);
        // Android refuses to add a view that still has a parent, so it is detached first.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        mBottomContainer.addView(videoView, layoutParams);
        setupVideoOperation(videoView);
        videoView.showCover();
    }

    /**
     * The URL becomes current even when no view exists for it.
     */
    public void startVideo(String url, int currentPosition) {
        mCurrentUrl = url;
        CwpFloatingVideoView videoView = videoViewMap.get(url);
        if (videoView != null) {
            videoView.resume(currentPosition);
        }
    }

    public void pauseVideo(String url, int position, String placeHolder) {
        // Another URL stays current; only a pause of the current URL clears it.
        if (mCurrentUrl != null && mCurrentUrl.equals(url)) {
            mCurrentUrl = null;
        }
        CwpFloatingVideoView videoView = videoViewMap.get(url);
        if (videoView != null) {
            videoView.pause(position);
            // With no placeholder, a screenshot taken at the pause position becomes the cover.
            if (StringUtils.isEmpty(placeHolder)) {
                videoView.updateBitmap(videoView.getScreenShot(position));
            } else {
                videoView.updateBitmap(placeHolder);
            }
        }
    }

    public void removeVideo(String url) {
        CwpFloatingVideoView videoView = videoViewMap.get(url);
        if (videoView != null) {
            videoView.release();
            // Removes only from the bottom container, where insertVideo and onSetVideo put views.
            mBottomContainer.removeView(videoView);
            videoViewMap.remove(url);
        }
    }

    public void addUrlLocalPathMap(String url, String localPath) {
        mUrlLocalPathMap.put(url, localPath);
    }

    public Map<String, String> getUrlLocalPathMap() {
        return mUrlLocalPathMap;
    }

    /**
     * Set when a long-press interrupts the current playing video; onSetVideo resumes playback and
     * clears it, and onDeleteVideo clears it.
     */
    private boolean autoStartFlag;

    @Override
    public boolean onLongClick(View v) {
        // Returning false outside edit mode leaves the long click unconsumed.
        if (!isEditMode) return false;
        CwpFloatingVideoView videoView = (CwpFloatingVideoView) v;
        // Recording is switched on before the block so that its isRecordEnable check passes.
        videoView.setRecordEnable(true);
        runOnUiThread(videoView, () -> {
            mBottomContainer.removeView(videoView);
            mTopContainer.addView(videoView);
            videoView.setDraggable(true);
            // Read before pause(), which would otherwise make it false.
            boolean isPlaying = videoView.isPlaying();
            videoView.pause();
            if (mVideoActionListener != null && videoView.isRecordEnable()) {
                if (videoView.getVideoUrl().equals(mCurrentUrl)) {
                    if (isPlaying) {
                        autoStartFlag = true;
                        mVideoActionListener.onPause(videoView.getVideoUrl(), videoView.getCurrentPosition(), videoView.getScreenShot());
                    }
                    mCurrentUrl = null;
                }
                // Reported for every lifted view, whether or not it was current, since it now sits
                // in the top container to be re-placed.
                mVideoActionListener.onDelete(videoView.getVideoUrl());
            }
        });
        return true;
    }

    public void setVideoActionListener(OnVideoActionListener videoActionListener) {
        this.mVideoActionListener = videoActionListener;
    }

    public void setOnInteractStatusListener(XhExoVideoPlayer.OnInteractStatusListener onInteractStatusListener) {
        this.mOnInteractStatusListener = onInteractStatusListener;
    }

    public void removeAll() {
        for (CwpFloatingVideoView videoView : videoViewMap.values()) {
            if (videoView.isPlaying()) {
                // Pausing is posted to the bottom container's queue, while release and removal run
                // at once.
                mBottomContainer.post(videoView::pause);
            }
            videoView.release();
            mBottomContainer.removeView(videoView);
        }
        clearVideoViewMap();
    }

    private void clearVideoViewMap() {
        videoViewMap.clear();
    }

    /**
     * The player-change listener is installed in every mode; all other listeners are installed
     * only in edit mode.
     */
    private void setupVideoOperation(CwpFloatingVideoView videoView) {
        final String url = videoView.getVideoUrl();
        videoView.setOnPlayerChangeListener(new XhExoVideoPlayer.OnPlayerChangeListener() {
            @Override
            public void onPlayerChanged() {
                // Another view took the player, so every other view is detached and only this URL
                // keeps one.
                stopAllOtherVideo(url);
            }

            @Override
            public void onPlayerChangedByUser(boolean isByUser) {
                // A user-triggered change leaves the current URL as it is.
                if (!isByUser && mCurrentUrl != null && mCurrentUrl.equals(url)) {
                    mCurrentUrl = null;
                }
            }
        });
        if (!isEditMode) return;
        videoView.setOnLongClickListener(this);
        videoView.setOnInteractStatusListener(mOnInteractStatusListener);
        videoView.setOnVideoActionListener(new CwpFloatingVideoView.OnVideoActionListener() {
            @Override
            public void onSetVideo() {
                mUrlSet.add(url);
                if (mVideoActionListener != null && videoView.isRecordEnable()) {
                    // Position is truncated from getX/getY to whole pixels; the size is the
                    // laid-out width and height.
                    mVideoActionListener.onInsert(url, mUrlLocalPathMap.get(url),
                            (int) videoView.getX(), (int) videoView.getY(), videoView.getWidth(), videoView.getHeight(), videoView.getScreenShot());
                    // Restarts the playback a long-press interrupted and records a play action at
                    // the same position.
                    if (autoStartFlag) {
                        videoView.resume(videoView.getCurrentPosition());
                        videoView.recordVideoAction(true, videoView.getCurrentPosition());
                        autoStartFlag = false;
                    }
                }
                // The view always returns to the bottom container, even without a listener.
                mTopContainer.removeView(videoView);
                mBottomContainer.addView(videoView);
            }

            @Override
            public void onDeleteVideo() {
                // The deleted view leaves the map and the set of placed URLs, so later lookups and
                // contain() miss it.
                autoStartFlag = false;
                mUrlSet.remove(url);
                mTopContainer.removeView(videoView);
                videoViewMap.remove(url);
                if (mVideoActionListener != null) {
                    mVideoActionListener.onDeleteConfirmed();
                }
            }
        });
        videoView.setOnVideoStatusListener(new XhExoVideoPlayer.OnVideoStatusListener() {
            @Override
            public void onStart(int position) {
                mCurrentUrl = url;
                if (mVideoActionListener != null && videoView.isRecordEnable()) {
                    mVideoActionListener.onStart(url, position);
                }
            }

            @Override
            public void onStop(int position) {
                if (mVideoActionListener != null && videoView.isRecordEnable()) {
                    // A stop at position 0 shows the cover again instead of a mid-video frame.
                    if (position == 0) {
                        videoView.showCover();
                    }
                    mVideoActionListener.onPause(url, position, videoView.getScreenShot());
                }
            }

            @Override
            public void onPause(int position) {
                if (mVideoActionListener != null && videoView.isRecordEnable()) {
                    mVideoActionListener.onPause(url, position, videoView.getScreenShot());
                }
            }
        });
    }

    /**
     * 停止除了当前视频外的所有其他视频的播放
     *
     * @param skipUrl 不需要停掉的URL
     */
    public void stopAllOtherVideo(String skipUrl) {
        for (CwpFloatingVideoView videoView : videoViewMap.values()) {
            if (!videoView.getVideoUrl().equals(skipUrl)) {
                // Views are matched by getVideoUrl; a null skipUrl detaches every view.
                videoView.detachPlayer();
            }
        }
    }

    public void setCurrentPlayVideo(String url, int currentPosition) {
        this.mCurrentUrl = url;
        // A null URL only clears the current video.
        if (url != null) {
            CwpFloatingVideoView videoView = videoViewMap.get(url);
            if (videoView != null) {
                videoView.pause(currentPosition);
                videoView.updateBitmap(videoView.getScreenShot(currentPosition));
            }
        }
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * The callback runs directly when there is nothing to resume: no current URL, no view for it,
     * or a view at its end. Otherwise it is handed to the player's prepared listener.
     */
    public void resumeCurrentVideo(Runnable callback) {
        if (mCurrentUrl != null) {
            CwpFloatingVideoView videoView = videoViewMap.get(mCurrentUrl);
            if (videoView != null) {
                if (videoView.isReady()) {
                    Log.d(TAG, "恢复当前播放, 进度: " + videoView.getCurrentPosition());
                    videoView.getPlayer().setOnVideoPreparedListener(callback::run);
                    videoView.resume(videoView.getCurrentPosition());
                } else if (videoView.isEnd()) {
                    callback.run();
                } else {
                    //准备完成后回调，并延后播放
                    videoView.getPlayer().setOnVideoPreparedListener(callback::run);
                    // Resuming a view that is not ready is posted to the view's queue, after the
                    // prepared listener has been set.
                    videoView.post(() -> videoView.resume(videoView.getCurrentPosition()));
                    Log.d(TAG, "恢复当前播放（未播放）");
                }
            } else {
                callback.run();
            }
        } else {
            callback.run();
        }
    }

    /**
     * Acts only when the current view is actually playing, so a paused view is left alone.
     */
    public void pauseCurrentVideo() {
        if (mCurrentUrl != null) {
            CwpFloatingVideoView videoView = videoViewMap.get(mCurrentUrl);
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    Log.d(TAG, "暂停当前播放, 进度: " + videoView.getCurrentPosition());
                    videoView.pause();
                }
            }
        }
    }

    private void runOnUiThread(View view, Runnable runnable) {
        // Off the main thread the work is posted to the view; on the main thread it runs at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            view.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void setControllerVisible(boolean visible) {
        for (CwpFloatingVideoView videoView : videoViewMap.values()) {
            videoView.setControllerVisible(visible);
        }
    }

    public interface OnVideoActionListener {
        /**
         * 插入视频
         *
         * @param url    视频地址
         * @param x      位置-X
         * @param y      位置-Y
         * @param width  宽
         * @param height 高
         */
        void onInsert(String url, String localUrl, int x, int y, int width, int height, Bitmap placeHolder);

        /**
         * 删除视频
         *
         * @param url 视频地址
         */
        void onDelete(String url);


        /**
         * Fired from onDeleteVideo after the view left the top container and the map, unlike
         * onDelete, which a long-press fires.
         */
        void onDeleteConfirmed();

        /**
         * 视频开始播放
         *
         * @param url      视频地址
         * @param progress 视频进度
         */
        void onStart(String url, int progress);

        /**
         * 视频暂停播放
         *
         * @param url      视频地址
         * @param progress 视频暂停时的进度
         * @param bitmap   视频暂停时的图片
         */
        void onPause(String url, int progress, Bitmap bitmap);
    }

    public boolean contain(String videoUrl) {
        // True only between onSetVideo and onDeleteVideo for that URL.
        return mUrlSet.contains(videoUrl);
    }

    public void release() {
        // Releases the static single player; views and maps are left as they are.
        XhExoVideoPlayer.releaseSinglePlayer();
    }

    /**
     * 设置是否记录动作
     */
    public void setRecordEnable(boolean enable) {
        // Applies only to views already in the map.
        for (CwpFloatingVideoView videoView : videoViewMap.values()) {
            videoView.setRecordEnable(enable);
        }
    }
}
