/*
 * Extends HandWritingView with a pen or rubber cursor bitmap, short-lived strokes drawn when the
 * pen colour is transparent, and listener callbacks for draw-type and geometry changes. The view
 * takes no framework touches, because dispatchTouchEvent returns false. Callers feed events
 * through pourIntoTouchEvent, which refreshes the rubber snapshot and sends each event either to
 * drawNoPathPen or to the base class. Finished temporary strokes go into pathList and are removed
 * oldest first by delayed runnables on this view's own Handler. onDraw paints the cursor in scaled
 * space, then the temporary strokes, then the base content.
 */
package com.xh.player.widget;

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

import com.xh.player.R;
import com.xh.handwriting.IHandWritingViewChangeListener;
import com.zalnerex.cwpplayer.utils.ColorUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用HandWritingView
 */
public class MakerHandWritingView extends HandWritingView implements ViewGroup.OnHierarchyChangeListener {

    private static final String TAG = "MakerHandWritingView";

    /**
     * Side in pixels of the rubber bitmap before scaling: 20 at scale 1.5 gives 30.
     */
    public static final int RUBBER_SIZE = 20;

    /**
     * Milliseconds before each finished temporary stroke is removed; also the delay between redraw
     * ticks while a stroke is in progress.
     */
    public static final int PATH_CLEAR_DELAY = 1 * 1000;

    /**
     * penColor and geoPenColor hold the last colour applied; setPenColor skips work only when the
     * new colour matches both.
     */
    private int penColor;

    /**
     * Paint for the cursor bitmaps and temporary strokes; init makes it an anti-aliased,
     * round-capped 2dp blue stroke.
     */
    private Paint paint = new Paint();

    private Bitmap penBitmap, bitmapRubber;

    private int geoPenColor;

    /**
     * When false, drawPenMark skips the pen cursor; the rubber cursor is still drawn unless
     * onActionUp is set.
     */
    private boolean markVisible = true;

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private IHandWritingViewChangeListener viewChangeListener;

    public void setViewChangeListener(IHandWritingViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    private MotionEventCallback motionEventCallback;

    @Override
    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        super.setMotionEventCallback(motionEventCallback);
        this.motionEventCallback = motionEventCallback;
    }

    @Override
    public void setPenColor(int color) {
        // Transparent turns on no-path mode and returns early, leaving the previous colour on the
        // base pen and geometry paint; any other colour turns the mode off.
        isNoPathPen = color == Color.TRANSPARENT;
        if (isNoPathPen) {
            return;
        }
        if (color == penColor && color == geoPenColor) {
            return;
        }
        setGeometryPaintColor(color);
        super.setPenColor(color);
        penColor = geoPenColor = color;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        // Always passes false so onDraw keeps running, because the cursor and temporary strokes
        // are painted there; a caller asking for true is overridden.
        super.setWillNotDraw(false);
    }

    /**
     * Cursor position in view pixels; -1000 marks "no position", and drawPenMark then uses the
     * canvas centre x and half the display height.
     */
    static class WritingEvent {
        static final int DEFAULT_X = -1000;
        static final int DEFAULT_Y = -1000;
        private int x = DEFAULT_X, y = DEFAULT_Y;
    }


    private WritingEvent currentEvent = new WritingEvent();

    private boolean isNoPathPen() {
        DrawType drawType = getDrawType();
        return (drawType == DrawType.CURVE || drawType == DrawType.LINE) &&
                isNoPathPen && !isRubber();
    }

    private void updateRubberMake() {
        // Snapshot of isRubber() that drawPenMark uses to pick a bitmap; refreshed on each fed
        // event, on reset and after geometry restore.
        isRubberActionMark = isRubber();
    }

    private boolean isRubberActionMark = false;

    private void recordPenMarkPosition(MotionEvent event) {
        currentEvent.x = (int) event.getX();
        currentEvent.y = (int) event.getY();
        invalidate();
    }

    private boolean isNoPathPen = false;
    /**
     * Stroke in progress; null between gestures, so move, up or cancel events without a down are
     * ignored.
     */
    private Path noColorPath;

    /**
     * Finished temporary strokes, oldest first.
     */
    private List<Path> pathList = new ArrayList<>();

