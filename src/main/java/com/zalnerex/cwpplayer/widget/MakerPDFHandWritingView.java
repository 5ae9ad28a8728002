/*
 * Adds three things on top of a scrolling handwriting view: a temporary pen whose strokes vanish
 * about PATH_CLEAR_DELAY milliseconds after the finger lifts, a pen or rubber marker at the latest
 * touch point, and clearing. pourIntoTouchEvent sends no-path input to drawNoPathPen. That method
 * queues each finished stroke in pathList and posts its removal on the view's own Handler. onDraw
 * paints the queued strokes and the marker over the base content, using the same scroll offset and
 * stroke scale. Pending tasks are dropped on detach, and strokes left over at reattach are wiped a
 * second later.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.handwriting.IHandWritingViewChangeListener;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.utils.ColorUtil;
import com.zalnerex.cwpplayer.utils.Util;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 此控件在原有的ScrollHandWritingView基础上做了三件事
 * 1.添加了不规则路径笔 {@link #drawNoPathPen(android.view.MotionEvent)}
 * 2.添加了是否隐藏脉冲式触屏点 {@link #drawPenMark(android.graphics.Canvas)}
 * 3.添加了清屏功能 {@link #clear()}
 * */
public class MakerPDFHandWritingView extends ScrollHandWritingView implements IHandWritingView,
        ViewGroup.OnHierarchyChangeListener {

    //脉冲的宽高也是 橡皮的
    public static final int RUBBER_SIZE =  20;

    /**
     * Marker position in view pixels. A value of -1000 means no position yet, and drawPenMark
     * replaces it with a fallback point.
     */
    static class WritingEvent {
        private int x = DEFAULT_X;
        private int y = DEFAULT_Y;

        static final int DEFAULT_X = -1000;
        static final int DEFAULT_Y = -1000;
    }

    private IHandWritingViewChangeListener viewChangeListener;
    private boolean markVisible = true;
    private Paint paint = new Paint();
    private MotionEventCallback motionEventCallback;
    private WritingEvent currentEvent = new WritingEvent();
    private Bitmap penBitmap;
    private Bitmap bitmapRubber;
    private boolean isNoPathPen = false;
    private int penColor;
    private int geoPenColor;

    /**
     * Finished strokes in the order they were completed. Each lift adds one stroke and posts one
     * removal of index 0, so the oldest stroke leaves first.
     */
    private List<NoPath> pathList = new ArrayList<>();
    /**
     * Both are null outside a stroke. onDrawPath is the stroke that drawNoPathList paints live,
     * and the next move restores it if delayInvalidateRunnable has cleared it.
     */
    private NoPath noColorPath;
    private NoPath onDrawPath;
    float downX;
    float downY;
    private float lastX, lastY;
    public static final int PATH_CLEAR_DELAY = 1000;   //不规则笔绘制先延迟1秒后删除

    private boolean onActionUp = false;
    private boolean isRubberActionMark = false;

    private Handler handler = new Handler();

    /**
     * Applied in onDraw so the temporary strokes and the marker follow the same zoom as the base
     * strokes.
     */
    private float scale = 1;

    public MakerPDFHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakerPDFHandWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setStrokesScaleOffset(float scale) {
        super.setStrokesScaleOffset(scale);
        this.scale = scale;
    }

    @Override
    public void setAreaOperationListener(HandWritingView.IAreaActionListener listener) {
        //暂不支持
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback callback) {
        super.setMotionEventCallback(callback);
        this.motionEventCallback = callback;
    }

    /**
     * Keeps the pen color captured at ACTION_DOWN, so a queued stroke keeps its color after the
     * pen color changes.
     */
    static final class NoPath extends Path {
        int color;
    }

    public void setNoPathPen(boolean isNoPathPen) {
        this.isNoPathPen = isNoPathPen;
    }

    /**
     * Returns early only when the color already matches both the pen color and the geometry color.
     * Otherwise both paints get it and the two cached fields stay equal.
     */
    public void setPenColor(int color) {
        if (color == penColor && color == geoPenColor) {
            return;
        }
        setGeometryPaintColor(color);
        super.setPenColor(color);
        penColor = color;
        geoPenColor = penColor;
    }

    /**
     * Ignores the argument and always passes false, so onDraw keeps running for the overlay.
     */
    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(false);
    }

    @Override
    public void scroll(int dx, int dy) {
        super.scroll(dx, dy);
        invalidate();
    }

    //延迟移除最早的不规则路径
    private Runnable removePathRunnable = () -> {
        // An empty list, for example after clear(), turns a leftover posted removal into a no-op.
        if (!pathList.isEmpty()) {
            pathList.remove(0);
            invalidate();
        }
    };

    private void updateRubberMake() {
        isRubberActionMark = isRubber();
    }

    private void recordPenMarkPosition(MotionEvent event) {
        currentEvent.x = (int) event.getX();
        currentEvent.y = (int) event.getY();
        invalidate();
    }

    /**
     * Always returns true, so it consumes every event. Coordinates are cut to whole pixels. Move
     * or lift events that arrive without an ACTION_DOWN are ignored because noColorPath is null.
     * lastX and lastY are updated for every event, including the down, so the first move has a
     * previous point.
     */
    private boolean drawNoPathPen(MotionEvent event) {
        float x = (int) event.getX();
        float y = (int) event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                noColorPath = new NoPath();
                noColorPath.color = getPenColor();
                downX = x;
                downY = y;
                noColorPath.moveTo(x, y);
                onDrawPath = noColorPath;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (noColorPath == null) {
                    break;
                }
                onDrawPath = noColorPath;
                // Moving the last point back to the down point before lineTo means only one
                // straight segment is visible, from the down point to the finger.
                if (getDrawType() == DrawType.LINE) {
                    noColorPath.setLastPoint(downX, downY);
                    noColorPath.lineTo(x, y);
                } else {
                    // Smooths the stroke with a curve whose control point is the previous sample
                    // and whose end is the midpoint. From (10,10) to (20,30) the curve ends at
                    // (15,20).
                    noColorPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                // Clearing both references ends the live stroke, so the next stroke needs a fresh
                // ACTION_DOWN.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    pathList.add(noColorPath);
                    postDelayed(removePathRunnable, PATH_CLEAR_DELAY);
                    noColorPath = null;
                    onDrawPath = null;
                }
            }
            break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Posts through the handler field, so onDetachedFromWindow can drop every pending task with
     * one call.
     */
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return getHandler().postDelayed(action, delayMillis);
    }

    /**
     * Refreshes the cached rubber flag on every event, before the event goes to the temporary pen
     * or to the base handling.
     */
    @Override
    public boolean pourIntoTouchEvent(MotionEvent event, boolean isNoPathPen) {
        this.isNoPathPen = isNoPathPen;
        updateRubberMake();
        if (isNoPathPen) {
            return drawNoPathPen(event);
        } else {
            return super.pourIntoTouchEvent(event);
        }
    }

    /**
     * The decoded drawables are the pen and rubber marker icons. The shared paint gets a 2 dp
     * round-capped stroke for the temporary paths and is also used to draw the marker bitmap.
     */
    private void init() {
        penBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
        bitmapRubber = BitmapFactory.decodeResource(getResources(), R.drawable.ip_rubber);
        //使用透明位图作为橡皮擦
        Bitmap rubber = Bitmap.createBitmap(RUBBER_SIZE, RUBBER_SIZE, Bitmap.Config.ARGB_8888);
        rubber.eraseColor(0);
        setRubberBitmap(rubber);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.BLUE);
        paint.setStrokeWidth(Util.dpToPx(2.0F, getResources()));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
        setOnHierarchyChangeListener(this);
    }

    /**
     * The offset is applied before the scale, so a point p lands at offset + scale × p. save and
     * restore keep both transforms off any later drawing on this canvas.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float offsetX = getOffsetX();
        float offsetY = getOffsetY();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        drawNoPathList(canvas);
        drawPenMark(canvas);
        canvas.restore();
    }

    private void resetPenMark() {
        currentEvent.x = -1000;
        currentEvent.y = -1000;
        updateRubberMake();
        invalidate();
    }

    /**
     * When the mark is hidden, the pen icon is skipped but the rubber icon still shows unless
     * onActionUp is true. A -1000 coordinate falls back to the canvas's horizontal centre or half
     * the display height. The rubber icon is centred on the point, so a 40-pixel-wide icon at x =
     * 100 is drawn from x = 80. The pen icon's top-left corner sits on the point instead.
     */
    private void drawPenMark(Canvas canvas) {
        boolean isRubber = isRubberActionMark;
        if (!markVisible) {
            if (!isRubber) {
                return;
            } else {
                if (onActionUp) {
                    return;
                }
            }
        }
        Bitmap bitmap = isRubber ? bitmapRubber : penBitmap;
        int eventX = currentEvent.x;
        int eventY = currentEvent.y;
        eventX = eventX == -1000 ? (canvas.getWidth() / 2) : eventX;
        eventY = eventY == -1000 ? (getResources().getDisplayMetrics().heightPixels / 2) : eventY;
        if (isRubber) {
            eventX -= bitmap.getWidth() / 2;
            eventY -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, eventX, eventY, paint);
    }

    /**
     * Each draw cancels the pending delayed redraw. While a live stroke exists, it posts a new
     * one, so one more redraw follows once drawing has been idle for PATH_CLEAR_DELAY. The paint
     * color is switched for each path.
     */
    private void drawNoPathList(Canvas canvas) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(delayInvalidateRunnable);
        }
        if (onDrawPath != null) {
            paint.setColor(onDrawPath.color);
            canvas.drawPath(onDrawPath, paint);
            postDelayed(delayInvalidateRunnable, PATH_CLEAR_DELAY);
        }
        for (int i = 0; i < pathList.size(); i++) {
            NoPath p = pathList.get(i);
            paint.setColor(p.color);
            canvas.drawPath(p, paint);
        }
    }


    /**
     * 清屏
     */
    public void clear() {
        super.clear();
        pathList.clear();
        onDrawPath = null;
        resetPenMark();
    }

    @Override
    public void drawPenMark(int x, int y) {
        currentEvent.x = x;
        currentEvent.y = y;
        invalidate();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        checkHasGeometry();
    }

    private void checkHasGeometry() {
        boolean isEmpty = isEditable();
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(isEmpty);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        checkHasGeometry();
    }

    public void setMarkVisible(boolean visible) {
        if (visible == markVisible) {
            return;
        } else {
            markVisible = visible;
            invalidate();
        }
    }

    public void setViewChangeListener(IHandWritingViewChangeListener listener) {
        //ScrollView 暂时不支持
    }

    /**
     * Action type 1 is set even when the view is already in rubber mode. In that case the base
     * switch and the listener call are skipped.
     */
    public void setToRubber() {
        setActionType(1);
        if (isRubber()) {
            return;
        }
        super.setToRubber();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
    }

    public void restoreActionType(RectF rect, int actionType, float xPercent, float yPercent) {
        setActionType(actionType);
        super.restoreActionType(rect, actionType, xPercent, yPercent);
    }

    public void setToWriting() {
        setActionType(0);
        super.setToWriting();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
    }

    /**
     * Asking for the current type returns false without touching the base view.
     */
    @Override
    public boolean setDrawType(DrawType drawType) {
        if (drawType == getDrawType()) {
            return false;
        }
        boolean result = super.setDrawType(drawType);
        if (result) {
            if (viewChangeListener != null) {
                viewChangeListener.onDrawTypeChange(drawType);
            }
        }
        return result;
    }

    @Override
    public void restoreToGeometryOnly(String serializableData) {
        super.restoreToGeometryOnly(serializableData);
        updateRubberMake();
    }

    /**
     * Drops all pending stroke removals and delayed redraws, so queued strokes stay in pathList
     * until onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the field created at construction, which is bound to the constructing thread's
     * Looper and is never null.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Drops the live stroke reference only when no finished strokes are queued, then redraws.
     */
    private Runnable delayInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (pathList.isEmpty()) {
                onDrawPath = null;
            }
            invalidate();
        }
    };

    private Runnable delayClearRunnable = () -> {
        pathList.clear();
        invalidate();
    };

    /**
     * Strokes whose removals were cancelled at detach are all cleared one second after
     * reattaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!pathList.isEmpty()) {
            postDelayed(delayClearRunnable, 1000);
        }
    }
}
