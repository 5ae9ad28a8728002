/*
 * Plays back a recorded course by replaying a time-ordered list of recorded actions onto the
 * player view as the audio advances. It first prepares a blackboard for the course type: a slide
 * web page for PPT, a bound PDF view for PDF, or laid-out background pictures otherwise. Progress
 * ticks from the player manager are posted to PlayerHandler, and previewCurrentTimeActions then
 * applies every action up to that time not yet marked drawn. A seek pauses playback, clears the
 * canvas, resets every action's drawn flag and replays the actions up to the target inside
 * renderCanvas, then resumes or stays paused. The per-action hasDrew flag keeps actions from being
 * applied twice, and onRender blocks overlapping seeks and progress redraws; initCourse must run
 * first, because seekTo does nothing until preparation completes.
 */
package com.xh.player.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.xh.player.R;
import com.xh.player.action.base.BaseAction;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.action.pdf.PDFClearCanvasAction;
import com.xh.player.action.pdf.PDFGeometricViewAction;
import com.xh.player.action.pdf.PDFPenAction;
import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.pdf.PDFStrokesAction;
import com.xh.player.action.pdf.PDFZoomAction;
import com.xh.player.action.ppt.PowerPointAction;
import com.xh.player.action.ppt.PowerPointAreaAction;
import com.xh.player.action.ppt.PowerPointClearCanvasAction;
import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointPenAction;
import com.xh.player.action.ppt.PowerPointRecoveryAction;
import com.xh.player.action.ppt.PowerPointRevokeAction;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.model.IPlayerModel;
import com.xh.player.model.MouseAction;
import com.xh.player.model.PlayerModel;
import com.xh.player.ppt.PowerPointJsInterface;
import com.xh.player.ppt.PowerPointWebChromeClient;
import com.xh.player.ppt.PowerPointWebViewClient;
import com.xh.player.ppt.RenderCall;
import com.xh.common.util.file.FileUtils;
import com.zalnerex.cwpplayer.utils.GeometryViewStroke;
import com.xh.common.util.ImageUtils;
import com.zalnerex.cwpplayer.utils.MotionEventPressureCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class PlayerPresenter implements View.OnTouchListener, IPlayerManager.PlayProgressCallBack {

    /**
     * Message code for progress ticks; handleMessage ignores every other what value.
     */
    private static final int INVALIDATE_CANVAS = 233;
    private static final String TAG = "PlayerPresenter";


    private PlayerView playerView;
    private PlayerHandler handler;
    private String resourcePath;
    private IPlayerOnRenderingListener playerOnRenderingListener;
    private IPlayerModel playerModel;
    private IPlayerProgressChangeListener progressChangeCallBack;
    private IPlayerPrepareListener callBack;
    /**
     * Base directory that is joined with each action's picture path when pictures are inserted or
     * deleted; set in onInitPlayer.
     */
    private String cwpUnZipPath;

    /**
     * Last pen action applied, by either the PPT or the generic pen path; repairMotionEventUp uses
     * it to close a stroke left open at a down or move event.
     */
    private BasePenAction lastPPTPenAction;

    /**
     * Exposed to the web page as "powerPointUtil" and holds the page-finished and animate-complete
     * callbacks that slide rendering waits on.
     */
    private PowerPointJsInterface powerPointJsInterface = new PowerPointJsInterface();
    /**
     * False from callPrepareStart until the blackboard is ready; while false, seekTo, getDuration
     * and setPlayerSpeed do nothing or return 0.
     */
    private boolean coursePrepared = false;
    /**
     * Slide currently shown; PPT actions recorded for any other slide are skipped.
     */
    private int currentPowerPointIndex = 0;
    /**
     * Target of the latest seek: status 0 means play afterwards and 1 means stay paused, with
     * requestProgress as the target time. The seek runnable reads both after rendering, so a
     * request made during a render is still honoured.
     */
    private int requestStatus = 0;
    private int requestProgress = 0;
    private IPlayStatusChangeListener playStatusChangeListener;
    /**
     * When true, every full-screen action is forced to setFullScreen(false) before dispatch, and
     * one such action is also sent after each slide page load.
     */
    private boolean pptAllWaysFullScreen = false;

    /**
     * Canvas height used by onInitCourseCanvasSize for course types other than PDF and PPT.
     */
    private static final int COURSE_DEFAULT_HEIGHT = 3968;
    /**
     * True between callRenderingStart and callRenderingStop; while set, seekTo returns at once and
     * PlayerHandler drops progress ticks.
     */
    private boolean onRender = false;

    /**
     * The handler reaches the presenter only through a weak reference, so pending messages do not
     * keep the presenter strongly reachable.
     */
    PlayerPresenter(PlayerView playerView) {
        this.playerView = playerView;
        this.handler = new PlayerHandler(new WeakReference<>(this));
    }

    /**
     * Closes any open stroke before the slide index and seek request go back to time 0 with status
     * play.
     */
    void resetParams() {
        repairMotionEventUp();
        currentPowerPointIndex = 0;
        requestProgress = 0;
        requestStatus = 0;
    }

    void setPptAllWaysFullScreen(boolean pptAllWaysFullScreen) {
        this.pptAllWaysFullScreen = pptAllWaysFullScreen;
    }

    public void callOnProgressChange(int progress) {
        if (progressChangeCallBack != null)
            progressChangeCallBack.onProgressChange(progress);
    }

    void setPlayerOnRenderingListener(IPlayerOnRenderingListener playerOnRenderingListener) {
        this.playerOnRenderingListener = playerOnRenderingListener;
    }

    void setPlayStatusChangeListener(IPlayStatusChangeListener playStatusChangeListener) {
        this.playStatusChangeListener = playStatusChangeListener;
    }

    void setProgressChangeCallBack(IPlayerProgressChangeListener progressChangeCallBack) {
        this.progressChangeCallBack = progressChangeCallBack;
    }

    void setCallBack(IPlayerPrepareListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Empty or missing paths are ignored and the previous path is kept.
     */
    void setResourcePath(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) return;
        File file = new File(resourcePath);
        if (!file.exists()) {
            return;
        }
        this.resourcePath = resourcePath;
    }

    /**
     * Order matters: the prepared flag is cleared, the model is built and loaded, and then the
     * blackboard is set up. Its completion runnable hides the progress bar and sets the prepared
     * flag. callPrepareStart calls callBack without a null check, so setCallBack must come first.
     */
    void initCourse(String cwpPath) {
        callPrepareStart();
        // 获取cwp素材
        playerModel = new PlayerModel(this, cwpPath);
        playerModel.initCwpData();
        // 初始化黑板
        initBlackBoard(() -> {
            playerView.hideRenderingProgressBar();
            callPrepareComplete();
        });
    }

    private void updateCoursePrepared(boolean prepared) {
        this.coursePrepared = prepared;
    }

    private boolean checkCoursePrepared() {
        return coursePrepared;
    }

    boolean isInRending() {
        return onRender;
    }

    private void callPrepareStart() {
        updateCoursePrepared(false);
        callBack.onPrepareStart();
    }

    private void callPrepareComplete() {
        updateCoursePrepared(true);
        callBack.onPrepareComplete();
    }

    /**
     * Calls seekToIndicator directly rather than seekTo, because seekTo returns early while the
     * course is not yet prepared. PPT renders time 0 and then runs the runnable. PDF completes at
     * once when the resource is invalid; otherwise it binds the PDF first and renders time 0
     * afterwards. Any other type lays out its background pictures and completes synchronously.
     */
    private void initBlackBoard(final Runnable runnable) {
        switch (playerModel.getCourseType()) {
            case "PPT":
                playerView.setBlackBoardColor(Color.TRANSPARENT);
                playerView.onInitPowerPointWebView();
                playerView.showRenderingProgressBar();
                seekToIndicator(runnable, 0);
                break;
            case "PDF":
                playerView.setBlackBoardColor(Color.TRANSPARENT);
                playerView.showRenderingProgressBar();
                if (FileUtils.invalidFile(resourcePath)) {
                    runnable.run();
                } else {
                    playerView.onBindPDFResource(resourcePath, () -> seekToIndicator(runnable, 0));
                }
                break;
            default:
                layoutBgPictures();
                runnable.run();
                break;
        }
    }

    /**
     * Each pair holds a bitmap and its offsets, with args[0] as the left margin and args[1] as the
     * top margin. Null bitmaps are skipped and their index is still counted, so a null first
     * picture leaves the blackboard color unchanged.
     */
    private void layoutBgPictures() {
        playerView.removeAllBgPictures();
        Pair<Bitmap, int[]>[] cwpBgPictures = playerModel.getCwpBgPictures();
        if (cwpBgPictures == null) return;
        for (int i = 0; i < cwpBgPictures.length; i++) {
            Pair<Bitmap, int[]> pair = cwpBgPictures[i];
            Bitmap bitmap = pair.first;
            if (bitmap == null) continue;
            int[] args = pair.second;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            layoutParams.setMargins(args[0], args[1], 0, 0);
            playerView.layoutBgPictureView(layoutParams, bitmap);
            renderBlackBoardBg(i, bitmap);
        }
    }

    /**
     * Only the first picture sets the color: its top-left pixel becomes the blackboard background.
     */
    private void renderBlackBoardBg(int index, Bitmap bitmap) {
        if (index != 0 || bitmap == null) return;
        int color = bitmap.getPixel(0, 0);
        playerView.setBlackBoardColor(color);
    }

    /**
     * Creates the course component for PPT or PDF and the handwriting component for handwriting
     * type 1, 2 or 3; any other value creates none. PDF with type 3 additionally binds the PDF
     * handwriting helper.
     */
    public void onInitPlayer(String cwpUnZipPath) {
        this.cwpUnZipPath = cwpUnZipPath;
        // 初始化课件类型组件
        String courseType = playerModel.getCourseType();
        switch (courseType) {
            case "PPT":
                playerView.initPPTWebView();
                break;
            case "PDF":
                playerView.initPdfView();
                break;
        }
        // 初始化手写板组件
        int handWiringViewType = playerModel.getHandWiringViewType();
        switch (handWiringViewType) {
            case 1:
                playerView.initMineHandWritingView();
                break;
            case 2:
                playerView.initHandWritingView();
                break;
            case 3:
                playerView.initPdfHandWritingView();
                break;
        }
        // PDF绑定ViewHelper
        if ("PDF".equals(courseType) && handWiringViewType == 3) {
            playerView.bindPdfHandWritingViewHelper();
        }
    }

    /**
     * Returning true consumes the touch so the view does not handle it; this happens for every
     * status other than 1 and -1.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return scrollEnable();
    }

    private boolean scrollEnable() {
        int status = playerModel.getCurrentStatus();
        return status != 1 && status != -1;
    }

    /**
     * True when the action lies more than 1000 ms before the preview point. For an action at 5000,
     * a preview at 6001 gives 6000 < 6001, so it is skipped; a preview at 6000 is not skipped.
     */
    private boolean skipInvalidNoPathAction(BasePenAction action, long previewTimePoint) {
        long actionTime = action.getTime();
        long skipStatusEndTimePoint = actionTime + 1000L;
        return skipStatusEndTimePoint < previewTimePoint;
    }

    /**
     * Walks the undrawn no-path pen actions in list order and marks those more than a second old
     * as drawn, so they are never replayed. The first one within a second ends the scan: if it is
     * a MOUSEMOVE its index is returned, so it can be replayed as a pen-down; otherwise the result
     * is -1. -1 is also returned when no such action exists.
     */
    private int skipNoPathActionsBeforePreview(long previewTimePoint) {
        List<BaseAction> allActions = playerModel.getAllActions();
        int actionSize = allActions.size();
        // 跳过之前的部分操作
        for (int index = 0; index < actionSize; index++) {
            BaseAction baseAction = allActions.get(index);
            if (!(baseAction instanceof BasePenAction)) continue;
            BasePenAction action = (BasePenAction) baseAction;
            if (action.isHasDrew() || !action.isNoPathAction()) continue;
            if (!skipInvalidNoPathAction(action, previewTimePoint)) {
                if (action.getAction() == MouseAction.MOUSEMOVE) {
                    return index;
                } else {
                    break;
                }
            } else {
                action.setHasDrew(true);
            }
        }
        return -1;
    }

    private void previewBeforeActions(long previewTimePoint) {
        previewBeforeActions(previewTimePoint, skipNoPathActionsBeforePreview(previewTimePoint));
    }

    /**
     * Runs on each progress tick: the model records the time, and then only actions not yet drawn
     * are applied.
     */
    private void previewCurrentTimeActions(int timePoint) {
        this.playerModel.setPreviewTimePoint(timePoint);
        String courseType = playerModel.getCourseType();
        switch (courseType) {
            case "PPT":
                renderPowerPointCourseFrame(timePoint);
                break;
            default:
                renderCourseFrame(timePoint);
                break;
        }
    }

    /**
     * Incremental replay; a skip index of -1 never matches, so no pen-down repair happens.
     */
    private void renderCourseFrame(int timePoint) {
        previewBeforeActions(timePoint, -1);
    }

    /**
     * When the latest slide at this time differs from the shown one, the code switches the page
     * and clears the canvas. It then resets the drawn flags of everything except effect and
     * full-screen actions, so slide animations are not replayed, and replays ink up to now with
     * pen-down repair. Otherwise it only applies new actions.
     */
    private void renderPowerPointCourseFrame(int timePoint) {
        int previewTimePoint = timePoint;
        int currentPptIndex = refreshPowerPointIndex(previewTimePoint);
        if (!pptIndexSame(currentPptIndex)) {
            updateCurrentPowerPointIndex(currentPptIndex);
            performPowerPointAction(currentPptIndex);
            clearCanvas();
            resetExcludePowerPointActions();
            previewBeforeActions(previewTimePoint, skipNoPathActionsBeforePreview(previewTimePoint));
        } else {
            renderCourseFrame(timePoint);
        }
    }

    /**
     * Stops at the first action later than the preview point, so the list is treated as
     * time-ordered; drawn actions are skipped before the time check.
     */
    private void previewBeforeActions(long previewTimePoint, int skipIndex) {
        List<BaseAction> allActions = playerModel.getAllActions();
        int actionSize = allActions.size();
        //执行预览时间点之前的操作
        for (int index = 0; index < actionSize; index++) {
            BaseAction baseAction = allActions.get(index);
            if (baseAction.isHasDrew()) continue;
            long hitTime = baseAction.getTime();
            if (hitTime > previewTimePoint) break;
            //修复落笔事件
            if (skipIndex == index) {
                baseAction = repairNoPathPenAction(baseAction);
            }
            switchActionEvent(baseAction);
        }
    }

    /**
     * Non-pen actions and pen actions that have a path come back unchanged. For a no-path pen
     * action, the original is marked drawn and a pen-down clone is returned in its place.
     */
    private BaseAction repairNoPathPenAction(BaseAction baseAction) {
        if (baseAction instanceof BasePenAction) {
            BasePenAction action = (BasePenAction) baseAction;
            if (action.isNoPathAction()) {
                action.setHasDrew(true);
                BasePenAction repairAction = repairDown(action);
                baseAction = repairAction;
            }
        }
        return baseAction;
    }

    /**
     * If cloning fails, the original action comes back with its action type unchanged.
     */
    @NonNull
    private BasePenAction repairDown(BasePenAction action) {
        try {
            action = (BasePenAction) action.clone();
            action.setAction(MouseAction.LBUTTONDOWN);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return action;
    }

    /**
     * Marks the action drawn before dispatching on its runtime type, so an overload that returns
     * early still leaves it drawn. PowerPointPenAction is tested first, and types not listed are
     * only marked drawn.
     */
    private void switchActionEvent(BaseAction action) {
        action.setHasDrew(true);
        if (action instanceof PowerPointPenAction) {
            switchActionEvent((PowerPointPenAction) action);
        } else if (action instanceof PDFPenAction) {
            switchActionEvent((PDFPenAction) action);
        } else if (action instanceof PowerPointClearCanvasAction) {
            switchActionEvent((PowerPointClearCanvasAction) action);
        } else if (action instanceof PDFClearCanvasAction) {
            switchActionEvent((PDFClearCanvasAction) action);
        } else if (action instanceof PowerPointAreaAction) {
            switchAction(((PowerPointAreaAction) action));
        } else if (action instanceof PowerPointRevokeAction) {
            switchActionEvent((PowerPointRevokeAction) action);
        } else if (action instanceof PowerPointRecoveryAction) {
            switchActionEvent((PowerPointRecoveryAction) action);
        } else if (action instanceof PowerPointEffectAction) {
            switchActionEvent((PowerPointEffectAction) action);
        } else if (action instanceof PowerPointFullScreenAction) {
            switchActionEvent((PowerPointFullScreenAction) action);
        } else if (action instanceof PDFStrokesAction) {
            switchActionEvent(((PDFStrokesAction) action));
        } else if (action instanceof PDFScrollAction) {
            switchAction(((PDFScrollAction) action));
        } else if (action instanceof PDFZoomAction) {
            switchAction(((PDFZoomAction) action));
        } else if (action instanceof PDFGeometricViewAction) {
            PDFGeometricViewAction geometricViewAction = ((PDFGeometricViewAction) action);
            String text = geometricViewAction.getGeoStroke();
            int status = geometricViewAction.getStatus();
            dispatchGeometryViewAction(text, status);
        }
    }

    private void switchAction(PDFZoomAction action) {
        playerView.actionPdfZoom(action.getZoom(), action.getPointX(), action.getPointY());
    }

    private void switchAction(PDFScrollAction action) {
        playerView.actionPdfViewScroll(action.getPositionOffset(), action.getCurrentOffsetX(), action.getCurrentOffsetY());
    }

    /**
     * Actions for another slide are ignored. Static picture inserts and canvas bitmap loads do not
     * scroll the view; every other action first scrolls to its recorded position. Down, move and
     * up events draw ink, and the other cases manage pictures, videos and geometry views.
     */
    private void switchActionEvent(PowerPointPenAction powerPointPenAction) {
        if (!pptIndexSame(powerPointPenAction.getPptIndex())) {
            return;
        }
        this.lastPPTPenAction = powerPointPenAction;
        powerPointPenAction.setHasDrew(true);
        MouseAction action = powerPointPenAction.getAction();
        if (!MouseAction.equalsAction(action, MouseAction.WM_INSERT_STANDARDPICTURES_STATIC)
                && !MouseAction.equalsAction(action, MouseAction.WM_CANVASBMPLOAD_STATIC)
        ) {
            playerView.actionScrollView(powerPointPenAction.getScrollX(), powerPointPenAction.getScrollY());
        }
        switch (action) {
            case LBUTTONDOWN:
            case MOUSEMOVE:
            case LBUTTONUP:
                playerView.drawPenMark((int) powerPointPenAction.getAxisX(), (int) powerPointPenAction.getAxisY());
                drawAction(powerPointPenAction);
                break;
            case WM_DELETE_PICTURES:
                // The stored picture path is relative to the unzipped course directory.
                String removeImagePath = cwpUnZipPath + File.separator + powerPointPenAction.getPicPath();
                playerView.removeMainChild(removeImagePath);
                break;
            case WM_INSERT_STANDARDPICTURES:
            case WM_INSERT_STANDARDPICTURES_STATIC:
                String imagePath = cwpUnZipPath + File.separator + powerPointPenAction.getPicPath();
                // picWidth and picHeight are treated as right and bottom edges. For example,
                // picLeft 100 with picWidth 400 gives a view 300 wide placed at left margin 100.
                int imageWidth = (int) (powerPointPenAction.getPicWidth() - powerPointPenAction.getPicLeft());
                int imageHeight = (int) (powerPointPenAction.getPicHeight() - powerPointPenAction.getPicTop());
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                fparams.leftMargin = (int) (powerPointPenAction.getPicLeft());
                fparams.topMargin = (int) (powerPointPenAction.getPicTop());
                playerView.addImageViewToMain(fparams, powerPointPenAction.getRelativePath(), imagePath, ImageUtils.getLocalBitmap(imagePath));
                break;
            case WM_INSERT_STANDARDVIDEO:
                imageWidth = (int) (powerPointPenAction.getPicWidth() - powerPointPenAction.getPicLeft());
                imageHeight = (int) (powerPointPenAction.getPicHeight() - powerPointPenAction.getPicTop());
                fparams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                fparams.leftMargin = (int) (powerPointPenAction.getPicLeft());
                fparams.topMargin = (int) (powerPointPenAction.getPicTop());
                Bitmap videoIcon = BitmapFactory.decodeResource(playerView.getResources(), R.drawable.ic_video);
                playerView.addVideoViewToMain(fparams, videoIcon);
                // The video icon is added, but unless the status is 0 the action is marked undrawn
                // again, so a later tick reapplies it. While playing, it is marked as played once.
                if (!playerModel.equalsStatus(0)) {
                    powerPointPenAction.setHasDrew(false);
                    return;
                }
                if (powerPointPenAction.isVideoHasPlayed()) return;
                powerPointPenAction.setVideoHasPlayed(true);
                break;
            case WM_GEOMETRIC_VIEW:
                dispatchGeometryViewAction(powerPointPenAction);
                break;
        }
    }

    /**
     * Generic pen path, used for non-PPT pens and for the synthetic pen-up in repairMotionEventUp;
     * it has no slide check.
     */
    private void switchActionEvent(BasePenAction penAction) {
        this.lastPPTPenAction = penAction;
        penAction.setHasDrew(true);
        playerView.drawPenMark((int) penAction.getAxisX(), (int) penAction.getAxisY());
        drawAction(penAction);
    }

    /**
     * Handwriting type 1 takes the whole action. Other types set the pen size (skipped for status
     * 7), the mode from the status and the color, and then receive a synthetic MotionEvent, so the
     * recorded ink replays like touch input.
     */
    private void drawAction(BasePenAction action) {
        if (playerModel.getHandWiringViewType() == 1) {
            playerView.mineHandWritingViewDrawPenAction(action);
        } else {
            if (action.getStatus() != 7) {
                playerView.updateHandWritingPenSize(action.getPenSize());
            }
            playerView.onActionEventSwitch(action.getStatus());
            playerView.setPenColor(action.getPenColor());
            playerView.pourIntoTouchEvent(obtainMotionEvent(action), action.isNoPathAction());
        }
    }

    /**
     * The drawn flag was already set by the dispatcher; the effect is replayed by running the
     * generated script in the slide page.
     */
    private void switchActionEvent(PowerPointEffectAction effectAction) {
        if (!pptIndexSame(effectAction.getPptIndex())) {
            return;
        }
        playerView.actionScrollView(effectAction.getScrollX(), effectAction.getScrollY());
        String js = PowerPointJsInterface.obtainPowerPointJsCode(effectAction);
        playerView.onDispatchPowerPointAction(js);
    }

    /**
     * Clears the handwriting layer only when the action belongs to the slide currently shown.
     */
    private void switchActionEvent(PowerPointClearCanvasAction clearCanvasAction) {
        if (!pptIndexSame(clearCanvasAction.getPptIndex())) {
            return;
        }
        clearCanvasAction.setHasDrew(true);
        playerView.clearHandWritingView();
    }

    private void switchActionEvent(PDFClearCanvasAction action) {
        action.setHasDrew(true);
        playerView.clearHandWritingView();
    }

    /**
     * Scrolls to the recorded position before replaying the area operation, so the rectangle and
     * offsets apply to the same view position.
     */
    private void switchAction(PowerPointAreaAction areaAction) {
        if (!pptIndexSame(areaAction.getPptIndex())) {
            return;
        }
        areaAction.setHasDrew(true);
        playerView.actionScrollView(areaAction.getScrollX(), areaAction.getScrollY());
        playerView.dispatchAreaAction(areaAction.getRectF(), areaAction.getActionType(), areaAction.getOffsetX(), areaAction.getOffsetY());
    }

    /**
     * Undoes the last handwriting step on the current slide only.
     */
    private void switchActionEvent(PowerPointRevokeAction revokeAction) {
        if (!pptIndexSame(revokeAction.getPptIndex())) {
            return;
        }
        playerView.handWritingViewRevoke();
        revokeAction.setHasDrew(true);
    }

    /**
     * Redoes a handwriting step on the current slide only.
     */
    private void switchActionEvent(PowerPointRecoveryAction recoveryAction) {
        if (!pptIndexSame(recoveryAction.getPptIndex())) {
            return;
        }
        playerView.handWritingViewRecovery();
        recoveryAction.setHasDrew(true);
    }


    /**
     * Sends the page-change script for the given slide index to the web page.
     */
    private void performPowerPointAction(int index) {
        // 切换到相应的幻灯片
        String powerPointPageChangeJs = PowerPointJsInterface.obtainPowerPointPageChangeJsCode(index);
        playerView.onDispatchPowerPointAction(powerPointPageChangeJs);
    }

    /**
     * Set to true before a seek replay and back to false once the page reports its animations are
     * complete.
     */
    private void updatePowerPointNoEffect(boolean noEffect) {
        String js = PowerPointJsInterface.obtainPowerPointEffectJsCode(noEffect);
        playerView.onDispatchPowerPointAction(js);
    }

    /**
     * When pptAllWaysFullScreen is set, this changes the recorded action itself, so later replays
     * also send false.
     */
    private void switchActionEvent(PowerPointFullScreenAction fullScreenAction) {
        if (pptAllWaysFullScreen) {
            fullScreenAction.setFullScreen(false);
        }
        String js = PowerPointJsInterface.obtainPowerPointJsCode(fullScreenAction);
        playerView.actionScrollView(fullScreenAction.getScrollX(), fullScreenAction.getScrollY());
        playerView.onDispatchPowerPointAction(js);
    }

    /**
     * The model resolves the note data for this strokes action, and the view loads it.
     */
    private void switchActionEvent(PDFStrokesAction strokesAction) {
        String noteData = playerModel.getStrokeActionNotePath(strokesAction);
        playerView.putNoteData(noteData);
    }

    /**
     * Geometry actions with empty point text are ignored entirely, with no pen mark drawn.
     */
    private void dispatchGeometryViewAction(PowerPointPenAction powerPointPenAction) {
        String text = powerPointPenAction.getGeometricPoints();
        if (TextUtils.isEmpty(text)) return;
        dispatchGeometryViewAction(text, powerPointPenAction.getStatus());
        playerView.drawPenMark((int) powerPointPenAction.getAxisX(), (int) powerPointPenAction.getAxisY());
    }

    /**
     * The stored geometry text is converted back into strokes; the status sets the handwriting
     * mode before they are dispatched.
     */
    private void dispatchGeometryViewAction(String text, int status) {
        String revertStrokes = GeometryViewStroke.revertConvert(text);
        playerView.onActionEventSwitch(status);
        playerView.dispatchGeometryViewAction(revertStrokes);
    }

    private boolean isPlaying() {
        return getCurrentStatus() == 0;
    }

    private void startMediaPlayer() {
        playerModel.startPlayer();
    }

    /**
     * Handwriting type 1 also resets its mouse action, so a stroke cut off by the pause does not
     * continue.
     */
    void pausePlayer() {
        if (playerModel != null) {
            playerModel.pausePlayer();
            if (playerModel.getHandWiringViewType() == 1) {
                playerView.mineHandWritingViewResetMouseAction();
            }
        }
    }

    /**
     * Seeks to the given time and stays paused there after rendering.
     */
    void pausePlayer(int progress) {
        this.requestStatus = 1;
        this.requestProgress = progress;
        seekTo(progress);
    }

    /**
     * Resumes from the recorded time, wrapping to 0 at the end: with duration 60000 and a recorded
     * time of 60000, playback starts at 0. With no model it starts at 0.
     */
    void resumePlayer() {
        int progress = playerModel == null ? 0 : playerModel.getRecordTimePoint();
        if (playerModel != null && progress >= playerModel.getDuration()) {
            progress = 0;
        }
        startPlayer(progress);
    }

    public void onPlayerStatusChange(int status) {
        if (playStatusChangeListener != null) {
            this.playStatusChangeListener.onStatusChange(status);
        }
    }

    /**
     * Seeks to the given time and starts playback after rendering.
     */
    void startPlayer(int progress) {
        this.requestStatus = 0;
        this.requestProgress = progress;
        seekTo(progress);
    }

    /**
     * Ignored before preparation or while a render is running. Playback is paused first so
     * progress ticks stop drawing. When the model is already at the target, nothing is re-rendered
     * and the completion runs at once.
     */
    private void seekTo(int previewTimePoint) {
        if (!checkCoursePrepared()) return;
        if (onRender) return;
        if (isPlaying()) {
            pausePlayer();
        }
        callRenderingStart();
        // 执行之前操作
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int currentTimePoint = playerModel.getRecordTimePoint();
                // startPlayer and pausePlayer(int) update the request even while seekTo is blocked
                // by onRender. This check catches such a newer target and re-seeks, passing this
                // same runnable, until the model time matches.
                if (requestProgress != currentTimePoint) {
                    seekToIndicator(this, requestProgress);
                    return;
                }
                switch (requestStatus) {
                    case 1:
                        pausePlayer();
                        break;
                    case 0:
                        // Videos earlier than the current point count as already played, so they
                        // do not start again.
                        resetVideoHasPlayedStatus(currentTimePoint);
                        startMediaPlayer();
                        break;
                }
                callRenderingStop();
            }
        };
        // Compares the model's recorded time with the target to decide whether a re-render is
        // needed.
        if (playerModel.getRecordTimePoint() == previewTimePoint) {
            runnable.run();
        } else {
            playerView.showRenderingProgressBar();
            seekToIndicator(runnable, previewTimePoint);
        }
    }

    private void callRenderingStop() {
        this.onRender = false;
        playerView.hideRenderingProgressBar();
        if (playerOnRenderingListener != null) {
            playerOnRenderingListener.onStopRending();
        }
    }

    private void callRenderingStart() {
        this.onRender = true;
        if (playerOnRenderingListener != null) {
            playerOnRenderingListener.onStartRending();
        }
    }

    /**
     * Order matters: the model moves to the target and any open stroke is closed before the canvas
     * is cleared. Every drawn flag is then reset, so the replay rebuilds the frame from the first
     * action.
     */
    private void seekToIndicator(Runnable runnable, long previewTimePoint) {
        playerModel.seekTo((int) previewTimePoint);
        repairMotionEventUp();
        clearCanvas();
        resetBaseActions();
        String courseType = playerModel.getCourseType();
        switch (courseType) {
            case "PPT":
                renderPowerPointCourse(runnable, previewTimePoint);
                break;
            default:
                renderCourse(runnable, previewTimePoint);
                break;
        }
    }

    /**
     * Non-PPT seek: the canvas is rendered off the view tree and the runnable is then invoked.
     */
    private void renderCourse(final Runnable runnable, long previewTimePoint) {
        renderCanvas(getRenderCall(runnable, previewTimePoint));
    }

    @NonNull
    private RenderCall getRenderCall(final Runnable runnable, final long previewTimePoint) {
        return new RenderCall() {
            @Override
            public void onRender() {
                previewBeforeActions(previewTimePoint);
            }

            @Override
            public void onRenderComplete() {
                resetVideoHasPlayedStatus(previewTimePoint);
                runnable.run();
            }
        };
    }

    /**
     * The slide index comes from the actions up to the target. If the web view shows another URL,
     * the deck is loaded and rendering waits for the page-finished callback. Otherwise the slide
     * animations are reset and rendering starts at once. Effects are turned off before each
     * render.
     */
    private void renderPowerPointCourse(final Runnable runnable, final long previewTimePoint) {
        int index = refreshPowerPointIndex(previewTimePoint);
        updateCurrentPowerPointIndex(index);
        final Runnable renderTask = new Runnable() {
            @Override
            public void run() {
                updatePowerPointNoEffect(true);
                RenderCall renderCall = getPowerPointCourseRenderCall(runnable, previewTimePoint);
                renderCanvas(renderCall);
            }
        };
        String indexFileUrl = PowerPointJsInterface.initIndexFileUrl(playerModel.getPptIndexFile());
        if (!indexFileUrl.equals(playerView.getCurrentPowerPointWebViewUrl())) {
            powerPointJsInterface.registerOnPageFinishedCallBack(new Runnable() {
                @Override
                public void run() {
                    performFullScreen();
                    renderTask.run();
                }
            });
            playerView.loadPowerPoint(indexFileUrl);
        } else {
            playerView.onDispatchPowerPointAction(PowerPointJsInterface.obtainResetPowerPointAnimate());
            renderTask.run();
        }
    }

    /**
     * Goes straight to the full-screen overload rather than the dispatcher, so no recorded
     * action's drawn flag is touched.
     */
    private void performFullScreen() {
        if (pptAllWaysFullScreen) {
            PowerPointFullScreenAction action = new PowerPointFullScreenAction();
            action.setFullScreen(false);
            switchActionEvent(action);
        }
    }

    /**
     * The handler was created with the no-argument constructor, so it posts to the looper of the
     * thread that built the presenter. The canvas is detached there, and the replay runs on the
     * view's async root handler while the canvas sits in the async view tree. The canvas is then
     * reattached on the handler before onRenderComplete, so the replay runs off the visible tree.
     */
    private void renderCanvas(final RenderCall renderCall) {
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                playerView.removeCanvasFromViewTree();
                playerView.getAsyncViewRootHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playerView.addCanvasToAsyncViewTree();
                        renderCall.onRender();
                        playerView.removeCanvasFromAsyncViewTree();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playerView.addCanvasToViewTree();
                                renderCall.onRenderComplete();
                            }
                        });
                    }
                });
            }
        });

    }

    private int refreshPowerPointIndex(long timePoint) {
        List<BaseAction> allActions = playerModel.getAllActions();
        return getMaxPPtIndexInTime(allActions, (int) timePoint);
    }

    /**
     * Returns the slide index of the last PowerPointAction at or before the time, or 0 if there is
     * none. With slide 0 at 1000 and slide 2 at 5000, time 4000 gives 0 and time 6000 gives 2.
     */
    private int getMaxPPtIndexInTime(List<BaseAction> array, int timePoint) {
        int index = 0;
        for (BaseAction action : array) {
            if (action.getTime() > timePoint) {
                break;
            }
            if (!(action instanceof PowerPointAction)) continue;
            index = ((PowerPointAction) action).getPptIndex();
        }
        return index;
    }

    @NonNull
    private RenderCall getPowerPointCourseRenderCall(final Runnable runnable, final long previewTimePoint) {
        return new RenderCall() {
            @Override
            public void onRender() {
                onRenderPowerPointCourse(previewTimePoint);
            }

            @Override
            public void onRenderComplete() {
                String js = PowerPointJsInterface.requestCallPowerPointAnimateComplete();
                powerPointJsInterface.registerOnAnimateCompleteCallBack(new Runnable() {
                    @Override
                    public void run() {
                        updatePowerPointNoEffect(false);
                        resetVideoHasPlayedStatus(previewTimePoint);
                        runnable.run();
                    }
                });
                playerView.onDispatchPowerPointAction(js);
            }
        };
    }

    /**
     * Unlike previewBeforeActions, the time check comes before the drawn check. The page-change
     * script is sent once, just before the first action that belongs to the current slide, or
     * after the loop if no action does.
     */
    private void onRenderPowerPointCourse(long previewTimePoint) {
        // 跳过之前的部分操作
        int skipIndex = skipNoPathActionsBeforePreview(previewTimePoint);
        List<BaseAction> allActions = playerModel.getAllActions();
        int actionSize = allActions.size();
        //执行预览时间点之前的操作
        boolean invalidation = true;
        for (int index = 0; index < actionSize; index++) {
            BaseAction baseAction = allActions.get(index);
            long hitTime = baseAction.getTime();
            if (hitTime > previewTimePoint) {
                break;
            }
            if (baseAction.isHasDrew()) continue;
            //修复落笔事件
            if (skipIndex == index) {
                baseAction = repairNoPathPenAction(baseAction);
            }
            // Actions that are not PowerPointActions count as slide 0.
            int pptIndex = 0;
            if (baseAction instanceof PowerPointAction) {
                pptIndex = (((PowerPointAction) baseAction).getPptIndex());
            }
            if (invalidation && pptIndexSame(pptIndex)) {
                performPowerPointAction(getCurrentPPtIndex());
                invalidation = false;
            }
            switchActionEvent(baseAction);
        }
        if (invalidation) {
            performPowerPointAction(getCurrentPPtIndex());
        }
    }

    private int getCurrentPPtIndex() {
        return currentPowerPointIndex;
    }

    private boolean pptIndexSame(int pptIndex) {
        return this.currentPowerPointIndex == pptIndex;
    }

    private void updateCurrentPowerPointIndex(int index) {
        this.currentPowerPointIndex = index;
    }

    /**
     * PDF courses also reset the PDF view; every type clears the blackboard.
     */
    private void clearCanvas() {
        String type = playerModel.getCourseType();
        switch (type) {
            case "PDF":
                playerView.resetPDFView();
                break;
        }
        playerView.clearBlackBoard();
    }

    private void resetBaseActions() {
        List<BaseAction> allActions = playerModel.getAllActions();
        for (BaseAction action : allActions) {
            action.setHasDrew(false);
        }
    }

    /**
     * Effect and full-screen actions keep their flags, so a slide switch during playback does not
     * replay them.
     */
    private void resetExcludePowerPointActions() {
        List<BaseAction> allActions = playerModel.getAllActions();
        for (BaseAction action : allActions) {
            if ((action instanceof PowerPointEffectAction) || (action instanceof PowerPointFullScreenAction)) continue;
            action.setHasDrew(false);
        }
    }

    /**
     * When the last pen action left a stroke open at a down or move, a cloned pen-up is replayed
     * through the generic pen path. That also makes the clone the last pen action, so a second
     * call does nothing.
     */
    private void repairMotionEventUp() {
        if (lastPPTPenAction == null) return;
        MouseAction action = lastPPTPenAction.getAction();
        if (action == MouseAction.MOUSEMOVE || action == MouseAction.LBUTTONDOWN || action == MouseAction.PDF_PEN_MOVE || action == MouseAction.PDF_PEN_DOWN) {
            try {
                BasePenAction penAction = (BasePenAction) lastPPTPenAction.clone();
                penAction.setAction(MouseAction.LBUTTONUP);
                switchActionEvent(penAction);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
    }

    public void onInitCwpError() {

    }

    /**
     * Drops every pending message and posted render step before releasing the model and the script
     * bridge.
     */
    void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (playerModel != null) {
            playerModel.onDestroy();
        }
        powerPointJsInterface.onDestroy();
    }

    /**
     * Applies progress ticks on the handler's thread and does nothing once the presenter has been
     * collected.
     */
    private static class PlayerHandler extends Handler {

        private WeakReference<PlayerPresenter> presenterWeakReference;

        PlayerHandler(WeakReference<PlayerPresenter> presenterWeakReference) {
            this.presenterWeakReference = presenterWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INVALIDATE_CANVAS) {
                if (presenterWeakReference == null) return;
                PlayerPresenter presenter = presenterWeakReference.get();
                if (presenter == null) return;
                // Ticks are dropped unless playing and not rendering, because during a seek the
                // replay owns the canvas.
                if (!presenter.isPlaying() || presenter.isInRending()) {
                    return;
                }
                presenter.previewCurrentTimeActions(msg.arg1);
                presenter.callOnProgressChange(msg.arg1);
            }
        }
    }

    /**
     * Every action whose type is WM_INSERT_STANDARDVIDEO is treated as a PowerPointPenAction. The
     * comparison is strict: a video at 3000 is played for point 5000 but not for point 3000.
     */
    private void resetVideoHasPlayedStatus(long previewTimePoint) {
        List<BaseAction> actions = playerModel.getAllActions();
        for (BaseAction action : actions) {
            if (action.getAction() == MouseAction.WM_INSERT_STANDARDVIDEO) {
                ((PowerPointPenAction) action).setVideoHasPlayed(action.getTime() < previewTimePoint);
            }
        }
    }

    /**
     * Reuses a cached MotionEvent for the pressure. Down, move and up map to the Android action
     * codes 0, 2 and 1, and any other action stays 0. The action is set only when it differs from
     * the cached value, and the cache is updated to match.
     */
    private MotionEvent obtainMotionEvent(BasePenAction action) {
        MotionEvent motionEvent = MotionEventPressureCache.obtainMotionEvent(action.getPressure());
        int actionEvent = 0;
        switch (action.getAction()) {
            case LBUTTONDOWN:
            case PDF_PEN_DOWN:
                actionEvent = 0;
                break;
            case MOUSEMOVE:
            case PDF_PEN_MOVE:
                actionEvent = 2;
                break;
            case LBUTTONUP:
            case PDF_PEN_UP:
                actionEvent = 1;
                break;
        }
        if (actionEvent != MotionEventPressureCache.getAction(motionEvent)) {
            motionEvent.setAction(actionEvent);
            MotionEventPressureCache.putAction(motionEvent, actionEvent);
        }
        motionEvent.setLocation(action.getAxisX(), action.getAxisY());
        return motionEvent;
    }

    /**
     * Before a model exists the result is {0, 0}.
     */
    int[] getCourseWidthHeight() {
        return playerModel == null ? new int[2] : playerModel.getCourseWidthHeight();
    }

    /**
     * Before a model exists the result is -1.
     */
    int getHandWritingType() {
        return playerModel == null ? -1 : playerModel.getHandWiringViewType();
    }

    /**
     * Fits the course into the player using the smaller ratio. With a 1000x500 course in a
     * 2000x800 player, the ratios are 2.0 and 1.6, so the scale is 1.6. A PPT web view becomes
     * 1600x800, and its height is replaced by the model's canvas height. The default type uses
     * height 3968, giving a canvas of 1600x6348. At a scale of 1 or less the canvas keeps the
     * unscaled size, while handwriting type 3 always gets scaled sizes.
     */
    public void onInitCourseCanvasSize() {
        if (playerModel == null) {
            return;
        }
        int[] widthHeight = playerModel.getCourseWidthHeight();
        int width = widthHeight[0];
        int height = widthHeight[1];
        int playerWidth = playerView.getMeasuredWidth();
        int playerHeight = playerView.getMeasuredHeight();
        float widthRatio = playerWidth / ((float) width);
        float heightRatio = playerHeight / ((float) height);
        float smallScaleRatio = Math.min(widthRatio, heightRatio);
        String courseType = playerModel.getCourseType();
        switch (courseType) {
            case "PDF":
                break;
            case "PPT":
                playerView.updatePowerPointWebViewSize((int) (width * smallScaleRatio), (int) (height * smallScaleRatio));
                height = playerModel.getPowerPointCanvasHeight();
                break;
            default:
                height = COURSE_DEFAULT_HEIGHT;
                break;
        }
        int canvasWidth = smallScaleRatio > 1f ? ((int) (width * smallScaleRatio)) : width;
        int canvasHeight = smallScaleRatio > 1f ? ((int) (height * smallScaleRatio)) : height;
        int handWritingType = playerModel.getHandWiringViewType();
        switch (handWritingType) {
            case 1:
                playerView.onScaleMineHandWritingViewCanvas(width, height, canvasWidth, canvasHeight, smallScaleRatio);
                break;
            case 3:
                playerView.onScaleMicroRecordHandWritingViewCanvas((int) (width * smallScaleRatio), (int) (height * smallScaleRatio), smallScaleRatio);
                break;
            default:
                playerView.onScaleHandWritingViewCanvas(canvasWidth, canvasHeight, smallScaleRatio);
                break;
        }
    }

    /**
     * Returns 0 until preparation completes.
     */
    int getDuration() {
        if (!checkCoursePrepared()) {
            return 0;
        }
        return playerModel.getDuration();
    }

    /**
     * Passes the time point as arg1 of an INVALIDATE_CANVAS message, so drawing happens on the
     * handler's thread rather than the caller's.
     */
    @Override
    public void onProgressChange(int timePoint) {
        Message message = handler.obtainMessage(INVALIDATE_CANVAS);
        message.arg1 = timePoint;
        handler.sendMessage(message);
    }

    /**
     * Forwards the end of audio playback to the progress listener, if one is set.
     */
    @Override
    public void onCourseAudioPlayCompleted() {
        if (progressChangeCallBack != null) {
            progressChangeCallBack.onPlayComplete();
        }
    }

    /**
     * Registers the bridge under "powerPointUtil", enables scripts, and fixes text zoom at 100
     * with zoom disabled, so the slide page keeps its layout scale.
     */
    void initPowerPointWebView(WebSettings webSettings) {
        playerView.onAddJavascriptInterface(powerPointJsInterface, "powerPointUtil");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        playerView.onBindWebView(new PowerPointWebViewClient(), new PowerPointWebChromeClient());
    }

    /**
     * Ignored until the course is prepared.
     */
    void setPlayerSpeed(float speed) {
        if (!checkCoursePrepared()) {
            return;
        }
        playerModel.setPlayerSpeed(speed);
    }

    /**
     * Dereferences the model without a check, so this is valid only after initCourse.
     */
    int getCurrentStatus() {
        return playerModel.getCurrentStatus();
    }
}
