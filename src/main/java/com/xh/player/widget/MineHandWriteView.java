/*
 * Captures stylus strokes and draws them over a bitmap-backed HandWritingCanvas in pen, rubber or
 * straight-line mode, chosen by a numeric status. A qualifying touch event becomes a mouse-action
 * string and is handed to ActionEventCall. The BasePenAction it returns goes through
 * drawPenAction, which callers may also feed directly. Each action updates the paints and the
 * mode, then either extends a shared Path or records start and end points, and on lift the stroke
 * is committed to HandWritingCanvas. onDraw paints the tool icon, the committed bitmap and the
 * in-progress stroke, all scaled by canvasScale.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.player.R;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.model.MouseAction;
import com.zalnerex.cwpplayer.utils.ColorUtil;

public class MineHandWriteView extends View {
    private static final String TAG = "MineHandWriteView";
    private Path path;
    private Paint rubberPaint, bitmapPaint;// 橡皮画笔
    /**
     * Last stroke point; it is the control point of the next quadratic segment and the position of
     * the tool icon.
     */
    float mX, mY;
    /**
     * Point where the current stroke began; it anchors the straight line and one corner of the
     * dirty rectangle.
     */
    float firstX, firstY;
    /**
     * Latest move point, used only as the end of the straight-line preview.
     */
    float lastX, lastY;
    /**
     * Current tool: 2 is pen, 7 is rubber and 10 is straight line; any other value draws no
     * stroke.
     */
    private int actionName = 2;
    /**
     * Size of the current HandWritingCanvas. The starting 1280x800 matters only as the value
     * loadBitmap compares against, because initPaint at once replaces it with 1x1.
     */
    private int mMyW = 1280;
    private int mMyH = 800;
    private HandWritingCanvas handWritingCanvas;

    public MineHandWriteView(Context context) {
        super(context);
        initPaint();
    }

    public MineHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MineHandWriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private int recordStatus;


    public void setCourseInfo(int width,int height) {
        loadBitmap(width, height);
    }

    private float canvasScale = 1.0f;

    /**
     * 设置缩放比例
     */
    public void setCanvasScale(float scale) {
        // Equal or non-positive scales are ignored, so a request of 0 or -1 keeps the previous
        // scale and triggers no redraw.
        if (canvasScale == scale) {
            return;
        }
        if (scale <= 0) {
            return;
        }
        canvasScale = scale;
        invalidate();
    }

    private Paint penPaint;
    private int penStrokeWidth = 2;
    private int rubberStrokeWidth = 30;
    private int penColor = ColorUtil.BLUE;

    private void initPaint() {
        // Creates a 1x1 placeholder canvas so onDraw and clearCanvas have a target before
        // setCourseInfo supplies the real size.
        loadBitmap(1, 1);
        path = new Path();

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        rubberPaint = new Paint();
        rubberPaint.setAntiAlias(true);
        rubberPaint.setDither(true);
        rubberPaint.setStyle(Paint.Style.STROKE);
        rubberPaint.setStrokeJoin(Paint.Join.ROUND);
        rubberPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR mode makes rubber strokes erase pixels of the target instead of painting a colour,
        // so the rubber's colour has no effect.
        rubberPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        rubberPaint.setStrokeWidth(rubberStrokeWidth);

        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(penColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(penStrokeWidth);

        bitmapPen = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
        bitmapRubber = BitmapFactory.decodeResource(getResources(), R.drawable.ip_rubber);
    }

    /**
     * Stylus device names; isDeviceSupport accepts an event whose device name occurs as a
     * substring of this text.
     */
    public static final String PENSEC = "sec_e-pen,wacom_pen";

    private Bitmap bitmapPen, bitmapRubber;

    private InterceptTouchHelper interceptTouchHelper;

    public void setInterceptTouchHelper(InterceptTouchHelper interceptTouchHelper) {
        this.interceptTouchHelper = interceptTouchHelper;
    }

    public interface InterceptTouchHelper {
        void setDisallowInterceptTouchEvent(boolean disallowIntercept);

    }

    public void setActionName(int status) {
        this.actionName = status;
    }


    private MouseAction mMouseAction;

    public void resetMouseAction() {
        mMouseAction = null;
    }

    private boolean writeEnable;

    ActionEventCall actionEventCall;

    public void setActionEventCall(ActionEventCall actionEventCall) {
        this.actionEventCall = actionEventCall;
    }

    @FunctionalInterface
    public interface ActionEventCall {
        BasePenAction onActionEvent(float evX, float evY, String motionEvent);
    }

    public void loadBitmap(int w, int h) {
        // The same size keeps the existing canvas and its strokes; any other size builds a new
        // HandWritingCanvas in place of the old one.
        if (mMyW == w && mMyH == h) {
            return;
        }
        this.mMyW = w;
        this.mMyH = h;
        handWritingCanvas = new HandWritingCanvas(w, h);
    }

    public void clearCanvas() {
        handWritingCanvas.clearCanvas();
        if (path != null)
            path.reset();
        // Zeroing the points also removes the straight-line preview and returns the tool icon to
        // the view centre, since drawActionIcon treats 0 as unset.
        firstX = firstY = lastX = lastY = 0;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Touches are handled only while writing is enabled and when they come from a listed
        // stylus; other input falls through to the default View handling.
        if (!writeEnable || !isDeviceSupport(evt)) {
            return super.onTouchEvent(evt);
        }
        // Claims the gesture from the parent before processing, so a scrolling container does not
        // take over the stroke.
        needIntercept(evt);
        float evtX = evt.getX();
        float evtY = evt.getY();

        String motionEvent = null;
        boolean needReturn = false;
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionEvent = MouseAction.LBUTTONDOWN.getValue();
                break;
            case MotionEvent.ACTION_UP:
                motionEvent = MouseAction.LBUTTONUP.getValue();
                // Lifting the pen hands interception back to the parent.
                interceptTouchHelper.setDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                motionEvent = MouseAction.MOUSEMOVE.getValue();
                break;
            default:
                // Other actions, such as cancel or extra pointers, are consumed without reaching
                // the callback or the canvas.
                needReturn = true;
                break;
        }
        if (needReturn) {
            return true;
        }
        // The callback decides the final coordinates, colour and tool; the view draws what it
        // returns, not the raw event.
        BasePenAction basePenAction = actionEventCall.onActionEvent(evtX, evtY, motionEvent);
        drawPenAction(basePenAction);
        return true;
    }

    public void drawPenAction(BasePenAction action) {
        // The same steps serve live touches and actions supplied from outside the view.
        mMouseAction = action.getAction();
        setPenParams(action);
        float drawX = action.getAxisX();
        float drawY = action.getAxisY();
        switch (mMouseAction) {
            case LBUTTONDOWN:
                touchStart(drawX, drawY);
                break;
            case MOUSEMOVE:
                touchMove(drawX, drawY);
                resetDirtyRect(drawX, drawY);
                break;
            case LBUTTONUP:
                touchUp(drawX, drawY);
                resetDirtyRect(drawX, drawY);
                break;
        }
        // Pen-down adds nothing visible yet, so only move and up redraw, limited to the dirty
        // rectangle widened by half the stroke width. For example, a pen stroke that started at
        // (100,50) and is now at (40,80), with width 2 and half-width 1, invalidates
        // (39,49)-(101,81).
        if (mMouseAction != MouseAction.LBUTTONDOWN) {
            invalidate((int) (dirtyRect.left - invalidateStrokeWidth),
                    (int) (dirtyRect.top - invalidateStrokeWidth),
                    (int) (dirtyRect.right + invalidateStrokeWidth),
                    (int) (dirtyRect.bottom + invalidateStrokeWidth));
        }
    }

    private int invalidateStrokeWidth;
    private final RectF dirtyRect = new RectF();

    /**
     * The rectangle spans the stroke's start point and the given point, ordered so that
     * left<=right and top<=bottom whichever way the pen moved.
     */
    private void resetDirtyRect(float eventX, float eventY) {
        dirtyRect.left = Math.min(firstX, eventX);
        dirtyRect.right = Math.max(firstX, eventX);
        dirtyRect.top = Math.min(firstY, eventY);
        dirtyRect.bottom = Math.max(firstY, eventY);
    }


    private void setPenParams(BasePenAction action) {
        setActionName(action.getStatus());
        // The rubber keeps the previous pen colour. Integer halving gives a redraw margin of 1 for
        // the pen (width 2) and 15 for the rubber (width 30).
        if (actionName != 7) {
            penColor = action.getPenColor();
            penPaint.setColor(penColor);
            invalidateStrokeWidth = penStrokeWidth / 2;
        } else {
            invalidateStrokeWidth = rubberStrokeWidth / 2;
        }
    }

    private boolean isDeviceSupport(MotionEvent evt) {
        return PENSEC.contains(evt.getDevice().getName());
    }


    // 2 = pen, 7 = rubber, 10 = straight line
    private void touchStart(float x, float y) {
        firstX = x;
        firstY = y;
        // Each of the three tools starts a fresh path at the touch point; afterwards the
        // straight-line tool uses only firstX and firstY.
        if (actionName == 2)
        {
            path.reset();
            path.moveTo(x, y);
        } else if (actionName == 7) {
            path.reset();
            path.moveTo(x, y);
        } else if (actionName == 10) {
            path.reset();
            path.moveTo(x, y);
        }
        mX = x;
        mY = y;
    }

    private void touchMove(float x, float y) {
        lastX = x;
        lastY = y;
        if (actionName == 2)
        {
            // Curves to the midpoint between the previous and the current point, with the previous
            // point as control, which smooths the stroke; from (0,0) to (10,20) the segment ends
            // at (5,10). Straight-line mode extends no path and only tracks lastX and lastY.
            path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
        } else if (actionName == 7) {
            path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
        }
        mX = x;
        mY = y;
    }

    /**
     * Commits the stroke to HandWritingCanvas; the line tool draws from the start point to the
     * lift point, not to lastX/lastY.
     */
    private void touchUp(float x, float y) {
        switch (actionName) {
            case 2:
                handWritingCanvas.drawPath(path, penPaint);
                path.reset();
                break;
            case 7:
                handWritingCanvas.drawPath(path, rubberPaint);
                path.reset();
                break;
            case 10:
                handWritingCanvas.drawLine(firstX, firstY, x, y, penPaint);
                break;
        }
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scaling first applies canvasScale to the icon, the stored bitmap and the preview alike.
        canvas.scale(canvasScale, canvasScale);
        // The icon is drawn before the handwriting bitmap, so strokes appear above it.
        drawActionIcon(canvas);
        handWritingCanvas.drawCanvas(canvas, bitmapPaint);
        switch (actionName) {
            case 2:
                penPaint.setColor(penColor);
                canvas.drawPath(path, penPaint);
                break;
            case 7:
                rubberPaint.setColor(0);
                // Unlike the other tools, the rubber's in-progress path is drawn into
                // HandWritingCanvas rather than onto the view canvas.
                handWritingCanvas.drawPath(path, rubberPaint);
                break;
            case 10:
                penPaint.setColor(penColor);
                // Previews the line from the stroke start to the latest move point; after a lift
                // it stays until the next stroke or clearCanvas changes the points.
                canvas.drawLine(firstX, firstY, lastX, lastY, penPaint);
                break;
        }
    }

    private void drawActionIcon(Canvas canvas) {
        Bitmap tempBmp = bitmapPen;
        if (actionName == 7) {
            tempBmp = bitmapRubber;
        }
        // A coordinate of 0 counts as no stroke yet and puts the icon at the view centre; a real
        // touch on the x=0 or y=0 edge is treated the same way.
        float iconX = mX == 0 ? getWidth() / 2 : mX;
        float iconY = mY == 0 ? getHeight() / 2 : mY;
        // The rubber icon is centred on the point, while the pen icon's top-left corner sits on
        // it.
        if (actionName == 7) {
            iconX = iconX - tempBmp.getWidth() / 2;
            iconY = iconY - tempBmp.getHeight() / 2;
        }
        canvas.drawBitmap(tempBmp, iconX, iconY, bitmapPaint);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params that match the current size are ignored, which avoids a layout pass that would
        // change nothing.
        if (params.height == getHeight() && params.width == getWidth()) {
            return;
        }
        super.setLayoutParams(params);
    }

    private void needIntercept(MotionEvent evt) {
        if (interceptTouchHelper != null) {
            // This is reached only after isDeviceSupport has passed, so the parent is always told
            // to stay out while the stroke lasts.
            boolean needIntercept = isDeviceSupport(evt);
            interceptTouchHelper.setDisallowInterceptTouchEvent(needIntercept);
        }
    }
}
