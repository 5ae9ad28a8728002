/*
 * Records stylus strokes, geometric shapes, eraser deletions and area erase/copy/cut operations as
 * PathInfo lists, and draws them shifted by a scroll offset. Touch input flows from onTouchEvent
 * (or pourIntoTouchEvent) into handleTouchEvent, then into handleActionDown/Move/Up, which branch
 * on mCurActionType to recordStart/touchStart, recordMove/touchMove, recordUp/touchUp or the area
 * handlers. During a gesture the last element of mLivePathsList is the stroke being built,
 * minX..maxY hold the gesture's bounding box, and oldX/oldY hold the previous point, with -1
 * meaning no point is active. onDraw redraws every live stroke, or, while writing, a cached
 * snapshot bitmap plus only the strokes in recentPathInfoList. Strokes are written out by
 * getStrokes/wrapStrokes and read back by restoreCanvas/strokesToList, and undo/redo replays
 * entries in mActionList around mActionHeaderIndex.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Toast;

import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.listener.OnGestureListener;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class ScrollHandWritingCoreView extends View {
    /**
     * Arrow head sizes for ARROW strokes, passed to obtainALPath by drawAL: DEF_ARROW_HEIGHT is
     * the distance the barbs reach back along the shaft and DEF_OTHER_LENGTH is their sideways
     * spread, both converted once through DensityUtil.dp2px when the class loads.
     */
    static int DEF_ARROW_HEIGHT = DensityUtil.dp2px(16f);//箭头底边宽度
    static int DEF_OTHER_LENGTH = DensityUtil.dp2px(7f);//箭头另一边的长度

    /**
     * Smaller arrow sizes for the coordinate-system and number-axis shapes; AXIS_OTHER_LENGTH is
     * also used as the tick length and origin circle radius in
     * obtainCoordinatePath/obtainNumberAxisPath, and as the half-height of a number axis in
     * recordGeometryNumberAxis.
     */
    static int AXIS_ARROW_HEIGHT = DensityUtil.dp2px(10f);//坐标系坐标轴箭头底边宽度
    static int AXIS_OTHER_LENGTH = DensityUtil.dp2px(4f);//坐标系坐标轴箭头另一边的长度

    private static final int DEFAULT_PAINT_SIZE = 2;
    /**
     * Written as the pen-size field of the serialized geometry string built in
     * updateGeometryPathInfo, in place of the stroke's own penSize.
     */
    private static final float MAX_PEN_SIZE = 2.5f;//最大笔宽
    /**
     * Base added in touchStart when a stroke's pen width is derived: penSize = threshold * 0.62 +
     * 1, so the default threshold 1.5 gives 1.93.
     */
    private static final int MIN_PEN_SIZE = 1;//最小笔宽
    /**
     * Radius of the centre dot drawn by drawCircleInclusiveCenter; checkDeleteShape also uses it
     * as both radii when testing whether the eraser touches that dot.
     */
    public final static int CIRCLE_CENTER_RADIUS = 1;//圆心半径
    private static String TAG = ScrollHandWritingCoreView.class.getSimpleName();
    private int mWidth;
    private int mHeight;
    /**
     * mark when onTouchEvent Down
     */
    private boolean mIsDispatch;
    /**
     * Allowed range is [1, 15] through the setter; it sets the pen width of new strokes and is
     * written into the serialized header. restoreCanvas may read a different value from loaded
     * data but puts this one back afterwards.
     */
    private float mPaintSizeThreshold = 1.5f;
    /**
     * Converts coordinates and sizes for the serialized format (toStroke when writing, toLocal
     * when reading) and holds the strokes density and scale offset used by restoreCanvas and
     * restoreActionType.
     */
    private ConfigureHelper helper;

    /**
     * Runs first in both constructors, so the ConfigureHelper exists before initCoreWriting or any
     * setter that uses it.
     */
    private void initArgc() {
        canDraw = true;//use to control DrawView onTouchEvent
        mDrawType = DrawType.CURVE;
        mIsStrokesChanged = false;//use for commit strokes

        helper = new ConfigureHelper();
    }
    /**
     * Entry point for events from outside the view: it skips the tool-type and canDraw checks in
     * onTouchEvent, and isViewEvent=false makes handleTouchEvent convert coordinates with
     * helper.toLocal instead of subtracting the scroll offset.
     */
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return handleTouchEvent(event,false);
    }

    public boolean isGeometryType() {
        return isGeometryType(mDrawType);
    }

    /**
     * Exactly ten types count as geometry; types not listed, such as CURVE, LINE, DASH, DASHLINE
     * and ARROW, return false. Geometry strokes take geoColor in touchStart and go through the
     * recordGeometryDown/recordGeometryUp edit flow instead of being committed directly.
     */
    private boolean isGeometryType(DrawType type) {
        boolean geometry = false;
        switch (type) {
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case TRAPEZIUM:
            case RECTANGLE:
            case TRIANGLE:
            case COORDINATE:
            case OVAL:
            case NUMBER_AXIS:
            case ARC2:
            case ARC:
                geometry = true;
                break;
        }

        return geometry;
    }

    private boolean isDrawType(DrawType drawType) {
        return mDrawType == drawType;
    }

    /**
     * Compares the integer code stored in a PathInfo with an enum value; a null enum gives false
     * rather than throwing.
     */
    private boolean isDefDrawType(int curDrawTypeCode, DrawType drawType) {
        return drawType != null && drawType.getCode() == curDrawTypeCode;
    }

    /**
     * @param paintSizeThreshold [1.0f, 15.0f]
     */
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        // Out-of-range values such as 0.5 or 20 are dropped and the previous threshold is kept;
        // the error is logged only in debug mode.
        if (paintSizeThreshold < 1 || paintSizeThreshold > 15) {
            if(HandWritingViewHelper.DEBUG){
                XHLog.e(TAG, "ERROR paintSizeThreshold : " + paintSizeThreshold + " < 1.0f or > 15.0f");
            }
            return;
        }
        mPaintSizeThreshold = paintSizeThreshold;
        LogUtils.i("chf","setPaintSizeThreshold "+mPaintSizeThreshold);
    }

    /**
     * Values below 1000 are ignored; if no value is ever set, onLayout fills in width * height.
     */
    public void setStrokesThreshold(int strokesThreshold) {
        if (strokesThreshold < 1000) {
            if(HandWritingViewHelper.DEBUG){
                XHLog.e(TAG, "ERROR strokesThreshold : " + strokesThreshold + " < 1000");
            }
            return;
        }
        mStrokesThreshold = strokesThreshold;
    }

    /**
     * Stored on the helper; restoreActionType later multiplies the area rectangle and offsets by
     * it whenever it is non-zero.
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {

        helper.setStrokesScaleOffset(strokesScaleOffset);
    }

    /**
     * The listener first gets a chance to commit a shape being edited. The paint colour changes
     * only when no shape is editable, but geoColor is always updated, and touchStart gives that
     * colour to the next geometry stroke.
     */
    public void setGeometryPaintColor(@ColorInt int color) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditableGeometry();
        }

        if (!mIsGeometryEditable && mGeometryPaint != null)
            mGeometryPaint.setColor(color);
        geoColor = color;
    }

    /**
     * Skipped while a shape is editable, so the shape being edited keeps its current style.
     */
    public void setGeometryPaintStyle(@NonNull Paint.Style style) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditableGeometry();
        }

        if (!mIsGeometryEditable && mGeometryPaint != null)
            mGeometryPaint.setStyle(style);
    }

    /**
     * Pixel spacing between tick marks on coordinate and number axes; values of zero or less are
     * rejected, which also keeps the tick-count divisions in
     * obtainCoordinatePath/obtainNumberAxisPath away from division by zero.
     */
    public void setAxisUnit(int axisUnit) {
        if (axisUnit <= 0) return;
        mAxisUnit = axisUnit;
    }
    /**
     * 笔迹变化
     *
     * @return
     */
    public boolean isStrokeChange() {
        return mIsStrokesChanged;
    }

    /**
     * drawOne overwrites mPaint's colour for every stored stroke it draws, so curColor, not the
     * paint, is the value touchStart records for new freehand strokes.
     */
    public void setPenColor(@ColorInt int color) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.d(TAG, "setPenColor >>> color = " + color);
        }

        if (mGeometryListener != null) {
            mGeometryListener.handleEditableGeometry();
        }

        if (mPaint != null)
            mPaint.setColor(color);
        curColor = color;
    }

    public int getPenColor() {
        return curColor;
    }

    /**
     * Returns 0 when the geometry paint has not been created yet.
     */
    public int getGeometryPenColor() {
        if (mGeometryPaint != null)
            return mGeometryPaint.getColor();
        return 0;
    }

    /**
     * Refused (returns false) while the eraser is active or before mPaint exists; otherwise any
     * shape being edited is handed to the listener first, then the type is stored and the paints
     * are set up for it.
     */
    public boolean setDrawType(DrawType drawType) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "setDrawType >>> type = " + drawType);
        }

        if (mIsRubber) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.e(TAG, "mRubber status not allow to set mDrawType!!!");
            }
            return false;
        }

        if (mPaint == null)
            return false;

        if (mGeometryListener != null) {
            mGeometryListener.handleEditableGeometry();
        }

        mDrawType = drawType;
        switchDrawTypeInner(drawType);
        return true;
    }

    /**
     * Also called by drawOne for every stored stroke, so the shared paints' style and dash effect
     * are reset to that stroke's type before it is drawn. Freehand and line types clear the dash,
     * dashed types create it lazily, geometry types change only mGeometryPaint, and axis types
     * fill as well as stroke so their arrow heads are solid.
     */
    private void switchDrawTypeInner(DrawType drawType) {
        switch (drawType) {
            case CURVE:
            case LINE:
                mPaint.setStyle(Paint.Style.STROKE);
                if (mPaint.getPathEffect() != null)
                    mPaint.setPathEffect(null);
                break;
            case DASH:
            case DASHLINE:
                mPaint.setStyle(Paint.Style.STROKE);
                initDashPathEffect();
                mPaint.setPathEffect(mDashPathEffect);
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case TRAPEZIUM:
            case RECTANGLE:
            case TRIANGLE:
            case OVAL:
            case ARC2:
            case ARC:
                initDashPathEffect();
                if (mGeometryPaint != null)
                    mGeometryPaint.setStyle(Paint.Style.STROKE);
                break;
            case COORDINATE:
            case NUMBER_AXIS:
                if (mGeometryPaint != null)
                    mGeometryPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            case ARROW:
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (mPaint.getPathEffect() != null)
                    mPaint.setPathEffect(null);
                break;
            default:
                break;
        }
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    /**
     * A null bitmap is ignored. eraserHalf is recomputed from the new width and becomes the hit
     * radius used by deleteRecord and every checkDelete test.
     */
    public void setRubberBitmap(Bitmap rubber) {
        if (rubber == null)
            return;
        mRubber = rubber;
        eraserHalf = rubber.getWidth() / 2;
    }

    public boolean isRubber() {
        return mIsRubber;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    /**
     * Only the drawing path of onTouchEvent checks this flag; pourIntoTouchEvent does not.
     */
    public void setCanDraw(boolean canDraw) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "canDraw = [" + canDraw + "]");
        }
        this.canDraw = canDraw;
    }

    public boolean isHWCInitFinished() {
        return mIsHWCInitFinished;
    }

    /**
     * Writes a static flag, so it changes logging for every instance, not just this one.
     */
    public void setDebug(boolean debug) {
        HandWritingViewHelper.DEBUG = debug;
    }

    /**
     * The callback receives a new event with the scroll offset subtracted, and only for events
     * that handleTouchEvent consumed.
     */
    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        this.motionEventCallback = motionEventCallback;
    }

    public View getActionDownView() {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "getActionDownView()");
        }
        return actionDownView;
    }

    /**
     * This view receives forwarded down, up and cancel events, and every non-stylus event on
     * devices that are not special.
     */
    public void setActionDownView(View actionDownView) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "setActionDownView()");
        }
        this.actionDownView = actionDownView;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Set true only by initHandWritingCanvas, once both sizes are positive.
     */
    private volatile boolean mIsHWCInitFinished;
    /**
     * Used both to draw the filled circle into the eraser bitmap and to paint that bitmap as the
     * cursor.
     */
    private Paint mRubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * oldX/oldY hold the previous touch point, and -1 means no point is active (set on up, cancel
     * and action 212); endX/endY hold the latest end point, which reviseSquareXY replaces with a
     * squared corner for circles.
     */
    private int oldX = -1, oldY = -1, endX, endY;
    /**
     * Bounding box of the current gesture: recordStart seeds it at the down point, updateRange
     * grows it, touchUp copies it into the stroke, and recordGeometryUp uses it to lay out shape
     * points.
     */
    private int minX = 0, minY = 0, maxX = 0, maxY = 0;

    /**
     * Every stroke currently shown; its last element is the stroke being drawn or the shape being
     * edited, and drawAll renders it in order.
     */
    private List<PathInfo> mLivePathsList = new ArrayList<>();
    /**
     * Strokes added since the last snapshot bitmap was taken; onDrawWriting draws only these on
     * top of the bitmap while writing, and clearing it makes the next touchStart take a new
     * snapshot.
     */
    private List<PathInfo> recentPathInfoList = new ArrayList<>();
    /**
     * Page number to that page's strokes, filled by savePage and restoreCanvas; removePath also
     * removes deleted strokes from every page list.
     */
    private Map<Integer, List<PathInfo>> pageMap = new HashMap<>();

    /**
     * True from touchStart to touchUp for non-eraser strokes; onDrawWriting uses the
     * snapshot-plus-recent path only while it is true.
     */
    private boolean isWriting;
    private OnGestureListener mOnGestureListener;
    private CustomGestureDetector mCustomGestureDetector;
    private DrawType mDrawType = DrawType.CURVE;

    /**
     * Largest x and y ever recorded (or loaded); wrapStrokes writes them into the header so the
     * extent of the drawing travels with the data.
     */
    private int mStrokesThreshold;
    private int mStrokeWidth;
    private int mStrokeHeight;
    /**
     * Union of the bounds of strokes erased in one deleteRecord call, widened by 18 pixels on each
     * side afterwards.
     */
    private int rectMinX;
    private int rectMinY;
    private int rectMaxX;
    private int rectMaxY;

    private Paint mPaint;
    private Path mPath;
    private float penSize;
    private boolean mIsStrokesChanged;
    private boolean mIsGeometryEditable;
    private IScrollGeometryListener mGeometryListener;
    private int mAxisUnit = DensityUtil.dp2px(50f);
    /**
     * Pinch-zoom bounds; setMaxScale accepts only values strictly between the current min and max.
     */
    private float mMinScale = 1.0f;
    private float mMaxScale = 5.0f;
    private boolean hasRange;
    private int mRecentStart;
    private Runnable mRestoreToImageRunnable;
    private String mOldStrokes = "";
    private AtomicInteger mAtomicInteger = new AtomicInteger();
    Path mPrevPath = new Path();
    RectF mPrevArcRectF = new RectF();
    /**
     * Field initializers run after the View super constructor, so getResources already works here.
     */
    private int mPrevColor = getResources().getColor(R.color.arc_prev_color);
    private int mPrevArcOffset = getResources().getDimensionPixelSize(R.dimen.hw_arc_prev_offset);

    /**
     * mPaint draws freehand, line and arrow strokes with round joins and caps; its width of 2 is
     * replaced by each stroke's penSize in drawOne. mGeometryPaint draws shapes, and mGeometryPath
     * is the shared path that every shape drawer resets before use.
     */
    private void initCoreWriting() {
        mPath = new Path();
        mPaint = new Paint();

        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setDither(true); // 防抖动
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);//空心
        mPaint.setStrokeWidth(2);//笔尖宽度
        mPaint.setStrokeJoin(Paint.Join.ROUND);//连接处平滑
        mPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔线头样式

        mGeometryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGeometryPaint.setColor(Color.BLACK);
        mGeometryPaint.setStrokeWidth(2);//笔尖宽度,初始化为2
        mGeometryPaint.setStyle(Paint.Style.STROKE);//空心


        mGeometryPath = new Path();

        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setColor(0xff32b48c);
        mEdgePaint.setPathEffect(mDashPathEffect);
    }

    /**
     * Total number of points in a list; touchStart uses it to limit recentPathInfoList to about
     * 1000 points before it takes a new snapshot.
     */
    private int getPointCount(List<PathInfo> drawList) {
        int count = 0;
        for (int i = 0; i < drawList.size(); i++) {
            count += drawList.get(i).pointsList.size();
        }
        return count;
    }

    /**
     * Called from the sized constructor and from onLayout when the size changes; readiness is
     * flagged only when both dimensions are positive.
     */
    private void initHandWritingCanvas() {

        if (mWidth > 0 && mHeight > 0) {
            mIsHWCInitFinished = true;
        } else {
            XHLog.e(TAG, "mWidth or mHeight is 0!!!");
        }
    }

    // 橡皮相关--------------------------------------------
    private Bitmap mRubber;
    /**
     * mIsRubber means erase mode. mIsTempChangeRubber records that action 211 switched into erase
     * mode itself, so actions 212 and cancel switch back to writing.
     */
    private boolean mIsRubber;
    private boolean mIsTempChangeRubber;
    /**
     * eraserSize is the diameter from resources and eraserHalf the hit radius; setRubberBitmap can
     * later replace the radius with half of a custom bitmap's width.
     */
    private int eraserSize = getResources().getDimensionPixelSize(R.dimen.hw_dp_20);   // 橡皮直径
    private int eraserHalf = eraserSize / 2;
    /**
     * Minimum movement in pixels: a move is ignored unless it differs from oldX/oldY by more than
     * 2 on some axis, so (10,10)→(12,11) is skipped and (10,10)→(13,10) is processed.
     */
    private int validAbs = 2;
    /**
     * Scratch buffer shared by every range parse in eventStrokes; a fifth value can be stored, and
     * values past index 4 are dropped with a debug log.
     */
    private String[] ranges = new String[5];
    /**
     * 是否需要重绘
     */
    private boolean isNeedRedraw = true;

    /**
     * Builds the default eraser cursor: an ARGB_4444 bitmap with a filled circle whose radius is
     * eraserHalf, centred in the bitmap.
     */
    private void initRubberBitmap() {
        mRubber = Bitmap.createBitmap(eraserSize, eraserSize, Bitmap.Config.ARGB_4444);
        mRubberPaint.setColor(Color.parseColor("#59d1a3"));
        Canvas canvas = new Canvas(mRubber);
        canvas.drawCircle(eraserHalf, eraserHalf, eraserHalf, mRubberPaint);
    }

    private DashPathEffect mDashPathEffect;

    public ScrollHandWritingCoreView(Context context) {
        this(context, null);
    }

    /**
     * Programmatic constructor: the size is known up front, so layout params are set to it and
     * initHandWritingCanvas can mark the view ready without waiting for onLayout.
     */
    public ScrollHandWritingCoreView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "constructor >>> context = [" + context + "], width = [" + width + "], height = [" + height + "]");
        }

        super.setLayoutParams(new ViewGroup.LayoutParams(mWidth,mHeight));
        initArgc();
        initCoreWriting();
        initRubberBitmap();// 构建橡皮bitmap
        initHandWritingCanvas();
    }

    public ScrollHandWritingCoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout-inflation constructor: the size is unknown here, so readiness is set later by
     * onLayout.
     */
    public ScrollHandWritingCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "constructor >>> context = [" + context + "], attrs = [" + attrs + "], defStyleAttr = [" + defStyleAttr + "]");
        }
        initArgc();
        initCoreWriting();
        initRubberBitmap();
    }

    /**
     * stop HandWriting function
     */
    public void closeHandWrite() {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "closeHandWrite");
        }
        setCanDraw(false);
    }

    /**
     * open HandWriting function
     */
    public void openHandWrite() {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "openHandWrite");
        }
        setCanDraw(true);
    }

    /**
     * 设置到手写模式
     */
    public void setToWriting() {
        // setActionType(0) runs first and saves any shape being edited; leaving erase mode is done
        // only when it is active.
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "setToWriting");
        }

        setActionType(0);

        if(!mIsRubber)
            return;

        setToWritingInside();
    }

    /**
     * mIsRubber is cleared before setDrawType is called because setDrawType refuses while the
     * eraser is on; the width reset and cleared xfermode return mPaint to its writing state.
     */
    private void setToWritingInside() {
        if(!mIsRubber)
            return;

        if (mPaint != null) {
            mIsRubber = false;
            mPaint.setStrokeWidth(2);
            mPaint.setXfermode(null);
            setDrawType(mDrawType);
        }
    }



    /**
     * 设置到橡皮模式
     */
    public void setToRubber() {
        // setActionType(1) itself saves any shape being edited and sets mIsRubber.
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "setToRubber");
        }
        setActionType(1);
        if(mIsRubber)
            return;
        onSaveEditView();
        setToRubberInside();
    }

    private void setToRubberInside() {
        if(mIsRubber)
            return;
        mIsRubber = true;
    }

    /**
     * -1 means pages are not tracked; savePage records strokes only after setCurPage gives a page.
     */
    private int curPage=-1;

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "onMeasure >>> getWidth:" + getWidth() + ",getHeight:" + getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "onLayout() >>> changed:" + changed + ", width:" + getWidth() + ", height:" + getHeight());
        }
        // Runs only when the size changed: it caches the size, defaults the stroke threshold to
        // width * height (1080×1920 gives 2,073,600), and then marks the view ready.
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();

            if (mStrokesThreshold == 0)
                mStrokesThreshold = mWidth * mHeight;
            initHandWritingCanvas();
        }
    }

    private boolean canDraw;
    private View actionDownView;
    MotionEventCallback motionEventCallback;

    /**
     * Only the tool type of pointer 0 is checked. Non-stylus input on normal devices goes to pinch
     * and drag handling (and is forwarded to actionDownView); stylus input, or any input on
     * special devices, is drawn when canDraw is set. Consumed events are copied with the scroll
     * offset subtracted for the callback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "input toolType == TOOL_TYPE_STYLUS");
            }
        } else {
            if (!HandWritingViewHelper.isSpecialDevice()) {//非特殊设备,按手势处理
                if (actionDownView != null) {
                    actionDownView.dispatchTouchEvent(event);
                }
                return handleGestureEvent(event);
            }else{
                if (HandWritingViewHelper.DEBUG) {
                    XHLog.i(TAG, "isSpecialDevice() == true!!!");
                }
            }
        }

        if (!canDraw) return false;
        boolean isConsume = handleTouchEvent(event, true);
        if(isConsume) {
            if (motionEventCallback != null) {
                MotionEvent tempEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - scrollOffsetX,
                        event.getY() - scrollOffsetY, event.getMetaState());

                motionEventCallback.onTouchEvent(tempEvent);
            }
        }

        return isConsume;
    }


    /**
     * 处理手势
     *
     * @param event
     * @return
     */
    private boolean handleGestureEvent(MotionEvent event) {
        if (mIsGeometryEditable) {
            Toast.makeText(getContext(), "编辑状态下的几何图形尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
        }

        if (!Utils.isListEmpty(mSelectedPathsList)) {
            Toast.makeText(getContext(), "范围操作编辑状态尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mGeometryListener == null || !mGeometryListener.isCanScale()) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.e(TAG, "当前手写控件不允许缩放.mGeometryListener.isCanScale() == false !!!");
            }

            return false;
        }

        if (!Utils.isListEmpty(mSelectedPathsList)) {
            Toast.makeText(getContext(), "范围操作编辑状态尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mOnGestureListener==null) {
            mOnGestureListener = new OnGestureListener() {
                private float mScaleWidth;
                private float mScaleHeight;
                private float mLimitLeft;
                private float mLimitTop;
                // Kept in the anonymous listener, so the previous zoom level carries over from one
                // pinch to the next.
                private float mPreScale = mMinScale;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    if (HandWritingViewHelper.DEBUG)
                        XHLog.i(TAG, "onScaleBegin()");
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (mCustomGestureDetector != null && mCustomGestureDetector.isDragging())
                        return true;

                    // Rounded to two decimals: mPreScale 1.2 and factor 1.05 give 1.26. Results
                    // outside [mMinScale, mMaxScale] are ignored and the scale stays unchanged.
                    float curScale = Math.round(mPreScale * detector.getScaleFactor() * 100) / 100f;
                    if (HandWritingViewHelper.DEBUG) {
                        XHLog.i(TAG, "mPreScale = [" + mPreScale + "], curScale = [" + curScale + "]");
                    }

                    if (curScale < mMinScale || curScale > mMaxScale) {
                        return true;
                    }
                    // Scaled content size; getRevisedX/getRevisedY derive the pan limits from it.
                    mScaleWidth = mWidth * curScale;
                    mScaleHeight = mHeight * curScale;

                    if (HandWritingViewHelper.DEBUG) {
                        XHLog.i(TAG, "mScaleWidth = [" + mScaleWidth + "], mScaleHeight = [" + mScaleHeight + "]");
                    }
                    switchScrollViewInterceptTouchEvent(true);
                    if (mGeometryListener != null) {
                        // Distance from the minimum zoom; within 0.01 of it the content is
                        // re-centred to translation 0.
                        float offset2 = curScale - mMinScale;
                        if (HandWritingViewHelper.DEBUG) {
                            XHLog.i(TAG, "minOffset = [" + offset2 + "]");
                        }

                        if (offset2 < 0.01f) {
                            mGeometryListener.onSetX(0);
                            mGeometryListener.onSetY(0);
                        } else {
                            float handWritingX = mGeometryListener.getHandWritingX();
                            float handWritingY = mGeometryListener.getHandWritingY();
                            // Translation moves toward or away from zero in proportion to the zoom
                            // change: x = 100, pre 2.0, cur 1.9 gives offset2 0.9, offsetPercent
                            // 0.1 and offsetX ≈ 11.1, so x becomes ≈ 88.9 before clamping. A
                            // translation of exactly 0 is left unchanged.
                            float offsetPercent = Math.abs(mPreScale - curScale);
                            float offsetX = Math.abs(handWritingX) * offsetPercent / offset2;
                            float offsetY = Math.abs(handWritingY) * offsetPercent / offset2;
                            if (curScale < mPreScale) {//缩小
                                if (handWritingX > 0) {
                                    mGeometryListener.onSetX(getRevisedX(handWritingX - offsetX));
                                } else if (handWritingX < 0) {
                                    mGeometryListener.onSetX(getRevisedX(handWritingX + offsetX));
                                }

                                if (handWritingY > 0) {
                                    mGeometryListener.onSetY(getRevisedY(handWritingY - offsetY));
                                } else if (handWritingY < 0) {
                                    mGeometryListener.onSetY(getRevisedY(handWritingY + offsetY));
                                }
                            } else if (mPreScale < curScale) {//放大
                                if (handWritingX > 0) {
                                    mGeometryListener.onSetX(getRevisedX(handWritingX + offsetX));
                                } else if (handWritingX < 0) {
                                    mGeometryListener.onSetX(getRevisedX(handWritingX - offsetX));
                                }

                                if (handWritingY > 0) {
                                    mGeometryListener.onSetY(getRevisedY(handWritingY + offsetY));
                                } else if (handWritingY < 0) {
                                    mGeometryListener.onSetY(getRevisedY(handWritingY - offsetY));
                                }
                            }
                        }

                        mGeometryListener.onScale(curScale);
                    }

                    mPreScale = curScale;

                    return false;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    if (HandWritingViewHelper.DEBUG && mGeometryListener != null)
                        XHLog.i(TAG, "getHandWritingX() = [" + mGeometryListener.getHandWritingX() + "], getHandWritingY() = [" + mGeometryListener.getHandWritingY() + "]");
                }

                // Clamps to ±(scaledWidth − width) / 2: a 1000-px view at scale 1.5 can shift
                // ±250. It also stores the limit that onDrag uses to detect the edges.
                private float getRevisedX(float x) {
                    mLimitLeft = (mScaleWidth - mWidth) / 2f;
                    if (x < -mLimitLeft) {
                        x = -mLimitLeft;
                    }
                    if (x > mLimitLeft) {
                        x = mLimitLeft;
                    }
                    return x;
                }

                private float getRevisedY(float y) {
                    mLimitTop = (mScaleHeight - mHeight) / 2f;
                    if (y < -mLimitTop) {
                        y = -mLimitTop;
                    }
                    if (y > mLimitTop) {
                        y = mLimitTop;
                    }
                    return y;
                }

                @Override
                public void onDrag(float dx, float dy) {
                    // Drag is ignored when no listener exists, when the view is not zoomed past
                    // the minimum, or during a pinch; moves under 2 px on both axes count as
                    // jitter.
                    if (!(mGeometryListener == null || mPreScale <= mMinScale || (mCustomGestureDetector != null && mCustomGestureDetector.isScaling()))) {

                        if (Math.abs(dx) < 2 && Math.abs(dy) < 2)
                            return;

                        float x = getRevisedX(mGeometryListener.getHandWritingX() + dx);
                        float y = getRevisedY(mGeometryListener.getHandWritingY() + dy);

                        if (HandWritingViewHelper.DEBUG) {
                            XHLog.i(TAG, "mLimitLeft = [" + mLimitLeft + "], mLimitTop = [" + mLimitTop + "], dx = [" + dx + "], dy = [" + dy + "], revisedX = [" + x + "], revisedY = [" + y + "]");
                        }

                        // When the clamped position sits at an edge and the finger keeps pushing
                        // that way, the parent ViewPager or ScrollView is allowed to intercept so
                        // the outer container scrolls; otherwise interception is disallowed and
                        // this view pans.
                        if ((x == mLimitLeft && dx > 0) || (x == -mLimitLeft && dx < 0)) {//true : 滑到头了,允许事件传递
                            switchViewPagerInterceptTouchEvent(false);
                        } else {//如果小于,直接移动
                            switchViewPagerInterceptTouchEvent(true);
                        }

                        if ((y == mLimitTop && dy > 0) || (y == -mLimitTop && dy < 0)) {//true : 滑到头了,允许事件传递
                            switchScrollViewInterceptTouchEvent(false);
                        } else {//如果小于,直接移动
                            switchScrollViewInterceptTouchEvent(true);
                        }

                        mGeometryListener.onSetX(x);
                        mGeometryListener.onSetY(y);
                    }
                }

                @Override
                public void onFling(float startX, float startY, float velocityX,
                                    float velocityY) {
                    // Only logs; no fling animation is started.
                    if (mPreScale <= mMinScale || (mCustomGestureDetector != null && mCustomGestureDetector.isScaling())) {
                        return;
                    }

                    if (HandWritingViewHelper.DEBUG) {
                        XHLog.i(TAG, "startX = [" + startX + "], startY = [" + startY + "], velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
                    }
                }

                // Ancestors found by the upward search are cached here; release() clears them.
                private ViewPager mParentViewPager;
                private ViewParent mParentScrollView;

                private void switchViewPagerInterceptTouchEvent(boolean disallowIntercept) {
                    if (mParentViewPager != null) {
                        mParentViewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
                    } else {
                        disallowViewPagerInterceptTouchEvent(getParent(), disallowIntercept);
                    }
                }

                // Walks up the parent chain recursively to the first ViewPager and caches it;
                // nothing happens if no ancestor is one.
                private void disallowViewPagerInterceptTouchEvent(ViewParent parent, boolean disallowIntercept) {
                    if (parent != null) {
                        if (parent instanceof ViewPager) {
                            mParentViewPager = (ViewPager) parent;
                            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowViewPagerInterceptTouchEvent(parent.getParent(), disallowIntercept);
                        }
                    }
                }

                private void switchScrollViewInterceptTouchEvent(boolean disallowIntercept) {
                    if (mParentScrollView != null) {
                        mParentScrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
                    } else {
                        disallowScrollViewInterceptTouchEvent(getParent(), disallowIntercept);
                    }
                }

                // Same upward search as for the ViewPager, but it stops at the first ScrollView
                // ancestor.
                private void disallowScrollViewInterceptTouchEvent(ViewParent parent, boolean disallowIntercept) {
                    if (parent != null) {
                        if (parent instanceof ScrollView) {
                            mParentScrollView = parent;
                            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowScrollViewInterceptTouchEvent(parent.getParent(), disallowIntercept);
                        }
                    }
                }

                @Override
                public void release() {
                    mParentScrollView = null;
                    mParentViewPager = null;
                }
            };
        }

        // The detector is created once with the shared listener and reused for every later
        // gesture.
        if (mCustomGestureDetector == null)
            mCustomGestureDetector = new CustomGestureDetector(getContext(), mOnGestureListener);
        return mCustomGestureDetector.onTouchEvent(event);
    }
    /**
     * Continues an erase sequence from action 213: it erases only after a move larger than
     * validAbs, then moves oldX/oldY so the next deleteRecord can test the segment the eraser
     * swept.
     */
    private void handleAction213(int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleAction213:" + x + "_" + y);
        }

        int absX = Math.abs(x - oldX);
        int absY = Math.abs(y - oldY);

        if (absX > validAbs || absY > validAbs) {
            deleteRecord(x, y);
            oldX = x;
            oldY = y;
            invalidate();
        }
    }
    /**
     * Starts an erase sequence from action 211: a shape being edited is handed to the listener,
     * erase mode is entered if needed (remembering that it was temporary), the current point is
     * erased, and the point seeds old and end.
     */
    private void handleAction211(int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleAction211:" + x + "_" + y);
        }

        if (mGeometryListener != null) {
            mGeometryListener.handleEditableGeometry();
        }

        if (!mIsRubber) {
            setToRubber();
            mIsTempChangeRubber = true;
        } else {
            mIsTempChangeRubber = false;
        }

        isNeedRedraw = false;
        deleteRecord(x, y);
        endX = oldX = x;
        endY = oldY = y;

    }

    /**
     * Rebuilds drawing data for a finished arc from exactly four points (centre, arc start, radius
     * end, arc stop, the order recordGeometryArc writes). The radius is the centre-to-arc-start
     * distance; the sweep is stop minus start in degrees, wrapped into (0, 360]: start 300 and
     * stop 30 give −270 + 360 = 90, and equal angles give 360. Any other point count returns null.
     */
    private ArcPathInfo obtainSimpleArcPath(@NonNull PathInfo pathInfo) {
        ArcPathInfo arcPathInfo = null;

        List<PointInfo> pointsList = pathInfo.pointsList;
        if (pointsList != null && pointsList.size() == 4) {
            PointInfo pointStart = pointsList.get(0);
            PointInfo pointArcStart = pointsList.get(1);
            PointInfo pointEnd = pointsList.get(2);
            PointInfo pointArcStop = pointsList.get(3);

            int dx = pointArcStart.x - pointStart.x;
            int dy = pointArcStart.y - pointStart.y;
            float startDegree = ArcUtils.getArcDegree(dx, dy);
            float stopDegree = ArcUtils.getArcDegree(pointStart.x, pointStart.y, pointArcStop.x, pointArcStop.y);
            int r = (int) Math.sqrt(dx * dx + dy * dy);

            arcPathInfo = new ArcPathInfo();
            arcPathInfo.startX = pointStart.x;
            arcPathInfo.startY = pointStart.y;
            arcPathInfo.endX = pointEnd.x;
            arcPathInfo.endY = pointEnd.y;
            arcPathInfo.arcStartX = pointArcStart.x;
            arcPathInfo.arcStartY = pointArcStart.y;
            arcPathInfo.arcStopX = pointArcStop.x;
            arcPathInfo.arcStopY = pointArcStop.y;

            arcPathInfo.startAngle = startDegree;
            float sweepAngle = stopDegree - startDegree;
            if (!(sweepAngle > 0)) {
                sweepAngle += 360;
            }
            arcPathInfo.sweepAngle = sweepAngle;
            arcPathInfo.rectF = new RectF(pointStart.x - r, pointStart.y - r, pointStart.x + r, pointStart.y + r);

            arcPathInfo.drawType = pathInfo.drawType;
            arcPathInfo.color = pathInfo.color;
            arcPathInfo.path = pathInfo.path;
            arcPathInfo.pointsList = pathInfo.pointsList;
            arcPathInfo.left = pathInfo.left;
            arcPathInfo.top = pathInfo.top;
            arcPathInfo.right = pathInfo.right;
            arcPathInfo.bottom = pathInfo.bottom;
        }

        return arcPathInfo;
    }


    /**
     * Arc stroke with its drawing box and angles; equals and hashCode compare only the eight
     * integer coordinates, so two arcs with the same points but different angles, colour or box
     * are equal.
     */
    public static class ArcPathInfo extends PathInfo {
        RectF rectF;
        float startAngle;
        float sweepAngle;
        float degree;
        int startX, startY, endX, endY;
        int arcStartX, arcStartY, arcStopX, arcStopY;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ArcPathInfo that = (ArcPathInfo) o;

            if (arcStartX != that.arcStartX) return false;
            if (arcStartY != that.arcStartY) return false;
            if (arcStopX != that.arcStopX) return false;
            if (arcStopY != that.arcStopY) return false;
            if (startX != that.startX) return false;
            if (startY != that.startY) return false;
            if (endX != that.endX) return false;
            return endY == that.endY;

        }

        @Override
        public int hashCode() {
            int result = arcStartX;
            result = 31 * result + arcStartY;
            result = 31 * result + arcStopX;
            result = 31 * result + arcStopY;
            result = 31 * result + startX;
            result = 31 * result + startY;
            result = 31 * result + endX;
            result = 31 * result + endY;
            return result;
        }
    }
    private Region mArcRegion;


    /**
     * Writes the given arc's start/end and angles into the last live stroke's points 0 and 1; the
     * last live stroke must be an ArcPathInfo with at least two points.
     */
    public void updateArcInfo(ArcPathInfo arcPathInfo) {

        ArcPathInfo currentArcInfo = (ArcPathInfo) mLivePathsList.get(mLivePathsList.size() - 1);
        currentArcInfo.pointsList.get(0).x=arcPathInfo.startX;
        currentArcInfo.pointsList.get(0).y=arcPathInfo.startY;
        currentArcInfo.pointsList.get(1).x=arcPathInfo.endX;
        currentArcInfo.pointsList.get(1).y=arcPathInfo.endY;
        currentArcInfo.startAngle=arcPathInfo.startAngle;
        currentArcInfo.sweepAngle=arcPathInfo.sweepAngle;

        postInvalidate();
    }



    /**
     * 橡皮是否擦到弧形
     */
    private boolean checkDeleteArc(int x2, int y2, ArcPathInfo arcInfo) {
        // Eraser circle as a path; it is reset first because Path.op below overwrites it with the
        // intersection.
        mRubberPath.reset();

        double intersectDegree = -1;
        int prevCenter = -1;

        mRubberPath.addCircle(x2, y2, eraserHalf, Path.Direction.CW);

        initGeometryPath();
        // Arc path spanning from startAngle − sweep to startAngle + sweep, so the test band
        // reaches one sweep past each side of startAngle.
        mGeometryPath.addArc(arcInfo.rectF, arcInfo.startAngle - arcInfo.sweepAngle, arcInfo.sweepAngle * 2);

        // Before KitKat, Path.op is unavailable, so both paths are turned into Regions clipped to
        // the view and intersected; from KitKat on, the paths are intersected directly and a
        // non-zero length of the result counts as contact.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (mClipRegion == null) {
                mClipRegion = new Region(0, 0, mWidth, mHeight);
            }
            if (mArcRegion == null) {
                mArcRegion = new Region();
            }
            if (mRubberRegion == null) {
                mRubberRegion = new Region();
            }

            mArcRegion.setPath(mGeometryPath, mClipRegion);
            mRubberRegion.setPath(mRubberPath, mClipRegion);

            if (!mRubberRegion.quickReject(mArcRegion) && mRubberRegion.op(mArcRegion, Region.Op.INTERSECT)) {
                int dx = (x2 - arcInfo.startX);
                int dy = (y2 - arcInfo.startY);
                double curCenter = Math.sqrt(dx * dx + dy * dy);
                prevCenter = (int) (arcInfo.startX - arcInfo.rectF.left);
                intersectDegree = curCenter;
            }
        } else {
            if (mPathMeasure == null) {
                mPathMeasure = new PathMeasure();
            }

            boolean isIntersect = mRubberPath.op(mGeometryPath, Path.Op.INTERSECT);
            mPathMeasure.setPath(mRubberPath, false);
            float length = mPathMeasure.getLength();
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "arc isIntersect : " + isIntersect + ", " + length);
            }
            if (length > 0) {
                int dx = x2 - arcInfo.startX;
                int dy = y2 - arcInfo.startY;
                double curCenter = Math.sqrt(dx * dx + dy * dy);
                prevCenter = (int) (arcInfo.startX - arcInfo.rectF.left);
                intersectDegree = curCenter;
            }
        }

        // Besides touching the arc path, the eraser centre must lie within eraserHalf of the
        // radius (startX − rectF.left): with radius 100 and eraserHalf 20, a centre distance of 85
        // hits and 125 misses.
        return intersectDegree != -1 && intersectDegree >= prevCenter - eraserHalf && intersectDegree <= prevCenter + eraserHalf;
    }

    private Region mRubberRegion;
    private RectF mArcBounds;
    private void updateDeletedArcPathLink(@NonNull ArcPathInfo curArcInfo) {

    }


    /**
     * Ends an erase sequence: oldX/oldY are reset so the next sequence starts without a segment
     * test, and temporary erase mode reverts to writing.
     */
    private void handleAction212(int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleAction212:" + x + "_" + y);
        }
        endX = x;
        endY = y;

        oldX = oldY = -1;

        if(mIsTempChangeRubber) {
            setToWriting();
        }
    }

    /**
     * Points on the border count as invalid too: x = 0 or x = mWidth returns true.
     */
    public boolean isInvalid(int x, int y) {
        return x <= 0 || y <= 0 || x >= mWidth || y >= mHeight;
    }

    /**
     * 记录下笔信息
     */
    private void recordStart(int x, int y, float pressure) {
        // In erase mode the down point only erases and the bounding box is left alone; otherwise
        // the box is seeded at the point and, for shapes, the temporary shape record is created
        // before touchStart uses it.
        if (mIsRubber) {//开始抹除
            isNeedRedraw = false;
            deleteRecord(x, y);
            return;
        }

        minX = x;//初始化坐标范围
        minY = y;
        maxX = x;
        maxY = y;

        mStrokeWidth = Math.max(mStrokeWidth, x);
        mStrokeHeight = Math.max(mStrokeHeight, y);

        if (isGeometryType())
            recordGeometryDown();
    }

    /**
     * Starts a stroke. For writing, an empty recent list or one with 1000+ points is cleared and a
     * snapshot of everything drawn so far is taken; the new PathInfo then goes into both the live
     * and the recent list. Arc strokes begin with a 10° sweep. In erase mode the recent list is
     * only cleared.
     */
    private void touchStart(int x, int y, float pressure) {
        lastPressure = pressure;
        endX = x;
        endY = y;
        oldX = x;
        oldY = y;

        firstX = -1;
        firstY = -1;

        if (!mIsRubber) {
            if (recentPathInfoList.isEmpty() || getPointCount(recentPathInfoList) >= 1000) {
                recentPathInfoList.clear();
                // getBitmap runs before isWriting is set and before the new stroke is added, so
                // the snapshot is drawn through drawAll without this stroke.
                getBitmap();
            }
            isWriting = true;
            PathInfo pathInfo;

            if (mDrawType == DrawType.ARC || mDrawType == DrawType.ARC2) {
                pathInfo = new ArcPathInfo();
                ((ArcPathInfo) pathInfo).sweepAngle = 10;
            } else {
                pathInfo = new PathInfo();
            }

            if (isGeometryType()) {
                pathInfo.color = geoColor;
            } else {
                pathInfo.color = curColor;
            }

            pathInfo.drawType = mDrawType.getCode();//设置画笔类型

            pathInfo.pointsList = new ArrayList<>();

            PointInfo pointInfo = getPointInfo(x, y, pressure);
            // Pen width derived from the threshold: 1.5 * 0.62 + 1 = 1.93.
            pathInfo.penSize = mPaintSizeThreshold * 0.62f + MIN_PEN_SIZE;

            pathInfo.pointsList.add(pointInfo);
            pathInfo.left = x;
            pathInfo.top = y;
            pathInfo.right = x;
            pathInfo.bottom = y;
            LogUtils.e(";;;"+pathInfo.toString());
            
            mLivePathsList.add(pathInfo);
            recentPathInfoList.add(pathInfo);
        } else {
            recentPathInfoList.clear();
        }
    }


    /**
     * Grows the stroke's own bounds to include the point; deleteRecord and area selection test
     * against these bounds.
     */
    private void updateRegion(PathInfo pathInfo, int x, int y) {
        if (pathInfo.left > x)
            pathInfo.left = x;

        if (pathInfo.top > y)
            pathInfo.top = y;

        if (pathInfo.right < x)
            pathInfo.right = x;

        if (pathInfo.bottom < y)
            pathInfo.bottom = y;
    }

    /**
     * Only freehand strokes grow the gesture box during the move; shapes get their box from the up
     * point in recordUp.
     */
    private void recordMove(int x, int y, float pressure) {
        if (mIsRubber) {
            deleteRecord(x, y);
        } else {
            switch (mDrawType) {
                case CURVE:
                case DASH:
                    updateRange(x, y);
                    break;

            }

        }
    }

    /**
     * Must run after recordMove: in erase mode deleteRecord there tests the segment from the
     * previous oldX/oldY, which is replaced only here. While writing, the last live stroke is the
     * one being extended.
     */
    private void touchMove(int x, int y, float pressure) {

        if (mIsRubber) {
            oldX = x;
            oldY = y;
            postInvalidate();

        } else {
            endX = x;
            endY = y;

            List<PointInfo> pointsList = mLivePathsList.get(mLivePathsList.size() - 1).pointsList;

            // Makes sure point 0 exists, so the shape branches below can address index 1 and
            // above.
            if(pointsList.isEmpty()){
                LogUtils.e("chf","pointsList.isEmpty()");
                pointsList.add(getPointInfo(x, y, pressure));
            }

            switch (mDrawType) {
                // Freehand strokes append every accepted point; firstX/firstY keep the point
                // before the previous one.
                case CURVE:
                case DASH:
                    updateRegion(mLivePathsList.get(mLivePathsList.size() - 1), x, y);
                    PointInfo pointInfo = getPointInfo(x, y, pressure);
                    pointsList.add(pointInfo);

                    lastPressure = pressure;
                    firstX = oldX;
                    firstY = oldY;

                    oldX = x;
                    oldY = y;

                    break;
                case CIRCLE:
                case CIRCLE_INCLUSIVE_CENTER:
                    //先修正为正圆
                    reviseSquareXY(x, y);

                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = endX;
                        pointsList.get(1).y = endY;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    break;
                // Trapezium uses six points: 0 the anchor, 1 the finger, 2–5 the corners with the
                // top edge inset by a quarter of the width on each side. Anchor (0,0) and finger
                // (100,80) give (25,0), (75,0), (100,80), (0,80).
                case TRAPEZIUM:
                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = x;
                        pointsList.get(1).y = y;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    int oldPX = pointsList.get(0).x;
                    int oldPY = pointsList.get(0).y;
                    int movePX = pointsList.get(1).x;
                    int movePY = pointsList.get(1).y;

                    int minPX = Math.min(oldPX, movePX);
                    int minPY = Math.min(oldPY, movePY);
                    int maxPX = Math.max(oldPX, movePX);
                    int maxPY = Math.max(oldPY, movePY);

                    int width = maxPX - minPX;

                    setPoint(pointsList.get(2), minPX + width / 4, minPY, pressure);
                    setPoint(pointsList.get(3), maxPX - width / 4, minPY, pressure);
                    setPoint(pointsList.get(4), maxPX, maxPY, pressure);
                    setPoint(pointsList.get(5), minPX, maxPY, pressure);

                    break;
                // Rectangle corners 2–5 follow anchor, (finger.x, anchor.y), finger, (anchor.x,
                // finger.y), which checkDeleteShape walks as a closed polygon.
                case RECTANGLE:
                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = x;
                        pointsList.get(1).y = y;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    oldPX = pointsList.get(0).x;
                    oldPY = pointsList.get(0).y;
                    movePX = pointsList.get(1).x;
                    movePY = pointsList.get(1).y;

                    setPoint(pointsList.get(2), oldPX, oldPY, pressure);
                    setPoint(pointsList.get(3), movePX, oldPY, pressure);
                    setPoint(pointsList.get(4), movePX, movePY, pressure);
                    setPoint(pointsList.get(5), oldPX, movePY, pressure);

                    break;
                // Triangle corners 2–4 are the anchor, (anchor.x, finger.y) and the finger, so the
                // right angle is below or above the anchor.
                case TRIANGLE:
                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = x;
                        pointsList.get(1).y = y;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    oldPX = pointsList.get(0).x;
                    oldPY = pointsList.get(0).y;
                    movePX = pointsList.get(1).x;
                    movePY = pointsList.get(1).y;

                    setPoint(pointsList.get(2), oldPX, oldPY, pressure);
                    setPoint(pointsList.get(3), oldPX, movePY, pressure);
                    setPoint(pointsList.get(4), movePX, movePY, pressure);

                    break;

                // Coordinate system keeps the two corners plus their midpoint at index 2, which
                // drawCoordinate uses as the origin.
                case COORDINATE:
                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = x;
                        pointsList.get(1).y = y;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    oldPX = pointsList.get(0).x;
                    oldPY = pointsList.get(0).y;
                    movePX = pointsList.get(1).x;
                    movePY = pointsList.get(1).y;

                    setPoint(pointsList.get(2), (oldPX + movePX) / 2, (oldPY + movePY) / 2, pressure);

                    break;

                // Any other type (line, arrow, oval, arc, number axis) keeps only the start and a
                // live end at index 1.
                default:
                    if (pointsList.size() > 1) {
                        pointsList.get(1).x = x;
                        pointsList.get(1).y = y;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointsList.add(getPointInfo(x, y, pressure));
                    }

                    postInvalidate();

                    break;
            }
        }
    }


    private void setPoint(PointInfo pointInfo, int x, int y, float pressure) {
        pointInfo.x = x;
        pointInfo.y = y;
        pointInfo.pressure = pressure;
    }

    @NotNull
    private PointInfo getPointInfo(int x, int y, float pressure) {
        PointInfo pointInfo = new PointInfo();
        pointInfo.x = x;
        pointInfo.y = y;
        pointInfo.pressure = pressure;
        return pointInfo;
    }

    /**
     * 修正结束XY
     *
     * @param x
     * @param y
     */
    private void reviseSquareXY(int x, int y) {
        int dx = x - oldX;
        int dy = y - oldY;
        int r = Math.max(Math.abs(dx), Math.abs(dy));

        if (dy > 0) {
            endY = oldY + r;
        } else {
            endY = oldY - r;
        }

        if (dx > 0) {
            endX = oldX + r;
        } else {
            endX = oldX - r;
        }
    }

    /**
     * In erase mode the up point erases once more. Otherwise circles grow the box with the squared
     * corner so it matches what was drawn, other types with the raw point, and shapes then build
     * their edit record.
     */
    private void recordUp(int x, int y, float pressure) {

        if (mIsRubber) {
            deleteRecord(x, y);

            if (isNeedRedraw) {
                isNeedRedraw = false;
            }
        } else {

            boolean isInterceptOval = mDrawType == DrawType.CIRCLE || mDrawType == DrawType.CIRCLE_INCLUSIVE_CENTER;
            if (isInterceptOval) {
                reviseSquareXY(x, y);
                updateRange(endX, endY);
            } else {
                updateRange(x, y);
            }

            if (isGeometryType())
                recordGeometryUp();
        }
    }

    /**
     * 结束当前笔迹
     *
     * @param x        终止点x
     * @param y        终止点y
     * @param pressure 压感
     */
    private void touchUp(int x, int y, float pressure) {
        // Copies the gesture box into the stroke and finishes its points. A shape then either
        // opens in the editor (when editable and a listener exists) or is removed from both lists.
        // Freehand strokes are recorded as undo action 0. Page tracking stores freehand strokes
        // and shapes opened for editing.
        endX = x;
        endY = y;
        if (!mIsRubber) {
            isWriting = false;
            PathInfo pathInfo = mLivePathsList.get(mLivePathsList.size() - 1);
            pathInfo.left = minX;
            pathInfo.right = maxX;
            pathInfo.top = minY;
            pathInfo.bottom = maxY;
            PointInfo pointInfo;
            switch (mDrawType) {
                case CURVE:
                case DASH:
                    updateRegion(mLivePathsList.get(mLivePathsList.size() - 1), x, y);

                    pointInfo = getPointInfo(x, y, pressure);
                    pathInfo.pointsList.add(pointInfo);
                    break;
                case CIRCLE:
                case CIRCLE_INCLUSIVE_CENTER:
                    break;
                default:
                    List<PointInfo> pointsList = pathInfo.pointsList;
                    if (pointsList.size() > 1) {
                        // endX/endY were just set to the up point, so point 1 ends where the
                        // finger lifted.
                        pointsList.get(1).x = endX;
                        pointsList.get(1).y = endY;
                        pointsList.get(1).pressure = pressure;
                    } else {
                        pointInfo = getPointInfo(x, y, pressure);
                        mLivePathsList.get(mLivePathsList.size() - 1).pointsList.add(pointInfo);
                    }
                    break;
            }

            if (isGeometryType()) {
                if (mIsGeometryEditable && mGeometryListener != null) {
                    mGeometryListener.onShowEditGeometry(mGeometryTempInfo, mGeometryPaint, mDrawType);
                } else {
                    mLivePathsList.remove(mLivePathsList.size() - 1);
                    recentPathInfoList.remove(recentPathInfoList.size() - 1);
                }
            } else {
                recordActionChain(0, pathInfo);
            }
            if (!isGeometryType() || (mIsGeometryEditable && mGeometryListener != null)) {
                savePage();
            }

        }
        oldX = -1;
        oldY = -1;
    }

    /**
     * Adds the last live stroke to the current page's list, creating that list on first use;
     * nothing is stored when curPage is −1.
     */
    private void savePage() {
        if(curPage!=-1){
            List<PathInfo> drawList = pageMap.get(curPage);
            if(drawList==null){
                drawList=new ArrayList<>();
                pageMap.put(curPage, drawList);
            }
            if(mLivePathsList.size()>0) {
                drawList.add(mLivePathsList.get(mLivePathsList.size() - 1));
            }
        }
    }

    /**
     * Content is drawn translated by these offsets and touch points have them subtracted, so
     * stored coordinates stay in content space whatever the scroll position.
     */
    int scrollOffsetX;
    int scrollOffsetY;

    /**
     * 设置滚动偏移量并重绘
     */
    public void scroll(int scrollX,int scrollY){
        scrollOffsetX = scrollX;
        scrollOffsetY = scrollY;
        // The old snapshot no longer matches the new offset, so the recent list is cleared and the
        // next touchStart takes a new one.
        recentPathInfoList.clear();
        invalidate();
    }

    /**
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // All later drawing is in content coordinates; area modes return early after drawing the
        // selection rectangle.
        canvas.translate(scrollOffsetX,scrollOffsetY);

        mPaint.setXfermode(null);//画图层混合模式 在这里不需要

        switch (mCurActionType) {
            default:
                break;
            case 1://橡皮
                onDrawErasure(canvas);
                break;

            case 2://范围擦除
            case 3://复制
            case 4://剪切
                //范围选择框
                canvas.drawPath(mAreaPath, PaintUtils.getAreaEdgePaint());
                onDrawWriting(canvas);

                return;

        }

        onDrawWriting(canvas);

        canvas.translate(-scrollOffsetX,-scrollOffsetY);
    }

    private void onDrawWriting(Canvas canvas) {
        // Without a snapshot, or when not writing, every stroke is redrawn.
        if (mWritingViewBitmap == null || !isWriting) {
            drawAll(canvas);
            return;
        }

        //增量刷新
        canvas.drawBitmap(mWritingViewBitmap, -scrollOffsetX, -scrollOffsetY, mPaint);

        for (int i = 0; i < recentPathInfoList.size(); i++) {
            drawOne(canvas, recentPathInfoList,i );

        }
    }

    /**
     * Centres the eraser bitmap on the current point, using half its width and height (>> 1).
     */
    private void onDrawErasure(Canvas canvas) {

        if (oldX != -1 && mIsRubber) {
            LogUtils.e("slsll");
            canvas.drawBitmap(mRubber, oldX - (mRubber.getWidth() >> 1), oldY - (mRubber.getHeight() >> 1), mRubberPaint);
        }


    }

    private void drawAll(Canvas canvas) {

        long l = System.currentTimeMillis();
        for (int i = 0; i < mLivePathsList.size(); i++) {
            drawOne(canvas, mLivePathsList, i);
        }
        if (HandWritingViewHelper.DEBUG)
            Log.v("chf", "笔迹点数 " + getPointCount(mLivePathsList) + ", cost " + (System.currentTimeMillis() - l) + "ms");
    }

    private void drawLine(Canvas canvas, @NonNull Paint paint, float startX, float startY, float endX, float endY) {

        // Path built from the two end points; close() adds the return segment, which for a line
        // retraces the same segment.
        linePath.reset();
        linePath.moveTo(startX, startY);
        linePath.lineTo(endX, endY);
        linePath.close();
        if (canvas == null) return;
        canvas.drawPath(linePath, paint);
    }

    /**
     * Draws one stored stroke; used by drawAll, onDrawWriting and getAreaBitmap, where a non-zero
     * offset moves it into a cropped bitmap. drawOne resets the shared paints to the stroke's own
     * type, colour and width before drawing.
     */
    private void drawOne(Canvas canvas, List<PathInfo> pathInfoList, int index,float offsetX,float offsetY) {
        PathInfo pathInfo = pathInfoList.get(index);

        DrawType drawType = DrawType.toDrawType(pathInfo.drawType);
        switchDrawTypeInner(drawType);

        boolean isArc = drawType == DrawType.ARC || drawType == DrawType.ARC2;
        // Arcs always continue. Other strokes need at least two points, and freehand strokes
        // entirely above or below the visible window are skipped: with scrollOffsetY −500 and
        // height 800 the window is y 500–1300, so a stroke whose bottom is 400 is not drawn.
        if (!( isArc || (  (pathInfo.pointsList != null && pathInfo.pointsList.size() > 1)
                    && !( ((drawType == DrawType.CURVE || drawType == DrawType.DASH)&&(pathInfo.bottom<-scrollOffsetY||pathInfo.top>-scrollOffsetY+getHeight())) ))  )
                ) {
            return;
        }


        int startX = 0, startY = 0, endX = 0, endY = 0;
        List<PointInfo> pointsList = pathInfo.pointsList;
        // Points 0 and 1 act as the two corners or ends for shapes that need only two points.
        boolean isPointsEnable = pointsList != null && pathInfo.pointsList.size() > 1;
        if (isPointsEnable) {
            PointInfo pointStart = pathInfo.pointsList.get(0);
            PointInfo pointEnd = pathInfo.pointsList.get(1);
            startX = pointStart.x;
            startY = pointStart.y;

            endX = pointEnd.x;
            endY = pointEnd.y;
        }

        // An offset moves the stroke, so its cached path no longer matches and is dropped.
        if(offsetX!=0||offsetY!=0){
            LogUtils.e("ksks"+startX+" "+startY+" "+endX+" "+endY+" "+offsetY+" "+offsetX+canvas.toString());
            startX+=offsetX;
            startY+=offsetY;
            endX+=offsetX;
            endY+=offsetY;
            pathInfo.pathCache=null;
        }

        mPath.reset();
        boolean isGeometryType = isGeometryType(drawType);
        if (isGeometryType) {
            mGeometryPaint.setColor(pathInfo.color);
        } else {
            mPaint.setColor(pathInfo.color);
            mPaint.setStrokeWidth(pathInfo.penSize);
        }

        switch (drawType) {

            case CURVE:
            case DASH:

                // The cache is never used for the last stroke in the list, since that one may
                // still be growing.
                if (pathInfo.pathCache != null && index != pathInfoList.size() - 1) {
                    canvas.drawPath(pathInfo.pathCache, mPaint);
                    break;
                }

                mPath.moveTo(startX, startY);
                // Each segment is a quadratic curve with the previous point as control and the
                // midpoint as end: points (0,0), (10,0), (10,10) give curves to (5,0) and then to
                // (10,5), which smooths the corners of the raw samples.
                for (int i = 1; i < pathInfo.pointsList.size(); i++) {
                    PointInfo pointInfo1 = pathInfo.pointsList.get(i - 1);
                    PointInfo pointInfo2 = pathInfo.pointsList.get(i);

                    mPath.quadTo(pointInfo1.x+ offsetX, pointInfo1.y+offsetY,
                            (pointInfo1.x + pointInfo2.x+offsetX+offsetX) / 2f,
                            (pointInfo1.y + pointInfo2.y+offsetY+offsetY) / 2f);
                }

                // The path is cached for later frames only for non-last strokes drawn without an
                // offset.
                canvas.drawPath(mPath, mPaint);

                //增量缓存笔迹
                if (index != pathInfoList.size() - 1 && offsetX == 0 && offsetY == 0)
                    pathInfo.pathCache = new Path(mPath);
                break;

            case CIRCLE:
                drawCircle(canvas, startX, startY, endX, endY);
                break;

            case CIRCLE_INCLUSIVE_CENTER:
                drawCircleInclusiveCenter(canvas, startX, startY, endX, endY);
                break;

            case TRAPEZIUM://梯形
                drawTrapezium(canvas, pathInfo,offsetX,offsetY);
                break;

            case RECTANGLE:
                drawRectangle(canvas, startX, startY, endX, endY);
                break;

            case TRIANGLE:

                drawTriangle(canvas, pathInfo,offsetX,offsetY);
                break;

            case COORDINATE:
                drawCoordinate(canvas, pathInfo,offsetX,offsetY);
                break;

            case LINE:
            case DASHLINE:

                drawLine(canvas, mPaint, startX, startY, endX, endY);
                break;

            case ARROW:
                // Arrows use the same cache rule as freehand strokes: never for the last stroke,
                // and stored only without an offset.
                if (pathInfo.pathCache != null && index != pathInfoList.size() - 1) {
                    canvas.drawPath(pathInfo.pathCache, mPaint);
                    break;
                }
                Path arrowPath = drawAL(canvas, startX, startY, endX, endY);
                if (index != pathInfoList.size() - 1 && offsetX == 0 && offsetY == 0)
                    pathInfo.pathCache = arrowPath;
                break;

            case OVAL:
                drawOval(canvas, startX, startY, endX, endY);
                break;

            case NUMBER_AXIS:
                drawNumberAxis(canvas, startX, startY, endX, endY);
                break;

            case ARC2:
                // Parsed as (!isWriting && !editable) || notLast: finished arcs are rebuilt from
                // their four stored points, while the last arc during drawing or editing is drawn
                // live from start/end and its sweep.
                if (!isWriting && !isGeometryEditable() || index != pathInfoList.size() - 1) {//直接绘制已完成的弧形
                    ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo);
                    if (arcPathInfo == null) {
                        if (HandWritingViewHelper.DEBUG) {
                            XHLog.e(TAG, "无效弧形笔迹信息!!!");
                        }
                        break;
                    }

                    PaintUtils.getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
                    drawArc(canvas, arcPathInfo,offsetX,offsetY);

                    break;
                }

                //正在绘制或编辑中的弧形
                if (pathInfo instanceof ArcPathInfo)
                    drawArc(canvas, startX, startY, endX, endY, ((ArcPathInfo) pathInfo).sweepAngle);
                break;
            default:
                break;
        }
    }

    private void drawOne(Canvas canvas, List<PathInfo> drawList, int index) {
        drawOne(canvas,drawList,index,0,0);
    }

    /**
     * Returns the arrow path so drawOne can cache it.
     */
    private Path drawAL(Canvas canvas, float startX, float startY, float endX, float endY) {
        Path path = obtainALPath(null, startX, startY, endX, endY, DEF_ARROW_HEIGHT, DEF_OTHER_LENGTH);
        canvas.drawPath(path, mPaint);
        return path;
    }

    /**
     * 画三角形
     */
    private void drawTriangle(@NonNull Canvas canvas, PathInfo pathInfo,float offsetX,float offsetY) {
        // Needs at least five points because the vertices are stored at indexes 2–4.
        List<PointInfo> pointsList = pathInfo.pointsList;

        if (pathInfo.pointsList.size() < 5) {
            LogUtils.e("chf", "数据异常 " + pathInfo.pointsList.size());
            return;
        }

        initGeometryPath();

        mGeometryPath.moveTo(pointsList.get(2).x+offsetX, pointsList.get(2).y+offsetY);
        mGeometryPath.lineTo(pointsList.get(3).x+offsetX, pointsList.get(3).y+offsetY);
        mGeometryPath.lineTo(pointsList.get(4).x+offsetX, pointsList.get(4).y+offsetY);
        mGeometryPath.close();
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画矩形
     */
    private void drawRectangle(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        initGeometryPath();

        // Normalised so the rectangle is valid whichever direction it was dragged.
        RectF rectF = new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
        mGeometryPath.addRect(rectF, Path.Direction.CW);
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画梯形
     */
    private void drawTrapezium(@NonNull Canvas canvas, PathInfo pathInfo,float offsetX,float offsetY) {

        initGeometryPath();


        List<PointInfo> pointsList = pathInfo.pointsList;
        // Needs at least six points because the vertices are stored at indexes 2–5.
        if (pathInfo.pointsList.size() < 6) {
            LogUtils.e("chf", "数据异常 " + pathInfo.pointsList.size());
            return;
        }

        mGeometryPath.moveTo(pointsList.get(2).x+offsetX, pointsList.get(2).y+offsetY);
        mGeometryPath.lineTo(pointsList.get(3).x+offsetX, pointsList.get(3).y+offsetY);
        mGeometryPath.lineTo(pointsList.get(4).x+offsetX, pointsList.get(4).y+offsetY);
        mGeometryPath.lineTo(pointsList.get(5).x+offsetX, pointsList.get(5).y+offsetY);
        mGeometryPath.close();

        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画椭圆
     */
    private void drawOval(@NonNull Canvas canvas, int x1, int y1, int x2, int y2) {
        initGeometryPath();
        RectF rectF = new RectF(x1, y1, x2, y2);
        mGeometryPath.addOval(rectF, Path.Direction.CW);
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画带圆心的圆
     */
    private void drawCircleInclusiveCenter(Canvas canvas, int x1, int y1, int x2, int y2) {
        // Outline from the two corners plus a dot of CIRCLE_CENTER_RADIUS at their midpoint, in
        // the same path and paint.
        initGeometryPath();
        RectF rectF = new RectF(x1, y1, x2, y2);
        mGeometryPath.addOval(rectF, Path.Direction.CW);

        int centerX = (x1 + x2) / 2;
        int centerY = (y1 + y2) / 2;

        mGeometryPath.addCircle(centerX, centerY, CIRCLE_CENTER_RADIUS, Path.Direction.CW);
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画圆
     */
    private void drawCircle(@NonNull Canvas canvas, int x1, int y1, int x2, int y2) {
        initGeometryPath();
        RectF rectF = new RectF(x1, y1, x2, y2);
        mGeometryPath.addOval(rectF, Path.Direction.CW);

        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    private void drawCircle(@NonNull Canvas canvas, PathInfo pathInfo) {
        initGeometryPath();
        RectF rectF = new RectF(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom);
        mGeometryPath.addOval(rectF, Path.Direction.CW);
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画坐标
     */
    private void drawCoordinate(@NonNull Canvas canvas, PathInfo pathInfo,float offsetX,float offsetY) {
        // The axes span the box of points 0 and 1, with point 2 as the origin; fewer than three
        // points are logged and skipped.
        if (pathInfo.pointsList.size() < 3) {
            LogUtils.e("chf", "数据异常 " + pathInfo.pointsList.size());
            return;
        }

        initGeometryPath();

        PointInfo firstPoint = pathInfo.pointsList.get(0);
        PointInfo secondPoint = pathInfo.pointsList.get(1);
        PointInfo thirdPoint = pathInfo.pointsList.get(2);

        int firstPX = firstPoint.x;
        int firstPY = firstPoint.y;
        int secondPX = secondPoint.x;
        int secondPY = secondPoint.y;
        int thirdPX = thirdPoint.x;
        int thirdPY = thirdPoint.y;

        int minPX = Math.min(firstPX, secondPX);
        int minPY = Math.min(firstPY, secondPY);
        int maxPX = Math.max(firstPX, secondPX);
        int maxPY = Math.max(firstPY, secondPY);

        obtainCoordinatePath(mGeometryPath, minPX+offsetX, minPY+offsetY, maxPX+offsetX, maxPY+offsetY, thirdPX+offsetX, thirdPY+offsetY, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);
        
        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * 画数轴
     */
    private void drawNumberAxis(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // A horizontal axis across the x range at the vertical middle of the two points, with the
        // origin at the centre.
        initGeometryPath();

        int minPX = Math.min(startX, endX);
        int maxPX = Math.max(startX, endX);
        int minPY = Math.min(startY, endY);
        int maxPY = Math.max(startY, endY);

        obtainNumberAxisPath(mGeometryPath, minPX, maxPX, (minPX + maxPX) / 2, (minPY + maxPY) / 2, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);

        canvas.drawPath(mGeometryPath, mGeometryPaint);
    }

    /**
     * Scratch objects for live arcs; recordGeometryDown creates them before drawArc writes into
     * them.
     */
    PathMeasure mPathMeasure;
    private float[] mArcStarts;
    private float[] mArcStops;
    private float[] mTan;
    private RectF mArcRectF;
    Path linePath = new Path();

    /**
     * 画正在绘制的弧形,并记录弧形信息
     */
    private void drawArc(Canvas canvas, int startX, int startY, int endX, int endY, float sweepAngle) {
        // Radius is the start-to-end distance and the arc is centred on the drag direction:
        // direction 90° with sweep 10 draws 85°–95°. PathMeasure positions at length 0 and at full
        // length give the arc's end points, which are recorded in mGeometryTempInfo (an
        // ArcPathInfo created by recordGeometryDown) and in the last live stroke; the arc's bounds
        // then replace the gesture box for recordGeometryUp.
        canvas.save();
        initGeometryPath();

        int dx = endX - startX;
        int dy = endY - startY;

        float degree = ArcUtils.getArcDegree(dx, dy);
        int r = (int) Math.sqrt(dx * dx + dy * dy);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "半径radius : " + r + ", 角度degree : " + degree);
        }

        mArcRectF.set(startX - r, startY - r, startX + r, startY + r);

        float startAngle = degree - sweepAngle / 2;
        mGeometryPath.addArc(mArcRectF, startAngle, sweepAngle);

        canvas.drawPath(mGeometryPath, mGeometryPaint);

        ArcUtils.drawArcCenter(canvas, startX, startY, mGeometryPaint);
        ArcUtils.drawArcRadiusDashLine(canvas, startX, startY, endX, endY, mDashPathEffect, mGeometryPaint);
        mPathMeasure.setPath(mGeometryPath, false);
        float length = mPathMeasure.getLength();

        mPathMeasure.getPosTan(0, mArcStarts, mTan);
        mPathMeasure.getPosTan(length, mArcStops, mTan);

        float startPosX = mArcStarts[0], startPosY = mArcStarts[1];
        float stopPosX = mArcStops[0], stopPosY = mArcStops[1];

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "arc starts : [" + startPosX + "," + startPosY + "]; stops : [" + stopPosX + "," + stopPosY + "]");
        }

        ArcPathInfo arcPathInfo = (ArcPathInfo) mGeometryTempInfo;
        arcPathInfo.degree = degree;
        arcPathInfo.startAngle = startAngle;
        arcPathInfo.sweepAngle = sweepAngle;
        arcPathInfo.arcStartX = (int) startPosX;
        arcPathInfo.arcStartY = (int) startPosY;
        arcPathInfo.arcStopX = (int) stopPosX;
        arcPathInfo.arcStopY = (int) stopPosY;
        arcPathInfo.rectF = mArcRectF;
        arcPathInfo.startX = startX;
        arcPathInfo.startY = startY;
        arcPathInfo.endX = endX;
        arcPathInfo.endY = endY;

        ArcPathInfo currentArcInfo = (ArcPathInfo) mLivePathsList.get(mLivePathsList.size() - 1);
        currentArcInfo.rectF = mArcRectF;
        currentArcInfo.startAngle = startAngle;
        currentArcInfo.sweepAngle = sweepAngle;

        mGeometryPath.computeBounds(mArcBounds, true);

        updateRange2((int) mArcBounds.left, (int) mArcBounds.top, (int) mArcBounds.right, (int) mArcBounds.bottom);

        canvas.restore();
    }

    /**
     * Draws a finished arc from its box and angles; obtainSimpleArcPath builds a new RectF on each
     * call, so moving it by the offset does not change any stored box.
     */
    private void drawArc(Canvas canvas, @NonNull ArcPathInfo pathInfo, float offsetX, float offsetY) {
        initGeometryPath();
        if(canvas==null) return;

        RectF rectF = pathInfo.rectF;

        if(offsetX!=0||offsetY!=0){
            rectF.offset(offsetX,offsetY);
        }

        mPath.addArc(rectF, pathInfo.startAngle, pathInfo.sweepAngle);
        canvas.drawPath(mPath, mGeometryPaint);
    }

    private void initDashPathEffect() {
        // Created once and shared by the line paint, the edge paint and the arc radius dash line;
        // its intervals come from dimension resources and its phase is 1.
        if (mDashPathEffect == null) {
            Resources res = getResources();
            mDashPathEffect = new DashPathEffect(new float[]{res.getDimensionPixelSize(R.dimen.hw_dp_5), res.getDimensionPixelSize(R.dimen.hw_dp_15),
                    res.getDimensionPixelSize(R.dimen.hw_dp_5), res.getDimensionPixelSize(R.dimen.hw_dp_15)}, 1.0f);
        }
    }

    /**
     * Reuses one Path for every shape, resetting it so each drawer starts empty.
     */
    private void initGeometryPath() {
        if (mGeometryPath == null) {
            mGeometryPath = new Path();
        } else {
            mGeometryPath.reset();
        }
    }

    /**
     * Grows the gesture box and the overall stroke extent with one point.
     */
    private void updateRange(int x, int y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);

        mStrokeWidth = Math.max(mStrokeWidth, x);
        mStrokeHeight = Math.max(mStrokeHeight, y);
    }

    /**
     * Replaces the box with values from the shape editor. While a non-arc shape is editable, its
     * bounds and points 0 and 1 are overwritten too, and a coordinate system's origin is moved to
     * the new centre: left 10 and right 110 give origin x 60.
     */
    public void updateRange(int left, int top, int right, int botoom) {
        minX = left;
        minY = top;
        maxX = right;
        maxY = botoom;

        mStrokeWidth = Math.max(mStrokeWidth, right);
        mStrokeHeight = Math.max(mStrokeHeight, botoom);

        if (isGeometryEditable()) {
            PathInfo pathInfo = mLivePathsList.get(mLivePathsList.size() - 1);
            if (mDrawType != DrawType.ARC && mDrawType != DrawType.ARC2) {
                pathInfo.left = left;
                pathInfo.right = right;
                pathInfo.top = top;
                pathInfo.bottom = botoom;

                pathInfo.pointsList.get(0).x = left;
                pathInfo.pointsList.get(0).y = top;
                pathInfo.pointsList.get(1).x = right;
                pathInfo.pointsList.get(1).y = botoom;

                if (mDrawType == DrawType.COORDINATE) {
                    pathInfo.pointsList.get(2).x = (left + right) / 2;
                    pathInfo.pointsList.get(2).y = (top + botoom) / 2;
                }
            }

            postInvalidate();
        }
    }

    /**
     * Replaces the box and extents without touching any stroke; drawArc uses it to record an arc's
     * bounds.
     */
    public void updateRange2(int left, int top, int right, int botoom) {
        minX = left;
        minY = top;
        maxX = right;
        maxY = botoom;

        mStrokeWidth = Math.max(mStrokeWidth, right);
        mStrokeHeight = Math.max(mStrokeHeight, botoom);
    }

    /**
     * 生成坐标系路径
     */
    public Path obtainCoordinatePath(@NonNull Path path, float minPX, float minPY, float maxPX, float maxPY, float originX, float originY, float arrowLength, float dh) {
        // x axis arrow from left to right at originY, y axis arrow from bottom to top at originX,
        // and a small circle at the origin. Each half-axis gets floor(length / axisUnit) ticks:
        // 130 px to the right with unit 50 gives ticks at +50 and +100. x ticks rise dh above the
        // axis and y ticks extend dh to the right.
        int axisUnit = mAxisUnit;

        path.reset();

        path = obtainALPath(path, minPX, originY, maxPX, originY, arrowLength, dh);
        path = obtainALPath(path, originX, maxPY, originX, minPY, arrowLength, dh);

        path.addCircle(originX, originY, dh, Path.Direction.CCW);

        for (int i = 0, j = (int) ((maxPX - originX) / axisUnit); i < j; i++) {
            path.moveTo(originX + (i + 1) * axisUnit, originY - dh);
            path.lineTo(originX + (i + 1) * axisUnit, originY);
        }

        for (int i = 0, j = (int) ((originX - minPX) / axisUnit); i < j; i++) {
            path.moveTo(originX - (i + 1) * axisUnit, originY - dh);
            path.lineTo(originX - (i + 1) * axisUnit, originY);
        }

        for (int i = 0, j = (int) ((originY - minPY) / axisUnit); i < j; i++) {
            path.moveTo(originX + dh, originY - (i + 1) * axisUnit);
            path.lineTo(originX, originY - (i + 1) * axisUnit);
        }

        for (int i = 0, j = (int) ((maxPY - originY) / axisUnit); i < j; i++) {
            path.moveTo(originX + dh, originY + (i + 1) * axisUnit);
            path.lineTo(originX, originY + (i + 1) * axisUnit);
        }

        return path;
    }

    public Path obtainNumberAxisPath(@NonNull Path path, int minPX, int maxPX, int originX, int originY, float arrowLength, float dh) {
        // Single horizontal version of the coordinate path; integer division counts the ticks, so
        // 149 px with unit 50 gives two ticks.
        int axisUnit = mAxisUnit;

        path.reset();

        path = obtainALPath(path, minPX, originY, maxPX, originY, arrowLength, dh);

        path.addCircle(originX, originY, dh, Path.Direction.CCW);

        for (int i = 0, j = (maxPX - originX) / axisUnit; i < j; i++) {
            path.moveTo(originX + (i + 1) * axisUnit, originY - dh);
            path.lineTo(originX + (i + 1) * axisUnit, originY);
        }

        for (int i = 0, j = (originX - minPX) / axisUnit; i < j; i++) {
            path.moveTo(originX - (i + 1) * axisUnit, originY - dh);
            path.lineTo(originX - (i + 1) * axisUnit, originY);
        }

        return path;
    }

    /**
     * 生成箭头路径
     */
    private Path obtainALPath(Path path, float startX, float startY, float endX, float endY, float angleRadius, float angleLen) {
        // theta is the barb angle from the shaft and radius the barb length, from the two legs: 16
        // and 7 give theta ≈ 0.412 rad (≈23.6°) and radius ≈ 17.46. The two
        // MathArithmetic.rotateVec results are subtracted from the tip to place the barb points.
        double theta = Math.atan(angleLen / angleRadius);
        double radius = Math.sqrt(angleLen * angleLen + angleRadius * angleRadius);

        float dx = endX - startX;
        float dy = endY - startY;
        double[] r1 = MathArithmetic.rotateVec(dx, dy, theta, true, radius);
        double[] r2 = MathArithmetic.rotateVec(dx, dy, -theta, true, radius);
        int fireworkX1 = (int) (endX - r1[0]);// 分别旋转后的点的坐标
        int fireworkY1 = (int) (endY - r1[1]);
        int fireworkX2 = (int) (endX - r2[0]);
        int fireworkY2 = (int) (endY - r2[1]);

        if (path == null) {
            path = new Path();
        }

        // If all four barb coordinates come out as zero, the path is returned without the triangle
        // or the shaft.
        if (fireworkX1 == 0 && fireworkY1 == 0 && fireworkX2 == 0 && fireworkY2 == 0){
            return path;
        }

        // The closed triangle is drawn first, then the shaft, as a separate subpath from start to
        // tip.
        path.moveTo(endX, endY);// 此点为三边形的起点
        path.lineTo(fireworkX1, fireworkY1);
        path.lineTo(fireworkX2, fireworkY2);
        path.close();// 关闭此三角形
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);

        return path;
    }

    /**
     * Drops the shape under edit (the last live stroke, also removed from the page lists); returns
     * false when nothing is being edited.
     */
    public boolean onCancelEditView() {
        if (mIsGeometryEditable) {
            mIsGeometryEditable = false;

            removePath(mLivePathsList.size() - 1);

            recentPathInfoList.clear();
            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Commits the shape under edit: it is serialized into its record, registered as an undo step,
     * and marked as a change; returns false when nothing is being edited.
     */
    public boolean onSaveEditView() {
        if (mIsGeometryEditable) {
            mIsGeometryEditable = false;
            updateGeometryPathInfo();
            appendGeometryStrokes();
            recentPathInfoList.clear();

            mIsStrokesChanged = true;
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Commits the current arc, then inserts a deep copy of the last live arc just before it, so
     * the copy stays as a finished stroke while the last entry remains the live arc. The last live
     * stroke must be an ArcPathInfo.
     */
    public boolean onSaveArcGeometry(DrawType drawType) {
        updateGeometryPathInfo();
        appendGeometryStrokes();

        mIsStrokesChanged = true;

        ArcPathInfo preArcPathInfo = (ArcPathInfo) mLivePathsList.get(mLivePathsList.size() - 1);
        ArcPathInfo willAddArcPathInfo = new ArcPathInfo();
        willAddArcPathInfo.drawType = preArcPathInfo.drawType;
        willAddArcPathInfo.rectF = new RectF(preArcPathInfo.rectF);
        willAddArcPathInfo.startAngle = preArcPathInfo.startAngle;
        willAddArcPathInfo.sweepAngle = preArcPathInfo.sweepAngle;
        willAddArcPathInfo.color = preArcPathInfo.color;
        willAddArcPathInfo.pointsList = new ArrayList<>();
        for (PointInfo p : preArcPathInfo.pointsList) {
            willAddArcPathInfo.pointsList.add(getPointInfo(p.x, p.y, p.pressure));
        }

        mLivePathsList.add(mLivePathsList.size() - 1, willAddArcPathInfo);
        postInvalidate();
        return true;
    }

    /**
     * Arcs get an ArcPathInfo plus new measure buffers and boxes that drawArc fills while the arc
     * is dragged; other shapes get a plain PathInfo.
     */
    private void recordGeometryDown() {
        if (isDrawType(DrawType.ARC) || isDrawType(DrawType.ARC2)) {
            ArcPathInfo pathInfo = new ArcPathInfo();
            mPathMeasure = new PathMeasure();
            mArcRectF = new RectF();
            mArcBounds = new RectF();
            mArcStarts = new float[2];
            mArcStops = new float[2];
            mTan = new float[2];

            mGeometryTempInfo = pathInfo;
        } else {
            mGeometryTempInfo = new PathInfo();
        }
    }

    private void recordGeometryUp() {
        // The listener can reject a shape (for example by size); it is then flagged invalid and
        // not editable, so touchUp removes it from the live list.
        if (mGeometryListener != null && mGeometryListener.isGeometryInvalid(mDrawType, minX, minY, maxX, maxY)) {
            if(HandWritingViewHelper.DEBUG) {
                XHLog.w(TAG, "invalid Geometry!!!");
            }

            mGeometryTempInfo.isInvalidate = true;
            mIsGeometryEditable = false;
            return;
        }

        mGeometryTempInfo.color = mGeometryPaint.getColor();
        mGeometryTempInfo.drawType = mDrawType.getCode();
        switch (mDrawType) {
            case TRIANGLE:
                mGeometryTempInfo.pointsList = recordGeometryTriangle();
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case RECTANGLE:
            case OVAL:
                mGeometryTempInfo.pointsList = recordGeometryOvalOrRec();
                break;
            case TRAPEZIUM:
                mGeometryTempInfo.pointsList = recordGeometryTrapezium();
                break;
            case COORDINATE:
                mGeometryTempInfo.pointsList = recordGeometryCoordinate();
                break;
            case NUMBER_AXIS:
                mGeometryTempInfo.pointsList = recordGeometryNumberAxis();
                break;
            case ARC2:
            case ARC:
                //弧形最小宽度大于两个PointView大小
                if (mGeometryListener != null) {
                    // An arc must be at least four drag-handle radii wide, widened evenly on both
                    // sides: radius 20 gives a minimum of 80, so a width of 50 moves minX by −15
                    // and maxX by +15.
                    int minArcWidth = mGeometryListener.getDragPointRadius() * 4;
                    int arcWidth = maxX - minX;
                    if (arcWidth < minArcWidth) {
                        int offsetX = (minArcWidth - arcWidth) / 2;
                        minX -= offsetX;
                        maxX += offsetX;
                    }
                }

                mGeometryTempInfo.pointsList = recordGeometryArc();
                break;
        }

        mGeometryTempInfo.left = minX;
        mGeometryTempInfo.top = minY;
        mGeometryTempInfo.right = maxX;
        mGeometryTempInfo.bottom = maxY;

        // With a listener the shape stays open for editing; without one it is committed
        // immediately.
        if (mGeometryListener != null) {
            mIsGeometryEditable = true;
        } else {
            mIsGeometryEditable = false;
            appendGeometryStrokes();
        }
    }

    private void appendGeometryStrokes() {
        if (mGeometryTempInfo == null)
            return;
    }

    private List<PointInfo> recordGeometryTriangle() {
        // Anchor, (anchor.x, end.y) and end, the same vertices touchMove draws;
        // obtainGeometryPoint tags any point that matches a box corner with that corner's index.
        List<PointInfo> pointInfoList = new ArrayList<>(3);
        pointInfoList.add(obtainGeometryPoint(oldX, oldY));
        pointInfoList.add(obtainGeometryPoint(oldX, endY));
        pointInfoList.add(obtainGeometryPoint(endX, endY));
        return pointInfoList;
    }

    private List<PointInfo> recordGeometryOvalOrRec() {
        // Box corners tagged 0–3 clockwise from top-left.
        List<PointInfo> pointInfoList = new ArrayList<>(4);
        pointInfoList.add(obtainGeometryPoint(minX, minY, 0));
        pointInfoList.add(obtainGeometryPoint(maxX, minY, 1));
        pointInfoList.add(obtainGeometryPoint(maxX, maxY, 2));
        pointInfoList.add(obtainGeometryPoint(minX, maxY, 3));
        return pointInfoList;
    }

    private List<PointInfo> recordGeometryTrapezium() {
        List<PointInfo> pointInfoList = new ArrayList<>(4);
        // Top edge inset by a quarter of the width on each side: x 0–100 gives top corners at 25
        // and 75.
        int dx = (maxX - minX) / 4;
        pointInfoList.add(obtainGeometryPoint(minX + dx, minY, 0));
        pointInfoList.add(obtainGeometryPoint(maxX - dx, minY, 1));
        pointInfoList.add(obtainGeometryPoint(maxX, maxY, 2));
        pointInfoList.add(obtainGeometryPoint(minX, maxY, 3));
        return pointInfoList;
    }

    private List<PointInfo> recordGeometryCoordinate() {
        List<PointInfo> pointInfoList = new ArrayList<>(5);

        //坐标系最小宽高大于一个PointView大小
        if (mGeometryListener != null) {
            // Width and height are each widened evenly up to two drag-handle radii: radius 20 and
            // width 30 give an offset of round(5) = 5. The handles are the edge midpoints (top,
            // right, bottom, left, tagged 0–3) and the origin (tagged −1).
            int minCoordinateWDH = mGeometryListener.getDragPointRadius() * 2;
            int coordinateWidth = maxX - minX;
            if (coordinateWidth < minCoordinateWDH) {
                int offsetX = Math.round((minCoordinateWDH - coordinateWidth) * 1f / 2f);
                minX -= offsetX;
                maxX += offsetX;
            }

            int coordinateHeight = maxY - minY;
            if (coordinateHeight < minCoordinateWDH) {
                int offsetY = Math.round((minCoordinateWDH - coordinateHeight) * 1f / 2f);
                minY -= offsetY;
                maxY += offsetY;
            }
        }

        int originX = (minX + maxX) / 2;
        int originY = (minY + maxY) / 2;

        pointInfoList.add(obtainGeometryPoint(originX, minY, 0));
        pointInfoList.add(obtainGeometryPoint(maxX, originY, 1));
        pointInfoList.add(obtainGeometryPoint(originX, maxY, 2));
        pointInfoList.add(obtainGeometryPoint(minX, originY, 3));
        pointInfoList.add(obtainGeometryPoint(originX, originY, -1));
        return pointInfoList;
    }

    private List<PointInfo> recordGeometryNumberAxis() {
        List<PointInfo> pointInfoList = new ArrayList<>(3);

        int originX = (minX + maxX) / 2;
        int originY = (minY + maxY) / 2;

        pointInfoList.add(obtainGeometryPoint(maxX, originY, 1));
        pointInfoList.add(obtainGeometryPoint(minX, originY, 3));
        pointInfoList.add(obtainGeometryPoint(originX, originY, -1));

        // The vertical box is narrowed to ±AXIS_OTHER_LENGTH around the axis; recordGeometryUp
        // copies minY/maxY into the record after this call, so the stored bounds hug the axis.
        minY = originY - AXIS_OTHER_LENGTH;
        maxY = originY + AXIS_OTHER_LENGTH;
        return pointInfoList;
    }

    private List<PointInfo> recordGeometryArc() {
        if (mGeometryTempInfo == null)
            return null;

        ArcPathInfo arcPathInfo = (ArcPathInfo) mGeometryTempInfo;

        List<PointInfo> pointInfoList = new ArrayList<>(4);
        // Order is centre, arc start, radius end, arc stop, which obtainSimpleArcPath reads back
        // by index.
        pointInfoList.add(obtainGeometryPoint(arcPathInfo.startX, arcPathInfo.startY, 0));
        pointInfoList.add(obtainGeometryPoint(arcPathInfo.arcStartX, arcPathInfo.arcStartY, 1));
        pointInfoList.add(obtainGeometryPoint(arcPathInfo.endX, arcPathInfo.endY, 2));
        pointInfoList.add(obtainGeometryPoint(arcPathInfo.arcStopX, arcPathInfo.arcStopY, 3));

        return pointInfoList;
    }

    /**
     * @param pathInfo
     * @param offsetX      x偏移量
     * @param offsetY      y偏移量
     * @return
     */
    private PathInfo updatePathInfo(PathInfo pathInfo, float offsetX, float offsetY) {
        // Moves every point and the bounds by the offsets, truncating to int (10 + 2.7 gives 12),
        // and drops the cached path; null or empty strokes are returned unchanged.
        if (pathInfo == null || Utils.isListEmpty(pathInfo.pointsList))
            return pathInfo;

        List<PointInfo> pointInfoList = pathInfo.pointsList;
        int size = pointInfoList.size() - 1;
        for (int i = 0; i <= size; i++) {
            PointInfo pointInfo = pointInfoList.get(i);
            int nodeX = (int) (pointInfo.x + offsetX);
            int nodeY = (int) (pointInfo.y + offsetY);
            pointInfo.x = nodeX;
            pointInfo.y = nodeY;
        }

        int left = (int) (pathInfo.left + offsetX);
        int up = (int) (pathInfo.top + offsetY);
        int right = (int) (pathInfo.right + offsetX);
        int down = (int) (pathInfo.bottom + offsetY);

        pathInfo.left = left;
        pathInfo.top = up;
        pathInfo.right = right;
        pathInfo.bottom = down;

        pathInfo.pathCache = null;
        return pathInfo;
    }

    private void updateGeometryPathInfo() {
        if (mGeometryTempInfo == null || mGeometryTempInfo.pointsList == null || mGeometryTempInfo.pointsList.size() == 0) {
            return;
        }

        // For ARC2, the last live stroke is replaced by the edit record so the saved arc carries
        // the four recorded points.
        if(mDrawType == DrawType.ARC2){//弧形结果笔迹特殊处理
            mLivePathsList.set(mLivePathsList.size() - 1, mGeometryTempInfo);
        }

        PathInfo lastPathInfo = mLivePathsList.get(mLivePathsList.size() - 1);
        recordActionChain(0, lastPathInfo);

        // Serialized as type#color#pen#x,y;x,y...#left,top,right,bottom, with MAX_PEN_SIZE as the
        // pen value and, unlike getStrokesOnly, no pressure per point.
        StringBuilder sb = new StringBuilder();
        sb.append(mGeometryTempInfo.drawType);
        sb.append(STROKE_SEPARATOR_PATH_INNER);

        sb.append(mGeometryTempInfo.color);
        sb.append(STROKE_SEPARATOR_PATH_INNER);

        sb.append(MAX_PEN_SIZE);
        sb.append(STROKE_SEPARATOR_PATH_INNER);

        List<PointInfo> pointList = mGeometryTempInfo.pointsList;
        int len = pointList.size();
        for (int i = 0; i < len; i++) {
            PointInfo pointInfo = pointList.get(i);
            sb.append(helper.toStroke(pointInfo.x));
            sb.append(STROKE_SEPARATOR_POINT);

            sb.append(helper.toStroke(pointInfo.y));
            if (i != len - 1) {
                sb.append(STROKE_SEPARATOR_POINTS);
            }
        }

        //range
        sb.append(STROKE_SEPARATOR_PATH_INNER);
        sb.append(helper.toStroke(mGeometryTempInfo.left)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mGeometryTempInfo.top)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mGeometryTempInfo.right)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mGeometryTempInfo.bottom));
        mGeometryTempInfo.path = sb.toString();
    }


    private PointInfo obtainGeometryPoint(int nodeX, int nodeY) {
        // Returns the box corner index the point falls on, or −1; later checks win when corners
        // coincide, so in a box with minX == maxX the point (minX, minY) gets 1, not 0.
        int index = -1;

        if (nodeX == minX && nodeY == minY) {
            index = 0;
        }

        if (nodeX == maxX && nodeY == minY) {
            index = 1;
        }

        if (nodeX == maxX && nodeY == maxY) {
            index = 2;
        }

        if (nodeX == minX && nodeY == maxY) {
            index = 3;
        }

        return obtainGeometryPoint(nodeX, nodeY, index);
    }


    private PointInfo obtainGeometryPoint(int nodeX, int nodeY, int nodeIndex) {
        PointInfo pointInfo = new PointInfo();
        pointInfo.x = nodeX;
        pointInfo.y = nodeY;
        pointInfo.index = nodeIndex;
        return pointInfo;
    }

    public String getRecentStrokes() {
        return "";
    }

    public String getGeometryStrokesOnly() {
        // Serializes only the last live stroke, and only while the current draw type is a shape,
        // in the same field format as getStrokesOnly, then adds the header.
        if (mLivePathsList.isEmpty())
            return "";

        if (!isGeometryType()) return "";

        PathInfo geometryPathInfo = mLivePathsList.get(mLivePathsList.size() - 1);
        StringBuilder sb = new StringBuilder();
        sb.append(geometryPathInfo.drawType).append(STROKE_SEPARATOR_PATH_INNER);
        sb.append(geometryPathInfo.color).append(STROKE_SEPARATOR_PATH_INNER);
        sb.append(helper.toStroke(geometryPathInfo.penSize)).append(STROKE_SEPARATOR_PATH_INNER);

        List<PointInfo> pointInfoList = geometryPathInfo.pointsList;
        for (PointInfo pointInfo : pointInfoList) {
            sb.append(helper.toStroke(pointInfo.x)).append(STROKE_SEPARATOR_POINT);
            sb.append(helper.toStroke(pointInfo.y)).append(STROKE_SEPARATOR_POINT);
            sb.append(pointInfo.pressure).append(STROKE_SEPARATOR_POINTS);
        }

        sb.append(STROKE_SEPARATOR_PATH_INNER);
        sb.append(helper.toStroke(geometryPathInfo.left)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(geometryPathInfo.top)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(geometryPathInfo.right)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(geometryPathInfo.bottom));

        return wrapStrokes(sb.toString());
    }

    /**
     * Serializes every live stroke with the header; returns an empty string when there are no
     * strokes.
     */
    public String getStrokes() {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "getStrokes() >>> mIsHWCInitFinished_" + mIsHWCInitFinished + " mIsStrokesChanged_" + mIsStrokesChanged);
        }

        String res = "";
        if (mLivePathsList.isEmpty())
            return "";
        res = getStrokesOnly(mLivePathsList);
        if (TextUtils.isEmpty(res))
            return "";

        return wrapStrokes(res);
    }

    /**
     * Returns an empty string when the live list is empty or the page has no strokes.
     */
    public String getStrokes(int  page){
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "getStrokes() >>> mIsHWCInitFinished_" + mIsHWCInitFinished + " mIsStrokesChanged_" + mIsStrokesChanged);
        }
        if(mLivePathsList.isEmpty()){
            return "";
        }
        if(pageMap.get(page)==null||pageMap.get(page).isEmpty())
            return "";
        String strokesOnly = getStrokesOnly(pageMap.get(page));
        if(TextUtils.isEmpty(strokesOnly))
            return "";
        return  wrapStrokes(strokesOnly);
    }


    /**
     * Full format: "width,height,strokeWidth,strokeHeight&version@threshold@density=" followed by
     * strokes joined with '='; each stroke is
     * "type#color#pen#x,y,pressure;...#left,top,right,bottom". restoreCanvas also accepts version
     * "1.1".
     */
    private static final String STROKE_VERSION = "1.0";
    public static final String STROKE_SEPARATOR_PATH = "=";
    public static final String STROKE_SEPARATOR_POINTS = ";";
    public static final String STROKE_SEPARATOR_POINT = ",";
    public static final String STROKE_SEPARATOR_PATH_INNER = "#";
    public static final String STROKE_SEPARATOR_HEADER = "&";
    public static final String STROKE_SEPARATOR_HEADER_ATTR = "@";

    private String getStrokesOnly(List<PathInfo> pathInfoList) {
        StringBuilder result = new StringBuilder();

        // Each stroke is written with a leading '=' and the first one is removed by substring(1)
        // below, so strokes end up joined by '='. Every point, including the last, ends with ';',
        // and the parser skips the empty piece that follows.
        for (PathInfo pathInfo : pathInfoList) {
            result.append(STROKE_SEPARATOR_PATH).append(pathInfo.drawType);

            result.append(STROKE_SEPARATOR_PATH_INNER).append(pathInfo.color);

            result.append(STROKE_SEPARATOR_PATH_INNER).append(helper.toStroke(pathInfo.penSize));

            result.append(STROKE_SEPARATOR_PATH_INNER);
            for (PointInfo pointInfo : pathInfo.pointsList) {
                result.append(helper.toStroke(pointInfo.x)).append(STROKE_SEPARATOR_POINT);
                result.append(helper.toStroke(pointInfo.y)).append(STROKE_SEPARATOR_POINT);
                result.append(pointInfo.pressure).append(STROKE_SEPARATOR_POINTS);
            }

            //range
            result.append(STROKE_SEPARATOR_PATH_INNER);
            result.append(helper.toStroke(pathInfo.left)).append(STROKE_SEPARATOR_POINT);
            result.append(helper.toStroke(pathInfo.top)).append(STROKE_SEPARATOR_POINT);
            result.append(helper.toStroke(pathInfo.right)).append(STROKE_SEPARATOR_POINT);
            result.append(helper.toStroke(pathInfo.bottom));
        }

        String str = result.toString();
        if (str.length() > 0)
            str = str.substring(1);
        return str;
    }

    private String wrapStrokes(@NonNull String strokes) {
        StringBuilder sb = new StringBuilder();
        // Header fields pass through helper.toStroke, except the threshold, which is written as a
        // raw float, and the density, which is taken from the helper as stored.
        sb.append(helper.toStroke(mWidth)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mHeight)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mStrokeWidth)).append(STROKE_SEPARATOR_POINT);
        sb.append(helper.toStroke(mStrokeHeight));

        sb.append(STROKE_SEPARATOR_HEADER);
        sb.append(STROKE_VERSION);
        sb.append(STROKE_SEPARATOR_HEADER_ATTR);
        sb.append(mPaintSizeThreshold);
        sb.append(STROKE_SEPARATOR_HEADER_ATTR); sb.append(helper.getStrokesDensity());
        sb.append(STROKE_SEPARATOR_PATH);
        sb.append(strokes);

        return sb.toString();
    }


    public void loadBitmap(Bitmap bitmap) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "loadBitmap");
        }
    }

    public void loadBitmap(byte[] bitmap) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "loadBitmap");
        }
        // Any decoding failure, including a null array, is caught and printed instead of being
        // thrown.
        try {
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
            loadBitmap(decodeByteArray);
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * 主动获取canvas层的Bitmap
     *
     * @return
     */
    public Bitmap getBitmap() {

        // The bitmap and its canvas are created lazily at the view size and reused; the method
        // returns null until the size is known. Each call clears the bitmap and redraws the whole
        // view into it, which is how touchStart takes its snapshot.
        if (mWritingViewBitmap == null) {
            if (mWidth == 0 || mHeight == 0) {
                XHLog.e(TAG, "mWidth == 0 || mHeight == 0 !!!");
                return null;
            }
            mWritingViewBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
            mWritingViewCanvas = new Canvas(mWritingViewBitmap);//将views控件的内容输出到Bitmap上
        }

        mWritingViewBitmap.eraseColor(Color.TRANSPARENT);

        draw(mWritingViewCanvas);

        LogUtils.v("chf", "生成快照");

        return mWritingViewBitmap;
    }

    public void recycleBitmap() {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "recycleBitmap");
        }
        // The reference is dropped after recycling, so a later getBitmap allocates a new bitmap.
        if (mWritingViewBitmap != null && !mWritingViewBitmap.isRecycled()) {
            mWritingViewBitmap.recycle();
            mWritingViewBitmap = null;
        }
    }

    private Bitmap mWritingViewBitmap;
    private Canvas mWritingViewCanvas;

    /**
     * 用新的笔迹替换掉原来的笔迹
     *
     * @param str
     */
    public void restoreToImage(String str) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "restoreToImage() >>> str:" + str);
        }
        // Everything is cleared first, including undo history and pages, then the parsed strokes
        // replace the live list; an empty string leaves the view blank.
        clear();
        if (TextUtils.isEmpty(str)) {
            return;
        }

        restoreCanvas(-1,str,false);
        postInvalidate();
    }

    public void restoreToImage(String str,int page) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "restoreToImage() >>> str:" + page+"  "+str);
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Does not clear: the parsed strokes are appended, stored under the page, and recorded as
        // one undo step.
        restoreCanvas(page,str,true);
        postInvalidate();
    }
    /**
     * 追加几何笔迹
     *
     * @param str
     */
    public void restoreToGeometryOnly(String str) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "restoreToGeometryOnly() >>> str:" + str);
        }


        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Marked changed before parsing, so appended data counts as a change even though the user
        // did not draw it.
        mIsStrokesChanged = true;

        restoreCanvas(-1,str,true);

        invalidate();
    }


    /**
     * 追加的笔迹信息
     *
     * @param str
     */
    public void appendToImage(String str) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "appendToImage() >>> " + str);
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }

        mIsStrokesChanged = true;

        restoreCanvas(-1,str,true);

        postInvalidate();
    }

    /**
     * 清空画板内笔迹
     *
     */
    public void clear(){
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "clear()");
        }

        // Undo history and page lists go too, and the shape edit record is dropped.
        mLivePathsList.clear();
        recentPathInfoList.clear();
        resetActionChain();
        pageMap.clear();
        postInvalidate();

        mGeometryTempInfo = null;
    }


    private Path mRubberPath = new Path();
    private Region mClipRegion;
    private Path mGeometryPath;
    private Paint mGeometryPaint;
    private PathInfo mGeometryTempInfo;
    /**
     * 解析笔迹信息
     *
     * @param page        页码,-1表示不按页记录
     * @param str         笔迹数据
     * @param isAddToList 添加到队列尾部
     */
    private void restoreCanvas(int page,String str,boolean isAddToList) {
        // Parses in order: the range part before '&', a version that must be "1.0" or "1.1", an
        // optional threshold (values below 1 rejected), the density up to the first '=', then the
        // strokes. Data without '&' or '@' is logged and ignored.
        int index = str.indexOf(STROKE_SEPARATOR_HEADER);
        if (index != -1) {
            restoreStrokesRange(str.substring(0, index));

            String headerVersion = str.substring(index + 1);
            index = headerVersion.indexOf(STROKE_SEPARATOR_HEADER_ATTR);

            if (index != -1) {
                String strokeVersion = headerVersion.substring(0, index);
                if (!STROKE_VERSION.equals(strokeVersion) && !"1.1".equals(strokeVersion)) {
                    if(HandWritingViewHelper.DEBUG) {
                        XHLog.e(TAG, "invalid Stroke! STROKE_VERSION == " + strokeVersion);
                    }
                    return;
                }

                headerVersion = headerVersion.substring(index + 1);
                index = headerVersion.indexOf(STROKE_SEPARATOR_HEADER_ATTR);

                float oldPaintSizeThreshold = mPaintSizeThreshold;
                if (index != -1) {
                    String strPaintSizeThreshold = headerVersion.substring(0, index);
                    float newPaintSizeThreshold = HandWritingCacheUtils.toFloat(strPaintSizeThreshold);
                    if (newPaintSizeThreshold < 1) {
                        XHLog.e(TAG, "invalid paintSizeThreshold! paintSizeThreshold == " + newPaintSizeThreshold);
                    } else {
                        mPaintSizeThreshold = newPaintSizeThreshold;
                    }

                    headerVersion = headerVersion.substring(index + 1);
                }

                // A missing or bad density is caught and printed; headerVersion is then left as it
                // was, so parsing continues from that point.
                try {
                    int index1 = headerVersion.indexOf(STROKE_SEPARATOR_PATH);
                    String strokesDensity = headerVersion.substring(0, index1);
                    helper.setStrokesDensity(Float.parseFloat(strokesDensity));
                    headerVersion = headerVersion.substring(headerVersion.indexOf(STROKE_SEPARATOR_PATH) + 1);
                } catch (Exception mE) {
                    mE.printStackTrace();
                }

                List<PathInfo> pathsList = strokesToList(headerVersion);
                if(page!=-1){
                    pageMap.put(page,pathsList);
                }
                // Append mode adds the strokes and records them as one undo step; replace mode
                // swaps in the new list and records no step.
                if (isAddToList) {
                    mLivePathsList.addAll(pathsList);
                    recordActionChain(0, pathsList);
                } else {
                    mLivePathsList = pathsList;
                }

                // The saved threshold is put back, so loaded data does not change the pen width of
                // new strokes.
                mPaintSizeThreshold = oldPaintSizeThreshold;
                postInvalidate();
            } else {
                if(HandWritingViewHelper.DEBUG) {
                    XHLog.e(TAG, "invalid Stroke >>> str.indexOf(@) == -1");
                }
            }

        } else {
            if(HandWritingViewHelper.DEBUG) {
                XHLog.e(TAG, "invalid Stroke >>> str.indexOf(&) == -1");
            }
        }
    }

    /**
     * 每条笔迹最右 最下..点(strokeWidth、strokeHeight)
     *
     * @param rangeStroke
     */
    private void restoreStrokesRange(String rangeStroke) {
        // Reads the last two comma fields (strokeHeight, then strokeWidth) and keeps the larger of
        // each and the current value, converted through helper.toLocal.
        int index = rangeStroke.lastIndexOf(STROKE_SEPARATOR_POINT);
        if (index != -1) {
            String str = rangeStroke.substring(index + 1);
            mStrokeHeight = helper.toLocal(Math.max(mStrokeHeight, HandWritingCacheUtils.toInt(str)));
            rangeStroke = rangeStroke.substring(0, index);
            index = rangeStroke.lastIndexOf(STROKE_SEPARATOR_POINT);

            if (HandWritingViewHelper.DEBUG)
                XHLog.i(TAG, "mStrokeHeight = [" + mStrokeHeight + "]");
        }
        if (index != -1) {
            String str = rangeStroke.substring(index + 1);
            mStrokeWidth = helper.toLocal(Math.max(mStrokeWidth, HandWritingCacheUtils.toInt(str)));

            if (HandWritingViewHelper.DEBUG)
                XHLog.i(TAG, "mStrokeWidth = [" + mStrokeWidth + "]");
        }
    }

    /**
     * 每条笔迹添加到一个集合
     * @param strokes
     * @return
     */
    private List<PathInfo> strokesToList(String strokes) {
        final List<PathInfo> paths = new ArrayList<>();

        long l = System.currentTimeMillis();
        splitString(strokes, STROKE_SEPARATOR_PATH, new SplitCallback() {
            @Override
            public void onSplit(int i, String stroke) {
                PathInfo pathInfo = new PathInfo();

                // Pieces of length 0 or 1 are skipped, and strokes that parse to no points are
                // dropped.
                if (stroke.length() <= 1) {
                    return;
                }
                pathInfo.pointsList = new ArrayList<>();
                eventStrokes(stroke, pathInfo);
                if (!pathInfo.pointsList.isEmpty()) {
                    paths.add(pathInfo);
                }
            }
        });

        long l1 = System.currentTimeMillis();
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "strokesToList()方法总耗时 : [" + (l1 - l) + "ms]");
        }

        return paths;
    }


    /**
     * 上次移动时的前一个点
     */
    private int firstX;
    /**
     * Point before the previous one during a freehand move.
     */
    private int firstY;
    float lastLength;
    /**
     * Previous smoothed pressure that obtainPressure blends from.
     */
    float lastPressure;


    /**
     * 获取一条笔迹的属性信息
     */
    private void eventStrokes(String stroke, final PathInfo pathInfo) {
        // Fields by position: 0 type, 1 colour, 2 pen size (toLocal), 3 points split on ';' with
        // empty pieces skipped, 4 range of four values; extra '#' fields are ignored.
        splitString(stroke, STROKE_SEPARATOR_PATH_INNER, new SplitCallback() {
            @Override
            public void onSplit(int i, String stroke) {
                switch (i) {
                    case 0:
                        pathInfo.drawType = HandWritingCacheUtils.cachedToInt(stroke);
                        break;
                    case 1:
                        pathInfo.color = HandWritingCacheUtils.cachedToInt(stroke);
                        break;
                    case 2:
                        pathInfo.penSize = helper.toLocal(HandWritingCacheUtils.cachedToFloat(stroke));
                        break;
                    case 3:
                        splitString(stroke, STROKE_SEPARATOR_POINTS, new SplitCallback() {
                            @Override
                            public void onSplit(int j, String point) {
                                if (point.isEmpty()) {
                                    return;
                                }
                                obtainPointInfo(pathInfo, point);
                            }
                        });
                        break;
                    case 4:
                        hasRange = true;
                        splitString(stroke, STROKE_SEPARATOR_POINT, new SplitCallback() {
                            @Override
                            public void onSplit(int j, String range) {
                                if (j < ranges.length) {
                                    ranges[j] = range;
                                } else {
                                    if(HandWritingViewHelper.DEBUG) {
                                        XHLog.e(TAG, "笔迹损坏，大概是丢失了down事件吧");
                                    }
                                }
                            }
                        });
                        pathInfo.left = helper.toLocal(HandWritingCacheUtils.toInt(ranges[0]));
                        pathInfo.top = helper.toLocal(HandWritingCacheUtils.toInt(ranges[1]));
                        pathInfo.right = helper.toLocal(HandWritingCacheUtils.toInt(ranges[2]));
                        pathInfo.bottom = helper.toLocal(HandWritingCacheUtils.toInt(ranges[3]));
                        break;
                }
            }
        });
    }

    private void obtainPointInfo(PathInfo pathInfo, String str) {

        // Comma fields in the order x, y, pressure; missing fields keep the PointInfo defaults.
        PointInfo pointInfo = new PointInfo();
        splitString(str, STROKE_SEPARATOR_POINT, new SplitCallback() {
            @Override
            public void onSplit(int i, String stroke) {

                switch (i) {
                    case 0:
                        pointInfo.x = helper.toLocal(HandWritingCacheUtils.toInt(stroke));
                        break;
                    case 1:
                        pointInfo.y = helper.toLocal(HandWritingCacheUtils.toInt(stroke));
                        break;
                    case 2:
                        pointInfo.pressure = HandWritingCacheUtils.cachedToFloat(stroke);
                        break;
                }
            }
        });
        pathInfo.pointsList.add(pointInfo);

    }


    /**
     * Splits like String.split, but keeps trailing empty pieces and passes each piece's index:
     * "a;b;" with ";" gives (0,"a"), (1,"b"), (2,""); an empty string gives one call with "".
     */
    private void splitString(String strokes, String separator, SplitCallback oper) {


        int separatorLen = separator.length();
        int length = strokes.length();
        int oldCurrent = 0;
        int i = 0;
        while (true) {
            int current = strokes.indexOf(separator, oldCurrent);
            current = current == -1 ? length : current;
            String stroke = strokes.substring(oldCurrent, current);
            oper.onSplit(i, stroke);
            oldCurrent = current + separatorLen;
            if (current == length) {
                return;
            }
            i++;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "onAttachedToWindow()");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A shape still being edited is serialized into its record before the view goes away.
        if (mIsGeometryEditable) {
            updateGeometryPathInfo();
            appendGeometryStrokes();
        }

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "mIsGeometryEditable : " + mIsGeometryEditable);
        }
    }

    /**
     * View events have the scroll offset subtracted; external events go through helper.toLocal. A
     * down outside the box of a shape being edited is refused with a toast. Moves are handled only
     * while mIsDispatch is set, which a second finger clears. Custom masked actions 211–213 drive
     * the separate erase sequence. Returns true except for the refusal cases.
     */
    protected boolean handleTouchEvent(MotionEvent event, boolean isViewEvent) {
        float pressure = obtainPressure(event);

        final int nodeX;
        final int nodeY;
        if (isViewEvent) {
            nodeX = (int) event.getX() - scrollOffsetX;
            nodeY = (int) event.getY() - scrollOffsetY;
        } else {
            nodeX = helper.toLocal(event.getX());
            nodeY = helper.toLocal(event.getY());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (HandWritingViewHelper.DEBUG) {
                    XHLog.i(TAG, "mIsGeometryEditable = [" + mIsGeometryEditable + "]");
                }

                if (mIsGeometryEditable && (nodeX < minX || nodeX > maxX || nodeY < minY || nodeY > maxY)) {//编辑状态点击非编辑几何体,需要给出toast

                    Toast.makeText(getContext(), "编辑状态下的几何图形尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                mIsDispatch = true;
                if (!handleActionDown(event, pressure, nodeX, nodeY))
                    return false;

                // Keeps parents from intercepting while a stroke is in progress; up and a second
                // finger allow interception again.
                disableScrollImpl();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDispatch) {
                    if (!handleActionMove(pressure, nodeX, nodeY))
                        return false;

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                mIsDispatch = true;

                handleActionUp(event, pressure, nodeX, nodeY);
                enableScrollImpl();
                invalidate();
                break;
            case 211:
                handleAction211(nodeX, nodeY);
                invalidate();
                break;
            case 212:
                handleAction212(nodeX, nodeY);
                invalidate();
                break;
            case 213:
                handleAction213(nodeX, nodeY);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDispatch = true;
                handleActionCancel(event, nodeX, nodeY);
                disableScrollImpl();

                invalidate();
                break;
            // A second finger ends dispatch and lets the parent take over the gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsDispatch = false;
                enableScrollImpl();
                return false;
        }

        return true;
    }

    /**
     * Blends the previous pressure with the event's pressure through MathArithmetic.lerp at 0.15,
     * rounds to two decimals and caps at 0.9; the result becomes the new lastPressure, so each
     * call smooths against the one before.
     */
    private float obtainPressure(MotionEvent event) {
        float oldPressure = lastPressure;
        float newPressure = Math.round(MathArithmetic.lerp(oldPressure, event.getPressure(), 0.15f) * 100) / 100f;
        if (HandWritingViewHelper.DEBUG)
            XHLog.i(TAG, "lastPressure_" + oldPressure + ", pressure_" + newPressure);

        if (newPressure > 0.9f) {
            newPressure = 0.9f;
        }

        lastPressure = newPressure;

        return newPressure;
    }

    private void disableScrollImpl() {
        ViewParent mViewParent = getParent();
        if (mViewParent != null) {
            mViewParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void enableScrollImpl() {
        ViewParent mViewParent = getParent();
        if (mViewParent != null) {
            mViewParent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Area modes only set the selection anchor and start the rectangle, and return true without
     * creating a stroke; writing and erasing start a stroke (or erase) and forward the event to
     * actionDownView.
     */
    private boolean handleActionDown(MotionEvent event, float pressure, int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleActionDown:" + x + "_" + y);
        }

        LogUtils.e("sksk"+mCurActionType);

        boolean isHandled = false;
        switch (mCurActionType) {
            default:
                break;
            case 0://手写
            case 1://橡皮
                isHandled = true;
                break;

            case 2://范围擦除
            case 3://复制
            case 4://剪切

                endX = oldX =x;
                endY = oldY =y;
                updateArea(x,y);

                return true;
        }

        recordStart(x, y, pressure);
        touchStart(x, y, pressure);

        mIsStrokesChanged = true;

        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        return isHandled;
    }

    /**
     * Moves smaller than validAbs return false, so no redraw happens. If oldX/oldY are −1 (after
     * up, cancel or action 212), the move starts a new stroke instead. Area modes stretch the
     * selection rectangle.
     */
    private boolean handleActionMove(float pressure, int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleActionMove:" + x + "_" + y + "; old:" + oldX + "_" + oldY);
        }
        switch (mCurActionType) {
            default:
                return false;
            case 0:
            case 1:
                if (oldX != -1 && oldY != -1) {
                    int absX = Math.abs(x - oldX);
                    int absY = Math.abs(y - oldY);
                    if (absX > validAbs || absY > validAbs) {
                        recordMove(x, y, pressure);
                        touchMove(x, y, pressure);

                        mIsStrokesChanged = true;
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    recordStart(x, y, pressure);
                    touchStart(x, y, pressure);
                    mIsStrokesChanged = true;
                    return true;
                }
            case 2:
            case 3:
            case 4:
                updateArea(x,y);
                return true;
        }
    }

    /**
     * Writing and erasing finish the stroke; area modes apply erase, copy or cut to the final
     * rectangle; the event is then forwarded to actionDownView.
     */
    private void handleActionUp(MotionEvent event, float pressure, int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleActionUp:" + x + "_" + y);
        }
        switch (mCurActionType) {
            case 0:
            case 1:
                recordUp(x, y, pressure);
                touchUp(x, y, pressure);
                break;
            case 2:
                handleActionAreaErasureUp(x, y);

                break;
            case 3:
                handleActionAreaCopyUp(x, y);

                break;
            case 4:
                handleActionAreaCutUp(x, y);
                break;
        }

        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
    }

    /**
     * Keeps a handle at least one drag radius inside the view: width 1000 and radius 20 turn x 5
     * into 20 and x 990 into 980. Without a listener x is returned unchanged.
     */
    private int reviseGeometryX(int x) {
        if (mGeometryListener != null) {
            int dragPointRadius = mGeometryListener.getDragPointRadius();
            if (x < dragPointRadius) {
                x = dragPointRadius;
            } else {
                int minRadius = mWidth - dragPointRadius;
                if (x > minRadius)
                    x = minRadius;
            }
        }

        return x;
    }

    /**
     * The top limit comes from the listener and the bottom limit is one drag radius above the
     * view's bottom edge.
     */
    private int reviseGeometryY(int y) {
        if (mGeometryListener != null) {
            int limitTop = mGeometryListener.getLimitTop();

            if (y < limitTop) {
                y = limitTop;
            } else {
                int limitBottom = mHeight - mGeometryListener.getDragPointRadius();
                if (y > limitBottom)
                    y = limitBottom;
            }
        }

        return y;
    }

    /**
     * The stroke in progress is kept as it is; only the previous point is reset and temporary
     * erase mode reverts to writing.
     */
    private void handleActionCancel(MotionEvent event, int x, int y) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "handleActionCancel:" + x + "_" + y + "; old:" + oldX + "_" + oldY);
        }
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        oldX = oldY = -1;

        if(mIsTempChangeRubber) {
            setToWriting();
        }
    }


    /**
     * The first erased stroke sets the rectangle; later ones widen it to their union.
     */
    private void updateRect(PathInfo pathInfo, boolean initial) {
        if (initial) {
            rectMinX = pathInfo.left;
            rectMinY = pathInfo.top;
            rectMaxX = pathInfo.right;
            rectMaxY = pathInfo.bottom;
        } else {
            rectMinX = Math.min(rectMinX, pathInfo.left);
            rectMinY = Math.min(rectMinY, pathInfo.top);
            rectMaxX = Math.max(rectMaxX, pathInfo.right);
            rectMaxY = Math.max(rectMaxY, pathInfo.bottom);
        }
    }

    /**
     * A segment is hit when its end point lies inside the eraser, when the eraser's own move from
     * oldX/oldY crosses it, or when the eraser reaches the segment's box and the point-to-line
     * distance is at most eraserHalf. The local minX..maxY shadow the gesture-box fields.
     */
    private boolean checkDelete(PointInfo pointInfo1, PointInfo pointInfo2, int x2, int y2) {
        int x1 = pointInfo1.x;
        int y1 = pointInfo1.y;
        int x3 = pointInfo2.x;
        int y3 = pointInfo2.y;
        int minX = Math.min(x1, x3);
        int minY = Math.min(y1, y3);
        int maxX = Math.max(x1, x3);
        int maxY = Math.max(y1, y3);

        if (checkDelete(x3, y3, x2, y2)) {
            return true;
        } else if (oldX != -1 && MathArithmetic.intersect1(x1, y1, x3, y3, oldX, oldY, x2, y2)) {
            return true;
        } else {
            if (eraserHalf + x2 < minX || x2 - eraserHalf > maxX || eraserHalf + y2 < minY || y2 - eraserHalf > maxY) {
                return false;
            } else {
                return MathArithmetic.pointToLine(x1, y1, x3, y3, x2, y2) <= eraserHalf;
            }
        }
    }

    /**
     * 点是否在橡皮范围内
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private boolean checkDelete(int x1, int y1, int x2, int y2) {
        // Squared distances are compared to avoid a square root: with eraserHalf 20, (12,16) away
        // is exactly 20 and counts as a hit.
        return Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2) <= Math.pow(eraserHalf, 2);
    }

    /**
     * 橡皮圆与椭圆是否相交
     */
    public boolean checkOvalDelete(int x0, int y0, int rx, int ry, int x1, int y1, int r0) {
        // Finds the two points where the line through the ellipse centre and the eraser centre
        // crosses the eraser circle; the eraser touches the outline when one point is inside the
        // ellipse and the other outside (or on it), so the product of their getValue results is ≤
        // 0.
        HandWritingCoreView.CGPoint[] points = getPoint(x1, y1, r0, x0, y0, x1, y1);
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "x1=" + points[0].x + "y1=" + points[0].y);
            XHLog.i(TAG, "x2=" + points[1].x + "y2=" + points[1].y);
        }
        return getValue(x0, y0, rx, ry, (int) points[0].x, (int) points[0].y) * getValue(x0, y0, rx, ry, (int) points[1].x, (int) points[1].y) <= 0;
    }

    /**
     * 求过(x1,y1)(x2,y2)的直线与圆心(x0,y0)、半径r0的圆的两个交点
     */
    HandWritingCoreView.CGPoint[] getPoint(int x0, int y0, int r0, int x1, int y1, int x2, int y2) {
        // Line written as y = kx + a through the two points and substituted into the circle
        // equation, giving a quadratic in x with leading term qa; the two roots are the crossing
        // points.
        double k = (double) (y2 - y1) / (double) (x2 - x1);
        double a = y2 - x2 * k;//y=kx+a 直线公式

        double dy = a - y0;
        double qa = k * k + 1.0;
        double b = x0 * 2 - k * 2.0 * dy;//一元二次方程系数
        double sqrt = Math.sqrt(b * b - 4.0 * qa * (x0 * x0 + dy * dy - r0 * r0));

        double x3 = (b + sqrt) / (qa * 2.0);
        double x4 = (b - sqrt) / (qa * 2.0);

        HandWritingCoreView.CGPoint[] cgPoints = new HandWritingCoreView.CGPoint[2];
        cgPoints[0] = new HandWritingCoreView.CGPoint();
        cgPoints[0].x = x3;
        cgPoints[0].y = k * x3 + a;
        cgPoints[1] = new HandWritingCoreView.CGPoint();
        cgPoints[1].x = x4;
        cgPoints[1].y = k * x4 + a;

        return cgPoints;
    }

    public float getValue(int x0, int y0, int rx, int ry, int x, int y) {
        // Ellipse test: negative inside, zero on the outline, positive outside; (x0+rx, y0) gives
        // 0.
        return (float) Math.pow((x - x0), 2) / (float) Math.pow(rx, 2) + (float) Math.pow((y - y0), 2) / (float) Math.pow(ry, 2) - 1;
    }

    /**
     * 从剩余需要绘制的笔迹中删除
     *
     * @param x
     * @param y
     */
    private void deleteRecord(int x, int y) {
        // Strokes outside the eraser's reach are skipped only when there is a previous point and
        // the eraser's move from it crosses neither diagonal of the stroke's box; without a
        // previous point they go on to the exact tests. Each hit stroke widens the redraw
        // rectangle, leaves the live list and the page lists, and becomes its own undo step; i--
        // keeps the loop on the next element.
        long l = System.currentTimeMillis();
        boolean isDeleted = false;
        for (int i = 0; i < mLivePathsList.size(); i++) {
            PathInfo pathInfo = mLivePathsList.get(i);
            List<PointInfo> pointsList = pathInfo.pointsList;
            if (pointsList == null || pointsList.isEmpty())
                continue;

            int size = pointsList.size();
            //橡皮不在笔迹范围内,且本次擦除轨迹没有穿过笔迹范围
            boolean isOutOfRange = eraserHalf + x < pathInfo.left || eraserHalf + y < pathInfo.top
                    || x - eraserHalf > pathInfo.right || y - eraserHalf > pathInfo.bottom;
            if (isOutOfRange && oldX != -1
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom, oldX, oldY, x, y)
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.bottom, pathInfo.right, pathInfo.top, oldX, oldY, x, y))
                continue;

            if (isDefDrawType(pathInfo.drawType, DrawType.ARC) || isDefDrawType(pathInfo.drawType, DrawType.ARC2)) {
                ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo);
                if (arcPathInfo == null || !checkDeleteArc(x, y, arcPathInfo))
                    continue;
                updateDeletedArcPathLink(arcPathInfo);
            } else {
                PointInfo firstPoint = pointsList.get(0);
                if (!checkDelete(firstPoint.x, firstPoint.y, x, y) && !checkDeleteShape(pathInfo, pointsList, size, x, y))
                    continue;
            }

            updateRect(pathInfo, !isDeleted);
            removePath(i);
            deletePath(pathInfo);
            i--;
            isDeleted = true;
        }

        long l1 = System.currentTimeMillis();
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "擦除遍历集合耗时 : [" + (l1 - l) + "ms]");
        }

        if (isDeleted) {
            // The union of erased bounds is padded by 18 px on every side before the redraw.
            rectMinX -= 18;
            rectMinY -= 18;
            rectMaxX += 18;
            rectMaxY += 18;
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "rectMinX = " + rectMinX + ", rectMinY = " + rectMinY + ", rectMaxX = " + rectMaxX + ", rectMaxY = " + rectMaxY);
            }
            postInvalidate();
            mIsStrokesChanged = true;
        }

        if (HandWritingViewHelper.DEBUG) {
            XHLog.d(TAG, "out");
        }
    }

    /**
     * 橡皮是否擦到笔迹(首点之外的部分)
     */
    private boolean checkDeleteShape(PathInfo pathInfo, List<PointInfo> pointsList, int size, int x, int y) {
        // Ovals and circles use the ellipse test on their bounds; a centred circle also tests its
        // centre dot; a five-point coordinate system tests its two axes 0→2 and 1→3; polygons test
        // their edges; any other stroke tests each consecutive segment.
        int drawType = pathInfo.drawType;
        if (isDefDrawType(drawType, DrawType.OVAL) || isDefDrawType(drawType, DrawType.CIRCLE)) {
            int rx = (pathInfo.right - pathInfo.left) / 2;
            int ry = (pathInfo.bottom - pathInfo.top) / 2;
            return checkOvalDelete(pathInfo.left + rx, pathInfo.top + ry, rx, ry, x, y, eraserHalf);
        }

        if (isDefDrawType(drawType, DrawType.CIRCLE_INCLUSIVE_CENTER)) {
            int rx = (pathInfo.right - pathInfo.left) / 2;
            int ry = (pathInfo.bottom - pathInfo.top) / 2;
            int centerX = pathInfo.left + rx;
            int centerY = pathInfo.top + ry;
            return checkOvalDelete(centerX, centerY, CIRCLE_CENTER_RADIUS, CIRCLE_CENTER_RADIUS, x, y, eraserHalf)
                    || checkOvalDelete(centerX, centerY, rx, ry, x, y, eraserHalf);
        }

        if (isDefDrawType(drawType, DrawType.COORDINATE) && size == 5) {
            return checkDelete(pointsList.get(0), pointsList.get(2), x, y)
                    || checkDelete(pointsList.get(1), pointsList.get(3), x, y);
        }

        if (isDefDrawType(drawType, DrawType.TRIANGLE) || isDefDrawType(drawType, DrawType.RECTANGLE)
                || isDefDrawType(drawType, DrawType.TRAPEZIUM)) {
            //多边形顶点从第3个点开始,最后一条边连回第3个点
            for (int j = 3; j <= size; j++) {
                PointInfo pointStart;
                PointInfo pointEnd;
                if (j == size) {
                    pointStart = pointsList.get(2);
                    pointEnd = pointsList.get(j - 1);
                } else {
                    pointStart = pointsList.get(j - 1);
                    pointEnd = pointsList.get(j);
                }
                if (checkDelete(pointStart, pointEnd, x, y))
                    return true;
            }
            return false;
        }

        for (int j = 1; j < size; j++) {
            if (checkDelete(pointsList.get(j - 1), pointsList.get(j), x, y))
                return true;
        }
        return false;
    }

    private void deletePath(PathInfo pathInfo) {
        // Each erased stroke becomes its own undo step of type 1 and is removed from the
        // snapshot's recent list.
        recordActionChain(1, pathInfo);
        recentPathInfoList.remove(pathInfo);
    }

    private void removePath(int index) {
        // The stroke is also removed from every page list so page serialization stays in step.
        PathInfo pathInfo = mLivePathsList.remove(index);
        for (List<PathInfo> pagePaths : pageMap.values()) {
            pagePaths.remove(pathInfo);
        }
    }

    /**
     * Copies handle positions from the editor into the last live stroke: polygons fill their
     * vertex points from index 2, and a coordinate system rebuilds corners 0 and 1 from its
     * left/top and right/bottom handles and its origin from handle 4.
     */
    public void updateDragPoint(PathInfo pathInfo) {
        DrawType drawType = DrawType.toDrawType(pathInfo.drawType);
        List<PointInfo> pointsList = mLivePathsList.get(mLivePathsList.size() - 1).pointsList;
        switch (drawType) {
            case TRAPEZIUM:
            case RECTANGLE:
                for (int i = 0; i < 4; i++) {
                    copyPoint(pointsList.get(i + 2), pathInfo.pointsList.get(i));
                }
                break;
            case TRIANGLE:
                for (int i = 0; i < 3; i++) {
                    copyPoint(pointsList.get(i + 2), pathInfo.pointsList.get(i));
                }
                break;
            case COORDINATE:
                pointsList.get(0).x = pathInfo.pointsList.get(3).x;
                pointsList.get(0).y = pathInfo.pointsList.get(0).y;
                pointsList.get(1).x = pathInfo.pointsList.get(1).x;
                pointsList.get(1).y = pathInfo.pointsList.get(2).y;
                copyPoint(pointsList.get(2), pathInfo.pointsList.get(4));
                break;
            default:
                break;
        }
        postInvalidate();
    }

    private void copyPoint(PointInfo target, PointInfo source) {
        target.x = source.x;
        target.y = source.y;
        target.pressure = source.pressure;
    }

    public void setGeometryListener(IScrollGeometryListener geometryListener) {
        mGeometryListener = geometryListener;
    }

    public boolean isGeometryEditable() {
        return mIsGeometryEditable;
    }

    public void setMaxScale(float maxScale) {
        // Accepted only strictly between the current minimum and maximum, so it can only lower the
        // maximum.
        if (maxScale <= mMinScale || maxScale >= mMaxScale) {
            XHLog.e(TAG, "invalid maxScale : " + maxScale);
            return;
        }

        this.mMaxScale = maxScale;
    }

    /**
     * Cached parents and the gesture objects are dropped, so the next gesture creates new ones;
     * the snapshot reference is cleared without recycling.
     */
    public void release() {
        if (mOnGestureListener != null)
            mOnGestureListener.release();
        mWritingViewBitmap = null;
        mOnGestureListener = null;
        mCustomGestureDetector = null;

    }

    public int getOffsetX() {
        return scrollOffsetX;
    }

    public int getOffsetY() {
        return scrollOffsetY;
    }

    /**
     * One undo step: type 0 adds strokes (undo removes them), types 1 and 2 delete strokes (undo
     * adds them back).
     */
    static class ActionChain{
        int actionType;
        List<PathInfo> pathList;
        public ActionChain(int actionType,List<PathInfo> restoreList){
            this.actionType=actionType;
            this.pathList=restoreList;
        }
    }

    private LinkedList<ActionChain> mActionList = new LinkedList<>();
    /**
     * Wraps a single stroke as a one-element step.
     */
    private void recordActionChain(int actionType,PathInfo pathInfo){
        Log.e("recordActionChain","actionType"+actionType+" "+pathInfo.toString()+mLivePathsList.toString());
        List<PathInfo> restoreList = new ArrayList<>(1);
        restoreList.add(pathInfo);
        recordActionChain(actionType,restoreList);
    }
    /**
     * Entries live in mActionList with mActionHeaderIndex pointing past the last applied one. A
     * new entry is inserted at that index, after the undone entries there are discarded, and an
     * out-of-range index is first reset to the list size.
     */
    private void recordActionChain(int actionType,List<PathInfo> restoreList){
        if (mActionHeaderIndex < 0 || mActionHeaderIndex > mActionList.size()) {
            XHLog.e(TAG, "IndexOutOfBounds 指针索引错误:" + mActionHeaderIndex);
            mActionHeaderIndex = mActionList.size();
        }

        mActionList.subList(mActionHeaderIndex, mActionList.size()).clear();
        mActionList.add(mActionHeaderIndex, new ActionChain(actionType,restoreList));

        mActionHeaderIndex++;
    }
    /**
     * Empties the history; clear and the copy/cut paths call it, so undo cannot reach past those
     * points.
     */
    private void resetActionChain(){
        mActionList.clear();
        mActionHeaderIndex = 0;
    }



    /**
     * 是否可以撤销
     * @return
     */
    public boolean canBackward(){
        // Steps before mActionHeaderIndex can be undone; the index must also be within the list.
        XHLog.i(TAG, "当前共" + mActionList.size() + "步; 可撤销 >>> " + mActionHeaderIndex + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex > 0 && mActionHeaderIndex <= mActionList.size();
    }

    /**
     * 执行撤销
     */
    public void backward(){
        // Moves the index back one step and applies the inverse of that step: with [write A, erase
        // B] and index 2, undo adds B back and the index becomes 1.
        if (!canBackward()) {
            XHLog.w(TAG, "无法撤销...");
            return;
        }

        int backwardIndex = mActionHeaderIndex;
        mActionHeaderIndex--;
        XHLog.i(TAG, ">>> 第" + backwardIndex + "步 <<< 正在撤销...");
        ActionChain actionChain = mActionList.get(mActionHeaderIndex);
        switch (actionChain.actionType) {
            default:
                break;
            case 1://橡皮擦除
            case 2://范围擦除
                drawActionChain(actionChain);
                break;
            case 0://书写
                deleteActionChain(actionChain);
                break;

        }

        XHLog.i(TAG, ">>> 第" + backwardIndex + "步 <<< 撤销完成");
        postInvalidate();
    }

    /**
     * 是否可以恢复
     * @return
     */
    public boolean canForward(){
        // Steps from mActionHeaderIndex to the end can be redone.
        XHLog.i(TAG, "当前共" + mActionList.size() + "步; 可恢复 >>> " + (mActionList.size() - mActionHeaderIndex) + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex >= 0 && mActionHeaderIndex < mActionList.size();
    }

    /**
     * 恢复撤销
     */
    public void forward(){
        // Replays the step at the index as originally done, then moves the index past it.
        if (!canForward()) {
            XHLog.w(TAG, "无法恢复...");
            return;
        }

        int forwardIndex = mActionHeaderIndex + 1;
        XHLog.i(TAG, ">>> 第" + forwardIndex + "步 <<< 正在恢复...");
        ActionChain actionChain = mActionList.get(mActionHeaderIndex);
        switch (actionChain.actionType) {
            default:
                break;
            case 0://书写
                drawActionChain(actionChain);
                break;
            case 1://橡皮擦除
            case 2://范围擦除
                deleteActionChain(actionChain);
                break;
        }

        XHLog.i(TAG, ">>> 第" + forwardIndex + "步 <<< 恢复完成");
        mActionHeaderIndex = forwardIndex;
        postInvalidate();
    }

    private int mActionHeaderIndex;

    /**
     * Restored strokes are appended at the end of the live list, not at their original positions,
     * and the recent list is cleared so the next stroke takes a new snapshot.
     */
    private void drawActionChain(@NonNull ActionChain actionChain){
        recentPathInfoList.clear();
        if (Utils.isListEmpty(actionChain.pathList))
            return;

        for (int i = 0; i < actionChain.pathList.size(); i++) {
            PathInfo pathInfoItem = actionChain.pathList.get(i);
            mLivePathsList.add(pathInfoItem);
        }

        postInvalidate();
        mIsStrokesChanged = true;
    }

    /**
     * Strokes are removed by equals(), so for arcs any stroke with the same coordinates matches.
     */
    private void deleteActionChain(@NonNull ActionChain actionChain) {
        recentPathInfoList.clear();
        if (Utils.isListEmpty(actionChain.pathList))
            return;

        for (PathInfo pathInfo : actionChain.pathList) {
            mLivePathsList.remove(pathInfo);
        }

        postInvalidate();
        mIsStrokesChanged = true;
    }

    /**
     * mAreaPath/mAreaRectF are the selection rectangle being dragged; mAreaRealRectF is the last
     * rectangle that selected something and is the origin for the move offsets.
     */
    private Path mAreaPath = new Path();
    private RectF mAreaRectF = new RectF();

    /**
     * 真实选择范围框
     */
    private RectF mAreaRealRectF = new RectF();
    /**
     * Strokes selected by copy or cut, waiting for saveAction or cancelAction; while non-empty,
     * gestures are blocked.
     */
    private List<PathInfo> mSelectedPathsList;
    Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * 0 writing, 1 eraser, 2 area erase, 3 copy, 4 cut, as the case labels in onDraw and
     * handleActionDown show.
     */
    private int mCurActionType = 0;
    /**
     * geoColor colours new shapes and curColor new freehand strokes; touchStart picks one by type.
     */
    private int geoColor = Color.BLUE;
    private int curColor = Color.BLUE;
    private ScrollHandWritingView.IAreaActionListener mAreaActionListener;
    private float mOffsetX;
    private float mOffsetY;

    public void setAreaActionListener(ScrollHandWritingView.IAreaActionListener areaActionListener) {
        mAreaActionListener = areaActionListener;
    }

    private void resetAreaActionInfo() {
        mSelectedPathsList = null;

        mOffsetX = mOffsetY = 0;
    }

    /**
     * Replays an area action on the given rectangle with given offsets (scaled by the helper's
     * scale offset when non-zero). mCurActionType is switched temporarily because
     * getSelectedPathsList reads it to choose between copy and removal; copy and cut also clear
     * the undo history.
     */
    public void restoreActionType(RectF areaRectF, int actionType, float offsetX, float offsetY) {
        float scaleOffset = helper.getStrokesScaleOffset();
        if (scaleOffset != 0) {
            areaRectF.left *= scaleOffset;
            areaRectF.top *= scaleOffset;
            areaRectF.right *= scaleOffset;
            areaRectF.bottom *= scaleOffset;

            offsetX *= scaleOffset;
            offsetY *= scaleOffset;
        }

        int prevActionType = mCurActionType;
        mCurActionType = actionType;
        switch (actionType) {
            default:
                mCurActionType = prevActionType;
                return;
            case 2://范围擦除
                List<PathInfo> erasePathsList = deleteArea(areaRectF);
                if (Utils.isListNotEmpty(erasePathsList)) {
                    recordActionChain(2, erasePathsList);
                }
                break;
            case 3://复制
                List<PathInfo> copyPathList = getSelectedPathsList(areaRectF);
                savePathList(copyPathList, offsetX, offsetY, true);
                resetActionChain();
                break;
            case 4://剪切
                List<PathInfo> cutPathList = deleteArea(areaRectF);
                savePathList(cutPathList, offsetX, offsetY, true);
                resetActionChain();
                break;
        }
        mCurActionType = prevActionType;

        postInvalidate();
    }

    /**
     * Renders the selected strokes into a new bitmap the size of the area, shifted by −left/−top
     * so the area's top-left corner lands at (0,0); null when there is no area or no strokes.
     */
    public Bitmap getAreaBitmap(RectF areaRectF, List<PathInfo> pathsList){
        if (areaRectF == null || Utils.isListEmpty(pathsList))
            return null;

        int drawWidth = (int)areaRectF.width();
        int drawHeight = (int)areaRectF.height();

        Bitmap areaBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_4444);
        Canvas areaCanvas = new Canvas(areaBitmap);
        areaBitmap.eraseColor(Color.TRANSPARENT);

        float offsetX = -areaRectF.left;
        float offsetY = -areaRectF.top;

        LogUtils.e("oo"+offsetX+"  "+offsetY);
        for (int i = 0; i < pathsList.size(); i++) {
            drawOne(areaCanvas, pathsList, i, offsetX, offsetY);
        }

        return areaBitmap;
    }

    /**
     * Returns false for the current type or an unknown one. Any shape being edited is saved before
     * switching. Type 1 sets mIsRubber here, while leaving erase mode is done by setToWriting.
     */
    public boolean setActionType(int actionType){
        if (mCurActionType == actionType)
            return false;

        onSaveEditView();//切换状态之前先保存编辑状态

        if (actionType == 1) {
            mIsRubber = true;
        }

        switch (actionType) {
            default:
                return false;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                mCurActionType = actionType;
                break;
        }

        return true;
    }

    /**
     * Clamps the end point near the right and bottom edges, then forms the rectangle from it and
     * the anchor oldX/oldY.
     */
    private void updateAreaRectF(int x, int y) {
        if (x >= mWidth-scrollOffsetX) {
            x = mWidth - 1;
        }

        if (y >= mHeight -scrollOffsetY) {
            y = mHeight - 1-scrollOffsetY;
        }

        mAreaRectF.set(Math.min(oldX, x), Math.min(oldY, y), Math.max(oldX, x), Math.max(oldY, y));
    }

    private void updateArea(int x, int y) {
        updateAreaRectF(x, y);
        mAreaPath.reset();
        mAreaPath.addRect(mAreaRectF, Path.Direction.CW);
    }

    /**
     * 获取范围内部笔迹
     * {@link PathInfo#marked}
     * @param areaRectF
     * @return
     */
    private List<PathInfo> getSelectedPathsList(RectF areaRectF) {
        // Only strokes whose bounds lie fully inside the rectangle are selected and marked. Copy
        // returns copies and keeps the originals; erase and cut take the strokes out of the live
        // list (i-- stays on the next element). Returns null when there are no live strokes.
        if (Utils.isListEmpty(mLivePathsList))
            return null;

        List<PathInfo> selectedPathsList = new ArrayList<>();
        boolean hasSelected = false;
        for (int i = 0; i < mLivePathsList.size(); i++) {
            PathInfo curPathInfo = mLivePathsList.get(i);
            if (areaRectF.contains(curPathInfo.left, curPathInfo.top, curPathInfo.right, curPathInfo.bottom)) {
                curPathInfo.marked = true;

                switch (mCurActionType) {
                    default:
                        hasSelected = true;
                        break;
                    case 3://复制
                        selectedPathsList.add(curPathInfo.copy());
                        hasSelected = true;
                        break;
                    case 2://范围擦除
                    case 4://剪切
                        selectedPathsList.add(curPathInfo);
                        mLivePathsList.remove(i);
                        i--;
                        hasSelected = true;
                        break;
                }
            }
        }

        if (hasSelected) {
            mAreaRealRectF.set(areaRectF);
        }

        return selectedPathsList;
    }

    private List<PathInfo> deleteArea(RectF areaRectF) {
        // Marks a change only when something was selected.
        List<PathInfo> selectedPathsList = getSelectedPathsList(areaRectF);
        if (!Utils.isListEmpty(selectedPathsList))
            mIsStrokesChanged = true;

        return selectedPathsList;
    }


    public int getActionType() {
        return mCurActionType;
    }

    private RectF dirtyRect=new RectF();

    /**
     * 范围擦除
     */
    private void handleActionAreaErasureUp(int x, int y) {
        // The selection rectangle is dropped from the display, the final rectangle is erased, the
        // listener is told, and the erase becomes one undo step of type 2; an empty selection
        // changes nothing.
        mAreaPath.reset();
        updateAreaRectF(x, y);

        List<PathInfo> erasePathsList = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(erasePathsList)) return;

        if (mAreaActionListener != null)
            mAreaActionListener.onSave(new RectF(mAreaRectF), mCurActionType, 0, 0);
        recordActionChain(2, erasePathsList);

        resetAreaActionInfo();
        recentPathInfoList.clear();
    }

    private void handleActionAreaCopyUp(int x, int y) {
        // Selected copies are kept as pending and shown to the listener as a bitmap for moving;
        // the originals stay in the live list.
        mAreaPath.reset();
        updateAreaRectF(x, y);

        List<PathInfo> copyPathsList = getSelectedPathsList(mAreaRectF);
        if (Utils.isListEmpty(copyPathsList)) return;

        mSelectedPathsList = copyPathsList;

        if (mGeometryListener != null) {
            Bitmap apkBitmap = getAreaBitmap(mAreaRealRectF, copyPathsList);

            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, apkBitmap);
        }
        recentPathInfoList.clear();
    }

    private void handleActionAreaCutUp(int x, int y) {
        // Cut strokes have already left the live list; they wait in mSelectedPathsList until
        // saveAction adds them back at the moved position or cancelAction adds them back in place.
        mAreaPath.reset();
        updateAreaRectF(x, y);

        List<PathInfo> cutPathList = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(cutPathList))
            return;

        mSelectedPathsList = cutPathList;
        if (mGeometryListener != null) {
            Bitmap apkBitmap = getAreaBitmap(mAreaRealRectF, cutPathList);

            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, apkBitmap);
        }
        recentPathInfoList.clear();
    }


    public void cancelAction(int actionType) {
        // Cancelling a cut adds the strokes back without any offset; for a copy the pending copies
        // are simply dropped.
        if (actionType == 4) {
            savePathList(mSelectedPathsList, 0, 0, false);
        }

        if (mAreaActionListener != null)
            mAreaActionListener.onCancel(actionType);

        resetAreaActionInfo();
    }

    public void saveAction(int actionType) {
        // Copy and cut add the pending strokes back shifted by the offset from updateCopyStrokes,
        // notify the listener when anything was saved, then clear the undo history and the
        // selection.
        switch (actionType) {
            default:
                return;
            case 3://复制
            case 4://剪切
                if (savePathList(mSelectedPathsList, mOffsetX, mOffsetY, true)) {
                    if (mAreaActionListener != null)
                        mAreaActionListener.onSave(new RectF(mAreaRectF), actionType, mOffsetX, mOffsetY);
                }

                resetActionChain();
                resetAreaActionInfo();
                break;
        }
    }

    /**
     * Returns false for a null or empty list; otherwise the strokes are added to the live list and
     * a redraw is requested.
     */
    private boolean savePathList(List<PathInfo> savePathList, float offsetX, float offsetY, boolean isUpdatePathInfo) {
        if (Utils.isListEmpty(savePathList))
            return false;

        changedList(savePathList, offsetX, offsetY, isUpdatePathInfo);
        invalidate();

        return true;
    }

    public void updateCopyStrokes(RectF curAreaRectF) {
        // Offset from the original selection to where it was moved: a left edge moved from 100 to
        // 160 gives +60.
        mOffsetX = curAreaRectF.left - mAreaRealRectF.left;
        mOffsetY = curAreaRectF.top - mAreaRealRectF.top;
    }

    private void changedList(List<PathInfo> copyPathList, float offsetX,float offsetY, boolean isUpdatePathInfo) {
        // Appends the strokes to the live list (moved first when isUpdatePathInfo is set), then
        // empties the given list, which is often mSelectedPathsList itself.
        for (int index = 0; index < copyPathList.size(); index++) {

            PathInfo curPathInfo = copyPathList.get(index);
            if (isUpdatePathInfo) {
                //更新偏移量
                mLivePathsList.add(updatePathInfo(curPathInfo, offsetX, offsetY));
            } else {
                mLivePathsList.add(curPathInfo);
            }
        }

        copyPathList.clear();
    }

}
