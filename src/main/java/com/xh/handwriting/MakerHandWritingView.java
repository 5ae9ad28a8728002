/*
 * Extends a handwriting canvas by drawing a pen or rubber cursor bitmap at the last touch point,
 * and by adding a no-colour pen mode. In that mode, stylus curves or lines are drawn as temporary
 * strokes with the shared paint and then removed after a delay. Touch input arrives through
 * dispatchTouchEvent or pourIntoTouchEvent. drawNoPathPen builds the temporary strokes and queues
 * them in pathList, and runnables posted on the view's own Handler remove them. onDraw paints the
 * cursor and the temporary strokes before the base drawing. Switches between rubber and writing,
 * draw-type changes and child view additions or removals are reported to the optional
 * viewChangeListener.
 */
package com.xh.handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.utils.ColorUtil;
import com.zalnerex.cwpplayer.widget.IHandWritingView;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import java.util.ArrayList;
import java.util.List;

public class MakerHandWritingView extends HandWritingView implements IHandWritingView, ViewGroup.OnHierarchyChangeListener {
    private static final String TAG = "MakerHandWritingView";

    /**
     * Side length in pixels of the fully transparent square bitmap passed to setRubberBitmap in
     * init.
     */
    public static final int RUBBER_SIZE = 20;//橡皮擦大小
    /**
     * Used as the lifetime of each finished no-colour stroke, as the idle time before the
     * in-progress stroke is redrawn, and as the wait before leftovers are cleared after reattach.
     */
    public static final int PATH_CLEAR_DELAY = 1000;//无色笔迹清除延迟(毫秒)

    private Bitmap penBitmap;//钢笔bitmap
    private Bitmap bitmapRubber;//橡皮bitmap

    private Paint paint = new Paint();
    private int penColor;//钢笔颜色
    private boolean markVisible = true;//显示钢笔笔迹
    /**
     * Cursor position in unscaled view coordinates; DEFAULT_X and DEFAULT_Y mean no position has
     * been set yet.
     */
    private WritingEvent currentEvent = new WritingEvent();//当前事件

    private boolean isNoPathPen = false;//无颜色画笔
    private int geoPenColor;                        //几何画笔颜色
    /**
     * Stroke being built between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; it is null otherwise,
     * so move events without a preceding down are ignored.
     */
    private Path noColorPath;//无颜色笔迹
    /**
     * Finished strokes in the order they ended; each ending posts one removePathRunnable, which
     * drops the oldest entry.
     */
    private List<Path> pathList = new ArrayList<>();//无颜色笔迹历史

    /**
     * Previous scaled point, used as the control point for smoothing curves.
     */
    private float lastX;
    private float lastY;
    /**
     * Scaled start point of a LINE stroke; every move redraws the line from here.
     */
    float downX;
    float downY;
    /**
     * With marks hidden, this stops the rubber cursor from being drawn once the stylus is lifted.
     */
    private boolean onActionUp = false;//是否为抬起事件
    private boolean isRubberActionMark = false;//是否橡皮笔迹
    private float scale = 1.0f;
    private Path onDrawPath;
    private MotionEventCallback motionEventCallback;
    /**
     * getHandler is overridden to return this handler, so calls to getHandler in this class never
     * return null, and runnables run on the thread that constructed the view.
     */
    private Handler handler = new Handler();
    private IHandWritingViewChangeListener viewChangeListener;
    /**
     * 延迟删除
     */
    private Runnable removePathRunnable = () -> {
        // Only the oldest stroke goes; with strokes ending at 0 ms and 300 ms, the first is
        // removed at 1000 ms and the second at 1300 ms.
        if (!pathList.isEmpty()) {
            pathList.remove(0);
            invalidate();
        }
    };

