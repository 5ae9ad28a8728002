/*
 * Hosts course playback as the view side of PlayerPresenter. Lifecycle callbacks, clicks, the seek
 * bar and EventBus progress events are forwarded to the presenter, which calls back through
 * PlayerView to resize the canvas, draw strokes, manage dialogs and drive a PDF view or PowerPoint
 * WebView. One of three handwriting views is picked by presenter.getHandWritingType() and stored
 * in handWritingView, which most drawing calls go through. The main canvas can be moved out of the
 * layout into an AsyncViewRootImpl and back, and touches are swallowed while the rendering dialog
 * shows.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.xh.common.base.BaseActivity;
import com.xh.player.constant.PenStatus;
import com.xh.common.constants.Setting;
import com.xh.common.util.Utils;
import com.xh.common.util.date.DateUtils;
import com.xh.common.util.file.FileUtils;
import com.xh.handwriting.MakerHandWritingView;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfListener;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.bean.eventbus.MediaPlayingProgressEvent;
import com.zalnerex.cwpplayer.other.presenter.impl.PlayerPresenter;
import com.zalnerex.cwpplayer.other.ui.PlayerView;
import com.zalnerex.cwpplayer.ppt.PowerPointJsInterface;
import com.zalnerex.cwpplayer.utils.LogRecordUtil;
import com.zalnerex.cwpplayer.widget.AlertKeyDialogFragment;
import com.zalnerex.cwpplayer.widget.AsyncViewRootImpl;
import com.zalnerex.cwpplayer.widget.CanvasBufferLayer;
import com.zalnerex.cwpplayer.widget.CwpContainerFrameLayout;
import com.zalnerex.cwpplayer.widget.DrawableScrollView;
import com.zalnerex.cwpplayer.widget.IHandWritingView;
import com.zalnerex.cwpplayer.widget.ImageContainerFrameLayout;
import com.zalnerex.cwpplayer.widget.MakerPDFHandWritingView;
import com.zalnerex.cwpplayer.widget.MessageNotifyWithCountDownDialogFragment;
import com.zalnerex.cwpplayer.widget.MineHandWriteView;
import com.zalnerex.cwpplayer.widget.PlayerSeekBar;
import com.zalnerex.cwpplayer.widget.SHProgressDialog;
import com.zalnerex.cwpplayer.widget.ThreadProcessDialog;
import com.pelnotor.xh_handwriting.DrawType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerActivity extends BaseActivity<PlayerView, PlayerPresenter> implements PlayerView, View.OnClickListener {

    public static final int KEY_TOAST_DELAY_MILLIS = 10;
    private static final String TAG = "PlayerActivity";
    /**
     * Shared by the seek bar enable delay, the two second controller hide and the key popup
     * timeout. onDestroy clears every pending post from it.
     */
    private Handler handler = new Handler();
    private AsyncViewRootImpl asyncViewRoot;
    private ThreadProcessDialog threadProcessDialog;
    /**
     * Holds the last time text put on screen, so the label is rewritten only when the formatted
     * second changes.
     */
    private String curPlayTime = "";
    private String calculateTime = "00:00";
    /**
     * True from onResume until onPause. It gates showing the recover dialog and decides whether
     * the first play is paused at once.
     */
    private boolean isResume;

    @Bind(R.id.course_canvas_container)
    ViewGroup courseCanvasContainer;

    /**
     * Both pairs are refreshed on every progress event and compared part by part to filter out
     * events for other courseware.
     */
    Pair<Integer, Integer> coursewareIndex;
    Pair<Integer, Integer> curCoursewareIndex;

    private CwpContainerFrameLayout frameLayoutMain;

    private ImageContainerFrameLayout imageContainer;

    private DrawableScrollView drawableScrollView;

    private MineHandWriteView mineHandWriteView;

    private MakerHandWritingView mHandWriteView;

    private MakerPDFHandWritingView pdfHandWritingView;
    private RecordPDFView pdfView;

    /**
     * Set only in dynamicLoadViews. Several calls below use it without a null check, so that
     * method must run first.
     */
    private IHandWritingView handWritingView;

    @Bind(R.id.buffer_layer)
    CanvasBufferLayer bufferLayer;

    private ImageView btnPlay;

    private ImageView btnBack;

    private TextView tvCurrentTime;

    private TextView tvTotalTime;

    @Bind(R.id.web_view)
    WebView webView;

    private SeekBar seekBar;

    private RelativeLayout layoutTop;

    private RelativeLayout layoutBottom;

    private RelativeLayout playFinishedAnimation;

    private SHProgressDialog progressDialog;

    private MessageNotifyWithCountDownDialogFragment mRecoverProgressDialog;

    /**
     * asyncViewRoot is created in onCreate, so this is usable only after onCreate.
     */
    public Handler getAsyncViewRootHandler() {
        return asyncViewRoot.getHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadProcessDialog = new ThreadProcessDialog(this);
        asyncViewRoot = new AsyncViewRootImpl(this);
        // initData uses presenter, imageContainer and webView, so it runs last, after
        // super.onCreate and the two helpers are created.
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so progress events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResume = false;
        // The presenter is paused before any early finish below.
        presenter.onPause();

        // A zero height main canvas at pause ends the activity instead of letting it resume.
        if (frameLayoutMain != null && frameLayoutMain.getHeight() == 0) {
            XHLog.d(TAG, "onPause: frameLayoutMain.getheight=0");
            this.finish();
        }
        // An open exit dialog is closed whenever the activity pauses.
        disMissExitDialog();
        super.onPause();
    }

    private void disMissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, so no delayed lambda touches
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        // This restores the buffer layer and hides the rendering dialog before that dialog is quit
        // below.
        hideRenderingProgressBar();
        if (threadProcessDialog != null) {
            threadProcessDialog.quit();
        }
        if (asyncViewRoot != null) {
            asyncViewRoot.quit();
        }

        presenter.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (retryDownloadResourceDialog != null) {
            retryDownloadResourceDialog.dismiss();
        }
        // Pending log content is flushed before the activity goes away.
        LogRecordUtil.get().forceWriteLogContent();
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {

        this.frameLayoutMain = (CwpContainerFrameLayout) findViewById(R.id.frame_layout_main);
        this.imageContainer = (ImageContainerFrameLayout) findViewById(R.id.layout_image_container);
        this.drawableScrollView = (DrawableScrollView) findViewById(R.id.drawable_scroll_view);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        layoutTop = (RelativeLayout) findViewById(R.id.top_control);
        layoutBottom = (RelativeLayout) findViewById(R.id.bottom_control);
        playFinishedAnimation = (RelativeLayout) findViewById(R.id.rl_play_finished_animation);

        mineHandWriteView = (MineHandWriteView) findViewById(R.id.hand_write_view_mine);
        mHandWriteView = (MakerHandWritingView) findViewById(R.id.hand_write_view_zalnerex);
        pdfView = (RecordPDFView) findViewById(R.id.pdf_view);
        pdfHandWritingView = (MakerPDFHandWritingView) findViewById(R.id.pdf_hand_write_view);
        // Every touch delivered to this listener toggles the control bars. Returning false leaves
        // the event unconsumed.
        courseCanvasContainer.setOnTouchListener((v, event) -> {
            showOrHideController();
            return false;
        });
        // The presenter itself receives seek bar changes.
        seekBar.setOnSeekBarChangeListener(presenter);
    }

    @Override
    public void firstStartPlay() {
        presenter.firstStartPlay(true);
        if (!isResume) presenter.onPause(); // isResume在onPause时又置成了false,所以要在这里先暂停播放
    }

    @Override
    public PlayerPresenter initPresenter() {
        return new PlayerPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_land;
    }

    private void initData() {
        // The order matters: window params and the video manager come first, then resetCanvas
        // clears old content before the intent extras are handled. The back button and seek bar
        // states are read from the presenter last.
        presenter.initWindowParams(getWindow().getAttributes());
        presenter.initVideoManager(imageContainer);
        resetCanvas();
        presenter.handlerExtras(getIntent().getExtras());
        checkBtnBackVisible();
        setSeekBarEnable(presenter.progressControlEnable());
    }

    public void dynamicLoadViews() {
        mineHandWriteView.setVisibility(View.GONE);
        mHandWriteView.setVisibility(View.GONE);
        pdfHandWritingView.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        // Every handwriting view is hidden first; types 1, 2 and 3 then pick one and show it
        // (onScalePlayCanvas has already run). Any other type leaves handWritingView unassigned,
        // and most methods below call it without a null check.
        switch (presenter.getHandWritingType()) {
            // Type 1 lets the scroll view help decide touch interception. Types 2 and 3 start with
            // drawing turned off.
            case 1:
                handWritingView = mineHandWriteView;
                mineHandWriteView.setVisibility(View.VISIBLE);
                mineHandWriteView.setInterceptTouchHelper(drawableScrollView);
                break;
            case 2:
                handWritingView = mHandWriteView;
                mHandWriteView.setVisibility(View.VISIBLE);
                mHandWriteView.getParent().requestDisallowInterceptTouchEvent(false);
                mHandWriteView.setCanDraw(false);
                break;
            case 3:
                pdfView.setVisibility(View.VISIBLE);
                pdfHandWritingView.setVisibility(View.VISIBLE);
                handWritingView = pdfHandWritingView;
                pdfHandWritingView.getParent().requestDisallowInterceptTouchEvent(false);
                pdfHandWritingView.setCanDraw(false);
                // For PDFs the view starts at full screen height. onScalePlayCanvas later sets its
                // exact size.
                pdfView.getLayoutParams().height = this.getScreenHeight();
                break;
        }
    }

    @Override
    public void setScrollEnable(boolean enable) {
        // The flag is passed inverted, so setScrollEnable(false) calls
        // requestInterceptTouchEvent(true).
        drawableScrollView.requestInterceptTouchEvent(!enable);
    }

    @Override
    public void showCwpDoneHintView() {
        // The bottom bar height is passed so the end animation can be placed relative to it.
        presenter.onEndAnimation(this.playFinishedAnimation, layoutBottom.getHeight());
    }

    @Override
    public void showBackButton() {
        btnBack.setVisibility(View.VISIBLE);
    }

    private void checkBtnBackVisible() {
        // INVISIBLE keeps the button's layout space. onBackPressed also ignores back presses while
        // it is not visible.
        boolean isDebug = presenter.btnBackVisible();
        btnBack.setVisibility(isDebug ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSeekBarEnable(boolean enable) {
        if (enable) {
            // Enabling waits one second and then asks the presenter again. If
            // progressControlEnable() is false by then, the bar stays disabled. Disabling applies
            // at once.
            handler.postDelayed(() -> {
                if (PlayerActivity.this.seekBar != null) {
                    seekBar.setEnabled(presenter.progressControlEnable());
                }
            }, 1000);
        } else {
            this.seekBar.setEnabled(false);
        }
    }

    @Override
    public void initProgress() {
        // Each call builds a new dialog and replaces the reference. updateProgress and
        // hideProgressDialog act only on the latest one.
        this.progressDialog = new SHProgressDialog(this);
        this.progressDialog.initProgress("正在下载视频资源");
        this.progressDialog.setProgress(0);
        this.progressDialog.show();
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog != null) {
            this.progressDialog.setProgress(progress);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void showRecoverProgressDialog() {
        // Confirm restores the saved progress. Cancel and the countdown ending both start from the
        // beginning and pause unless the dialog reports isPlaying.
        mRecoverProgressDialog = new MessageNotifyWithCountDownDialogFragment();
        mRecoverProgressDialog.setOnTouchOutside(false)
                .setTitle(getString(R.string.reminder))
                .setContent(getString(R.string.whether_to_restore_the_last_playback_progress))
                .setOnConfirmBtnText(getString(R.string.confirm))
                .setOnConfirmClickListener(() -> {
                    mRecoverProgressDialog.dismiss();
                    presenter.recoverProgress();
                })
                .setOnCancelBtnText(getString(R.string.cancelRecover_5s)) //5秒
                .setOnCancelClickListener(isPlaying -> {
                    mRecoverProgressDialog.dismiss();
                    presenter.firstStartPlay(false);
                    if (!isPlaying) {
                        presenter.onPause();
                    }
                }).setCountDownOverObserver(isPlaying -> {
            presenter.firstStartPlay(false);
            if (!isPlaying) {
                presenter.onPause();
            }
        });
        // If the dialog is already added or the activity is not resumed, it is built but never
        // shown, so none of its callbacks run.
        if (!mRecoverProgressDialog.isAdded() && isResume) {
            mRecoverProgressDialog.show(getSupportFragmentManager().beginTransaction(), "recoverProgressDialog");
        }
    }

    @Override
    public void dispatchGeometryViewAction(String paintString) {
        handWritingView.restoreToGeometryOnly(paintString);
    }

    @Override
    public void showRenderingProgressBar() {
        // The dialog shows first, then the buffer layer takes over drawing from the scroll view.
        // hideRenderingProgressBar reverses this. While the dialog shows, dispatchTouchEvent
        // swallows all touches.
        if (this.threadProcessDialog != null) {
            threadProcessDialog.show();
            bufferLayer.switchBuffer(drawableScrollView);
            bufferLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRenderingProgressBar() {
        if (threadProcessDialog != null) {
            threadProcessDialog.hide();
            bufferLayer.setVisibility(View.INVISIBLE);
            bufferLayer.switchCanvas(drawableScrollView);
        }
    }

    @Override
    public void onScalePlayCanvas(int cwpWidth, int cwpHeight, int extralWidth, int extralHeight, float scale) {

        // 先隐藏所有笔迹画布
        mHandWriteView.setVisibility(View.GONE);
        mineHandWriteView.setVisibility(View.GONE);
        pdfHandWritingView.setVisibility(View.GONE);
        // Type 1 receives the course size and scale, and type 2 only the stroke scale. Type 3 also
        // sizes pdfView to the extra width and height.
        switch (presenter.getHandWritingType()) {
            case 1:
                mineHandWriteView.setVisibility(View.VISIBLE);
                mineHandWriteView.setCourseInfo(cwpWidth, cwpHeight);
                mineHandWriteView.setCanvasScale(scale);
                break;
            case 2:
                mHandWriteView.setStrokesScaleOffset(scale);
                mHandWriteView.setVisibility(View.VISIBLE);
                break;
            case 3:
                pdfHandWritingView.setVisibility(View.VISIBLE);
                pdfHandWritingView.setStrokesScaleOffset(scale);
                pdfView.getLayoutParams().width = extralWidth;
                pdfView.getLayoutParams().height = extralHeight;
                break;
        }
        drawableScrollView.setCanvasScale(scale);
        imageContainer.setCanvasScale(scale);
        // The main canvas is the course size times scale, truncated by the int cast. For example,
        // 1280 by 733 at 0.75 gives 960 by 549, since 549.75 is truncated.
        ViewGroup.LayoutParams layoutParamsMain = frameLayoutMain.getLayoutParams();
        layoutParamsMain.height = (int) (cwpHeight * scale);
        layoutParamsMain.width = (int) (cwpWidth * scale);
        frameLayoutMain.setLayoutParams(layoutParamsMain); //layout参数
    }

    @Override
    public void layoutBgPictureView(FrameLayout.LayoutParams layoutParams, Bitmap bitmap) {
        // Each call adds a fresh ImageView as a background picture. removeBgPictures clears them.
        ImageView bgView = new ImageView(this);
        bgView.setImageBitmap(bitmap);
        bgView.setLayoutParams(layoutParams);
        imageContainer.addBgImageView(bgView);
    }

    @Override
    public void setBlackBoardColor(int backgroundColor) {
        frameLayoutMain.setBackgroundColor(backgroundColor);
        drawableScrollView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void showOrHideController() {
        // Only the bottom bar's visibility is checked. The top bar simply follows it.
        showController(layoutBottom.getVisibility() != View.VISIBLE);
    }

    @Override
    @OnClick({R.id.btn_back, R.id.btnPlay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                presenter.onPlayClick();
                break;
            // The on-screen back button goes through onBackPressed, so it gets the same visibility
            // check and exit dialog.
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void setTvTotalTime(String totalTime) {
        tvTotalTime.setText(totalTime);
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        seekBar.setMax(maxProgress);
    }

    @Override
    public void setPlayEnable(boolean enable) {
        btnPlay.setEnabled(enable);
    }

    @Override
    public void clearBlackBoard() {

        // Unlike clearHandWritingView, this also removes the after-image views from the image
        // container.
        handWritingView.clear();
        imageContainer.removeAfterImageView();
    }

    @Override
    public void clearHandWritingView() {
        handWritingView.clear();
    }

    @Override
    public void actionScrollView(final int x, final int y) {
        // When called off the main thread, the call reposts itself to the scroll view's queue and
        // runs handlerAction there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.drawableScrollView.handlerAction(x, y);
        } else {
            this.drawableScrollView.post(() -> actionScrollView(x, y));
        }
    }

    @Override
    public void drawPenMark(int penSize, int penColor) {
        handWritingView.drawPenMark(penSize, penColor);
    }

    @Override
    public void drawActionView(final BasePenAction basePenAction) {
        // Type 1 draws the action directly. Types 2 and 3 hand it to presenter.obtainMotionEvent.
        // Any other type ignores it.
        switch (presenter.getHandWritingType()) {
            case 1:
                mineHandWriteView.drawPenAction(basePenAction);
                break;
            case 2:
            case 3:
                presenter.obtainMotionEvent(basePenAction);
                break;
        }
    }

    @Override
    public void setPenColor(int penColor) {
        handWritingView.setPenColor(penColor);
    }

    @Override
    public int getScreenHeight() {
        return super.getScreenHeight();
    }

    @Override
    public void pourIntoTouchEvent(MotionEvent event, boolean touch) {
        handWritingView.pourIntoTouchEvent(event, touch);
    }

    /**
     * 切换画笔
     *
     * @param eventType
     */
    @Override
    public void onActionEventSwitch(int eventType) {
        if (7 == eventType) { // 7: 橡皮擦
            handWritingView.setToRubber();
        } else {
            // The tool type is converted and the view is put back into writing mode before the
            // draw type is set.
            DrawType drawType = PenStatus.convertToolTypeToDrawType(eventType);
            handWritingView.setToWriting();
            handWritingView.setDrawType(drawType);
        }
    }

    @Override
    public void startPlayer() {
        // While playing, the button shows the pause icon.
        btnPlay.setImageResource(R.drawable.ic_media_pause);
        setScrollEnable(false);
        playFinishedAnimation.setVisibility(View.GONE);
    }

    @Override
    public void pausePlayer() {
        btnPlay.setImageResource(R.drawable.ic_media_play);
        // mineHandWriteView is reset here whatever the handwriting type.
        setScrollEnable(false); // 暂停播放后也不能滑动了
        mineHandWriteView.resetMouseAction();
    }

    @Override
    public void onPlayFinished() {
        // Only the UI is switched to paused here. onMessageEvent calls presenter.onPlayCompletion
        // separately.
        pausePlayer();
    }

    @Override
    public void removeMainChild(String fragmentTag) {
        // Matches are collected first and removed afterwards. Removing inside the first loop would
        // shift indices: with children A, B, C where A and B match, removing A moves B to index 0
        // and the loop would skip it.
        List<View> afterImageList = new ArrayList<>();
        for (int index = 0, size = imageContainer.getChildCount(); index < size; index++) {
            View v = imageContainer.getChildAt(index);
            String tag = (String) v.getTag(R.id.floatViewAbsolutePathTagKey);// 直接将图片地址打在tag上
            // Views with no tag under this key, such as the video placeholders, never match.
            if (tag != null && tag.equals(fragmentTag)) {
                afterImageList.add(v);
            }
        }
        for (int index = 0; index < afterImageList.size(); index++) {
            imageContainer.removeView(afterImageList.get(index));
        }
    }

    private AlertDialog exitDialog;

    private boolean backBtnVisible() {
        return btnBack.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // When the back button is not visible, both the hardware and the on-screen back press do
        // nothing.
        if (!backBtnVisible()) {
            return;
        }
        disMissExitDialog();
        // The dialog is built once and reused. Later calls only show it again.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this).create();
            View view = getLayoutInflater().inflate(R.layout.layout_exit_dialog, null);
            TextView btnCancel = (TextView) view.findViewById(R.id.btn_hint_dialog_cancle);
            TextView btnConfirm = (TextView) view.findViewById(R.id.btn_hint_dialog_confirm);
            exitDialog.setView(view);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Confirming deletes the two external storage folders and the unzip root's
                    // contents, then lets the presenter send the close info. The activity is not
                    // finished here.
                    FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/cwpplayer");
                    FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/player_logs");
                    FileUtils.deleteFilesInDir(Setting.PLAYER_UNZIP_ROOT);
                    presenter.sendCloseInfo();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
        // The size is set after show() so the dialog window is in place. Its width is 40% of the
        // screen width, for example 768 px on a 1920 px display.
        exitDialog.show();
        WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
        exitDialog.getWindow().setLayout(lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private AlertDialog retryDownloadResourceDialog;

    @Override
    public void showDownloadResourceFailed() {
        if (retryDownloadResourceDialog == null) {
            // The retry dialog cannot be cancelled by touch or back, so the only way out is
            // confirm, which checks the video download again.
            retryDownloadResourceDialog = new AlertDialog.Builder(this).create();
            retryDownloadResourceDialog.setCanceledOnTouchOutside(false);
            retryDownloadResourceDialog.setCancelable(false);
            View view = getLayoutInflater().inflate(R.layout.layout_retry_dowload_video_dialog, null);
            TextView btnConfirm = (TextView) view.findViewById(R.id.btn_hint_dialog_confirm);
            retryDownloadResourceDialog.setView(view);
            btnConfirm.setOnClickListener(v -> {
                retryDownloadResourceDialog.dismiss();
                presenter.checkDownloadVideoResource();
            });
        }
        retryDownloadResourceDialog.show();
        retryDownloadResourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void exitPlayer(int PlayProgress) {
        Intent intent = new Intent();
        intent.putExtra("PlayProgress", PlayProgress);
        // The result code is -1000, with the progress in the PlayProgress extra.
        setResult(-1000, intent);
        finish();
    }

    @Override
    public void addImageViewToMain(FrameLayout.LayoutParams lp, String fid, String playerFilePath, Bitmap bm) {
        ImageView imageView = new ImageView(this);
        imageView.setId(R.id.floatViewChild);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bm);
        // The plain tag is a marker. The path tag is what removeMainChild matches on, and the fid
        // is kept under its own key.
        imageView.setTag("AfterImageView");
        imageView.setTag(R.id.floatViewTagKey, fid);
        imageView.setTag(R.id.floatViewAbsolutePathTagKey, playerFilePath); // 赋值不同的tag方便删除指定图片
        imageContainer.addView(imageView);
    }

    public void addVideoViewToMain(ViewGroup.LayoutParams lp, Bitmap bm) {
        ImageView imageView = new ImageView(this);
        imageView.setId(R.id.floatVideoViewChild);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bm);
        // These views carry no path tag, so removeMainChild leaves them in place.
        imageContainer.addView(imageView);
    }

    public void onInitPowerPointWebView() {
        // The WebView is made visible before the presenter configures its settings.
        webView.setVisibility(View.VISIBLE);
        presenter.initPowerPointWebView(webView.getSettings());
    }

    public void onAddJavascriptInterface(PowerPointJsInterface jsInterface, String jsInterfaceName) {
        if (webView != null) {
            webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        }
    }

    void resetCanvas(){
        // initData calls this before any handwriting view is chosen, which is why handWritingView
        // is null-checked here.
        presenter.resetParams();
        imageContainer.removeBgPictures();
        imageContainer.removeAllViews();
        if (handWritingView != null) {
            handWritingView.clear();
        }

        // Loading about:blank drops any previous slide page before the WebView is hidden.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.GONE);
    }

    public void onBindWebView(WebViewClient webViewClient, WebChromeClient webChromeClient) {

        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
        }
    }

    public void removeAllBgPictures() {
        imageContainer.removeBgPictures();
    }

    @Override
    public void resetSeekBarMaxProgress() {
        // resetMaxProgress exists only on PlayerSeekBar, so a plain SeekBar is left unchanged.
        if (seekBar instanceof PlayerSeekBar) {
            ((PlayerSeekBar) seekBar).resetMaxProgress();
        }
    }

    @Override
    public void setCurrentTimeAndProgress(int second) {
        this.calculateTime = DateUtils.second2Time(second);
        // The text is posted only when the formatted time differs from the last one shown.
        // curPlayTime changes inside the post, so repeat calls before it runs can queue more
        // posts. The seek bar is updated on every call.
        if (!curPlayTime.equals(calculateTime)) {
            runOnUiThread(()->{
                if (tvCurrentTime != null) {
                    this.tvCurrentTime.setText(calculateTime);
                    this.curPlayTime = calculateTime;
                }
            });
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(second);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaPlayingProgressEvent progressEvent) {
        coursewareIndex = progressEvent.getCoursewareIndex();
        curCoursewareIndex = presenter.getCoursewareIndex();
        // Events with no index, or whose first or second part differs from the presenter's, are
        // dropped. For example, an event for (2, 3) while playing (2, 4) is ignored.
        if (coursewareIndex == null || !coursewareIndex.first.equals(curCoursewareIndex.first) || !coursewareIndex.second.equals(curCoursewareIndex.second)) {
            return;
        }
        // Progress is applied only when the presenter status is 0.
        if (presenter.getCurrentStatus() != 0) return;
        int currentProgress = progressEvent.getCurrentProgress();
        boolean isPlayFinished = progressEvent.isPlayFinished();
        // Time and seek bar are updated, then actions up to that second are previewed, and only
        // then is completion handled.
        setCurrentTimeAndProgress(currentProgress);
        presenter.previewCurrentTimeActions(currentProgress);
        if (isPlayFinished) {
            onPlayFinished();
            presenter.onPlayCompletion();
        }
    }

    public void showLayoutBottomTwoSeconds() {
        showController(true);
        // The controls hide after 2000 ms unless the bars were cleared in the meantime.
        handler.postDelayed(() -> {
            if (layoutBottom != null && layoutTop != null) {
                showController(false);
            }
        }, 2000);
    }

    @Override
    public void showKeyPop(String tips, final Integer toAction) {
        AlertKeyDialogFragment dialogFragment = new AlertKeyDialogFragment();
        // The fragment tag includes the tips text. A null toAction makes the click only dismiss.
        dialogFragment.setKeyMsg(tips)
                .registerDialogClickObserver(new AlertKeyDialogFragment.DialogClickObserver() {
                    @Override
                    public void dialogClick() {
                        dialogFragment.dismiss();
                        if (toAction != null) {
                            presenter.onKeyClick(toAction);
                        }
                    }
                }).show(getSupportFragmentManager(), "AlertKeyDialogFragment" + tips);
        // The popup closes itself after 10 seconds if it was not clicked.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogFragment.dismiss();
            }
        }, 10000L);
    }

    /**
     *
     * @param show  false时隐藏
     */
    @Override
    public void showController(boolean show) {
        // INVISIBLE keeps both bars' layout space, so the canvas does not shift.
        layoutBottom.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        layoutTop.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request and result code resumes playback and briefly shows the controls.
        if (requestCode == PlayerPresenter.REQUEST_CODE && resultCode == PlayerPresenter.RESULT_CODE) {
            presenter.onPlayClick();
            showLayoutBottomTwoSeconds();
        }
    }

    public void finishActivity() {
        this.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.initImmersionStatusBar(hasFocus ,this);
        // setNavigationBarColor exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0x0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the rendering dialog is showing, this returns true without dispatching, so every
        // touch is swallowed.
        return threadProcessDialog != null && threadProcessDialog.isShowing() || super.dispatchTouchEvent(event);
    }

    @Override
    public void updateHandWritingViewStrokesThreshold(float pSizeThreshold) {
        if(handWritingView != null){
            handWritingView.setPaintSizeThreshold(pSizeThreshold);
        }
    }

    @Override
    public void onBindPDFView(String filePath, RecordPdfListener recordPdfListener, Runnable onRender) {

        // The listener is set before the file is loaded.
        pdfView.setRecordPdfListener(recordPdfListener);
        pdfView.fromFile(new File(filePath))
                .enableAnnotationRendering(false)
                .password(null)
                .onRender((nbPages, pageWidth, pageHeight) -> {
                    // After the first render, the document fits page 0 to the width. That zoom
                    // becomes both the initial and the minimum zoom, so later zooms are measured
                    // against it.
                    pdfView.fitToWidth(0);
                    float zoom = pdfView.getZoom();
                    pdfView.setInitZoom(zoom);
                    pdfView.setMinZoom(zoom);
                    onRender.run();
                })
                .onPageScroll((page, positionOffset) -> {
                    // Offsets are divided by the zoom relative to the initial zoom. For example,
                    // zoom 2 with initial zoom 1 and an X offset of -400 gives -200.
                    float scale = pdfView.getZoom() / pdfView.getInitZoom();
                    int pdfWidth = (int) (pdfView.getCurrentXOffset() / scale);
                    int pdfHeight = (int) (pdfView.getCurrentYOffset() / scale);

                    // The image layer scrolls by the negated unscaled offsets, while the
                    // handwriting view receives them unchanged.
                    imageContainer.scrollTo(-pdfWidth, -pdfHeight);
                    handWritingView.scroll(pdfWidth, pdfHeight);
                })
                .spacing(0) // in dp
                .load();
    }

    @Override
    public void dispatchAreaAction(RectF bounds, int lType, float width, float height) {
        handWritingView.restoreActionType(bounds, lType, width, height);
    }

    @Override
    public void actionPdfZoom(float scale, float scaleWidth, float scaleHeight) {
        // scaleWidth and scaleHeight are fractions of the view size. For example, 0.5 on a 1000 px
        // wide view puts the focus at X 500.
        float focusX = scaleWidth * pdfView.getWidth();
        float focusY = scaleHeight * pdfView.getHeight();
        pdfView.zoomCenteredTo(scale, new PointF(focusX, focusY));
    }

    @Override
    public void actionPdfViewScroll(float positionOffset, float xPdfWidth, float yPdfHeight) {
        // Fractions are scaled the same way, so 0.25 of a 1200 px height moves to Y 300.
        float x = xPdfWidth * pdfView.getWidth();
        float y = yPdfHeight * pdfView.getHeight();
        pdfView.moveTo(x, y);
        pdfView.setPositionOffset(positionOffset);
    }

    @Override
    public void handWritingViewRevoke() {
        handWritingView.backward();
    }

    @Override
    public void handWritingViewRecovery() {
        handWritingView.forward();
    }

    public void removeCanvasFromViewTree() {
        CwpContainerFrameLayout canvas = frameLayoutMain;
        // A view can have only one parent, so this must run before addCanvasToAsyncViewTree.
        courseCanvasContainer.removeView(canvas);
    }

    public void addCanvasToAsyncViewTree() {
        CwpContainerFrameLayout canvas = frameLayoutMain;
        asyncViewRoot.addView(canvas);
    }

    public void removeCanvasFromAsyncViewTree() {
        // This must run before addCanvasToViewTree hands the canvas back to the layout.
        asyncViewRoot.remove();
    }

    public void addCanvasToViewTree() {
        CwpContainerFrameLayout canvas = frameLayoutMain;
        // The canvas is added only if it is not already a child, so repeat calls are harmless.
        if (courseCanvasContainer.indexOfChild(canvas) == -1) { // 需要判断是否添加过
            courseCanvasContainer.addView(canvas);
        }
    }

    public void onDispatchPowerPointAction(String js) {
        if (webView != null) {
            // The URL is always loaded on the main thread, run directly there or posted from other
            // threads.
            Runnable loadPPTRunnable = () -> webView.loadUrl(js);
            if (Looper.myLooper() != Looper.getMainLooper()) { //UI线程机制,所有ui操作都应该放在UI线程上去执行
                webView.post(loadPPTRunnable);
            } else {
                loadPPTRunnable.run();
            }
        }
    }

    public String getCurrentPowerPointWebViewUrl() {

        return webView.getUrl();
    }

    public void loadPowerPoint(String src) {
        webView.loadUrl(src);
    }

    public void updatePowerPointWebViewSize(int width, int height) {
        if (webView == null) {
            return;
        }
        // The WebView and the scroll view get the same size. The scroll view's params are changed
        // in place, and the WebView's setLayoutParams call requests the new layout.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        drawableScrollView.getLayoutParams().height = height;
        drawableScrollView.getLayoutParams().width = width;
        webView.setLayoutParams(layoutParams);
    }

    @Override
    public void initPDFView() {
        // This gives the PDF view full screen height before onScalePlayCanvas sets its final size.
        pdfView.getLayoutParams().height = this.getScreenHeight();
    }
}
