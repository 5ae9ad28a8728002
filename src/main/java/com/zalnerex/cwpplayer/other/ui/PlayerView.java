/*
 * Contract through which the player presenter drives the courseware playback screen. One group of
 * methods draws replayed content (pen actions, answer areas, geometry views, images and the
 * background picture) onto the canvas and blackboard. Another moves, scales and zooms the canvas
 * and the PDF layer. A third runs the playback controls: seek bar range and enablement, progress
 * and current time, total time, controller visibility and play state. The rest cover dialogs and
 * hints for progress recovery, rendering, download failure and the end of playback, plus revoking,
 * recovering and clearing handwriting.
 */
package com.zalnerex.cwpplayer.other.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.xh.player.action.base.BasePenAction;
import com.xh.player.widget.RecordPdfListener;
import com.xh.xhcore.common.base.IBaseView;

public interface PlayerView extends IBaseView {
    void dispatchAreaAction(RectF rightAnswerArea, int actionType, float pivotX, float pivotY);

    void dispatchGeometryViewAction(String s);

    void initPDFView();

    void initProgress();

    void hideProgressDialog();

    void clearHandWritingView();

    void setSeekBarEnable(boolean barEnable);

    void resetSeekBarMaxProgress();

    void drawPenMark(int i, int offsetY);

    void updateProgress(int calculateProgress);

    void showKeyPop(String key, Integer keyCode);

    void onActionEventSwitch(int actionType);

    void showCwpDoneHintView();

    void updateHandWritingViewStrokesThreshold(float threshold);

    void removeMainChild(String audioTag);

    void setScrollEnable(boolean scrollEnable);

    void setPenColor(int penColor);

    void drawActionView(BasePenAction basePenAction);

    void clearBlackBoard();

    void setBlackBoardColor(int blackBoardColor);

    void onScalePlayCanvas(int dpToPxWidth, int dpToPxHeight, int canvasScrollX, int canvasScrollY, float zoom);

    void actionPdfZoom(float zoom, float offsetX, float offsetY);

    void actionPdfViewScroll(float distanceY, float distanceX, float center);

    void actionScrollView(int canvasScrollX, int canvasScrollY);

    void addImageViewToMain(FrameLayout.LayoutParams lp, String fileName, String filePath, Bitmap imageBitmap);

    void layoutBgPictureView(FrameLayout.LayoutParams layoutParams, Bitmap backgroundBitmap);

    void pausePlayer();

    void showBackButton();

    void setPlayEnable(boolean b);

    void setMaxProgress(int durationPerFrame);

    void firstStartPlay();

    void hideRenderingProgressBar();

    void setTvTotalTime(String timeStamp);

    void showOrHideController();

    void startPlayer();

    void showController(boolean b);

    void showRecoverProgressDialog();

    void pourIntoTouchEvent(MotionEvent motionEvent, boolean canControl);

    void setCurrentTimeAndProgress(int currentDurationPerFrame);

    void onPlayFinished();

    void handWritingViewRecovery();

    void onBindPDFView(String pdfFilePath, RecordPdfListener recordPdfListener, Runnable setupSuccess);

    void showRenderingProgressBar();

    void handWritingViewRevoke();

    void showDownloadResourceFailed();
}