    private Runnable delayInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            // The in-progress path is dropped only when no finished strokes remain; otherwise this
            // only triggers a redraw.
            if (pathList.isEmpty()) {
                onDrawPath = null;
            }
            invalidate();
        }
    };
    /**
     * 清空无色笔迹
     */
    private Runnable delayClearRunnable = () -> {
        pathList.clear();
        invalidate();
    };

    @Override
    public void setViewChangeListener(IHandWritingViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }


    @Override
    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        super.setMotionEventCallback(motionEventCallback);
        this.motionEventCallback = motionEventCallback;
    }


    @Override
    public void setPenColor(int penColor) {
        // 颜色为0表示无颜色画笔
        isNoPathPen = penColor == 0;
        // With colour 0, the base and geometry paints keep their previous colour; only the flag
        // changes.
        if (isNoPathPen) {
            return;
        }
        // Skips the update when both the pen colour and the geometry colour already match.
        if (penColor == this.penColor && penColor == geoPenColor) {
            return;
        }
        setGeometryPaintColor(penColor);                        //设置几何画笔颜色
        super.setPenColor(penColor);
        this.penColor = penColor;
        geoPenColor = penColor;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        // Ignores the argument and keeps drawing enabled, so onDraw always runs for the cursor and
        // the strokes.
        super.setWillNotDraw(false);
    }

    /**
     * 是否为无色弧线
     */
    private boolean isNoPathPen() {
        DrawType drawType = getDrawType();
        // Colour 0 alone is not enough: the draw type must be CURVE or LINE, and rubber mode must
        // be off.
        return (drawType == DrawType.CURVE || drawType == DrawType.LINE) && isNoPathPen && !isRubber();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only stylus events in no-colour mode skip the base view; they are consumed here but
        // still forwarded to the motion callback.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && getCanDraw()) {
            if (isNoPathPen()) {
                updateRubberMake();
                drawNoPathPen(event);
                recordPenMarkPosition(event);
                if (motionEventCallback != null) {
                    motionEventCallback.onTouchEvent(event);
                }
                return true;
            }
        }
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        // The cursor position and rubber state are updated only when the base view handled the
        // event.
        if (dispatchTouchEvent) {
            onActionUp = event.getActionMasked() == MotionEvent.ACTION_UP;
            recordPenMarkPosition(event);
            updateRubberMake();
        }
        return dispatchTouchEvent;
    }

    private void updateRubberMake() {
        // Snapshot that drawPenMark reads to choose between the rubber bitmap and the pen bitmap.
        isRubberActionMark = isRubber();
    }

    private void recordPenMarkPosition(MotionEvent event) {
        currentEvent.x = (int) event.getX();
        currentEvent.y = (int) event.getY();
        invalidate();
    }

    /**
     * 绘制无色笔迹
     */
    private boolean drawNoPathPen(MotionEvent event) {
        // Coordinates are truncated before scaling, so with scale 1.5 a touch at x=10.7 becomes
        // 15.0.
        int _x = (int) event.getX();
        int _y = (int) event.getY();
        float x = _x * scale;
        float y = _y * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down starts a fresh path and discards any unfinished one.
                noColorPath = new Path();
                noColorPath.moveTo(x, y);
                downX = x;
                downY = y;
                onDrawPath = noColorPath;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (noColorPath == null) {
                    break;
                }
                onDrawPath = noColorPath;
                if (getDrawType() == DrawType.LINE) {
                    // Moving the last point back to the start before lineTo leaves one straight
                    // segment from the down point to the current point, so the line stretches with
                    // the stylus.
                    noColorPath.setLastPoint(downX, downY);
                    noColorPath.lineTo(x, y);
                } else {
                    // The previous point is the control point and the midpoint is the end; for
                    // example, previous (0,0) and current (10,20) add a curve ending at (5,10).
                    noColorPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // The stroke is queued with its removal scheduled; setting noColorPath to null
                    // makes further moves ignored until the next down.
                    pathList.add(noColorPath);
                    getHandler().postDelayed(removePathRunnable, PATH_CLEAR_DELAY);
                    noColorPath = null;
                    onDrawPath = null;
                }
                break;

            default:
                break;
        }
        // This is recorded for every action, including down, so the first move curves from the
        // down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    public void setStrokesScaleOffset(float scale) {
        super.setStrokesScaleOffset(scale);
        this.scale = scale;
    }

    @Override
    public synchronized boolean pourIntoTouchEvent(MotionEvent event, boolean noPath) {
        // The rubber snapshot is refreshed first; noPath sends the event to the temporary stroke
        // code whatever the colour or draw type.
        updateRubberMake();
        if (noPath) {
            return drawNoPathPen(event);
        }
        return super.pourIntoTouchEvent(event);
    }


    public static int dpToPx(float dp, Resources res) {
        // The float result is truncated; for example, 2 dp at density 1.5 gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    private void init() {
        penBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen);//钢笔位图
        bitmapRubber = BitmapFactory.decodeResource(getResources(), R.drawable.ip_rubber);//橡皮位图
        // The image given to the base class is fully transparent; the visible rubber cursor comes
        // from bitmapRubber in drawPenMark.
        Bitmap bitmap = Bitmap.createBitmap(RUBBER_SIZE, RUBBER_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        setRubberBitmap(bitmap);                           //设置橡皮图片
        paint.setAntiAlias(true);
        // One paint serves both the cursor bitmaps and the no-colour strokes.
        paint.setColor(ColorUtil.BLUE);
        paint.setStrokeWidth(dpToPx(2, getResources()));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        setWillNotDraw(false);
        // The view listens to its own child changes so it can report whether geometry is editable.
        setOnHierarchyChangeListener(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With scale 2 and a touch at (50,30), the stroke point is stored as (100,60) and drawn
        // after unscaling, while the cursor at (50,30) is drawn on the scaled canvas, so both land
        // at (100,60); super draws last, on top of both.
        canvas.scale(scale, scale);
        drawPenMark(canvas);
        canvas.scale(1/scale,1/scale);
        drawNoPathList(canvas);
        super.onDraw(canvas);

    }

    private void resetPenMark() {
        // Puts the cursor back at the unset position and switches to writing mode.
        currentEvent.x = WritingEvent.DEFAULT_X;
        currentEvent.y = WritingEvent.DEFAULT_Y;
        setToWriting();
        updateRubberMake();
        invalidate();
    }

    private void drawPenMark(Canvas canvas) {
        boolean isRubberActionMark = this.isRubberActionMark;
        // 笔迹隐藏时只在橡皮擦拭过程中显示橡皮
        if (!markVisible && !isRubberActionMark) {
            return;
        }
        // With marks hidden, the rubber cursor shows only while erasing and disappears after the
        // lift.
        if (!markVisible && onActionUp) {
            return;
        }
        Bitmap bitmap = isRubberActionMark ? bitmapRubber : penBitmap;
        int positionX = currentEvent.x;
        int positionY = currentEvent.y;
        // An unset x falls back to the canvas centre, and an unset y to half the display height
        // rather than the view's height.
        if (positionX == WritingEvent.DEFAULT_X) {
            positionX = canvas.getWidth() / 2;
        }
        if (positionY == WritingEvent.DEFAULT_Y) {
            positionY = getResources().getDisplayMetrics().heightPixels / 2;
        }
        // The rubber bitmap is centred on the point; the pen bitmap has its top-left corner there.
        if (isRubberActionMark) {
            positionX -= bitmap.getWidth() / 2;
            positionY -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, positionX, positionY, paint);
    }


    private void drawNoPathList(Canvas canvas) {
        Handler handler = this.getHandler();
        if (handler != null) {
            // Cancelling and reposting on each draw means delayInvalidateRunnable fires only after
            // PATH_CLEAR_DELAY with no redraw while a stroke is active.
            handler.removeCallbacks(delayInvalidateRunnable);
        }
        if (onDrawPath != null) {
            canvas.drawPath(onDrawPath, paint);
            getHandler().postDelayed(delayInvalidateRunnable, PATH_CLEAR_DELAY);
        }
        for (int i = 0; i < pathList.size(); i++) {
            canvas.drawPath(pathList.get(i), paint);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Temporary strokes are dropped along with the base content, and the cursor is reset.
        pathList.clear();
        onDrawPath = null;
        resetPenMark();

    }

    @Override
    public void drawPenMark(int x, int y) {
        // Takes unscaled coordinates; onDraw applies the scale.
        currentEvent.x = x;
        currentEvent.y = y;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!pathList.isEmpty()) {
            // Strokes left over are cleared after the delay, because detaching cancelled their
            // pending removals.
            getHandler().postDelayed(delayClearRunnable, PATH_CLEAR_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = getHandler();
        if (handler != null) {
            // Every pending removal and redraw is dropped here; the strokes stay in pathList until
            // the view is attached again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void scroll(int x, int y) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        checkHasGeometry();
    }


    private void checkHasGeometry() {
        // The current isGeometryEditable result is sent on every child addition or removal.
        boolean containsGeomatey = isGeometryEditable();
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(containsGeomatey);
        }
    }


    @Override
    public void onChildViewRemoved(View parent, View child) {
        checkHasGeometry();
    }

    @Override
    public void setMarkVisible(boolean markVisible) {
        if (markVisible == this.markVisible) {
            return;
        }
        this.markVisible = markVisible;
        invalidate();
    }

    @Override
    public void setToRubber() {
        // The action type is set before the early return, so it changes even when the mode is
        // already rubber; the listener hears only about an actual switch.
        setActionType(1);
        if (isRubber()) {
            return;
        }
        super.setToRubber();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
    }

    @Override
    public void restoreActionType(RectF coverRectF, int actionType, float oldScrollX, float oldScrollY) {
        setActionType(actionType);
        // A copy of the rectangle is passed, so changes made by the base class do not reach the
        // caller's object.
        super.restoreActionType(new RectF(coverRectF), actionType, oldScrollX, oldScrollY);
    }

    @Override
    public void setToWriting() {
        setActionType(0);
        if (!isRubber()) {
            return;
        }
        super.setToWriting();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
    }

    @Override
    public boolean setDrawType(DrawType type) {

        // An unchanged type returns false without calling super; the listener is told only when
        // super reports success.
        if (type == getDrawType()) {
            return false;
        }
        boolean setDrawType = super.setDrawType(type);
        if (setDrawType && viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(type);
        }
        return setDrawType;
    }

    @Override
    public void restoreToGeometryOnly(String xmlStrokes) {
        setActionType(0);
        super.restoreToGeometryOnly(xmlStrokes);
        // The rubber snapshot is refreshed after the restore, so the cursor bitmap matches the
        // mode the base class ends in.
        updateRubberMake();
    }


    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Mutable cursor position; -1000 on an axis means unset, and drawPenMark replaces it with a
     * centre position.
     */
    static class WritingEvent {
        private int x = DEFAULT_X;// 画笔x坐标
        private int y = DEFAULT_Y;
        static final int DEFAULT_X = -1000;
        static final int DEFAULT_Y = -1000;
    }

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


}
