/*
 * Draws stylus strokes for pen, eraser and straight-line tools onto an offscreen bitmap, and shows
 * that bitmap scaled together with a tool icon. Touches from an accepted device become mouse
 * action strings passed to the ActionEventCall. The Action it returns goes to drawPenAction, which
 * can also replay actions from any other source. drawPenAction sets the tool and colour from the
 * action, then touchStart, touchMove and touchUp build a Path that is committed to mCanvas on
 * release, and onDraw paints the bitmap plus the live stroke. The fields mX, mY, firstX, firstY,
 * lastX and lastY are shared between these steps.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.handwriting.IHandWritingViewChangeListener;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.model.MouseAction;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.bean.Action;
import com.zalnerex.cwpplayer.utils.ColorUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

/**
 * {@link MineHandWriteView} is a view which receive activity event and draw,
 */

public class MineHandWriteView extends View implements IHandWritingView {

    private static final String TAG = MineHandWriteView.class.getSimpleName();
    /**
     * Holds only the stroke in progress; touchUp resets it after committing it to the bitmap, so
     * onDraw never shows a finished pen stroke twice.
     */
    private Path path;//笔和橡皮的绘制路径
    /**
     * Backing bitmap that mCanvas draws into; committed strokes live here, and loadBitmap replaces
     * it, discarding them.
     */
    private Bitmap bitmapTransparent;
    private Bitmap bitmapPen, bitmapRubber;//笔和橡皮图标
    private Canvas mCanvas;
    /**
     * Tool codes used below: 2 pen, 7 eraser, 10 straight line; any other value builds no stroke.
     */
    private int actionName = 2;//绘图的样式（默认是画笔）
    private Paint bitmapPaint;
    private Paint rubberPaint,penPaint;//橡皮画笔
    private float canvasScale = 1f;// 缩放比例
    /**
     * Set in setPenParams: 1 for the pen width of 2, 15 for the eraser width of 30.
     */
    private int invalidateStrokeWidth;// 重绘区域外扩的宽度（线宽的一半）


    private int penStrokeWidth = 2;
    private int rubberStrokeWidth = 30;
    private int penColor = ColorUtil.BLUE;

    private boolean writeEnable;//是否允许书写

    /**
     * Newest point of the stroke, used as the control point for the next quadTo and as the icon
     * position, where 0 means the view centre.
     */
    float mX, mY;
    float firstX, firstY;//按下左键时的坐标
    float lastX,lastY;//移动时的最新坐标
    /**
     * Box spanning the stroke's start point and the newest point, reused to limit the redraw in
     * drawPenAction.
     */
    private final RectF dirtyRect = new RectF();

    private InterceptTouchHelper interceptTouchHelper;

    private MouseAction mMouseAction;

    ActionEventCall actionEventCall;

    /**
     * Lets the host stop parent views from taking touch events while a supported stylus is
     * writing.
     */
    public interface InterceptTouchHelper {
        void setDisallowInterceptTouchEvent(boolean disallow);
    }

    public MineHandWriteView(Context context) {
        super(context);
        initPaint();
    }

    public MineHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MineHandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setCourseInfo(int course_width,int course_height) {
        loadBitmap(course_width,course_height);
    }

    public void setCanvasScale(float scale) {
        // A scale equal to the current one or not positive is ignored and causes no redraw; onDraw
        // applies the scale to the whole canvas.
        if (canvasScale == scale) return;
        if (scale <= 0) return;
        canvasScale = scale;
        invalidate();
    }