    private boolean onActionUp = false;

    /**
     * In-progress stroke that drawNoPathList paints; cleared on up or cancel, or by
     * delayInvalidateRunnable once pathList is empty.
     */
    private Path onDrawPath;

    private boolean drawNoPathPen(MotionEvent event) {
        // Coordinates are truncated, then scaled: x 10.7 at scale 2 becomes 20.
        final float x = (int) event.getX() * scale;
        final float y = (int) event.getY() * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                noColorPath = new Path();
                noColorPath.moveTo(x, y);
                downX = x;
                downY = y;
                onDrawPath = noColorPath;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                if (noColorPath == null) {
                    break;
                }
                onDrawPath = noColorPath;
                if (getDrawType() == DrawType.LINE) {
                    // setLastPoint pulls the previous end back to the down point, so the path
                    // always shows one straight line from the down point to the current point.
                    noColorPath.setLastPoint(downX, downY);
                    noColorPath.lineTo(x, y);
                } else {
                    // The previous point is the control and the midpoint is the end, which smooths
                    // the curve: last (0,0) and current (10,20) end the segment at (5,10).
                    noColorPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                }

                // On up or cancel the stroke is committed, and its own removal is scheduled; each
                // removal drops the oldest stroke, so strokes vanish in the order they finished.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    pathList.add(noColorPath);
                    getHandler().postDelayed(removePathRunnable, PATH_CLEAR_DELAY);
                    noColorPath = null;
                    onDrawPath = null;
                }
                break;
        }
        // Also updated on down, so the first curve segment starts at the down point.
        lastX = x;
        lastY = y;

        invalidate();
        return true;
    }

    private float scale = 1f;

    @Override
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        // Zero or below is treated as 1 here, but the raw value still goes to the base class; the
        // rubber bitmap is then resized.
        scale = strokesScaleOffset > 0 ? strokesScaleOffset : 1f;
        super.setStrokesScaleOffset(strokesScaleOffset);
        updateRubberSize();
    }

    /**
     * With isPenCanvas true, events build temporary strokes only and never reach base handwriting.
     */
    public boolean pourIntoTouchEvent(MotionEvent event, boolean isPenCanvas) {
        updateRubberMake();
        if (isPenCanvas) {
            return drawNoPathPen(event);
        }
        return super.pourIntoTouchEvent(event);
    }

    /**
     * Result is truncated: 2dp at density 1.5 gives 3.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }


    private float lastX, lastY, downX, downY;


    private void init() {
        penBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
        bitmapRubber = BitmapFactory.decodeResource(getResources(), R.drawable.ip_rubber);
        updateRubberSize();
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.BLUE);
        paint.setStrokeWidth(dpToPx(2.0f, getResources()));

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        setWillNotDraw(false);
        // Listens to this view's own child changes so geometry presence can be reported.
        setOnHierarchyChangeListener(this);
    }

    private void updateRubberSize() {
        // Transparent ALPHA_8 square handed to the base as the rubber; size must be at least 1, so
        // scale must be 0.05 or more.
        int size = (int) (RUBBER_SIZE * scale);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        bitmap.eraseColor(Color.TRANSPARENT);
        setRubberBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cursor coordinates are unscaled, so the canvas is scaled for the cursor and then
        // restored, because stroke points are already scaled.
        canvas.scale(scale, scale);
        drawPenMark(canvas);
        canvas.scale(1 / scale, 1 / scale);
        drawNoPathList(canvas);
        super.onDraw(canvas);
    }

    /**
     * Returns the cursor to its defaults and switches back to writing.
     */
    private void resetPenMark() {
        currentEvent.x = WritingEvent.DEFAULT_X;
        currentEvent.y = WritingEvent.DEFAULT_Y;
        setToWriting();
        updateRubberMake();
        invalidate();
    }

    private void drawPenMark(Canvas canvas) {
        boolean isRubberAction = isRubberActionMark;
        if (!markVisible) {
            if (!isRubberAction) {
                return;
            }
            if (onActionUp) {
                return;
            }
        }
        Bitmap bitmap;
        if (isRubberAction) {
            bitmap = bitmapRubber;
        } else {
            bitmap = penBitmap;
        }
        int x = currentEvent.x, y = currentEvent.y;
        // The default y uses the display height, not this view's height.
        if (x == WritingEvent.DEFAULT_X) {
            x = canvas.getWidth() / 2;
        }
        if (y == WritingEvent.DEFAULT_Y) {
            y = getResources().getDisplayMetrics().heightPixels / 2;
        }
        // The rubber is centred on the point, while the pen bitmap's top-left sits on it.
        if (isRubberAction) {
            x -= bitmap.getWidth() / 2;
            y -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, x, y, paint);
    }


    private void drawNoPathList(Canvas canvas) {
        // An earlier tick is cancelled before a new one is posted, so at most one is pending.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(delayInvalidateRunnable);
        }

        // While a stroke is in progress, a redraw is requested one second later; the tick clears
        // onDrawPath only if pathList is empty.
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
        // Also drops the temporary strokes and resets the cursor and writing mode; pending
        // removals then find an empty list and do nothing.
        super.clear();
        pathList.clear();
        onDrawPath = null;
        resetPenMark();
    }

    /**
     * Coordinates are in unscaled units, since onDraw scales the canvas before painting the
     * cursor.
     */
    public void drawPenMark(int x, int y) {
        currentEvent.x = x;
        currentEvent.y = y;
        invalidate();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        checkHasGeometry();
    }

    /**
     * Reports isGeometryEditable after every child add or removal.
     */
    private void checkHasGeometry() {
        boolean hasGeometry = isGeometryEditable();
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(hasGeometry);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        checkHasGeometry();
    }

    public void setMarkVisible(boolean visible) {
        if (visible == markVisible) {
            return;
        }
        markVisible = visible;
        invalidate();
    }

    @Override
    public void setToRubber() {
        // 1: rubber action type
        setActionType(1);
        // The action type is set before this check, so it is recorded even when already in rubber
        // mode; the listener hears only real switches.
        if (isRubber()) {
            return;
        }
        super.setToRubber();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
    }

    @Override
    public void restoreActionType(RectF rectF, int actionType, float currentTotalScale, float currentWindowScaleX) {
        setActionType(actionType);
        // The base gets its own RectF, so changes it makes do not reach the caller's rect.
        super.restoreActionType(new RectF(rectF), actionType, currentTotalScale, currentWindowScaleX);
    }

    @Override
    public void setToWriting() {
        // 0: writing action type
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
        // The same type returns false without calling super; the listener is told only when super
        // reports success.
        if (type == getDrawType()) {
            return false;
        }
        boolean result = super.setDrawType(type);
        if (result) {
            if (viewChangeListener != null) {
                viewChangeListener.onDrawTypeChange(type);
            }
        }
        return result;
    }

    @Override
    public void restoreToGeometryOnly(String geometry) {
        // Writing type is set before the base restore, and the rubber snapshot is refreshed
        // afterwards.
        setActionType(0);
        super.restoreToGeometryOnly(geometry);
        updateRubberMake();
    }

    /**
     * new Handler() binds to the constructing thread's Looper; unlike View.getHandler, this getter
     * never returns null, so posts still work while detached.
     */
    private Handler handler = new Handler();

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Removes the oldest finished stroke, one per posted run.
     */
    private Runnable removePathRunnable = () -> {
        if (!pathList.isEmpty()) {
            pathList.remove(0);
            invalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped every pending removal, so remaining strokes are cleared together after
        // the delay.
        if (!pathList.isEmpty()) {
            getHandler().postDelayed(delayClearRunnable, PATH_CLEAR_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = getHandler();
        if (handler != null) {
            // A null token removes every pending runnable and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The view never handles framework touches, so they pass on to other views; input arrives
        // only through pourIntoTouchEvent.
        return false;
    }

    private Runnable delayInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the in-progress stroke only when no finished strokes remain, then redraws.
            if (pathList.isEmpty()) {
                onDrawPath = null;
            }
            invalidate();
        }
    };

    private Runnable delayClearRunnable = () -> {
        // Drops every leftover stroke at once after reattachment.
        pathList.clear();
        invalidate();
    };

}
