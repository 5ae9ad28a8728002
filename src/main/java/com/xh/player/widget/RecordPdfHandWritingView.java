/*
 * Adds a pen or eraser marker on top of a scrollable handwriting surface and sends the surface's
 * callbacks through one RecordHandWritingListener. setHandWritingListener installs a new listener
 * and then pushes the current pen colour, size threshold and draw type to it, so it starts in step
 * with the view. Pen colour, size threshold, clear and eraser changes go to that listener.
 * Draw-type changes and geometry-child changes go to a separate IHandWritingViewChangeListener.
 * The marker position is set through drawPenMark(int, int) and painted after the children in
 * dispatchDraw, and the eraser bitmap is rebuilt whenever the stroke scale changes.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.player.R;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

public class RecordPdfHandWritingView extends ScrollHandWritingView implements ViewGroup.OnHierarchyChangeListener {
    private static final String TAG = "MakerHandWritingView";
    /**
     * Starts as a default instance so the overridden setters have something to delegate to before
     * any listener is supplied.
     */
    private RecordHandWritingListener handWritingListener = new RecordHandWritingListener();

    /**
     * Stroke magnification, kept above zero by setStrokesScaleOffset and used for both the eraser
     * size and the marker transform.
     */
    private float scale = 1;

    private Bitmap bitmapRubber;
    /**
     * getHandler returns this handler instead of the window's, so postDelayed and the cleanup in
     * onDetachedFromWindow both work on it.
     */
    private Handler handler = new Handler();
    private Bitmap penBitmap;
    private float paintSizeThreshold = 2;

    /**
     * Marker position, where the DEFAULT values mean "not set" and make drawPenMark fall back to a
     * centred position.
     */
    static class WritingEvent {
        //默认坐标
        static final int DEFAULT_X = -1000;
        static final int DEFAULT_Y = -1000;
        //在屏幕上显示的位置
        //初始设置到中心
        private int x = DEFAULT_X;
        private int y = DEFAULT_Y;
    }

    private Paint paint = new Paint();

    /**
     * When false, the marker is drawn only in eraser mode.
     */
    private boolean markVisible = false;

    private WritingEvent currentEvent = new WritingEvent();

    public float getPaintSizeThreshold() {
        return paintSizeThreshold;
    }

    public RecordPdfHandWritingView(Context context) {
        super(context);
        init();
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHandWritingListener(RecordHandWritingListener listener) {
        // Runs while the field still holds the previous listener, so the new listener can take
        // over what the current one holds before it is replaced.
        listener.copyListenersFrom(this.handWritingListener);
        // The field is not yet replaced here, so through the overrides below the previous listener
        // receives the new one as its callback.
        setMotionEventCallback(listener);
        setGeometryViewListener(listener);
        setViewChangeListener(listener);
        listener.bindHandWritingView(this);
        this.handWritingListener = listener;
        // Pushes the current state so the newly bound listener starts with the view's actual
        // colour, threshold and draw type.
        listener.onPenColorChange(getPenColor());
        listener.onPaintSizeThresholdChange(getPaintSizeThreshold());
        listener.onDrawTypeChange(getDrawType());
    }

    public void setMarkVisible(boolean markVisible) {
        this.markVisible = markVisible;
    }

    private IHandWritingViewChangeListener viewChangeListener;

    void setViewChangeListener(IHandWritingViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        // Wraps the callback: the superclass is always handed handWritingListener, which keeps the
        // given callback inside it.
        this.handWritingListener.setMotionEventCallback(motionEventCallback);
        super.setMotionEventCallback(this.handWritingListener);
    }

    @Override
    public void setGeometryViewListener(IGeometryViewListener geometryViewListener) {
        this.handWritingListener.setGeometryViewListener(geometryViewListener);
        super.setGeometryViewListener(this.handWritingListener);
    }

    @Override
    public void setPenColor(int color) {
        // Geometry shapes take the pen colour as well as the strokes.
        setGeometryPaintColor(color);
        super.setPenColor(color);
        handWritingListener.onPenColorChange(color);
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        super.setPaintSizeThreshold(paintSizeThreshold);
        this.paintSizeThreshold = paintSizeThreshold;
        handWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
    }

    /**
     * The argument is ignored and drawing stays enabled, so onDraw always runs.
     */
    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(false);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Posts on this view's own handler, so onDetachedFromWindow can drop every pending action.
        return getHandler().postDelayed(action, delayMillis);
    }

    @Override
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return super.pourIntoTouchEvent(event);
    }

    private void init() {
        penBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
        // This drawable is only the marker image shown in eraser mode; the bitmap that sets the
        // eraser's actual size comes from updateRubberSize.
        bitmapRubber = BitmapFactory.decodeResource(getResources(), R.drawable.ip_rubber);
        updateRubberSize();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dp_2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
        // Lets each child add or remove report whether geometry is editable.
        setOnHierarchyChangeListener(this);
    }

    private void updateRubberSize() {
        //根据放大倍率变换橡皮的大小
        int drawSize = (int) (20 * scale);
        // Alpha-only and cleared to transparent, so nothing is painted into it and only its size
        // depends on scale.
        Bitmap rubber = Bitmap.createBitmap(drawSize, drawSize, Bitmap.Config.ALPHA_8);
        rubber.eraseColor(Color.TRANSPARENT);
        setRubberBitmap(rubber);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // After the handwriting, which the child views draw, so the marker shows on top of it.
        super.dispatchDraw(canvas);
        drawPenMark(canvas);
    }

    /**
     * 配置笔迹的放大倍率
     */
    @Override
    public void setStrokesScaleOffset(float offset) {
        // A zero or negative offset leaves the local scale at 1, while the superclass still
        // receives the raw value.
        scale = offset > 0 ? offset : 1;
        super.setStrokesScaleOffset(offset);
        // Rebuilt after the scale is updated so the eraser follows the new magnification.
        updateRubberSize();
    }

    /**
     * 将笔迹标记位置重置为默认坐标并重绘
     */
    private void resetPenMark() {
        currentEvent.x = WritingEvent.DEFAULT_X;
        currentEvent.y = WritingEvent.DEFAULT_Y;
        invalidate();
    }

    /**
     * 显示笔迹并触发调用进行绘制
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void drawPenMark(int x, int y) {
        currentEvent.x = x;
        currentEvent.y = y;
        invalidate();
    }

    private void drawPenMark(Canvas canvas) {
        boolean rubber = isRubber();
        // Eraser mode shows the marker whatever markVisible is set to.
        if (!markVisible && !rubber) {
            return;
        }
        canvas.save();
        // Translates first and then scales, so marker coordinates are in unscaled content space
        // and move with scrolling and zoom.
        canvas.translate(getOffsetX(), getOffsetY());
        canvas.scale(scale, scale);
        Bitmap bitmap = rubber ? bitmapRubber : penBitmap;
        int drawX = currentEvent.x;
        int drawY = currentEvent.y;
        if (drawX == WritingEvent.DEFAULT_X) {
            // An unset x falls back to half the canvas width and an unset y to half the screen
            // height, and both are then scaled by the canvas transform.
            drawX = canvas.getWidth() / 2;
        }
        if (drawY == WritingEvent.DEFAULT_Y) {
            drawY = getResources().getDisplayMetrics().heightPixels / 2;
        }
        if (rubber) {
            // The eraser image is centred on the point: a 40 px wide image at x 100 is drawn from
            // x 80. The pen image keeps its top-left corner on the point.
            drawX -= bitmap.getWidth() / 2;
            drawY -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, drawX, drawY, paint);
        // Restores the transform so that later drawing on this canvas is not shifted or scaled.
        canvas.restore();
    }

    @Override
    public void clear() {
        super.clear();
        // Puts the marker back to its default, centred position.
        resetPenMark();
    }

    public void userClear() {
        clear();
        // Only this user-driven path tells the listener about the clear; a plain clear() does not.
        handWritingListener.onClear();
    }


    @Override
    public void setToRubber() {
        // Returning early stops a repeated call from notifying the listener again.
        if (isRubber()) return;
        super.setToRubber();
        handWritingListener.setToRubber();
    }

    @Override
    public void setToWriting() {
        super.setToWriting();
        // Unlike setDrawType, this reports the draw type every time it is called.
        if (viewChangeListener != null)
            viewChangeListener.onDrawTypeChange(getDrawType());
    }

    @Override
    public boolean setDrawType(DrawType drawType) {
        // Asking for the current type returns false without calling the superclass or the
        // listener.
        if (drawType == getDrawType()) return false;
        boolean geometry = super.setDrawType(drawType);
        // The listener is told only when the superclass returns true.
        if (geometry && viewChangeListener != null)
            viewChangeListener.onDrawTypeChange(drawType);
        return geometry;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        checkHasGeometry();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        checkHasGeometry();
    }

    private void checkHasGeometry() {
        // Asked again on every child add or remove, so the listener gets the current state even
        // when it has not changed.
        boolean haveGeometry = isGeometryEditable();
        if (viewChangeListener != null)
            viewChangeListener.onGeometryViewChange(haveGeometry);
    }

    @Override
    public void restoreToGeometryOnly(String path) {
        super.restoreToGeometryOnly(path);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = getHandler();
        if (handler != null) {
            // Drops every action still pending from postDelayed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public interface IHandWritingViewChangeListener {
        void onGeometryViewChange(boolean hasGeometry);

        void onDrawTypeChange(DrawType drawType);
    }
}
