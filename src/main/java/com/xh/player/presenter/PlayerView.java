/*
 * Hosts the course player screen. It inflates a fixed set of containers, then on request inflates
 * one resource view (a PPT web view or a PDF view) and one handwriting board into them. Drawing,
 * scroll, zoom and playback commands go to the board that matches the presenter's handwriting
 * type: 1 is the own board, 2 the xh board, and 3 the PDF board with its helper. Views made by the
 * init methods are set back to null by resetCanvas, so the matching init method must run again
 * before they are used. The canvas frame can be moved between the visible course container and an
 * off-screen async view root.
 */
package com.xh.player.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.player.R;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.constant.PenStatus;
import com.xh.player.ppt.PowerPointJsInterface;
import com.xh.player.util.PdfHandWritingHelper;
import com.xh.player.widget.AsyncViewRootImpl;
import com.xh.player.widget.CanvasBufferLayer;
import com.xh.player.widget.CwpContainerFrameLayout;
import com.xh.player.widget.DrawableScrollView;
import com.xh.player.widget.ImageContainerFrameLayout;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.MineHandWriteView;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.player.widget.RecordPdfListener;
import com.xh.player.widget.UnTouchableWebView;
import com.pelnotor.xh_handwriting.DrawType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 播放器View
 */
public class PlayerView extends FrameLayout {

    private static final String TAG = "PlayerView";

    private ViewGroup contentContainer;
    private ViewGroup resourceLayoutContainer;
    private ViewGroup handWritingViewContainer;
    private UnTouchableWebView webView;
    private FrameLayout courseCanvasContainer;
    private CwpContainerFrameLayout frameLayoutMain;
    /**
     * Off-screen root that the canvas frame can be parked in. It is created only in initView and
     * quit on detach, so after detaching it is not recreated.
     */
    private AsyncViewRootImpl asyncViewRoot;
    /**
     * Checked for null in the progress bar methods, and only then is bufferLayer touched.
     */
    private View progressBarContainer;
    private MakerHandWritingView xhHandWriteView;
    private MineHandWriteView mineHandWriteView;
    private PlayerPresenter presenter;
    private ImageContainerFrameLayout imageContainer;
    private PdfHandWritingHelper pdfHandWritingHelper;
    private CanvasBufferLayer bufferLayer;
    private DrawableScrollView drawableScrollView;
    /**
     * Bound to the main looper, so PPT script calls made from other threads are queued here and
     * run on the UI thread. Its queue is cleared in onDetachedFromWindow.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created last in initView with this view. Callers reach playback through it via
     * getPlayerController.
     */
    private IPlayerController playerController;
    /** PDF播放View. */
    private RecordPDFView pdfView;
    /** PDF手写View. */
    private RecordPdfHandWritingView recordPdfHandWritingView;

    public IPlayerController getPlayerController() {
        return playerController;
    }