    /**
     * 画笔初始化
     */
    private void initPaint() {
        // A 1x1 bitmap gives mCanvas a target before setCourseInfo supplies the real size.
        loadBitmap(1,1);
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        rubberPaint = new Paint();
        rubberPaint.setAntiAlias(true);
        rubberPaint.setDither(true);
        rubberPaint.setStyle(Paint.Style.STROKE);
        rubberPaint.setStrokeJoin(Paint.Join.ROUND);
        rubberPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR mode makes eraser strokes wipe pixels to transparent instead of painting colour.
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

    public void setInterceptTouchHelper(InterceptTouchHelper interceptTouchHelper) {
        this.interceptTouchHelper = interceptTouchHelper;
    }

    public void setActionName(int actionName) {
        this.actionName = actionName;
    }

    public void resetMouseAction() {
        mMouseAction = null;
    }

    @Override
    public void clear() {
        clearCanvas();
    }

    /**
     * Turns a touch point and a mouse action string into the Action that drawPenAction then draws.
     */
    public interface ActionEventCall {
        Action onActionEvent(float xPos, float yPos, String mouseAction);
    }

    public void setActionEventCall(ActionEventCall actionEventCall) {
        this.actionEventCall = actionEventCall;
    }

    /**
     * 加载笔迹
     **/
    public void loadBitmap(int course_width,int course_height) {
        // Sizes of zero or less become 1, since a bitmap needs a positive width and height;
        // ARGB_4444 keeps an alpha channel, so erased areas stay transparent.
        bitmapTransparent = Bitmap.createBitmap(course_width > 0 ? course_width : 1,
                course_height > 0 ? course_height : 1, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(bitmapTransparent);
        mCanvas.drawColor(Color.TRANSPARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * 清空笔迹
     **/
    public void clearCanvas() {
        // mX and mY are left as they are, so the tool icon stays where it was.
        bitmapTransparent.eraseColor(Color.TRANSPARENT);
        if (path != null) {
            path.reset();
        }
        firstX = lastX = 0;
        firstY = lastY = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When writing is disabled or the input comes from another device, the event is handled as
        // a plain view touch.
        if (!writeEnable || !isDeviceSupport(event)) {
            return super.onTouchEvent(event);
        }

        // While a supported stylus touches, the parent is asked not to intercept; ACTION_UP below
        // lifts that request.
        needIntercept(event);

        float x = event.getX();
        float y = event.getY();
        boolean usePenSupport = true;
        String actionValue = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                actionValue = MouseAction.LBUTTONDOWN.getValue();
                break;
            case MotionEvent.ACTION_MOVE:// 移动事件
                actionValue = MouseAction.MOUSEMOVE.getValue();
                break;
            case MotionEvent.ACTION_UP:// 弹起事件
                actionValue = MouseAction.LBUTTONUP.getValue();
                if (interceptTouchHelper != null) {
                    interceptTouchHelper.setDisallowInterceptTouchEvent(false);
                }
                break;
            // Other actions, such as cancel or extra pointers, are consumed without drawing.
            default:
                usePenSupport = false;
                break;
        }

        if (usePenSupport) {
            // actionEventCall must be set before writing is enabled; the returned Action, not the
            // current actionName, decides the tool and colour.
            final Action action = actionEventCall.onActionEvent(x, y, actionValue);
            drawPenAction(action);
        }
        return true;
    }

    /**
     * Also callable directly to replay recorded actions without touch input.
     */
    public void drawPenAction(BasePenAction mAction) {
        mMouseAction = mAction.getAction();

        setPenParams(mAction);

        float x = mAction.getAxisX();
        float y = mAction.getAxisY();

        switch (mMouseAction) {
            case LBUTTONDOWN:// 鼠标的按压事件
                touchStart(x, y);
                // A press draws nothing yet, so it returns before any invalidate.
                return;
            case MOUSEMOVE:// 鼠标的移动事件
                touchMove(x, y);
                resetDirtyRect(x, y);
                break;
            case LBUTTONUP:// 鼠标的抬起事件
                touchUp(x, y);
                resetDirtyRect(x, y);
                break;
        }

        // 只重绘变化的区域
        invalidate((int) (dirtyRect.left - invalidateStrokeWidth),
                (int) (dirtyRect.top - invalidateStrokeWidth),
                (int) (dirtyRect.right + invalidateStrokeWidth),
                (int) (dirtyRect.bottom + invalidateStrokeWidth));
    }

    /**
     * Example: start (10,20) and point (50,5) give left 10, right 50, top 5, bottom 20; with the
     * pen margin of 1, drawPenAction invalidates 9,4 to 51,21.
     */
    private void resetDirtyRect(float x, float y) {
        dirtyRect.left = Math.min(firstX, x);
        dirtyRect.right = Math.max(firstX, x);
        dirtyRect.top = Math.min(firstY, y);
        dirtyRect.bottom = Math.max(firstY, y);
    }

    private void setPenParams(BasePenAction BasePenAction) {
        // The status becomes the tool code; the eraser (7) keeps the previous pen colour and uses
        // its own wider margin.
        setActionName(BasePenAction.getStatus());

        if (actionName != 7) {
            penColor = BasePenAction.getPenColor();
            penPaint.setColor(penColor);
            invalidateStrokeWidth = penStrokeWidth / 2;
        } else {
            invalidateStrokeWidth = rubberStrokeWidth / 2;
        }
    }

    private boolean isDeviceSupport(MotionEvent event) {
        String name = event.getDevice().getName();
        boolean support = false;
        // The device name must be a substring of this list; for example, "wacom_pen" matches.
        if( "sec_e-pen,wacom_pen".contains(name) ){
            support = true;
        }
        return support;
    }

    /**
     *
     * 按压事件
     **/
    private void touchStart(float x, float y) {

        firstX = x;
        firstY = y;

        // Pen, eraser and line each start a fresh path at the press point; firstX and firstY
        // anchor the line tool and the dirty box.
        if (actionName == 2
                || actionName == 7
                || actionName == 10) {
            path.reset();
            path.moveTo(x, y);
        }

        mX = x;
        mY = y;
    }

    /**
     * 移动事件
     **/
    private void touchMove(float x, float y) {

        lastX = x;
        lastY = y;
        if (actionName == 2
                || actionName == 7) {
            // Smooths the curve: the previous point is the control point and the midpoint is the
            // end, so a move from (0,0) to (10,4) adds quadTo(0,0,5,2); the line tool skips this
            // and only tracks lastX and lastY for its preview.
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        }
        mX = x;
        mY = y;
    }

    /**
     *  抬起事件
     **/
    private void touchUp(float x, float y) {

        switch (actionName) {
            // 画笔
            case 2: {
                // Committing to mCanvas makes the stroke permanent in the bitmap; resetting the
                // path stops onDraw from showing it again as a live stroke.
                mCanvas.drawPath(path, penPaint);
                path.reset();
                break;
            }
            // 橡皮
            case 7: {
                mCanvas.drawPath(path, rubberPaint);
                path.reset();
                break;
            }
            // 画直线
            case 10: {
                // The line runs from the press point to the release point and ignores intermediate
                // moves.
                mCanvas.drawLine(firstX,firstY,x,y,penPaint);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scaling first puts the icon, the bitmap and the live stroke in the same scaled
        // coordinates.
        canvas.scale(canvasScale, canvasScale);
        // The icon is drawn before the bitmap, so strokes appear on top of it.
        drawActionIcon(canvas);
        if (bitmapTransparent != null) {
            canvas.drawBitmap(bitmapTransparent, 0, 0, bitmapPaint);
        }
        switch (actionName) {
            // 画笔
            case 2: {
                penPaint.setColor(penColor);
                canvas.drawPath(path, penPaint);
                break;
            }
            // 橡皮
            case 7:
                rubberPaint.setColor(Color.TRANSPARENT);
                // The eraser path is applied to the backing bitmap on every draw, so erasing shows
                // while the stroke is still moving, before touchUp commits it.
                mCanvas.drawPath(path, rubberPaint);
                break;
            // 画直线
            case 10:
                penPaint.setColor(penColor);
                // Previews the line from the press point to the newest move point.
                canvas.drawLine(firstX,firstY,lastX,lastY,penPaint);
                break;
        }
    }

    private void drawActionIcon(Canvas canvas) {
        // 橡皮状态画橡皮图标，否则画笔图标
        Bitmap bit = (actionName == 7) ? bitmapRubber : bitmapPen;
        // A coordinate of 0 is taken as no position yet and puts the icon at the view centre.
        float iconX = (mX == 0) ? (getWidth() / 2) : mX;
        float iconY = (mY == 0) ? (getHeight() / 2) : mY;
        // 橡皮图标以触点为中心
        if (actionName == 7) {
            // The eraser icon is centred on the point, so a 40x40 icon at (100,100) is drawn at
            // (80,80); the pen icon's top-left corner sits on the point.
            iconX -= bit.getWidth() / 2;
            iconY -= bit.getHeight() / 2;
        }
        canvas.drawBitmap(bit, iconX, iconY, bitmapPaint);
    }

    private void needIntercept(MotionEvent event) {
        if (interceptTouchHelper != null) {
            boolean deviceSupport = isDeviceSupport(event);
            interceptTouchHelper.setDisallowInterceptTouchEvent(deviceSupport);
        }
    }


    /**
     * The remaining interface methods have no effect here: each one is empty or returns a fixed
     * false or 0.
     */
    @Override
    public void backward() {

    }

    @Override
    public boolean canBackward() {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public void drawPenMark(int page, int color) {

    }

    @Override
    public void forward() {

    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public int getPenColor() {
        return 0;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean pourIntoTouchEvent(MotionEvent event, boolean isServerEvent) {
        return false;
    }

    @Override
    public void restoreActionType(RectF rectF, int actionType, float shiftX, float shiftY) {

    }

    @Override
    public void restoreToGeometryOnly(String paintingString) {

    }

    @Override
    public void scroll(int scrollX, int scrollY) {

    }

    @Override
    public boolean setActionType(int actionType) {
        return false;
    }

    @Override
    public void setAreaOperationListener(HandWritingView.IAreaActionListener areaActionListener) {

    }

    @Override
    public void setCanDraw(boolean b) {

    }

    @Override
    public boolean setDrawType(DrawType drawType) {
        return false;
    }

    @Override
    public void setGeometryPaintColor(int newColor) {

    }

    @Override
    public void setMarkVisible(boolean isVisible) {

    }

    @Override
    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {

    }

    @Override
    public void setPaintSizeThreshold(float threshold) {

    }


    /**
     * The pen colour comes only from each action via setPenParams, not from this setter.
     */
    @Override
    public void setPenColor(int penColor) {

    }

    @Override
    public void setToRubber() {

    }

    @Override
    public void setToWriting() {

    }

    @Override
    public void setViewChangeListener(IHandWritingViewChangeListener viewChangeListener) {

    }
}
