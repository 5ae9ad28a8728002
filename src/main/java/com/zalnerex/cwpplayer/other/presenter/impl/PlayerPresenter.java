/*
 * Drives a courseware player screen: it reads launch extras into the model, prepares the board for
 * PPT, PDF or picture-based courses, downloads any referenced videos, and then replays a
 * time-ordered list of recorded actions against the view as the media position moves. Seeking
 * works by rebuilding every action's hasDrew flag for the target time, clearing the board and
 * replaying actions up to that point, either in one off-screen pass through renderCanvas or bit by
 * bit through previewBeforeActions. The hasDrew flags on the model's action list,
 * currentPowerPointIndex and the model's record time point are the state that every replay path
 * reads and updates. When the media finishes, playback moves on section by section and courseware
 * by courseware. Along the way the presenter shows key-point popups, saves progress on a timer and
 * sends end and exit broadcasts.
 */
package com.zalnerex.cwpplayer.other.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.xh.common.constants.Config;
import com.zalnerex.cwpplayer.ppt.RenderCall;
import com.xh.common.util.ImageUtils;
import com.xh.common.util.date.DateUtils;
import com.xh.player.action.base.BaseAction;
import com.xh.player.action.base.BaseGeometricViewAction;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.action.base.BaseVideoAction;
import com.xh.player.action.pdf.PDFAreaAction;
import com.xh.player.action.pdf.PDFClearCanvasAction;
import com.xh.player.action.pdf.PDFGeometricViewAction;
import com.xh.player.action.pdf.PDFPenAction;
import com.xh.player.action.pdf.PDFRecoveryAction;
import com.xh.player.action.pdf.PDFRevokeAction;
import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.pdf.PDFZoomAction;
import com.xh.player.action.pdf.PdfPicDelAction;
import com.xh.player.action.pdf.PdfPicInsertAction;
import com.xh.player.action.ppt.PowerPointAction;
import com.xh.player.action.ppt.PowerPointAreaAction;
import com.xh.player.action.ppt.PowerPointClearCanvasAction;
import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointPenAction;
import com.xh.player.action.ppt.PowerPointRecoveryAction;
import com.xh.player.action.ppt.PowerPointRevokeAction;
import com.xh.player.action.ppt.VideoDeleteAction;
import com.xh.player.action.ppt.VideoInsertAction;
import com.xh.player.action.ppt.VideoPauseAction;
import com.xh.player.action.ppt.VideoStartAction;
import com.xh.player.model.MouseAction;
import com.xh.player.util.ScreenUtils;
import com.xh.player.util.UrlUtils;
import com.xh.player.util.VideoPlayerManager;
import com.xh.player.util.VideoUtils;
import com.xh.player.widget.RecordPdfListener;
import com.xh.player.widget.XhExoVideoPlayer;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.bean.Action;
import com.zalnerex.cwpplayer.bean.OutSideSetControlBean;
import com.zalnerex.cwpplayer.bean.VideoDownloadInfo;
import com.zalnerex.cwpplayer.bean.VideoPlayerNeedInfoBean;
import com.zalnerex.cwpplayer.other.model.IPlayerModel;
import com.zalnerex.cwpplayer.other.model.impl.PlayerModel;
import com.zalnerex.cwpplayer.other.presenter.IPlayerPresenter;
import com.zalnerex.cwpplayer.other.ui.PlayerView;
import com.zalnerex.cwpplayer.other.ui.impl.PlayerActivity;
import com.zalnerex.cwpplayer.other.ui.impl.VideoPlayerActivity;
import com.zalnerex.cwpplayer.ppt.PowerPointJsInterface;
import com.zalnerex.cwpplayer.ppt.PowerPointWebChromeClient;
import com.zalnerex.cwpplayer.ppt.PowerPointWebViewClient;
import com.zalnerex.cwpplayer.utils.GeometryViewStroke;
import com.zalnerex.cwpplayer.utils.MotionEventPressureCache;
import com.zalnerex.cwpplayer.utils.PackageUtil;
import com.zalnerex.cwpplayer.utils.PlayerBury;
import com.zalnerex.cwpplayer.utils.SharePreferenceUtils;
import com.zalnerex.cwpplayer.widget.PlayerSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the presenter, the board's touch listener and the seek bar listener at once, so touch
 * consumption, seek drags and replay all read and change the same action state.
 */