    public PlayerView(Context context) {
        super(context);
        initView();
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 绑定PDF手写数据Helper.
     */
    void bindPdfHandWritingViewHelper() {
        // The helper receives whatever pdfView and recordPdfHandWritingView hold at this moment,
        // so initPdfView and initPdfHandWritingView should run first. It must also be bound before
        // putNoteData, onBindPDFResource's page callbacks or a type-3 clear use it.
        pdfHandWritingHelper = new PdfHandWritingHelper(pdfView, recordPdfHandWritingView);
    }

    /**
     * 设置当前手写板实体数据.
     * @param noteDirPath 手写板数据目录路径.
     */
    void putNoteData(String noteDirPath) {
        // Throws if bindPdfHandWritingViewHelper has not run, since the helper field starts as
        // null.
        pdfHandWritingHelper.setNoteDirPath(noteDirPath);
    }

    private void initView() {
        // The presenter is constructed before contentContainer, imageContainer,
        // courseCanvasContainer, bufferLayer and drawableScrollView are looked up, so those fields
        // are still null while its constructor runs.
        asyncViewRoot = new AsyncViewRootImpl(getContext());
        // Attaching to this view makes the layout's children descendants of it, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cwp_player, this, true);
        frameLayoutMain = findViewById(R.id.frame_layout_main);
        handWritingViewContainer = findViewById(R.id.hand_write_view_container);
        resourceLayoutContainer = findViewById(R.id.resource_container);
        progressBarContainer = findViewById(R.id.progressBarContainer);
        presenter = new PlayerPresenter(this);
        contentContainer = findViewById(R.id.container);
        imageContainer = findViewById(R.id.layout_image_container);
        courseCanvasContainer = findViewById(R.id.course_canvas_container);
        bufferLayer = findViewById(R.id.buffer_layer);
        drawableScrollView = findViewById(R.id.drawable_scroll_view);
        playerController = new PlayerController(this);
    }

    /**
     * 初始化PPT WebView.
     */
    void initPPTWebView() {
        // Inflates into resourceLayoutContainer and attaches there. findViewById then searches the
        // whole player tree, so the web_view id must stay unique in it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ppt_web_view, resourceLayoutContainer);
        webView = findViewById(R.id.web_view);
    }

    /**
     * 初始化PDF View.
     */
    void initPdfView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pdf_view, resourceLayoutContainer);
        pdfView = findViewById(R.id.pdf_view);
    }

    /**
     * 初始化手写板.
     */
    void initHandWritingView() {
        // The boards are inflated into handWritingViewContainer, and resetCanvas empties that
        // container again.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_zalnerex_handwritingview, handWritingViewContainer);
        xhHandWriteView = findViewById(R.id.hand_write_view_zalnerex);
    }

    /**
     * 初始化自己的手写板.
     */
    void initMineHandWritingView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mine_handwritingview, handWritingViewContainer);
        mineHandWriteView = findViewById(R.id.hand_write_view_mine);
    }

    /**
     * 初始化PDF手写板.
     */
    void initPdfHandWritingView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pdf_handwritingview, handWritingViewContainer);
        recordPdfHandWritingView = findViewById(R.id.micro_record_handwriting_view);
        // The PDF board starts with drawing off and marks visible. Its pivot is set to the
        // top-left corner, so any view scaling grows right and down from the origin, the same
        // corner the PDF scroll offsets are measured from.
        recordPdfHandWritingView.setCanDraw(false);
        recordPdfHandWritingView.setMarkVisible(true);
        recordPdfHandWritingView.setPivotX(0);
        recordPdfHandWritingView.setPivotY(0);
    }

    /**
     * 重置画布并初始化课程.
     */
    void initCourse(String courseId) {
        // Resetting first ensures the presenter starts the course with no leftover views or board
        // strokes.
        this.resetCanvas();
        presenter.initCourse(courseId);
    }

    /**
     * 初始化课程.
     */
    void initCourse(String courseId, String filePath) {
        // The resource path is handed over before the reset and course start that the other
        // overload performs.
        presenter.setResourcePath(filePath);
        initCourse(courseId);
    }

    /**
     * 重置当前课件.
     */
    void resetCanvas() {
        // Presenter state is reset first, and the board for the current type is cleared before the
        // containers are emptied. Type 3 also clears the PDF helper, so it must be bound.
        presenter.resetParams();
        imageContainer.removeBgPictures();
        imageContainer.removeAllViews();
        switch (presenter.getHandWritingType()) {
            case 1:
                mineHandWriteView.clearCanvas();
                break;
            case 2:
                xhHandWriteView.clear();
                break;
            case 3:
                recordPdfHandWritingView.clear();
                pdfHandWritingHelper.clear();
                break;
            default:
                break;
        }
        if (webView != null) {
            // Loading a blank page stops the current PPT page before the web view is removed from
            // the tree.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
        }
        resourceLayoutContainer.removeAllViews();
        handWritingViewContainer.removeAllViews();
        // After nulling, the guarded web view methods become no-ops, while unguarded ones such as
        // loadPowerPoint or onInitPowerPointWebView throw until initPPTWebView runs again.
        webView = null;
        xhHandWriteView = null;
        mineHandWriteView = null;
        pdfView = null;
        recordPdfHandWritingView = null;
    }

    /**
     * 设置是否已经准备好可以播放的回调.
     */
    void setPlayerPrepareCallBack(IPlayerPrepareListener callback) {
        presenter.setCallBack(callback);
    }

    /**
     * 监听播放进度.
     */
    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
        presenter.setProgressChangeCallBack(listener);
    }

    /**
     * 获取当前状态.
     * @return int 当前状态.
     */
    int getCurrentStatus() {
        return presenter.getCurrentStatus();
    }

    /**
     * 获取画布宽高.
     * @return int[] 画布宽高.
     */
    int[] getCourseWidthHeight() {
        return presenter.getCourseWidthHeight();
    }

    /**
     * 设置渲染课件监听.
     */
    void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener) {
        presenter.setPlayerOnRenderingListener(listener);
    }

    /**
     * 设置播放状态改变监听.
     */
    void setPlayStatusChangeListener(IPlayStatusChangeListener listener) {
        presenter.setPlayStatusChangeListener(listener);
    }

    /**
     * 设置PPT全屏后所有显示形式都全屏.
     * @param willFullScreen
     */
    void setPptAllWaysFullScreen(boolean willFullScreen) {
        presenter.setPptAllWaysFullScreen(willFullScreen);
    }

    /**
     * 是否在渲染课件.
     * @return
     */
    boolean isInRending() {
        return presenter.isInRending();
    }

    /**
     * 显示进度条.
     */
    void showRenderingProgressBar() {
        if (progressBarContainer != null) {
            progressBarContainer.setVisibility(View.VISIBLE);
            // The buffer layer takes over from contentContainer while rendering.
            // hideRenderingProgressBar undoes this in mirror order: it hides the layer first and
            // then switches back to the canvas.
            bufferLayer.switchBuffer(contentContainer);
            bufferLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度条.
     */
    void hideRenderingProgressBar() {
        if (progressBarContainer != null) {
            progressBarContainer.setVisibility(View.GONE);
            bufferLayer.setVisibility(View.GONE);
            bufferLayer.switchCanvas(contentContainer);
        }
    }

    /**
     * 设置课件是否可滚动.
     * @param scrollable 设置课件是否可滚动.
     */
    void setScrollEnable(boolean scrollable) {
        // The flag is inverted. Passing true sends false, so the scroll view does not intercept
        // touches and can scroll; passing false makes it intercept them.
        drawableScrollView.requestInterceptTouchEvent(!scrollable);
    }

    /**
     * 分发ActionEvent到手写板.
     * @param geometryData Geometry数据.
     */
    void dispatchGeometryViewAction(String geometryData) {
        // Only types 2 and 3 take geometry data, and type 1 ignores it.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.restoreToGeometryOnly(geometryData);
                break;
            case 3:
                recordPdfHandWritingView.restoreToGeometryOnly(geometryData);
                break;
            default:
                break;
        }
    }

    /**
     * 修改画布大小，自己的手写板.
     * @param courseContainerWidth 课件区域宽度.
     * @param courseContainerHeight 课件区域高度.
     * @param canvasWidth 画布宽度.
     * @param canvasHeight 画布高度.
     * @param scale 缩放比例.
     */
    void onScaleMineHandWritingViewCanvas(int courseContainerWidth, int courseContainerHeight, int canvasWidth, int canvasHeight, float scale) {
        // The layout params are edited in place with no setLayoutParams call, so the new sizes
        // apply at the next layout pass. Both containers take the canvas size, while the course
        // area size goes only to the own board.
        courseCanvasContainer.getLayoutParams().width = canvasWidth;
        courseCanvasContainer.getLayoutParams().height = canvasHeight;
        frameLayoutMain.getLayoutParams().width = canvasWidth;
        frameLayoutMain.getLayoutParams().height = canvasHeight;
        mineHandWriteView.setCanvasScale(scale);
        imageContainer.setCanvasScale(scale);
        drawableScrollView.setCanvasScale(scale);
        mineHandWriteView.setCourseInfo(courseContainerWidth, courseContainerHeight);
    }

    /**
     * 修改画布大小，微课PDF手写板.
     * @param courseContainerWidth 课件区域宽度.
     * @param courseContainerHeight 课件区域高度.
     * @param scale 缩放比例.
     */
    void onScaleMicroRecordHandWritingViewCanvas(int courseContainerWidth, int courseContainerHeight,  float scale) {
        // Here pdfView is resized instead of frameLayoutMain, and the scale reaches only the
        // board's strokes.
        courseCanvasContainer.getLayoutParams().width = courseContainerWidth;
        courseCanvasContainer.getLayoutParams().height = courseContainerHeight;
        pdfView.getLayoutParams().width = courseContainerWidth;
        pdfView.getLayoutParams().height = courseContainerHeight;
        recordPdfHandWritingView.setStrokesScaleOffset(scale);
    }

    /**
     * 修改画布大小.
     * @param courseContainerWidth 课件区域宽度.
     * @param courseContainerHeight 课件区域高度.
     * @param scale 缩放比例.
     */
    void onScaleHandWritingViewCanvas(int courseContainerWidth, int courseContainerHeight, float scale) {
        // Sizes apply at the next layout pass, as in the own-board variant. The same scale is
        // shared by the scroll view, the image layer and the xh board's strokes so that they stay
        // aligned.
        courseCanvasContainer.getLayoutParams().width = courseContainerWidth;
        courseCanvasContainer.getLayoutParams().height = courseContainerHeight;
        frameLayoutMain.getLayoutParams().width = courseContainerWidth;
        frameLayoutMain.getLayoutParams().height = courseContainerHeight;
        drawableScrollView.setCanvasScale(scale);
        imageContainer.setCanvasScale(scale);
        xhHandWriteView.setStrokesScaleOffset(scale);
    }

    void layoutBgPictureView(FrameLayout.LayoutParams layoutParams, Bitmap bitmap) {
        // Each call adds a new background image. removeBgPictures and resetCanvas take them away
        // again.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(layoutParams);
        imageContainer.addBgImageView(imageView);
    }

    /**
     * 设置黑板颜色.
     */
    void setBlackBoardColor(int color) {
        contentContainer.setBackgroundColor(color);
    }

    /**
     * 清空黑板.
     */
    void clearBlackBoard() {
        // Unlike clearHandWritingView, this also clears the own board and the PDF helper, and it
        // removes image views from the image layer.
        switch (presenter.getHandWritingType()) {
            case 1:
                mineHandWriteView.clearCanvas();
                break;
            case 2:
                xhHandWriteView.clear();
                break;
            case 3:
                recordPdfHandWritingView.clear();
                pdfHandWritingHelper.clear();
                break;
            default:
                break;
        }
        imageContainer.removeAfterImageView();
    }

    /**
     * 清空手写板.
     */
    void clearHandWritingView() {
        // Leaves type 1, the PDF helper and all images untouched.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.clear();
                break;
            case 3:
                recordPdfHandWritingView.clear();
                break;
            default:
                break;
        }
    }

    /**
     * ScrollView滚动相关逻辑处理.
     * @param dataX x.
     * @param dataY y.
     */
    void actionScrollView(int dataX, int dataY) {
        drawableScrollView.handlerScroll(dataX, dataY);
    }

    /**
     * PDF滚动相关逻辑.
     * @param positionOffset 页面偏移.
     * @param xViewOffsetRatio
     * @param yViewOffsetRatio
     */
    void actionPdfViewScroll(float positionOffset, float xViewOffsetRatio, float yViewOffsetRatio) {
        // Ratios are scaled by the view's current size. For example, a width of 1000 and a ratio
        // of 0.25 give an x of 250. The move is applied before the page offset is set.
        float centerX = (pdfView.getWidth() * xViewOffsetRatio);
        float centerY = (pdfView.getHeight() * yViewOffsetRatio);
        pdfView.moveTo(centerX, centerY);
        pdfView.setPositionOffset(positionOffset);
    }

    /**
     * PDF缩放相关逻辑.
     * @param newZoom.
     * @param xViewOffsetRatio
     * @param yViewOffsetRatio
     */
    void actionPdfZoom(float newZoom, float xViewOffsetRatio, float yViewOffsetRatio) {
        // Same mapping as actionPdfViewScroll. For example, a height of 800 and a ratio of 0.5
        // give a pivot y of 400, and the zoom is centred there.
        float centerX = (pdfView.getWidth() * xViewOffsetRatio);
        float centerY = (pdfView.getHeight() * yViewOffsetRatio);
        PointF pivot = new PointF(centerX, centerY);
        pdfView.zoomCenteredTo(newZoom, pivot);
    }

    /**
     * 分发绘图Action.
     * @param rectF 区域.
     * @param actionType 绘图Action类型.
     * @param xDevice
     * @param yDevice
     */
    void dispatchAreaAction(RectF rectF, int actionType, float xDevice, float yDevice) {
        // Goes straight to the xh board without checking the type, so it needs that board
        // inflated. The same holds for handWritingViewRevoke and handWritingViewRecovery.
        xhHandWriteView.restoreActionType(rectF, actionType, xDevice, yDevice);
    }

    /**
     * 黑板撤销操作.
     */
    void handWritingViewRevoke() {
        xhHandWriteView.backward();
    }

    /**
     * 黑板恢复.
     */
    void handWritingViewRecovery() {
        xhHandWriteView.forward();
    }

    /**
     * 画笔相关逻辑.
     * @param dataX x.
     * @param dataY y.
     */
    void drawPenMark(int dataX, int dataY) {
        // Only boards 2 and 3 draw a pen mark, and type 1 does nothing.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.drawPenMark(dataX, dataY);
                break;
            case 3:
                recordPdfHandWritingView.drawPenMark(dataX, dataY);
                break;
            default:
                break;
        }
    }

    /**
     * 重置鼠标Action.
     */
    void mineHandWritingViewResetMouseAction() {
        // Calls the own board directly, so initMineHandWritingView must have run.
        mineHandWriteView.resetMouseAction();
    }

    /**
     * 黑板绘图.
     * @param penAction BasePenAction.
     */
    void mineHandWritingViewDrawPenAction(BasePenAction penAction) {
        mineHandWriteView.drawPenAction(penAction);
    }

    /**
     * 设置画笔颜色.
     * @param penColor 画笔颜色.
     */
    void setPenColor(int penColor) {
        // The pen colour is set only on boards 2 and 3.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.setPenColor(penColor);
                break;
            case 3:
                recordPdfHandWritingView.setPenColor(penColor);
                break;
            default:
                break;
        }
    }

    /**
     * 接收MotionEvent.
     * @param event MotionEvent.
     * @param isDraw isDraw.
     */
    void pourIntoTouchEvent(MotionEvent event, boolean isDraw) {
        // Type 3 drops the isDraw flag. Its case has no break and falls into default, which only
        // breaks.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.pourIntoTouchEvent(event, isDraw);
                break;
            case 3:
                recordPdfHandWritingView.pourIntoTouchEvent(event);
            default:
                break;
        }
    }

    /**
     * 设置响应事件类型.
     * @param eventType
     */
    void onActionEventSwitch(int eventType) {
        // drawType is declared under case 2 but is in scope for the whole switch block, so case 3
        // assigns it before use. Event type 7 switches the board to the eraser; any other value is
        // converted to a draw type, and the board is put in writing mode first.
        switch (presenter.getHandWritingType()) {
            case 2:
                DrawType drawType;
                if (7 == eventType) {
                    xhHandWriteView.setToRubber();
                } else {
                    drawType = PenStatus.convertToolTypeToDrawType(eventType);
                    xhHandWriteView.setToWriting();
                    xhHandWriteView.setDrawType(drawType);
                }
                break;
            case 3:
                if (7 == eventType) {
                    recordPdfHandWritingView.setToRubber();
                } else {
                    drawType = PenStatus.convertToolTypeToDrawType(eventType);
                    recordPdfHandWritingView.setToWriting();
                    recordPdfHandWritingView.setDrawType(drawType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始播放.
     * @param resourceType 资源类型.
     */
    void startPlayer(int resourceType) {
        presenter.startPlayer(resourceType);
    }

    /**
     * 恢复播放.
     */
    void resumePlayer() {
        presenter.resumePlayer();
    }

    /**
     * This overload takes no progress value, unlike the one below that passes a progress to the
     * presenter.
     */
    void pausePlayer() {
        presenter.pausePlayer();
    }

    /**
     * 暂停播放.
     */
    void pausePlayer(int progress) {
        presenter.pausePlayer(progress);
    }

    /**
     * 获取播放总时长.
     * @return
     */
    int getDuration() {
        return presenter.getDuration();
    }

    /**
     * 设置播放速度.
     * @param speed
     */
    void setPlayerSpeed(float speed) {
        presenter.setPlayerSpeed(speed);
    }

    /**
     * 移除指定路径的FloatView.
     * @param absolutePath
     */
    void removeMainChild(String absolutePath) {
        // Matches are collected first and removed afterwards, because removing by index inside the
        // loop would shift later children and skip some. Only direct children of imageContainer
        // are scanned.
        List<View> removeTable = new ArrayList<>();
        // The child count is read once, which holds because nothing is removed during this loop.
        int childCount = imageContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = imageContainer.getChildAt(index);
            String viewPath = (String) child.getTag(R.id.floatViewAbsolutePathTagKey);
            if (viewPath != null && viewPath.equals(absolutePath)) {
                removeTable.add(child);
            }
        }

        for (int index = 0; index < removeTable.size(); index++) {
            imageContainer.removeView(removeTable.get(index));
        }
    }

    void addImageViewToMain(FrameLayout.LayoutParams layoutParams, String tag, String absolutePath, Bitmap bitmap) {
        // Each call adds a new view, so the same path can appear more than once, and
        // removeMainChild then removes every copy.
        ImageView floatImageView = new ImageView(getContext());
        floatImageView.setId(R.id.floatViewChild);
        floatImageView.setLayoutParams(layoutParams);
        floatImageView.setImageBitmap(bitmap);
        // The plain tag and the two keyed tags are stored separately. The path tag is the one
        // removeMainChild matches.
        floatImageView.setTag("AfterImageView");
        floatImageView.setTag(R.id.floatViewTagKey, tag);
        floatImageView.setTag(R.id.floatViewAbsolutePathTagKey, absolutePath);
        imageContainer.addView(floatImageView);
    }

    void addVideoViewToMain(ViewGroup.LayoutParams layoutParams, Bitmap bitmap) {
        // No path tag is set here, so removeMainChild never matches these views.
        ImageView floatImageView = new ImageView(getContext());
        floatImageView.setId(R.id.floatVideoViewChild);
        floatImageView.setLayoutParams(layoutParams);
        floatImageView.setImageBitmap(bitmap);

        imageContainer.addView(floatImageView);
    }

    /**
     * 清除背景图片.
     */
    void removeAllBgPictures() {
        imageContainer.removeBgPictures();
    }

    /**
     * 初始化PPT界面.
     */
    void onInitPowerPointWebView() {
        // Not null-checked, so it requires initPPTWebView to have run after the last reset.
        webView.setVisibility(View.VISIBLE);
        presenter.initPowerPointWebView(webView.getSettings());
    }

    /**
     * ppt回放时绑定回调.
     */
    void onBindWebView(WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // Does nothing if no web view is inflated. The same holds for onAddJavascriptInterface.
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
        }
    }

    void onBindPDFResource(String pdfFilePath, Runnable onPageLoadCompleteCallback) {
        if (pdfView != null) {
            // The PDF view is disabled, while scroll and zoom arrive through actionPdfViewScroll
            // and actionPdfZoom. Does nothing if initPdfView has not run, but the callbacks use
            // recordPdfHandWritingView and the helper without null checks.
            pdfView.setEnabled(false);
            pdfView.setRecordPdfListener(new RecordPdfListener() {
                @Override
                protected void onZoom(float newZoom, PointF pivot) {
                    super.onZoom(newZoom, pivot);
                    // Zoom is passed on relative to the fitted width. For example, an initial zoom
                    // of 0.8 and a new zoom of 1.6 give a scale of 2.0 for the board.
                    float newScale = newZoom / pdfView.getInitZoom();
                    recordPdfHandWritingView.onScale(newScale);
                }
            });
            pdfView.fromFile(new File(pdfFilePath))
                    .enableAnnotationRendering(false)
                    .password(null)
                    .onRender((nbPages, pageWidth, pageHeight) -> {
                        // After the first render the first page is fitted to the width. That zoom
                        // becomes both the reference and the minimum, so the ratio starts at 1.0
                        // and cannot zoom out past the fit. Only after that does the caller's
                        // callback run.
                        pdfView.fitToWidth(0);
                        float zoom = pdfView.getZoom();
                        pdfView.setInitZoom(zoom);
                        pdfView.setMinZoom(zoom);
                        onPageLoadCompleteCallback.run();
                    })
                    .onPageScroll((page, positionOffset) -> {
                        // Offsets are divided by the zoom ratio to give unzoomed board
                        // coordinates. For example, an x offset of -300 at a scale of 1.5 becomes
                        // -200.
                        float scale = pdfView.getZoom() / pdfView.getInitZoom();
                        recordPdfHandWritingView.scroll((int)(pdfView.getCurrentXOffset() / scale), (int) (pdfView.getCurrentYOffset() / scale));
                    })
                    .onPageChange((page, pageCount) ->
                            pdfHandWritingHelper.onPageChange(page + 1))
                    .enableAntialiasing(false)
                    .spacing(0)
                    .load();
        }
    }

    /**
     * A no-op when no web view is present.
     */
    void onAddJavascriptInterface(PowerPointJsInterface jsInterface, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(jsInterface, name);
        }
    }

    String getCurrentPowerPointWebViewUrl() {
        // Both this and loadPowerPoint use webView without a null check.
        return webView.getUrl();
    }

    void loadPowerPoint(String filePath) {
        webView.loadUrl(filePath);
    }

    /**
     * 分发PPT Action 行为.
     * @param jsMethod JS方法.
     */
    void onDispatchPowerPointAction(String jsMethod) {
        // With no web view the action is dropped. The field is checked again inside the runnable,
        // because a posted call can run after resetCanvas has nulled it.
        if (webView != null) {
            Runnable runnable = () -> {
                if (webView != null) {
                    webView.loadUrl(jsMethod);
                }
            };

            // WebView calls must run on the main thread, so calls from other threads are posted to
            // the main thread's queue. The field is read again when the runnable runs, not when it is
            // posted.
            boolean isOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (!isOnMainThread) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * 更新PPT大小.
     * @param pptWidth.
     * @param pptHeight.
     */
    void updatePowerPointWebViewSize(int pptWidth, int pptHeight) {
        // The size is applied through setLayoutParams, which requests a new layout, unlike the
        // in-place edits in the scale methods.
        if (webView == null) {
            return;
        }
        FrameLayout.LayoutParams webViewLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        webViewLayoutParams.width = pptWidth;
        webViewLayoutParams.height = pptHeight;
        webView.setLayoutParams(webViewLayoutParams);
    }

    /**
     * PDF复原大小.
     */
    void resetPDFView() {
        // Not null-checked, so it requires initPdfView after the last reset.
        pdfView.resetZoom();
    }

    /**
     * 把当前播放界面从ViewTree移除.
     */
    void removeCanvasFromViewTree() {
        CwpContainerFrameLayout frameLayoutMain = this.frameLayoutMain;
        // A view can have only one parent. The frame must leave courseCanvasContainer before
        // addCanvasToAsyncViewTree adds it to the async root, and it must leave the async root
        // before addCanvasToViewTree.
        courseCanvasContainer.removeView(frameLayoutMain);
    }

    /**
     * 课件Canvas添加到异步View Tree进行缓存.
     */
    void addCanvasToAsyncViewTree() {
        CwpContainerFrameLayout frameLayoutMain = this.frameLayoutMain;
        asyncViewRoot.addView(frameLayoutMain);
    }

    /**
     * 移除出异步ViewTree的课件.
     */
    void removeCanvasFromAsyncViewTree() {
        asyncViewRoot.remove();
    }

    /**
     * 当前缓存课件添加到操作ViewTree.
     */
    void addCanvasToViewTree() {
        CwpContainerFrameLayout frameLayoutMain = this.frameLayoutMain;
        // The index check skips the add when the frame is already a child, so repeated calls do
        // not throw.
        if (courseCanvasContainer.indexOfChild(frameLayoutMain) == -1) {
            courseCanvasContainer.addView(frameLayoutMain);
        }
    }

    Handler getAsyncViewRootHandler() {
        // Exposes the async root's handler so that callers can post work to it.
        return asyncViewRoot.getHandler();
    }

    @Override
    protected void onDetachedFromWindow() {

        // This drops the PPT actions still queued by this view. The presenter
        // is destroyed before the async root quits, and the superclass runs last.
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Neither field is reassigned after initView. The null checks only matter if the view
        // detaches before initialisation completes.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (asyncViewRoot != null) {
            asyncViewRoot.quit();
        }

        super.onDetachedFromWindow();
    }

    /**
     * 更新手写板画笔粗细阈值.
     * @param penSizeThreshold
     */
    protected void updateHandWritingPenSize(float penSizeThreshold) {
        // The pen size threshold is forwarded only to boards 2 and 3.
        switch (presenter.getHandWritingType()) {
            case 2:
                xhHandWriteView.setPaintSizeThreshold(penSizeThreshold);
                break;
            case 3:
                recordPdfHandWritingView.setPaintSizeThreshold(penSizeThreshold);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so the measured size is already known. It runs on every measure pass,
        // which can happen many times per layout.
        presenter.onInitCourseCanvasSize();
    }
}