public class PlayerPresenter extends XhBasePresenter<PlayerView> implements IPlayerPresenter,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "PlayerPresenter";

    /**
     * Request code used when showFullScreenVideoPlayer launches the full-screen video activity for
     * a result.
     */
    public static final int REQUEST_CODE = 50;

    public static final int RESULT_CODE = 60;

    /**
     * Bridge added to the PPT web view under the name powerPointUtil; it holds the page-finished
     * and animation-complete callbacks that renderPowerPointCourse and its render call wait on.
     */
    private PowerPointJsInterface powerPointJsInterface = new PowerPointJsInterface();

    /**
     * Bound to the looper of the thread that builds the presenter; renderCanvas uses it to return
     * after the async render, and onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    private IPlayerModel playerModel;
    /**
     * Last pen action dispatched; repairMotionEventUp clones it as an up event to close a stroke
     * left open by a seek or a reset.
     */
    private BasePenAction lastAction;

    /**
     * Key data fetched from the model after parsing; whetherShowKey treats a String[] as
     * per-courseware key info and any other array as Integer keys indexed in step with the model's
     * times, and isTeacher checks whether it is non-empty.
     */
    private Object[] keys;

    /**
     * The view is cast to PlayerActivity in the constructor, so any other PlayerView
     * implementation fails there.
     */
    private PlayerActivity playerView;

    /**
     * Receives a record on every progress change and dumps its data in onDestroy.
     */
    private PlayerBury playerBury = new PlayerBury();

    /**
     * Media length taken from the model in startPlayer; it is the divisor for key percentages and
     * for the exit progress.
     */
    private int mediaPlayerDuration;

    /**
     * PPT page index that replay treats as current; pen, clear, area, revoke and recovery actions
     * for other pages are ignored while it differs from theirs.
     */
    private int currentPowerPointIndex = 0;

    /**
     * Only read when outSideSetSwitch is true: then key popups appear only if this flag is also
     * true.
     */
    private boolean needShowKey;

    /**
     * 外部鉴权接口中用户类型，为"0"时不视为老师
     */
    private String userType;

    private String packName = "";

    /**
     * Pool of five threads; the periodic progress save is the only task scheduled on it here.
     */
    private ScheduledExecutorService mExecutorService;

    /**
     * Target for saved progress; when empty no periodic save is scheduled, and the exit broadcast
     * carries it as an extra.
     */
    private String playProgressPath;

    /**
     * Set once the last section of the last courseware finishes; it makes the exit progress 100
     * and is passed to writeProgressToFile.
     */
    private boolean hasPlayComplete;

    /**
     * Kept for its progress-cache drag flag; every other flag is copied out into the booleans
     * below by setOutSideSetControlBean.
     */
    private OutSideSetControlBean outSideSetControlBean;

    /**
     * When outSideSetSwitch is true these outside flags replace the teacher check for the back
     * button, seek dragging and end-of-play behaviour; the two web video flags are passed on to
     * the full-screen video player.
     */
    private boolean outSideSetSwitch, progressControlEnabled, backBtnEnabled,
            webVideoProgressControlEnabled, webVideoBackBtnEnabled, endPlayAnimation;

    /**
     * Canvas height used for picture-based courses in onInitCourseCanvasSize, replacing whatever
     * height the course reported.
     */
    private static final int COURSE_DEFAULT_HEIGHT = 3968;

    /**
     * Root of the unzipped courseware, prefixed to the picture paths of PPT pen actions for both
     * insert and delete.
     */
    private String cwpUnZipPath;

    /**
     * True while the seek bar is being dragged; previewBeforeActions stops replaying as soon as it
     * sees it.
     */
    private boolean touchingWaveSurfaceView;

    /**
     * 同步消息类型：开始（0）、课包段播完（1）、关闭（2）
     */
    private static final int KEY_SYNC_START = 0, KEY_SYNC_END = 1, KEY_SYNC_CLOSE = 2;

    /**
     * Config.path containing any of these entries makes isTeacher return false.
     */
    private String[] packages = { "com.velrotro.stuhomework" };

    /**
     * Config.path containing any of these entries, together with a non-empty keys array, also
     * makes isTeacher return false.
     */
    private String[] needKeyPackages = { "com.velrotro.kcStudent", "com.xh.aoscstu" };

    private boolean sendSyncInfo;

    /**
     * Owns the embedded videos on the board: inserts, removals, start and pause state, and the
     * URL-to-local-path map filled after download.
     */
    private VideoPlayerManager mVideoPlayerManager = new VideoPlayerManager();
    private final String ZERO = "0";
    /**
     * Guard so only one renderCanvas pass runs at a time; a call made while it is true is dropped
     * together with its callbacks, so its runnable never runs.
     */
    private boolean onRendering = false;

    /**
     * Builds the model with this presenter as its callback target and creates the executor; the
     * cast below requires the view to be a PlayerActivity.
     */
    public PlayerPresenter(PlayerView view) {
        playerView = (PlayerActivity) view;
        playerModel = new PlayerModel(this);
        mExecutorService = Executors.newScheduledThreadPool(5);
    }

    /**
     * 重置相关参数
     */
    public void resetParams() {
        // Closes any open pen stroke before going back to PPT page 0, so the next replay does not
        // continue a dangling stroke.
        repairMotionEventUp();
        currentPowerPointIndex = 0;
    }

    @Override
    public void initWindowParams(WindowManager.LayoutParams layoutParams) {
        // Keeps the screen on during playback and turns on hardware acceleration for the window.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        shouldOpenHardWareAccelerated(layoutParams);
    }

    private void shouldOpenHardWareAccelerated(WindowManager.LayoutParams layoutParams) {
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    /**
     * Order matters: the model must parse the bundle before checkInitError and getCourseType can
     * answer, and on an init error the method returns before any view is built or any extra below
     * is read. The blackboard runnable hides the rendering bar and starts the video download
     * check, which in turn starts first play.
     */
    @Override
    public void handlerExtras(Bundle bundle) {
        playerModel.handlerExtras(bundle);
        if (checkInitError()) {
            return;
        }
        playerView.dynamicLoadViews();
        initBlackBoard(new Runnable() {
            @Override
            public void run() {
                playerView.hideRenderingProgressBar();
                callPrepareComplete();
            }
        });

        userType = bundle.getString("user_type");     // 鉴权结果中的用户类型
        packName = bundle.getString("packageName");
        playProgressPath = bundle.getString("play_progress_path"); // 播放进度路径
        // keys is fetched after the model has parsed the bundle; with more than one courseware
        // loaded the model also builds key IDs across all of them.
        keys = playerModel.getKeys();

        if (isMultipleCwp()) {
            playerModel.createMultipleCWPKeyIds();
        }
        String playBuryData = bundle.getString("play_bury_extras");
        // Bury settings arrive as one string extra that PlayerBury parses.
        playerBury.parseExtrasBuryData(playBuryData);
    }

    private void callPrepareComplete() {
        checkDownloadVideoResource();
    }

    @Override
    public void checkDownloadVideoResource() {
        // The view starts first play only after every referenced video is available locally; if
        // any download fails, firstStartPlay is not reached and a failure message is shown
        // instead.
        checkDownloadVideoResource(new Runnable() {
            @Override
            public void run() {
                playerView.firstStartPlay();
            }
        });
    }

    /**
     * Each course type signals readiness in its own way: PPT sets the board colour to 0, loads the
     * web view and renders time 0 before calling the runnable; PDF hands the runnable to the PDF
     * view binding; any other type lays out background pictures and runs the runnable 100 ms
     * later.
     */
    private void initBlackBoard(Runnable runnable) {
        switch (playerModel.getCourseType()) {
            case "PPT":
                playerView.setBlackBoardColor(0);
                playerView.onInitPowerPointWebView();
                playerView.showRenderingProgressBar();
                seekToIndicator(runnable, 0);
                break;
            case "PDF":
                playerView.onBindPDFView(playerModel.getPdfFilePath(), new RecordPdfListener(), runnable);
                break;
            default:
                layoutBgPictures();
                mHandler.postDelayed(runnable, 100);
                break;
        }
    }

    public boolean checkInitError() {
        return playerModel.isInitError();
    }

    @Override
    public void firstStartPlay(boolean isFirstPlay) {
        innerFirstStartPlayer(isFirstPlay);
    }

    // ---------------------------------------- 多媒体资源 代码块 ----------------------------------------start
    private void checkDownloadVideoResource(final Runnable runnable) {
        // Groups every video action by the raw URL that UrlUtils derives from its video URL, so
        // several actions for one video share a single download; with no video actions the
        // runnable runs at once.
        List<BaseAction> actions = playerModel.getAllActions();
        final HashMap<String, List<BaseVideoAction>> mMap = new HashMap<>();
        for (BaseAction action : actions) {
            if (action instanceof BaseVideoAction) {
                BaseVideoAction videoAction = (BaseVideoAction) action;
                UrlUtils.Builder builder = new UrlUtils.Builder(videoAction.getVideoUrl());
                String two = builder.build().getRawUrl();
                List<BaseVideoAction> list = mMap.get(two);
                if (list == null) {
                    list = new ArrayList<>();
                    mMap.put(two, list);
                }
                list.add(videoAction);
            }
        }
        Log.d(TAG, "VideoList:" + mMap.size());
        if (!mMap.isEmpty()) {
            downloadVideos(mMap, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Starts one check per distinct URL; each either reuses a cached file or downloads it, and
     * every outcome calls checkDownloadComplete, which acts only after all entries have a result.
     */
    private void downloadVideos(HashMap<String, List<BaseVideoAction>> mMap, final Runnable runnable) {
        final String[] videoUrls = mMap.keySet().toArray(new String[0]);
        final int totalSize = videoUrls.length;
        final List<VideoDownloadInfo> videoDownloadInfos = new ArrayList<>();
        playerView.initProgress();
        for (final String url : videoUrls) {
            // fileName keeps the leading slash, e.g. a URL ending in /clip.mp4?x=1 gives
            // /clip.mp4?x=1, and Uri.getPath drops the query, leaving /clip.mp4 under the course
            // root's video folder.
            final String fileName = url.substring(url.lastIndexOf("/"));
            String path = Uri.parse(fileName).getPath();
            String localVideoPath = playerModel.getCourseRootPath() + File.separator + "video" + File.separator + path;
            final VideoDownloadInfo videoDownloadInfo = new VideoDownloadInfo(url);
            videoDownloadInfo.setVideoActions(mMap.get(url));
            videoDownloadInfos.add(videoDownloadInfo);
            Context context = XhBaseApplication.mContext;
            // A file counts as cached only when the preference flag for this URL is true and the
            // file exists; the flag is set false before downloading and true only on success, so a
            // download that was cut off is not reused.
            if (SharePreferenceUtils.getBoolean(context, url, false) &&
                    new File(localVideoPath).exists()) {
                videoDownloadInfo.setPath(localVideoPath);
                videoDownloadInfo.setSuccess(true);
                videoDownloadInfo.setProgress(100);
                updateVideoAction(videoDownloadInfo);
                checkDownloadComplete(runnable, totalSize, videoDownloadInfos);
            } else {
                SharePreferenceUtils.putBoolean(context, url, false);
                XHDownloadProxy.createOkHttp().setUrl(url).
                        setSavePath(localVideoPath).setExchangeToMainThread(true).
                        setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                            @Override
                            public void success(String path) {
                                // Download callbacks are switched to the main thread; if the view
                                // has been detached the result is dropped.
                                if (mView == null) {
                                    return;
                                }
                                SharePreferenceUtils.putBoolean(XhBaseApplication.mContext, url, true);
                                videoDownloadInfo.setPath(path);
                                videoDownloadInfo.setSuccess(true);
                                videoDownloadInfo.setProgress(100);
                                updateVideoAction(videoDownloadInfo);
                                checkDownloadComplete(runnable, totalSize, videoDownloadInfos);
                            }

                            @Override
                            public void onProgress(int id, double total, double current, String response) {
                                super.onProgress(id, total, current, response);
                                if (mView == null) {
                                    return;
                                }
                                // Overall progress is the integer mean of every entry's
                                // percentage, e.g. two videos at 100 and 40 show 70.
                                int progress = (int) (current * 100.0 / total);
                                videoDownloadInfo.setProgress(progress);
                                int size = videoDownloadInfos.size();
                                int mProgress = 0;
                                for (int i = 0; i < size; i++) {
                                    mProgress += videoDownloadInfos.get(i).getProgress();
                                }
                                mProgress = mProgress / size;
                                playerView.updateProgress(mProgress);
                            }

                            @Override
                            public void failed(int id, String response) {
                                if (mView == null) {
                                    return;
                                }
                                // A failure still counts as a result, so checkDownloadComplete can
                                // finish and report it.
                                videoDownloadInfo.setSuccess(false);
                                checkDownloadComplete(runnable, totalSize, videoDownloadInfos);
                            }
                        }).request();
            }
        }
    }

    /**
     * Does nothing until every URL has an entry, then returns while any entry's success is still
     * null, meaning its download has not answered. Once all are known it hides the dialog and runs
     * the runnable if all succeeded, or shows the failure view. Example: with three videos, two
     * cached and one downloading, the two cached calls find fewer than three entries and return,
     * and the download's callback decides.
     */
    private void checkDownloadComplete(Runnable runnable, int totalSize,
                                       List<VideoDownloadInfo> videoDownloadInfos) {
        if (mView == null) {
            return;
        }
        if (videoDownloadInfos.size() == totalSize) {
            boolean allSuccess = true;
            for (VideoDownloadInfo video : videoDownloadInfos) {
                if (video.getSuccess() == null) {
                    return;
                }
                if (!video.getSuccess()) {
                    allSuccess = false;
                    break;
                }
            }
            if (allSuccess) {
                playerView.hideProgressDialog();
                runnable.run();
            } else {
                playerView.hideProgressDialog();
                playerView.showDownloadResourceFailed();
            }
        }
    }

    /**
     * Rewrites the device storage prefix of the saved path into the file URL form, registers it in
     * the video manager under each action's URL and stores it on the action; the insert handler
     * reverses the replacement to read the first frame.
     */
    private void updateVideoAction(VideoDownloadInfo downloadInfo) {
        String localPath = downloadInfo.getPath()
                .replace("/storage/emulated/0", "file:///mnt/sdcard");
        for (BaseVideoAction action: downloadInfo.getVideoActions()) {
            mVideoPlayerManager.addUrlLocalPathMap(action.getVideoUrl(), localPath);
            action.setVideoPath(localPath);
        }
    }

    // ---------------------------------------- 多媒体资源 代码块 ----------------------------------------end
    // ---------------------------------------- 播放器内部代码块 开始 -------------------------------------start

    private void innerFirstStartPlayer(boolean isFirstPlay) {
        // On first play, saved progress that the model can read leads to the recover dialog
        // instead of playing from the start; recoverProgress then restores the saved point.
        if (isFirstPlay && playerModel.readProgressFromFile()) {
            playerView.showRecoverProgressDialog();
        } else {
            startPlayer();
        }

        // Progress is saved every 5 seconds after an initial 5-second delay, scheduled only on
        // first play, only when a save path was given and only while the executor is running.
        if (isFirstPlay && !TextUtils.isEmpty(playProgressPath)
                && !mExecutorService.isShutdown()) {   // 定时保存播放进度
            mExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    playerModel.writeProgressToFile(false);
                }
            }, 5, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public void recoverProgress() {
        // The saved data holds courseware index, section index and time, in that order. A
        // different courseware or section needs the data reloaded; otherwise the player is
        // started, paused and seeked in place.
        int[] ints = playerModel.getRecoverProgressData();
        int cwpPos = ints[0];
        int sectionPos = ints[1];
        int progress = ints[2];
        final int currentCwpPos = playerModel.getCurCwpPos();
        final int currentSectionPos = playerModel.getCurSectionPos();
        boolean needReloadDate = cwpPos != currentCwpPos || sectionPos != currentSectionPos;
        if (needReloadDate) {
            recoverMultipleProgress(cwpPos, sectionPos, progress);
        } else {
            startPlayer();
            pausePlayer();
            recoverSingleProgress(progress, null);
        }
    }

    /**
     * CWP初始化失败,关闭页面
     */
    @Override
    public void onInitCwpError() {
        playerView.finish();
    }

    /**
     * Disables play and seeking while switching, ends the current section in the model, loads the
     * saved section's data and backgrounds, starts and pauses playback, then seeks; the controls
     * come back only in the callback after rendering.
     */
    private void recoverMultipleProgress(int cwpPos, int sectionPos, int progress) {
        playerView.setPlayEnable(false);
        playerView.setSeekBarEnable(false);
        playerModel.onPlayFinished();
        playerView.showController(false);
        pausePlayer();
        playerModel.setCurrCwpPosition(cwpPos);
        playerModel.setCurSectionPos(sectionPos);
        playerModel.initCwpData();
        clearRecords();
        layoutBgPictures();
        startPlayer();
        pausePlayer();
        recoverSingleProgress(progress, new Runnable() {
            @Override
            public void run() {
                playerView.showLayoutBottomTwoSeconds();
                playerView.setPlayEnable(true);
                playerView.setSeekBarEnable(true);
            }
        });
    }

    /**
     * Moves the bar and the model to the saved time, wipes the board and every drawn flag, then
     * renders up to that time; when rendering finishes playback resumes and videos inserted before
     * the time are marked played so they do not open again.
     */
    private void recoverSingleProgress(int progress, final Runnable postRunnable) {
        playerView.showRenderingProgressBar();
        playerView.setCurrentTimeAndProgress(progress);
        playerModel.seekTo(progress);
        clearRecords();
        seekToIndicator(new Runnable() {
            @Override
            public void run() {
                playerView.hideRenderingProgressBar();
                resumePlayer();
                resetVideoHasPlayedStatus(progress);
                if (postRunnable != null) {
                    postRunnable.run();
                }
            }
        }, progress);
    }

    /**
     * Removes old background views first; each non-null bitmap is placed at its own size with its
     * x and y offset as left and top margins. A null result leaves the board with no backgrounds.
     */
    private void layoutBgPictures() {
        playerView.removeAllBgPictures();
        Pair<Bitmap, int[]>[] result = playerModel.getCwpBgPictures();
        if (result == null) {
            return;
        }
        for (int i = 0; i < result.length; i++) {
            Pair<Bitmap, int[]> pair = result[i];
            Bitmap bmp = pair.first;
            if (bmp != null) {
                int[] positions = pair.second;
                //根据宽高
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
                layoutParams.setMargins(positions[0], positions[1], 0, 0);
                playerView.layoutBgPictureView(layoutParams, bmp);
                renderBlackBoardBg(i, bmp);
            }
        }
    }

    /**
     * The top-left pixel of the first background picture becomes the board colour; later pictures,
     * or a null first bitmap, leave it unchanged.
     */
    private void renderBlackBoardBg(int i, Bitmap bmp) {
        if (i == 0 && bmp != null) {
            int color = bmp.getPixel(0, 0);
            playerView.setBlackBoardColor(color);
        }
    }

    @Override
    public void onInitPlayer(String cwpUnZipPath) {
        // Resets the displayed time to 0, remembers the unzip root for picture paths and enables
        // play.
        playerView.setCurrentTimeAndProgress(0);
        this.cwpUnZipPath = cwpUnZipPath;
        playerView.setPlayEnable(true);
    }

    // ---------------------------------------- 播放器内部start ----------------------------------------
    // ---------------------------------------- seekBar 回调start ----------------------------------------

    @Override
    public boolean btnBackVisible() {
        // With the outside switch on, the outside back-button flag decides; otherwise only a
        // teacher, by isTeacher, sees it.
        return outSideSetSwitch ? backBtnEnabled : canControl();
    }

    /**
     *
     * @return true SeekBar可以拖动,false SeekBar不可以拖动
     */
    @Override
    public boolean progressControlEnable() {
        // Dragging is allowed when normal dragging is permitted or when the outside bean enables
        // progress-cache dragging; with no bean the second check is false.
        return isSeekBarDragEnable() || isProgressCacheDragEnable();
    }

    private boolean isSeekBarDragEnable() {
        return outSideSetSwitch ? progressControlEnabled : canControl();
    }

    private boolean isProgressCacheDragEnable() {
        return outSideSetControlBean != null ? outSideSetControlBean.isProgressDragCacheEnable() : false;
    }

    private boolean canControl() {
        return isTeacher();
    }

    /**
     * Starts from true and lets three checks turn it false: Config.path matching any entry of
     * packages, a user type of "0", or Config.path matching needKeyPackages while keys is
     * non-empty.
     */
    private boolean isTeacher() {
        boolean isTeacher = true;
        for (String str : packages) {
            if (Config.path.contains(str)) {
                isTeacher = false;
                break;
            }
        }

        // 外部鉴权接口中用户类型为"0"时不视为老师
        if (!TextUtils.isEmpty(userType) && ZERO.equals(userType)) {
            isTeacher = false;
        }

        for (String str : needKeyPackages) {
            if (Config.path.contains(str) && keys != null && keys.length > 0) {
                isTeacher = false;
                break;
            }
        }
        return isTeacher;
    }

    /**
     * More than one courseware switches key handling to showMultipleCwpKeys and makes
     * handlerExtras build cross-courseware key IDs.
     */
    private boolean isMultipleCwp() {
        return playerModel.getCwpLength() > 1;
    }

    // ---------------------------------------- OnTouchListener start ----------------------------------------

    /**
     *
     * @param v
     * @param event
     * @return false 手势继续传递, true 手势不再继续传递
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the board touch, for every status except 1 and -1; in those two
        // states the touch passes on to the views below.
        return scrollEnable();
    }

    private boolean scrollEnable() {
        int currentStatus = playerModel.getCurrentStatus();
        return currentStatus != 1 &&
                currentStatus != -1;
    }

    /**
     * 响应拖动画板滑动条的拖动事件
     *
     * @param runnable
     * @param previewTimePoint
     */
    private void seekToIndicator(final Runnable runnable, long previewTimePoint) {
        // Order matters: the model is moved first, an open stroke is closed before the board is
        // wiped, and drawn flags are rebuilt for the target time so rendering replays only what
        // should be visible then.
        playerModel.seekTo((int) previewTimePoint);
        repairMotionEventUp();
        clearCanvas(true);
        resetBaseActions(previewTimePoint);
        if ("PPT".equals(playerModel.getCourseType())) {
            renderPowerPointCourse(runnable, previewTimePoint);
        } else {
            renderCourse(runnable, previewTimePoint);
        }
    }
    /**
     * 响应PPT课件动作排序渲染
     *
     * @param runnable
     * @param previewTimePoint
     */
    private void renderPowerPointCourse(final Runnable runnable,
                                        final long previewTimePoint) {
        // The page for the target time is set before any JavaScript is sent, so the page checks in
        // the pen handlers compare against it during the render.
        int index = refreshPowerPointIndex(previewTimePoint);
        updateCurrentPowerPointIndex(index);
        final Runnable runnableOne = new Runnable() {
            @Override
            public void run() {
                // 在资源重用的情况下，PPT的动画状态需要重置，并加动画失效代码
                updatePowerPointNoEffect(true);
                RenderCall renderCall = getPowerPointCourseRenderCall(runnable, previewTimePoint);
                renderCanvas(renderCall);
            }
        };
        // A different index file URL means the web view must load it and rendering waits for the
        // page-finished callback; the same URL reuses the page after its animation state is reset.
        String assetFileUrl = PowerPointJsInterface.initIndexFileUrl(playerModel.getPptIndexFile());
        if (!assetFileUrl.equals(playerView.getCurrentPowerPointWebViewUrl())) {// 第一次加载 或 资源不重用的情况
            powerPointJsInterface.registerOnPageFinishedCallBack(new Runnable() {
                @Override
                public void run() {
                    runnableOne.run();
                }
            });
            playerView.loadPowerPoint(assetFileUrl);
        } else {// 资源重复使用的情况
            playerView.onDispatchPowerPointAction(PowerPointJsInterface.obtainResetPowerPointAnimate());
            runnableOne.run();
        }
    }

    /**
     * true turns PPT effects off for replay; the render-complete callback sends false to turn them
     * back on.
     */
    private void updatePowerPointNoEffect(boolean noEffect) {
        String code = PowerPointJsInterface.obtainPowerPointEffectJsCode(noEffect);
        playerView.onDispatchPowerPointAction(code);
    }

    @NonNull
    private RenderCall getPowerPointCourseRenderCall(final Runnable runnable, final long previewTimePoint) {
        // Video state is rebuilt before actions are replayed; after the off-screen pass the page
        // is asked to report when animations finish, and only then are effects restored, video
        // flags reset and the caller's runnable run.
        return new RenderCall() {
            @Override
            public void onRender() {
                videoActionBeforePreview(previewTimePoint);
                onRenderPowerPointCourse(previewTimePoint);
            }

            @Override
            public void onRenderComplete() {
                String code = PowerPointJsInterface.requestCallPowerPointAnimateComplete();
                powerPointJsInterface.registerOnAnimateCompleteCallBack(new Runnable() {
                    @Override
                    public void run() {
                        updatePowerPointNoEffect(false);
                        resetVideoHasPlayedStatus(previewTimePoint);
                        runnable.run();
                    }
                });
                playerView.onDispatchPowerPointAction(code);
            }
        };
    }

    /**
     * Replays undrawn actions up to the target time and sends the page-change code exactly once:
     * just before the first action whose page equals the current page, where non-PPT actions count
     * as page 0, or after the loop if none matched. Example: with current page 2 and pending
     * actions on pages 1 then 2, the change goes out just before the first page-2 action.
     */
    private void onRenderPowerPointCourse(long previewTimePoint) {
        int noPathIndex = skipNoPathActionsBeforePreview(previewTimePoint);
        List<BaseAction> actions = playerModel.getAllActions();
        boolean firstFlag = true;
        for (int i = 0, size = actions.size(); i < size; i++) {
            BaseAction action = actions.get(i);
            if (action.getTime() > previewTimePoint) {
                break;
            }
            if (action.isHasDrew()) {
                continue;
            }
            if (i == noPathIndex) {   // 修复无坐标
                // Only the single pending no-path move found before the loop is turned into a down
                // event, so its stroke starts with a press.
                action = repairNoPathPenAction(action);
            }
            int index = action instanceof PowerPointAction ? ((PowerPointAction) action).getPptIndex() : 0;
            if (firstFlag && pptIndexSame(index)) {
                firstFlag = false;
                performPowerPointAction(getCurrentPPtIndex());
            }
            switchActionEvent(action);
        }
        if (firstFlag) {
            performPowerPointAction(getCurrentPPtIndex());
        }
    }

    /**
     * 响应拖动画板滑动条后的清屏操作
     */
    private void clearCanvas(boolean isRemoveVideo) {
        playerView.clearBlackBoard();    // 清除之前的画板重画
        // Page-only redraws pass false so embedded videos stay; seeks pass true and remove every
        // video window.
        if (isRemoveVideo) {
            clearAllVideoWindow();
        }
    }

    /**
     * 重置是否画到画板上的状态
     *
     * @param previewTimePoint 拖动进度条的进度
     */
    private void resetBaseActions(long previewTimePoint) {
        // Walks backwards to find the last clear-canvas action at or before the time; pen actions
        // at or before it are marked drawn because the clear wiped them, and every other action is
        // marked undrawn. Example: actions 0 to 9 with a clear at index 4 inside the time mark pen
        // actions 0 to 4 drawn and 5 to 9 undrawn.
        List<BaseAction> actions = playerModel.getAllActions();
        long clearCanvasIndex = -1;
        for (int i = actions.size() - 1; i >= 0; i--) {
            BaseAction action = actions.get(i);
            MouseAction mouseAction = action.getAction();
            if (clearCanvasIndex < 0 && action.getTime() <= previewTimePoint &&
                    mouseAction == MouseAction.CLEAR_CANVAS) {
                clearCanvasIndex = i;
            }
            if (action instanceof Action && ((Action) action).isPenAction()) {
                action.setHasDrew(i <= clearCanvasIndex);
            } else {
                action.setHasDrew(false);
            }
        }
    }

    /**
     * Full reset: wipes board and videos and marks every action undrawn, so the next replay starts
     * from the first action.
     */
    private void clearRecords() {
        clearCanvas(true);
        resetDrawStatus();
    }

    private void renderCourse(Runnable runnable, long previewTimePoint) {
        renderCanvas(getRenderCall(runnable, previewTimePoint));    // 进行画板和seekbar的联动
    }

    public boolean isOnRendering() {
        return onRendering;
    }

    /**
     * Detaches the canvas, renders on the async view root's handler with the canvas attached to
     * that tree, then reattaches it and runs onRenderComplete on mHandler's thread; onRendering is
     * cleared just before onRenderComplete, and either step is skipped if the view has gone.
     */
    private void renderCanvas(final RenderCall renderCall) {
        if (onRendering) { return; }
        onRendering = true;
        playerView.removeCanvasFromViewTree();
        playerView.getAsyncViewRootHandler().post(() -> {
            if (mView == null) { return; }
            playerView.addCanvasToAsyncViewTree();
            renderCall.onRender();
            playerView.removeCanvasFromAsyncViewTree();
            mHandler.post(() -> {
                if (mView == null) { return; }
                playerView.addCanvasToViewTree();
                onRendering = false;
                renderCall.onRenderComplete();
            });
        });
    }

    /**
     * 用户拖动seekBar引起数据的响应
     *
     * @param runnable         回调
     * @param previewTimePoint 拖动进度条的进度
     */
    @NonNull
    private RenderCall getRenderCall(final Runnable runnable, final long previewTimePoint) {
        // Non-PPT courses rebuild video state, then replay every action up to the time; completion
        // marks videos before the time as played and runs the caller's runnable.
        return new RenderCall() {
            @Override
            public void onRender() {
                videoActionBeforePreview(previewTimePoint);
                previewBeforeActions(previewTimePoint);
            }

            @Override
            public void onRenderComplete() {
                resetVideoHasPlayedStatus(previewTimePoint);
                runnable.run();
            }
        };
    }

    private void resetDrawStatus() {
        List<BaseAction> actions = playerModel.getAllActions();
        for (BaseAction action : actions) {
            action.setHasDrew(false);
        }
    }

    /**
     * Looks for a pending no-path move to turn into a down event before replaying; expired no-path
     * actions are marked drawn by that search.
     */
    private void previewBeforeActions(final long previewTimePoint) {
        int noPenIndex = skipNoPathActionsBeforePreview(previewTimePoint);
        previewBeforeActions(previewTimePoint, noPenIndex);
    }

    /**
     * Scans for the first undrawn no-path pen action. One more than 1000 older than the time is
     * marked drawn and skipped; the first one still inside that window ends the search, returning
     * its index if it is a move or PDF pen move and -1 otherwise. No candidate also gives -1.
     */
    private int skipNoPathActionsBeforePreview(long previewTimePoint) {
        List<BaseAction> actions = playerModel.getAllActions();
        for (int i = 0, size = actions.size(); i < size; i++) {
            BaseAction action = actions.get(i);
            if (!(action instanceof BasePenAction) ||
                    ((BasePenAction) action).isHasDrew()) {
                continue;
            }
            BasePenAction penAction = (BasePenAction) action;
            if (!penAction.isNoPathAction()) {
                continue;
            }
            if (skipInvalidNoPathAction(penAction, previewTimePoint)) {
                // 时间过期
                penAction.setHasDrew(true);
                continue;
            }
            MouseAction actionType = penAction.getAction();
            return actionType == MouseAction.MOUSEMOVE ||
                    actionType == MouseAction.PDF_PEN_MOVE ? i : -1;
        }
        return -1;
    }

    /**
     * 跳过无效的无坐标动作
     *
     * @param penAction 动作
     * @param previewTimePoint 时间
     * @return 若返回true同时动作没有画过则直接设置hasDrew避免被处理
     */
    private boolean skipInvalidNoPathAction(BasePenAction penAction, long previewTimePoint) {
        // Example: an action at 5000 with the preview at 6500 is expired, since 6000 < 6500; at a
        // preview of 5800 it is kept.
        long MAX_TIME_LIMIT = 1000L; // 时间阈值
        return penAction.getTime() + MAX_TIME_LIMIT < previewTimePoint;
    }

    /**
     * 根据效果，进行对应图片的展示<br>
     *
     * @param previewTimePoint  拖动进度条的进度
     */
    @Override
    public void previewCurrentTimeActions(int previewTimePoint) {
        // Stores the time on the model, then draws only what is new since the last frame; PPT
        // courses may switch page first.
        playerModel.setPreviewTimePoint(previewTimePoint);
        if ("PPT".equals(playerModel.getCourseType())) {
            renderPowerPointCourseFrame(previewTimePoint);
        } else {
            renderCourseFrame(previewTimePoint);    // 展示预览多媒体图片
        }
    }

    /**
     * 将进度条之前的笔动作显示
     *
     * @param previewTimePoint 拖动进度条的进度
     * @param noPathIndex -1则不查找否则根据索引
     */
    private void previewBeforeActions(final long previewTimePoint, int noPathIndex) {
        // Walks actions in list order: drawn ones are skipped even when later in time, the first
        // undrawn action past the time ends the walk, and a seek-bar drag in progress stops it at
        // once.
        List<BaseAction> actions = playerModel.getAllActions();
        for (int i = 0, size = actions.size(); i < size && !touchingWaveSurfaceView; i++) {
            BaseAction action = actions.get(i);
            if (action.isHasDrew()) {
                continue;
            }
            if (action.getTime() > previewTimePoint) {
                return;
            }
            if (i == noPathIndex) {   // 修复无坐标动作
                action = repairNoPathPenAction(action);
            }
            switchActionEvent(action);
        }
    }

    private void renderCourseFrame(int previewTimePoint) {
        previewBeforeActions(previewTimePoint, -1);
    }

    /**
     * Same page means an incremental draw; a new page is shown, the board cleared without removing
     * videos, every action except effect and full-screen scroll actions marked undrawn, and the
     * page redrawn up to the time.
     */
    private void renderPowerPointCourseFrame(int previewTimePoint) {
        int index = refreshPowerPointIndex(previewTimePoint);
        if (pptIndexSame(index)) {
            renderCourseFrame(previewTimePoint); // 普通画面帧渲染…
        } else {
            updateCurrentPowerPointIndex(index);
            performPowerPointAction(index);
            clearCanvas(false);
            resetExcludePowerPointActions();
            previewBeforeActions(previewTimePoint, skipNoPathActionsBeforePreview((long) previewTimePoint)); // 重新画下画面…
        }
    }

    private int refreshPowerPointIndex(long previewTimePoint) {
        List<BaseAction> actions = playerModel.getAllActions();
        return getMaxPPtIndexInTime(actions, (int) previewTimePoint);
    }

    private void performPowerPointAction(int index) {
        String code = PowerPointJsInterface.obtainPowerPointPageChangeJsCode(index);
        playerView.onDispatchPowerPointAction(code);
    }

    /**
     * Effect and full-screen actions keep their flags so scroll and animation steps already sent
     * to the page are not replayed.
     */
    private void resetExcludePowerPointActions() {
        List<BaseAction> actionList = playerModel.getAllActions();
        for (BaseAction action : actionList) {
            if (action instanceof PowerPointEffectAction ||
                    action instanceof PowerPointFullScreenAction) {
                continue;
            }
            action.setHasDrew(false);
        }
    }

    /**
     * Relies on time order: returns the page of the last PPT action at or before the time, or 0 if
     * there is none. Example: page actions 1 at 1000 and 3 at 4000 with time 3000 give 1.
     */
    private int getMaxPPtIndexInTime(List<BaseAction> actions, int previewTimePoint) {
        int pptIndex = 0;
        for (BaseAction basedAction : actions) {
            if (basedAction.getTime() > previewTimePoint) {
                break;
            }
            if (basedAction instanceof PowerPointAction) {
                pptIndex = ((PowerPointAction) basedAction).getPptIndex();
            }
        }
        return pptIndex;
    }

    private boolean pptIndexSame(int index) {
        return currentPowerPointIndex == index;
    }

    private void updateCurrentPowerPointIndex(int index) {
        currentPowerPointIndex = index;
    }

    private int getCurrentPPtIndex() {
        return currentPowerPointIndex;
    }

    /**
     * 动作事件的接收
     *
     * @param oneAction 一次动作事件
     */
    private void switchActionEvent(BaseAction oneAction) {
        // Each branch below sees the action already marked drawn; the video-insert path in the PPT
        // pen handler may clear the flag again.
        oneAction.setHasDrew(true);    // 动作已经执行标志
        if (oneAction instanceof PowerPointPenAction) {
            switchActionEvent(((PowerPointPenAction) oneAction));
            return;
        }
        if (oneAction instanceof PowerPointClearCanvasAction) {
            switchActionEvent((PowerPointClearCanvasAction) oneAction);
            return;
        }
        if (oneAction instanceof PowerPointAreaAction) {
            switchAction((PowerPointAreaAction) oneAction);
            return;
        }
        if (oneAction instanceof PowerPointRevokeAction) {
            switchActionEvent((PowerPointRevokeAction) oneAction);
            return;
        }
        if (oneAction instanceof PowerPointRecoveryAction) {
            switchActionEvent((PowerPointRecoveryAction) oneAction);
            return;
        }
        if (oneAction instanceof PowerPointEffectAction) {
            switchActionEvent((PowerPointEffectAction) oneAction);
            return;
        }
        if (oneAction instanceof PowerPointFullScreenAction) {
            switchActionEvent((PowerPointFullScreenAction) oneAction);
            return;
        }

        if (oneAction instanceof PDFPenAction) {
            switchActionEvent((PDFPenAction) oneAction);
            return;
        }

        if (oneAction instanceof PDFClearCanvasAction) {
            switchActionEvent((PDFClearCanvasAction) oneAction);
            return;
        }
        if (oneAction instanceof PDFScrollAction) {
            switchActionEvent((PDFScrollAction) oneAction);
            return;
        }
        if (oneAction instanceof PDFZoomAction) {
            switchActionEvent((PDFZoomAction) oneAction);
            return;
        }
        if (oneAction instanceof PDFGeometricViewAction) {
            dispatchGeometryViewAction((PDFGeometricViewAction) oneAction);
            return;
        }
        if (oneAction instanceof PdfPicInsertAction) {
            switchActionEvent((PdfPicInsertAction) oneAction);
            return;
        }
        if (oneAction instanceof PdfPicDelAction) {
            switchActionEvent((PdfPicDelAction) oneAction);
            return;
        }
        if (oneAction instanceof PDFRevokeAction) {
            playerView.handWritingViewRevoke();
            oneAction.setHasDrew(true);
            return;
        }
        if (oneAction instanceof PDFRecoveryAction) {
            playerView.handWritingViewRecovery();
            oneAction.setHasDrew(true);
            return;
        }
        if (oneAction instanceof PDFAreaAction) {
            PDFAreaAction action = (PDFAreaAction) oneAction;
            playerView.dispatchAreaAction(action.getRectF(), action.getActionType(),
                    action.getOffsetX(), action.getOffsetY());
            return;
        }
        if (oneAction instanceof BaseVideoAction) {
            switchActionEvent(((BaseVideoAction) oneAction));
            return;
        }
    }

    private void switchActionEvent(PDFClearCanvasAction oneAction) {
        oneAction.setHasDrew(true);
        clearHandWritingView();
    }

    /**
     * Kept as lastAction so a later seek can close its stroke; the pen mark follows the action's
     * coordinates and the view draws the stroke point.
     */
    private void switchActionEvent(PDFPenAction oneAction) {
        this.lastAction = oneAction;
        oneAction.setHasDrew(true);
        playerView.drawPenMark((int) oneAction.getAxisX(), (int) oneAction.getAxisY());
        playerView.drawActionView(oneAction);
    }

    private void switchActionEvent(PDFScrollAction action) {
        playerView.actionPdfViewScroll(action.getPositionOffset(),
                action.getCurrentOffsetX(), action.getCurrentOffsetY());
    }

    private void switchActionEvent(PDFZoomAction action) {
        playerView.actionPdfZoom(action.getZoom(), action.getPointX(), action.getPointY());
    }

    /**
     * Width and height are right minus left and bottom minus top, e.g. a left of 100 and a width
     * value of 400 give a 300-pixel wide view; the text after the last separator is passed along
     * with the full path and bitmap.
     */
    private void switchActionEvent(PdfPicInsertAction action) {
        String picturePath = action.getPicPath();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) (action.getPicWidth() - action.getPicLeft()),
                        (int) (action.getPicHeight() - action.getPicTop()));
        layoutParams.leftMargin = (int) action.getPicLeft();
        layoutParams.topMargin = (int) action.getPicTop();
        String fileName =
                picturePath.substring(picturePath.lastIndexOf(File.separator) + 1);
        playerView.addImageViewToMain(layoutParams, fileName, picturePath,
                ImageUtils.getLocalBitmap(picturePath));
    }

    /**
     * Removal is matched by the picture path the action carries.
     */
    private void switchActionEvent(PdfPicDelAction action) {
        playerView.removeMainChild(action.getPicPath());
    }

    /**
     * PPT页面的效果变化（滚动）
     *
     * @param oneBasedActionChild 动作
     */
    private void switchActionEvent(PowerPointEffectAction oneBasedActionChild) {
        // Scrolls the view to the recorded position before the page runs the effect code.
        playerView.actionScrollView(oneBasedActionChild.getScrollX(), oneBasedActionChild.getScrollY());
        String code = PowerPointJsInterface.obtainPowerPointJsCode(oneBasedActionChild);
        playerView.onDispatchPowerPointAction(code);
    }

    /**
     * PPT全屏拖动事件
     *
     * @param oneBasedActionChild 动作
     */
    private void switchActionEvent(PowerPointFullScreenAction oneBasedActionChild) {
        String code = PowerPointJsInterface.obtainPowerPointJsCode(oneBasedActionChild);
        playerView.actionScrollView(oneBasedActionChild.getScrollX(), oneBasedActionChild.getScrollY());
        playerView.onDispatchPowerPointAction(code);
    }

    /**
     * 修复无坐标事件
     *
     * @param action 无坐标事件
     */
    private BaseAction repairNoPathPenAction(BaseAction action) {
        // The source action is marked drawn and a down-event clone is returned in its place; every
        // other action passes through unchanged.
        if (action instanceof BasePenAction && ((BasePenAction) action).isNoPathAction()) {
            action.setHasDrew(true);
            return repairDown((BasePenAction) action);
        }
        return action;
    }

    /**
     * 生成down事件
     *
     * @param action action
     * @return down事件
     */
    @NonNull
    private BasePenAction repairDown(BasePenAction action) {
        // If cloning fails the original is returned with its action type unchanged.
        BasePenAction penAction = action;
        try {
            penAction = (BasePenAction) action.clone();
            penAction.setAction(MouseAction.LBUTTONDOWN);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return penAction;
    }

    /**
     * 切换事件
     *
     * @param oneAction action
     */
    private void switchActionEvent(PowerPointPenAction oneAction) {
        // Actions for another page are dropped here; matching ones become lastAction so a seek can
        // close their stroke.
        if (!pptIndexSame(oneAction.getPptIndex())) {
            return;
        }
        this.lastAction = oneAction;

        oneAction.setHasDrew(true);

        MouseAction mouseAction = oneAction.getAction();

        // Static picture inserts, canvas bitmap loads and the two record push markers leave the
        // scroll position alone; every other pen action scrolls to its recorded position first.
        if (mouseAction != MouseAction.WM_INSERT_STANDARDPICTURES_STATIC &&
                mouseAction != MouseAction.WM_CANVASBMPLOAD_STATIC &&
                !mouseAction.getValue().equals("RecordPushedStart") &&
                !mouseAction.getValue().equals("RecordPushedEnd")) {
            playerView.actionScrollView(oneAction.getScrollX(), oneAction.getScrollY());
        }

        switch (mouseAction) {
            case LBUTTONDOWN:
            case MOUSEMOVE:
            case LBUTTONUP:
                playerView.drawPenMark((int) oneAction.getAxisX(), (int) oneAction.getAxisY());
                playerView.drawActionView(oneAction);
                // A status of 7 leaves the stroke threshold alone; any other status updates it
                // from the pen size.
                if (oneAction.getStatus() != 7) {
                    playerView.updateHandWritingViewStrokesThreshold(oneAction.getPenSize());
                }
                break;
            case WM_INSERT_STANDARDPICTURES:
            case WM_INSERT_STANDARDPICTURES_STATIC:
                // Picture paths are relative to the unzip root; size follows the same
                // right-minus-left rule as PDF pictures.
                String picturePath = cwpUnZipPath + File.separator + oneAction.getPicPath();
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) (oneAction.getPicWidth() - oneAction.getPicLeft()),
                                (int) (oneAction.getPicHeight() - oneAction.getPicTop()));
                layoutParams.leftMargin = (int) oneAction.getPicLeft();
                layoutParams.topMargin = (int) oneAction.getPicTop();
                playerView.addImageViewToMain(layoutParams, oneAction.getRelativePath(), picturePath,
                        ImageUtils.getLocalBitmap(picturePath));
                break;
            case WM_DELETE_PICTURES:
                // Deletion must build the same full path the insert used, because removal is
                // matched by it.
                String path = cwpUnZipPath + File.separator + oneAction.getPicPath();
                playerView.removeMainChild(path);
                break;
            case WM_INSERT_STANDARDVIDEO:
                // The video icon is added each time; if the model status is not 0 the action is
                // marked undrawn again so a later pass retries it, otherwise the full-screen
                // player opens once and the action is flagged played.
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams((int) (oneAction.getPicWidth() - oneAction.getPicLeft()),
                        (int) (oneAction.getPicHeight() - oneAction.getPicTop()));
                videoLayoutParams.leftMargin = (int) oneAction.getPicLeft();
                videoLayoutParams.topMargin = (int) oneAction.getPicTop();
                Bitmap videoIcon = BitmapFactory.decodeResource(playerView.getResources(), R.drawable.ic_video);
                playerView.addVideoViewToMain(videoLayoutParams, videoIcon);
                if (!playerModel.equalsStatus(0)) {
                    oneAction.setHasDrew(false);
                    return;
                }
                if (oneAction.isVideoHasPlayed()) {
                    return;
                } else {
                    pausePlayer();
                    showFullScreenVideoPlayer(oneAction.getVideoPath(), oneAction.getVideoTitle());
                    oneAction.setVideoHasPlayed(true);
                }
                break;
            case WM_GEOMETRIC_VIEW:
                dispatchGeometryViewAction(oneAction.getStatus(), oneAction.getGeometricPoints());
                playerView.drawPenMark((int) oneAction.getAxisX(), (int) oneAction.getAxisY());
                break;
            default:
                break;
        }
    }

    /**
     * Actions with an empty stroke string are skipped entirely, pen mark included.
     */
    private void dispatchGeometryViewAction(BaseGeometricViewAction action) {
        String geoStroke = action.getGeoStroke();
        if (!TextUtils.isEmpty(geoStroke)) {
            dispatchGeometryViewAction(action.getStatus(), geoStroke);
            playerView.drawPenMark((int) action.getAxisX(), (int) action.getAxisY());
        }
    }

    /**
     * The stroke string is converted back by GeometryViewStroke, then the view switches to the
     * action's mode and draws it.
     */
    private void dispatchGeometryViewAction(int actionType, String geoStroke) {
        geoStroke = GeometryViewStroke.revertConvert(geoStroke);
        playerView.onActionEventSwitch(actionType);
        playerView.dispatchGeometryViewAction(geoStroke);
    }

    /**
     * Like the area, revoke and recovery handlers below, it does nothing when the action's page is
     * not the current one.
     */
    private void switchActionEvent(PowerPointClearCanvasAction oneBasedActionChild) {
        if (!pptIndexSame(oneBasedActionChild.getPptIndex())) {
            return;
        }
        oneBasedActionChild.setHasDrew(true);
        clearHandWritingView();
    }

    private void clearHandWritingView() {
        playerView.clearHandWritingView();
    }

    private void switchAction(PowerPointAreaAction oneBasedActionChild) {
        if (!pptIndexSame(oneBasedActionChild.getPptIndex())) {
            return;
        }
        oneBasedActionChild.setHasDrew(true);
        playerView.actionScrollView(oneBasedActionChild.getScrollX(), oneBasedActionChild.getScrollY());
        playerView.dispatchAreaAction(oneBasedActionChild.getRectF(), oneBasedActionChild.getActionType(),
                oneBasedActionChild.getOffsetX(), oneBasedActionChild.getOffsetY());
    }

    private void switchActionEvent(PowerPointRevokeAction oneBasedActionChild) {
        if (!pptIndexSame(oneBasedActionChild.getPptIndex())) {
            return;
        }
        playerView.handWritingViewRevoke();
        oneBasedActionChild.setHasDrew(true);
    }

    private void switchActionEvent(PowerPointRecoveryAction oneBasedActionChild) {
        if (!pptIndexSame(oneBasedActionChild.getPptIndex())) {
            return;
        }
        playerView.handWritingViewRecovery();
        oneBasedActionChild.setHasDrew(true);
    }

    /**
     * Maps down, up and move to 0, 1 and 2, and every other action to 3.
     */
    @Override
    public int convertAction(Action action) {
        switch (action.getAction()) {
            case LBUTTONDOWN:
                return 0;
            case LBUTTONUP:
                return 1;
            case MOUSEMOVE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * @param videoUrl 视频播放地址
     */
    private void showFullScreenVideoPlayer(String videoUrl, String videoTitle) {
        // Passes the outside settings and the teacher check to the video activity, launches it for
        // a result with REQUEST_CODE and sets status 1, which onPlayClick treats as resumable and
        // onTouch as not consuming.
        Intent intent = new Intent(playerView, VideoPlayerActivity.class);
        VideoPlayerNeedInfoBean videoPlayerNeedInfoBean = new VideoPlayerNeedInfoBean();
        videoPlayerNeedInfoBean.setVideoPath(videoUrl);
        videoPlayerNeedInfoBean.setVideoTitle(videoTitle);
        videoPlayerNeedInfoBean.setOutsideSeted(outSideSetSwitch);    // 第三方是否设置参数
        videoPlayerNeedInfoBean.setCanControl(canControl());          // 老师或者学生,老师可控
        videoPlayerNeedInfoBean.setWebVideoProgressControlEnabled(webVideoProgressControlEnabled);
        videoPlayerNeedInfoBean.setWebVideoBackBtnEnabled(webVideoBackBtnEnabled);
        intent.putExtra("videoPlayerNeedInfoBean", videoPlayerNeedInfoBean);
        playerView.startActivityForResult(intent, REQUEST_CODE);
        playerModel.setCurrentStatus(1);
    }

    /**
     * 播放器播放
     */
    private void startPlayer() {
        // Replays from a clean board up to the record time point, so after completion, with the
        // point set to 0, playback starts empty; video flags are reset only at time 0. The bar
        // range and total time come from the model's duration after it starts.
        playerModel.seekTo(0);
        clearRecords();
        int timePoint = playerModel.getRecordTimePoint();
        previewBeforeActions(timePoint);
        if (timePoint == 0) {
            resetVideoHasPlayedStatus(0);
        }
        sendSyncInfo(KEY_SYNC_START);
        startMediaPlayer();
        mediaPlayerDuration = playerModel.getDuration();
        playerView.setMaxProgress(mediaPlayerDuration);
        playerView.setTvTotalTime(DateUtils.second2Time(mediaPlayerDuration));
        playerView.setCurrentTimeAndProgress(playerModel.getCurrentMediaPlayerProgress());
    }

    private void startMediaPlayer() {
        // Play stays disabled while the model and the view start, so the button cannot be used in
        // between.
        playerView.setPlayEnable(false);
        playerModel.startPlayer();
        playerView.startPlayer();
        playerView.setPlayEnable(true);
    }

    /**
     * 播放器暂停
     */
    private void pausePlayer() {
        // The embedded video pauses first, then the model, then the view.
        mVideoPlayerManager.pauseCurrentVideo();
        playerModel.pausePlayer();
        playerView.pausePlayer();
    }

    /**
     * 播放器再次播放
     */
    private void resumePlayer() {
        // Draws actions pending up to the record point, then lets the video manager resume the
        // current embedded video; the media player restarts only in its callback.
        previewBeforeActions(playerModel.getRecordTimePoint());
        mVideoPlayerManager.resumeCurrentVideo(new Runnable() {
            @Override
            public void run() {
                startMediaPlayer();
            }
        });
    }

    // ---------------------------------------- 播放器内部end ------------------------------------------

    /**
     * seekBar的进度被修改后的回掉
     *
     * @param seekBar  seekBar控件
     * @param progress 当前进度
     * @param fromUser 是否为用户触摸导致的回掉
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and playback ticks alike: the record time point follows the bar and
        // drives replay, key popups and bury records.
        playerModel.setRecordTimePoint(progress);
        updateSeekBarMaxProgress(seekBar, progress);
        whetherShowKey(seekBar, progress);
        playerBury.recordPlayProcessBury(progress);
    }

    private void updateSeekBarMaxProgress(SeekBar seekBar, int progress) {
        // Only when normal dragging is off but cache dragging is on is the bar's max progress set
        // to the current progress, on every change; the cast requires a PlayerSeekBar.
        if (!isSeekBarDragEnable() && isProgressCacheDragEnable()) {
            PlayerSeekBar barSeekBar = (PlayerSeekBar) seekBar;
            barSeekBar.setMaxProgress(progress);
        }
    }

    /**
     * 触摸了seekBar
     *
     * @param seekBar seekBar控件
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag makes any replay loop that is running stop while the user drags.
        pausePlayer();    // 进度条拖动时暂停播放
        touchingWaveSurfaceView = true;
    }

    /**
     * 结束拖动
     *
     * @param seekBar seekBar控件
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mView == null) {
            return;
        }
        // Shows the busy bar, renders the target time through seekToIndicator, and only when that
        // finishes resumes the embedded video, then the media player, resets played flags at the
        // record point and hides the bar.
        touchingWaveSurfaceView = false;
        final int timePoint = seekBar.getProgress();
        playerView.setCurrentTimeAndProgress(timePoint);
        playerModel.seekTo(timePoint);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mVideoPlayerManager.resumeCurrentVideo(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayer();
                        resetVideoHasPlayedStatus(playerModel.getRecordTimePoint());
                        playerView.hideRenderingProgressBar();
                    }
                });
            }
        };
        playerView.showRenderingProgressBar();
        seekToIndicator(runnable, timePoint);
    }

    /**
     * 修复Touch Up事件
     */
    private void repairMotionEventUp() {
        // Only a stroke whose last event was a down or move is open; a null lastAction, or one
        // ending in any other event, needs nothing. The up clone goes through the normal
        // dispatcher, which draws it.
        if (lastAction == null || (lastAction.getAction() != MouseAction.MOUSEMOVE &&
                lastAction.getAction() != MouseAction.LBUTTONDOWN)) {
            return;
        }
        try {
            BasePenAction penAction = (BasePenAction) lastAction.clone();
            penAction.setAction(MouseAction.LBUTTONUP);
            switchActionEvent(penAction);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
    // ---------------------------------------- seekBar 回调end ------------------------------------------
    // ---------------------------------------- 重点显示 ----------------------------------------start

    /**
     * @param seekBar
     * @param progress 播放进度
     */
    private void whetherShowKey(SeekBar seekBar, int progress) {
        // Nothing shows without keys, when the outside switch hides them, or before the duration
        // is known, which also avoids a division by zero. The percentage is integer, e.g. 30 of
        // 120 gives 25; multi-courseware keys use progress over the bar's max instead.
        if (keys == null) {
            return;
        }
        if (outSideSetSwitch && !needShowKey) {
            return;
        }
        if (mediaPlayerDuration == 0) {
            return;
        }
        int showKeyProgress = progress * 100 / mediaPlayerDuration;    // % 百分比进度
        if (keys instanceof String[]) {
            showKeyOnTime(playerModel.getCurCwpPos(), showKeyProgress);
        } else {
            if (isMultipleCwp()) {
                int mExactProgress = progress * 100 / seekBar.getMax();
                showMultipleCwpKeys(mExactProgress);
            } else {
                showSingleCwpKeys(showKeyProgress);
            }
        }
    }

    /**
     * Each row holds position, 1-based courseware number and threshold percentage, and column 3
     * records a click. A matching row shows its popup and its threshold is set to null so it shows
     * once. Example: at courseware index 0, a row for courseware 1 with threshold 40 shows once
     * progress reaches 40.
     */
    private void showKeyOnTime(int cwpPos, int progress) {
        int num = cwpPos + 1;
        String[][] keyInfoArray = playerModel.getKeyInfoArray();
        int length = keyInfoArray.length;
        for (int i = 0; i < length; i++) {
            String keyPosition = keyInfoArray[i][0];
            String cwpNum = keyInfoArray[i][1];
            String timeStr = keyInfoArray[i][2];
            if (timeStr == null) {
                continue;
            }
            Integer num1 = Integer.valueOf(timeStr);
            Integer num2 = Integer.valueOf(cwpNum);
            if (num2 == num && progress >= num1) {
                playerView.showKeyPop(keyPosition, i);
                keyInfoArray[i][2] = null;
            }
        }
    }

    /**
     * 播放到关键点时的显示
     *
     * @param progress int 播放进度0-100
     */
    private void showSingleCwpKeys(int progress) {
        // Shows at most one key per call: the first positive time reached is set to -1 and its
        // entry in keys is shown; non-positive times count as done.
        int[] times = playerModel.getTimes();
        if (times == null) {
            return;
        }
        int length = times.length;
        for (int i = 0; i < length; i++) {
            int time = times[i];
            if (time <= 0) {
                continue;
            }
            if (progress >= time) {
                int key = (Integer) keys[i];
                times[i] = -1;
                playerView.showKeyPop(String.valueOf(key), null);
                return;
            }
        }
    }

    /**
     * The first pair whose time is reached is shown and nulled out so it appears once, and the
     * loop stops there.
     */
    private void showMultipleCwpKeys(int progress) {
        Pair<Integer, Integer>[] pairs = playerModel.getKeyPairs();
        if (pairs == null) {
            return;
        }
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i] == null) {
                continue;
            }
            Integer time = pairs[i].second;
            if (progress >= time) {
                playerView.showKeyPop(String.valueOf(pairs[i].first), null);
                pairs[i] = null;
                break;
            }
        }
    }
    // ---------------------------------------- MediaPlayer监听start ----------------------------------------

    /**
     * 播放器播放完成时的动作
     */
    public void onPlayCompletion() {
        // Embedded video pauses and the controls lock before the model ends the section;
        // startNextCourseware unlocks them after moving on.
        mVideoPlayerManager.pauseCurrentVideo();
        XHLog.i(TAG, "onPlayCompletion");
        playerView.setPlayEnable(false);
        playerView.setSeekBarEnable(false);
        playerModel.onPlayFinished();
        startNextCourseware();
    }

    /**
     * Moves to the next section of this courseware, else the first data of the next courseware,
     * else ends playback with status 2. Example: with three sections, index 1 moves to 2, while
     * index 2 moves on only if another courseware follows.
     */
    private void startNextCourseware() {
        playerView.showController(false);
        pausePlayer();
        final int cwpPos = playerModel.getCurCwpPos();
        final int sectionPos = playerModel.getCurSectionPos();
        if (sectionPos < playerModel.getCurrCwpEntitySize() - 1) { // 课程未结束
            sendSyncInfo(KEY_SYNC_END);
            playerModel.setCurSectionPos(sectionPos + 1);
            sendSyncInfo(KEY_SYNC_START);
            clearAndInitBgPictures();
        } else if (cwpPos < playerModel.getCwpLength() - 1) { // 有多个课程
            playerModel.setCurrCwpPosition(cwpPos + 1);
            clearAndInitBgPictures();
        } else {
            sendSyncInfo(KEY_SYNC_END);
            playerModel.setCurrentStatus(2);
            playerComplete();
        }
        playerView.setPlayEnable(true);
        playerView.setSeekBarEnable(true);
    }

    /**
     * 清空内容界面,根据新的cwp重新layout背景图
     */
    private void clearAndInitBgPictures() {
        // Model data is rebuilt and the record point set to 0 before views and backgrounds are
        // rebuilt, so startPlayer replays the new section from its start; collection is then
        // requested after the old views and bitmaps are dropped.
        playerModel.initCwpData();
        playerModel.setRecordTimePoint(0);
        playerView.dynamicLoadViews();
        layoutBgPictures();
        startPlayer();
        playerView.resetSeekBarMaxProgress();
        playerView.showLayoutBottomTwoSeconds();
        System.gc();
        System.runFinalization();
    }

    // ---------------------------------------- PPT事件start ----------------------------------------

    public void initPowerPointWebView(WebSettings webViewSetting) {
        // The bridge object is added before JavaScript is enabled and the clients bound; zoom and
        // its controls are turned off.
        playerView.onAddJavascriptInterface(powerPointJsInterface, "powerPointUtil");

        webViewSetting.setJavaScriptEnabled(true);
        webViewSetting.setSupportZoom(false);
        webViewSetting.setDisplayZoomControls(false);
        playerView.onBindWebView(new PowerPointWebViewClient(), new PowerPointWebChromeClient());
    }

    /**
     * With the outside switch on, the end animation flag picks the done hint or the controller and
     * the back button is shown; otherwise students get the done hint and back button and teachers
     * the controller. The end broadcast and final progress save follow either way.
     */
    private void playerComplete() {
        if (outSideSetSwitch) {   // 若第三方配置好了配置参数,优先按照第三方配置参数执行
            if (endPlayAnimation) {
                playerView.showCwpDoneHintView();     //　播放结束开启动画效果
            } else {
                playerView.showController(true);
            }
            playerView.showBackButton();
        } else if (!canControl()) { //学生
            playerView.showCwpDoneHintView();
            playerView.showBackButton();
        } else { //老师
            playerView.showController(true);
        }
        sendBrodCastOnEnd();
        hasPlayComplete = true;
        playerModel.writeProgressToFile(true);
    }
    // ---------------------------------------- 按键监听start ----------------------------------------

    private void sendBrodCastOnEnd() {
        // Broadcasts CwpPlayEnd with nodeNum from the launch extras as a string, 0 when absent,
        // plus the model's key click record and the caller's package name.
        final HashMap<String, String> intentExtraMap = new HashMap<>();
        String nodeNum = String.valueOf(playerView.getIntent().getExtras().getInt("nodeNum", 0));
        intentExtraMap.put("nodeNum", nodeNum);
        Intent intent = new Intent();
        intent.setAction("CwpPlayEnd");
        for (String key : intentExtraMap.keySet()) {
            intent.putExtra(key, intentExtraMap.get(key));
        }
        intent.putExtra("keyClickRecord", playerModel.getKeyString());
        intent.putExtra("packageName", packName);
        playerView.sendBroadcast(intent);

    }

    /**
     * Same as the end broadcast but with action CwpPlayExit and the progress save path added.
     */
    private void sendBrodCastOnExit() {
        final HashMap<String, String> map = new HashMap<>();
        final String nodeNum = String.valueOf(playerView.getIntent().getExtras().getInt("nodeNum", 0));
        map.put("nodeNum", nodeNum);
        final Intent intentS = new Intent();
        intentS.setAction("CwpPlayExit");
        for (String key : map.keySet()) {
            intentS.putExtra(key, map.get(key));
        }
        intentS.putExtra("keyClickRecord", playerModel.getKeyString());
        intentS.putExtra("packageName", packName);
        intentS.putExtra("play_progress_path", playProgressPath);
        playerView.sendBroadcast(intentS);
    }

    /**
     * 重点按钮的监听
     *
     * @param keyPos 重点内容号
     */
    @Override
    public void onKeyClick(Integer keyPos) {
        // A null position is ignored; otherwise column 3 of that key row is set to "true" and the
        // key file rewritten.
        if (keyPos == null) {
            return;
        }
        playerModel.getKeyInfoArray()[keyPos][3] = "true";
        playerModel.writeKeysToFile();
    }

    // ---------------------------------------- 按键监听end ----------------------------------------
    // ---------------------------------------- 生命周期回调start ----------------------------------------

    /**
     * 中间播放按钮的监听，需要根据播放器的状态来选择相应的操作
     */
    @Override
    public void onPlayClick() {
        // Status 2 falls through to the -1 case after setting the record point to 0, so a finished
        // course restarts from the beginning; unknown statuses do nothing.
        switch (playerModel.getCurrentStatus()) {
            case 0:
                pausePlayer();
                break;
            case 1:
                resumePlayer();
                break;
            case 2:
                playerModel.setRecordTimePoint(0);
            case -1:
                startPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * 当播放页面进入pause状态时自动暂停
     */
    @Override
    public void onPause() {
        pausePlayer();
    }

    /**
     * 当播放页面销毁时释放相关资源
     */
    @Override
    public void onDestroy() {
        // Stops the periodic save, then releases the model, bury data, bridge callbacks, embedded
        // videos and any pending handler posts.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        playerModel.onDestroy();
        playerBury.dumpBuryData();
        powerPointJsInterface.onDestroy();
        mVideoPlayerManager.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 课包播放结束时的动画效果
     *
     * @param cwpDoneLayout   “播放结束”布局
     * @param paddingBottomPx “播放结束”布局的底部外边距
     */
    @Override
    public void onEndAnimation(final View cwpDoneLayout, final int paddingBottomPx) {
        // Returns if the layout is already showing, so a repeat call does not restart it. It
        // slides by an X delta from a quarter of the display width to the layout's width, with the
        // Y delta held at the layout's current y, for 2000 ms; play stays disabled while it runs.
        if (cwpDoneLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        int widthPixels = PackageUtil.getDisplaySize(cwpDoneLayout.getContext())[0];
        int y = (int) cwpDoneLayout.getY();
        TranslateAnimation animation = new TranslateAnimation(widthPixels / 4,
                cwpDoneLayout.getWidth(), y, y);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playerView.setPlayEnable(false);    //　动画期间禁用播放按钮
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cwpDoneLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 10, paddingBottomPx);    // 左边为0，右边距10
                cwpDoneLayout.setLayoutParams(layoutParams);
                cwpDoneLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playerView.setPlayEnable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cwpDoneLayout.startAnimation(animation);
    }

    @Override
    public void showSectionUnFull() {
        XHLog.d(TAG, "showSectionUnFull: ");
        playerView.finish();
    }

    @Override
    public Pair<Integer, Integer> getCoursewareIndex() {
        // Pair of the current courseware index and section index.
        return new Pair<>(playerModel.getCurCwpPos(), playerModel.getCurSectionPos());
    }

    /**
     * 退出播放页面时调用，通知退出进度、保存进度并发送退出广播
     */
    public void sendCloseInfo() {
        // A zero duration is treated as 1 to avoid dividing by zero; before completion progress is
        // a percentage, e.g. 45 of 90 gives 50, and after completion it is 100. The exit broadcast
        // goes out after the save.
        sendSyncInfo(KEY_SYNC_CLOSE);
        final int duration = mediaPlayerDuration == 0 ? 1 : mediaPlayerDuration;
        final int progressInt = !hasPlayComplete ?
                playerModel.getCurrentMediaPlayerProgress() * 100 / duration : 100;
        playerView.exitPlayer(progressInt);
        playerModel.writeProgressToFile(hasPlayComplete);
        sendBrodCastOnExit();

    }

    public int getCurrentStatus() {
        return playerModel.getCurrentStatus();
    }

    // ---------------------------------------- 生命周期回调end ----------------------------------------

    /**
     * @param outSideSetControlBean isOutSideSetSwitch 第三方是否设置播放器
     *                              isProgressControlEnabled 是否启用seekBar
     *                              isBackBtnEnabled 顶部栏回退
     *                              isWebVideoProgressControlEnabled 网络视频播放器进度条是否可用
     *                              isEndPlayAnimation 播放结束开启动画效果
     */
    public void setOutSideSetControlBean(OutSideSetControlBean outSideSetControlBean) {
        // The bean must not be null; each flag is copied out once, so later changes to the bean
        // other than its cache-drag flag are not seen.
        this.outSideSetControlBean = outSideSetControlBean;
        outSideSetSwitch = outSideSetControlBean.isOutSideSetSwitch();
        progressControlEnabled = outSideSetControlBean.isProgressControlEnabled();
        backBtnEnabled = outSideSetControlBean.isBackBtnEnabled();
        webVideoProgressControlEnabled = outSideSetControlBean.isWebVideoProgressControlEnabled();
        webVideoBackBtnEnabled = outSideSetControlBean.isWebVideoBackBtnEnabled();
        endPlayAnimation = outSideSetControlBean.isEndPlayAnimation();
        needShowKey = outSideSetControlBean.isNeedShowKey();
        sendSyncInfo = outSideSetControlBean.isSendSyncInfo();
    }

    private void resetVideoHasPlayedStatus(long previewTimePoint) {
        List<BaseAction> baseActions = playerModel.getAllActions();
        // Every video-insert action before the time is flagged played and every later one
        // unplayed, e.g. inserts at 2000 and 8000 with time 5000: the first will not reopen and
        // the second opens when reached. The cast assumes only PowerPointPenAction carries this
        // action type.
        for (BaseAction action : baseActions) {
            if (action.getAction() == MouseAction.WM_INSERT_STANDARDVIDEO) {
                ((PowerPointPenAction) action).setVideoHasPlayed(action.getTime() < previewTimePoint);
            }
        }
    }

    @Override
    public void obtainMotionEvent(BasePenAction action) {
        // Reuses a cached event chosen by pressure, sets the view's mode from the action status,
        // then fills in action, location, colour and stroke threshold before injecting it into the
        // view.
        MotionEvent event = MotionEventPressureCache.obtainMotionEvent(action.getPressure());
        playerView.onActionEventSwitch(action.getStatus());
        int notifyAction = MotionEvent.ACTION_DOWN;
        // 按MouseAction的序号映射为MotionEvent动作，其余均视为按下
        switch (action.getAction().ordinal()) {
            // Ordinals 1 and 27 become move, 2 and 28 become up, and every other ordinal stays
            // down.
            case 1:
            case 27:
                notifyAction = MotionEvent.ACTION_MOVE;
                break;
            case 2:
            case 28:
                notifyAction = MotionEvent.ACTION_UP;
                break;
            default:
                break;
        }
        // The cached event's action is changed and recorded only when it differs from the one
        // needed.
        if (notifyAction != MotionEventPressureCache.getAction(event)) {
            event.setAction(notifyAction);    // 动作变化时更新事件并记录到缓存中
            MotionEventPressureCache.putAction(event, notifyAction);
        }
        event.setLocation(action.getAxisX(), action.getAxisY());

        playerView.setPenColor(action.getPenColor());
        if (action.getStatus() != 7) {
            playerView.updateHandWritingViewStrokesThreshold(action.getPenSize());
        }
        playerView.pourIntoTouchEvent(event, action.isNoPathAction());
    }

    @Override
    public void onInitCourseCanvasSize(int canvasWidth, int canvasHeight) {
        // A zero width or height falls back to a 948 by 768 canvas.
        if (canvasWidth == 0 || canvasHeight == 0) {
            canvasWidth = 948;
            canvasHeight = 768;
        }
        int screenWidth = playerView.getScreenWidth();
        int screenHeight = playerView.getScreenHeight();

        Log.d(TAG, "onInitCourseCanvasSize courseCanvasWidth=" + canvasWidth
                + " courseCanvasHeight=" + canvasHeight
                + " screenWidth=" + screenWidth + " screenHeight=" + screenHeight);

        float widthRatio = screenWidth / (float) canvasWidth;
        float heightRatio = screenHeight / (float) canvasHeight;

        // The smaller ratio keeps the whole canvas on screen. Example: a 1920 by 1080 screen with
        // 948 by 768 gives ratios 2.025 and 1.40625, so scale 1.40625; the PPT web view becomes
        // 1333 by 1080, and a picture course's 3968 height scales to 5580.
        float scale = Math.min(widthRatio, heightRatio);

        switch (playerModel.getCourseType()) {
            case "PPT":
                playerView.updatePowerPointWebViewSize((int) (canvasWidth * scale), (int) (canvasHeight * scale));
                canvasHeight = playerModel.getPowerPointCanvasHeight();
                break;
            case "PDF":
                break;
            default:
                canvasHeight = COURSE_DEFAULT_HEIGHT;
                break;
        }
        // 课件画布Inflate

        int scaledWidth = scale > 1 ? (int) (canvasWidth * scale) : canvasWidth;
        // Sizes grow only when scale exceeds 1; a smaller screen keeps the unscaled sizes and
        // passes the scale on to the view.
        int scaledHeight = scale > 1 ? (int) (canvasHeight * scale) : canvasHeight;

        playerView.onScalePlayCanvas(canvasWidth, canvasHeight,
                scaledWidth, scaledHeight, scale);
    }

    @Override
    public int getHandWritingType() {
        return playerModel.getHandWritingType();
    }

    /**
     * Both interaction checks return false, so the embedded players report that they cannot be
     * interacted with or played.
     */
    public void initVideoManager(ViewGroup rootViewWrapViewContainer) {
        mVideoPlayerManager.init(playerView, false, null, rootViewWrapViewContainer);
        mVideoPlayerManager.setOnInteractStatusListener(new XhExoVideoPlayer.OnInteractStatusListener() {
            @Override
            public boolean canInteract() {
                return false;
            }

            @Override
            public boolean canPlay() {
                return false;
            }
        });
    }

    /**
     * 根据时间点恢复视频的插入、删除、开始、暂停状态
     *
     * @param previewTimePoint 时间点
     */
    private void videoActionBeforePreview(long previewTimePoint) {
        // Video windows are rebuilt from scratch: the current video is cleared, then the latest
        // insert or delete per URL is applied, then the latest start or pause per URL.
        mVideoPlayerManager.setCurrentPlayVideo(null, 0);    // 拖动时，反正要清除视频，设置为空
        List<BaseAction> actions = playerModel.getAllActions();

        videoInsertDeleteActionBeforePreview(actions, previewTimePoint);
        videoStartPauseActionBeforePreview(actions, previewTimePoint);
    }

    /**
     * 查找该时间点之前，最后的插入、删除事件
     *
     * @param actions          动作列表
     * @param previewTimePoint 时间点
     */
    private void videoInsertDeleteActionBeforePreview(List<BaseAction> actions, long previewTimePoint) {
        // Walks back from the last action at or before the time; the first insert or delete met
        // for a URL is applied and older ones are only marked drawn. Example: insert A at 1000 and
        // delete A at 3000 with time 4000 apply only the delete.
        int currentIndex = findCurrentIndex(actions, previewTimePoint);
        Set<String> set = new HashSet<>();
        for (int i = currentIndex; i >= 0; i--) {
            BaseAction action = actions.get(i);
            if (action instanceof VideoInsertAction) {
                action.setHasDrew(true);
                VideoInsertAction actionChild = (VideoInsertAction) action;
                if (set.contains(actionChild.getVideoUrl())) {
                    continue;
                }
                set.add(actionChild.getVideoUrl());
                switchActionEvent(actionChild);
            } else if (action instanceof VideoDeleteAction) {
                action.setHasDrew(true);
                VideoDeleteAction actionChild = (VideoDeleteAction) action;
                if (set.contains(actionChild.getVideoUrl())) {
                    continue;
                }
                set.add(actionChild.getVideoUrl());
                switchActionEvent(actionChild);
            }
        }
    }

    /**
     * 查找该时间点之前，最后的开始、暂停事件
     *
     * @param actions          动作列表
     * @param previewTimePoint 时间点
     */
    private void videoStartPauseActionBeforePreview(List<BaseAction> actions, long previewTimePoint) {
        // Walks back the same way, skipping PPT actions for other pages. A start resumes at the
        // time elapsed since it plus its progress, e.g. a start at 2000 with progress 500 and time
        // 5000 gives 3500; a pause restores its saved progress and thumbnail.
        int currentIndex = findCurrentIndex(actions, previewTimePoint);
        Set<String> set = new HashSet<>();
        for (int i = currentIndex; i >= 0; i--) {
            BaseAction action = actions.get(i);
            if (action instanceof PowerPointAction) {
                int index = ((PowerPointAction) action).getPptIndex();
                if (!pptIndexSame(index)) {
                    continue;
                }
            }
            if (action instanceof VideoStartAction) {
                action.setHasDrew(true);
                VideoStartAction actionChild = ((VideoStartAction) action);
                if (set.contains(actionChild.getVideoUrl())) {
                    continue;
                }
                set.add(actionChild.getVideoUrl());
                int progress = (int) (previewTimePoint - action.getTime() + actionChild.getProgress());
                mVideoPlayerManager.setCurrentPlayVideo(actionChild.getVideoUrl(), progress);
                Log.d("MVideoPlayer", "拖动，开始事件, 进度: " + progress + " 时间: " + action.getTime());
            } else if (action instanceof VideoPauseAction) {
                action.setHasDrew(true);
                VideoPauseAction actionChild = (VideoPauseAction) action;
                if (set.contains(actionChild.getVideoUrl())) {
                    continue;
                }
                set.add(actionChild.getVideoUrl());
                mVideoPlayerManager.pauseVideo(actionChild.getVideoUrl(), actionChild.getProgress(), actionChild.getThumbnailPath());
                Log.d("MVideoPlayer", "拖动，暂停事件, 进度: " + actionChild.getProgress() + " 时间: " + action.getTime());
            } else if (action instanceof VideoDeleteAction) {
                set.add(((VideoDeleteAction) action).getVideoUrl());
            }
        }
    }

    /**
     * Stops at the first action after the time, relying on time order; returns 0 when no action
     * qualifies.
     */
    private int findCurrentIndex(List<BaseAction> actions, long previewTimePoint) {
        int currentIndex = 0;
        for (int i = 0; i < actions.size() && actions.get(i).getTime() <= previewTimePoint; i++) {
            currentIndex = i;
        }
        return currentIndex;
    }

    /**
     * Marks the video action drawn and forwards it to the handler for its concrete type; other
     * types are ignored.
     */
    private void switchActionEvent(BaseVideoAction oneAction) {
        oneAction.setHasDrew(true);    // 动作已经执行标志
        if (oneAction instanceof VideoInsertAction) {
            switchActionEvent(((VideoInsertAction) oneAction));
        } else if (oneAction instanceof VideoDeleteAction) {
            switchActionEvent(((VideoDeleteAction) oneAction));
        } else if (oneAction instanceof VideoPauseAction) {
            switchActionEvent(((VideoPauseAction) oneAction));
        } else if (oneAction instanceof VideoStartAction) {
            switchActionEvent(((VideoStartAction) oneAction));
        }
    }

    private void switchActionEvent(VideoInsertAction action) {
        Log.d("MVideoPlayer", "插入事件," + "时间：" + action.getTime());
        // Turns the file URL form back into the storage path so the first frame can be read from
        // the file.
        String localVideoUrl = action.getVideoPath().replace("file:///mnt/sdcard", "/storage/emulated/0");
        Bitmap bitmap = getFirstVideoFrame(localVideoUrl);
        mVideoPlayerManager.insertVideo(action.getVideoUrl(), action.getX(), action.getY(), action.getWidth(), action.getHeight(), bitmap, action.getThumbnailPath());
    }

    private void switchActionEvent(VideoDeleteAction action) {
        Log.d("MVideoPlayer", "删除事件," + "时间：" + action.getTime());
        mVideoPlayerManager.removeVideo(action.getVideoUrl());
    }

    private void switchActionEvent(VideoPauseAction action) {
        Log.d("MVideoPlayer", "暂停事件, 进度: " + action.getProgress() + " 时间: " + action.getTime());
        mVideoPlayerManager.pauseVideo(action.getVideoUrl(), action.getProgress(), action.getThumbnailPath());
    }

    private void switchActionEvent(VideoStartAction action) {
        Log.d("MVideoPlayer", "播放事件, 进度: " + action.getProgress() + " 时间: " + action.getTime());
        mVideoPlayerManager.startVideo(action.getVideoUrl(), action.getProgress());
    }

    /**
     * 获取视频第一帧的图片
     *
     * @param videoPath 视频地址
     */
    public Bitmap getFirstVideoFrame(String videoPath) {
        // Takes the thumbnail and scales it down when it exceeds half the screen in either
        // dimension, e.g. on a 1920 by 1080 screen a 1280 by 720 frame exceeds the 960 by 540
        // target and is scaled.
        Bitmap bitmap = VideoUtils.getInstance().getThumbnail(videoPath, -1);
        int targetWidth = ScreenUtils.getScreenWidth(playerView) / 2;
        int targetHeight = ScreenUtils.getScreenHeight(playerView) / 2;
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
            bitmap = ImageUtils.zoomBitmapWidthRatio(bitmap, targetWidth, targetHeight);
        }
        return bitmap;
    }

    private void clearAllVideoWindow() {
        mVideoPlayerManager.removeAll();
    }

    private void sendSyncInfo(int currStatus) {
    }
}
