/*
 * Captures stylus and touch input as handwriting and geometric shapes, keeps each finished stroke
 * as a PathInfo in mPathsList, paints committed strokes onto the off-screen HandWritingCanvas, and
 * converts the list to and from a delimited string. onTouchEvent sends stylus input to
 * handleTouchEvent and other tool types to the pinch/drag gesture handler. handleTouchEvent picks
 * down/move/up handlers by mCurActionType (0 write, 1 erase, 2 to 4 area erase, copy and cut).
 * Writing pairs record* calls, which build point data, with touch* calls, which draw; erasing
 * hit-tests every stored path against the rubber circle and repaints the affected box. Removals
 * and additions are logged in an action list with a cursor for undo and redo, and the canvas
 * exists only once width and height are known, so restoreToImage waits until then.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Toast;

import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.listener.IEditableListener;
import com.pelnotor.xh_handwriting.listener.OnGestureListener;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelnotor.xh_handwriting.HandWritingViewHelper.DEBUG;
import static com.pelnotor.xh_handwriting.utils.PaintUtils.getAreaEdgePaint;
import static com.pelnotor.xh_handwriting.utils.PaintUtils.getBitmapPaint;
import static com.pelnotor.xh_handwriting.utils.PaintUtils.getPathPaint;
import static com.pelnotor.xh_handwriting.utils.PaintUtils.getRubberPaint;

/**
 * All gesture modes share the scalar fields below. oldX/oldY are at once the shape anchor, the
 * last accepted freehand point, the rubber position and the area-selection corner. oldX == -1
 * means no gesture is under way. Committed strokes are painted straight onto mHandWritingCanvas as
 * they finish, while onDraw only overlays the preview for the gesture in progress.
 */
public class HandWritingCoreView extends View {
    private static String TAG = HandWritingCoreView.class.getSimpleName();
    /** 画笔的最小尺寸 */
    private static final float MIN_PEN_SIZE = DensityUtil.dp2px(1);

    /**
     * Lazily created and reused by getBitmap(); release() drops both references.
     */
    private Bitmap mWritingViewBitmap;
    private Canvas mWritingViewCanvas;

    /**
     * Separators of the serialized format built by updatePathInfo/wrapStrokes and parsed by
     * restoreCanvas. The header is split by "&" into range and attributes, and attributes are
     * split by "@". Paths are joined with "=". A path's fields (type, color, points, bounds, size
     * factor) are split by "#", points by ";", and a point's x, y and pressure by ",".
     */
    public static final String STROKE_SEPARATOR_HEADER_ATTR = "@";  //笔迹参数属性分隔
    public static final String STROKE_SEPARATOR_HEADER = "&";       //分隔属性前后
    public static final String STROKE_SEPARATOR_PATH = "=";         //区分不同实例PathInfo的笔迹
    public static final String STROKE_SEPARATOR_PATH_INNER = "#";   //记录一条PathInfo的基本信息
    public static final String STROKE_SEPARATOR_POINTS = ";";       //记录一条PathInfo下的所有PointInfo
    public static final String STROKE_SEPARATOR_POINT = ",";        //记录一个PointInfo的基本信息,x,y,p

    /** 默认画笔尺寸 */
    private float mDefPaintSize = DensityUtil.dp2px(2);

    /**
     * Pen for freehand, line and arrow strokes. recordDown copies its color into each new freehand
     * PathInfo, and its stroke width is rewritten from pressure for every drawn segment.
     */
    private Paint mPaint;
    /**
     * Extra stroke width that pressure scales: width = MIN_PEN_SIZE + pressure * this value.
     * restoreCanvas saves and puts it back, because a parsed header may overwrite it while stored
     * paths are read.
     */
    private float mPaintSizeThreshold = DensityUtil.dp2px(2);

    // 暂存坐标范围
    private int minX = 0;
    /**
     * minX..maxY grow as points arrive. recordDown seeds them with the down point, updateRange
     * widens or replaces them, and recordUp/recordGeometryUp copy them into the PathInfo bounds.
     * While a shape is still editable they hold that shape's bounds, which the ACTION_DOWN toast
     * check uses.
     */
    private int minY = 0;
    private int maxX = 0;
    private int maxY = 0;

    private Path mPath;
    /**
     * Last accepted point of the current gesture; -1 means none. onDrawWriting and onDrawErasure
     * skip drawing when oldX is -1, and handleActionUp resets both to -1.
     */
    private int oldX = -1;
    private int oldY = -1;

    /**
     * Point before oldX/oldY, needed by the midpoint smoothing in drawCurveOrDash; -1 marks the
     * first segment of a stroke.
     */
    private int firstX;
    private int firstY;
    /**
     * Current far corner or end of a shape being dragged, after squaring or minimum-size padding;
     * onDraw previews the shape from oldX/oldY to here.
     */
    private int endX;
    private int endY;

    /**
     * Committed strokes in paint order. Serialization, erasing, area selection and full redraws
     * all read this list.
     */
    private List<PathInfo> mPathsList = new ArrayList<>();

    /**
     * Reused Path objects; initPath resets them on each use so no Path is allocated per segment or
     * per frame.
     */
    private Path mGeometryPath;
    private Paint mGeometryPaint;

    /** 当前编辑模式下的几何图形信息 */
    private PathInfo mGeometryTempInfo;
    /** 当前是否可编辑几何图形 */
    private boolean mIsGeometryEditable;

    /**
     * When set, a finished shape stays editable until saved or cancelled, and several setters
     * first call handleEditable on it. When null, shapes are committed right away in
     * recordGeometryUp.
     */
    private IEditableListener mGeometryListener;

    /**
     * Built once by initDashPathEffect and shared by every dashed paint.
     */
    private DashPathEffect mDashPathEffect;
    /** 默认绘制模式 */
    private DrawType mDrawType = DrawType.CURVE;

    /** 是否准备好开始绘制了(笔迹是否准备好开始绘制了)  */
    private boolean canDraw = true;

    /** 画板是否已初始化完成 */
    private volatile boolean mIsHWCInitFinished;

    /**
     * Off-screen canvas holding committed strokes; it stays null until a positive width and height
     * are known (width/height constructor or onLayout).
     */
    private HandWritingCanvas mHandWritingCanvas;

    /**
     * Radius of the rubber hit circle. Starts from a dimension resource; setRubberBitmap replaces
     * it with half the bitmap width.
     */
    private int eraserHalf = getResources().getDimensionPixelSize(R.dimen.hw_rubber_radius);
    /**
     * Set by getReDrawCount when strokes overlapping an erased box were repainted; deleteUp then
     * repaints all strokes once and clears it.
     */
    private boolean isNeedRedraw;
    private int mWidth;
    private int mHeight;

    /**
     * Largest drawn width/height read from restored stroke headers; restoreStrokesBg uses the
     * height to size or hide the view.
     */
    private int mStrokeWidth;
    private int mStrokeHeight;

    /** 橡皮擦的图片(Bitmap类型) */
    private Bitmap mRubber = getBitmap(R.drawable.rubber_shape);
    /**
     * Dirty flag for getStrokes: while false, mOldStrokes is returned without serializing
     * mPathsList again.
     */
    private boolean mIsStrokesChanged;
    /**
     * Upper bound on the serialized string length before new writing is refused. onLayout sets it
     * to width * height, e.g. 1000 x 800 gives 800000 characters; setStrokesThreshold overrides
     * it.
     */
    private int mStrokesThreshold;
    private String mOldStrokes = "";
    /**
     * Optional view that receives copies of down, up and cancel events, and of every non-stylus
     * event, before this view handles them.
     */
    private View actionDownView;

    /**
     * When true, coordinates and sizes are written in this view's pixels; when false they pass
     * through mHelper.toStroke on output and toLocal on input.
     */
    private boolean mIsLocalMode;

    /**
     * Spacing in pixels between tick marks of coordinate systems and number axes; setAxisUnit
     * ignores values <= 0.
     */
    private int mAxisUnit = DensityUtil.dp2px(50);

    /**
     * Arrowhead length and half-width for ARROW strokes, passed to obtainALPath as x0 and y0.
     */
    static int DEF_ARROW_HEIGHT = DensityUtil.dp2px(16);    //现箭头实际大小16dp
    static int DEF_OTHER_LENGTH = DensityUtil.dp2px(7);    //现另一边实际大小7dp

    /**
     * Smaller arrowhead for axis ends; the other length also sets the tick length and the origin
     * circle radius.
     */
    static int AXIS_ARROW_HEIGHT = DensityUtil.dp2px(10);
    static int AXIS_OTHER_LENGTH = DensityUtil.dp2px(4);
    /** 圆点半径 */
    public static final int CIRCLE_CENTER_RADIUS = 1;

    /**
     * Flag for a freehand stroke dragged below the bottom edge. Nonzero means the stroke was
     * already finished at y = mHeight, and a new stroke must begin when the pen comes back.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger();

    /**
     * Lazily created in handleGestureEvent; release() drops both.
     */
    private CustomGestureDetector mCustomGestureDetector;
    private OnGestureListener mOnGestureListener;
    /**
     * Zoom range for pinch gestures; setMaxScale can only lower mMaxScale.
     */
    private float mMinScale = 1;
    private float mMaxScale = 5;

    /**
     * Box last painted with the rubber paint in doDelete, reused to avoid allocations.
     */
    private RectF mDeletedRect = new RectF();

    /**
     * Circle of the rubber, intersected with arc paths in deleteArc; the Region fields serve only
     * API levels below 19.
     */
    private Path mRubberPath = new Path();
    private Region mClipRegion;
    private Region mArcRegion;
    private Region mRubberRegion;

    /**
     * Measures arc length and end points; recordGeometryDown creates a fresh one for each arc, and
     * deleteArc creates one if still null.
     */
    PathMeasure mPathMeasure;

    /**
     * Output buffers for PathMeasure.getPosTan; mArcRectF and mArcBounds are the oval and bounds
     * of the arc being dragged.
     */
    private float[] mArcStarts;
    private float[] mArcStops;
    private float[] mTan;
    private RectF mArcRectF;
    private RectF mArcBounds;

    /**
     * Color of the guide arc and dashed link drawn toward the previous arc in ARC2 mode.
     */
    private int mPrevColor = getResources().getColor(R.color.arc_prev_color);

    /**
     * Guide arc drawn at the previous arc's radius around the new centre in ARC2 mode.
     */
    Path mPrevPath = new Path();
    RectF mPrevArcRectF = new RectF();
    /**
     * Snap tolerance in pixels for ARC2: a touch this close to the previous centre snaps to it,
     * and a radius this close to the previous radius takes that radius.
     */
    private int mPrevArcOffset = getResources().getDimensionPixelSize(R.dimen.hw_arc_prev_offset);

    /** 是否自己拦截并派发独自触摸事件 */
    private boolean mIsDispatch;

    /**
     * Converts between view pixels and stroke units and holds the density read from headers;
     * restoreStrokesBg replaces it for each string.
     */
    private ConfigureHelper mHelper = new ConfigureHelper();
    /**
     * Mode saved while the stylus button erases, put back on release; -1 means nothing saved.
     */
    private int mTempErasureActionType = -1;

    /**
     * Minimum movement along either axis before a new freehand point is taken; dashes need more so
     * the dash pattern is not chopped by tiny segments.
     */
    private static final int BASE_VALID_ABS = DensityUtil.dp2px(2);
    private static final int DASH_VALID_ABS = DensityUtil.dp2px(12);

    /**
     * 0 write, 1 erase, 2 area erase, 3 area copy, 4 area cut; onDraw, the touch handlers and
     * getSelectedPathsList all switch on it.
     */
    private int mCurActionType = 0;

    /**
     * mAreaRectF is the rectangle being dragged. mAreaRealRectF keeps that rectangle once it has
     * selected something, as the reference for bitmaps and copy offsets.
     */
    private Path mAreaPath = new Path();
    private RectF mAreaRectF = new RectF();
    private RectF mAreaRealRectF = new RectF();

    /**
     * Paths picked up by an area copy or cut, waiting for saveAction or cancelAction; mOffsetX/Y
     * is their move, set by updateCopyStrokes.
     */
    private List<PathInfo> mSelectedPathsList;
    private float mOffsetX;
    private float mOffsetY;

    /** 操作链 */
    private LinkedList<ActionChain> mActionList = new LinkedList<>();
    /**
     * Number of applied entries in mActionList; entries at or after it have been undone and can be
     * redone.
     */
    private int mActionHeaderIndex;

    /**
     * Notified when an area erase is done or a copy/cut is saved or cancelled, so the action can
     * be replayed elsewhere through restoreActionType.
     */
    private HandWritingView.IAreaActionListener mAreaActionListener;
    /**
     * Deferred restoreToImage call, posted by initHandWritingCanvas once the canvas exists and
     * then cleared.
     */
    private Runnable mRestoreToImageRunnable;

    public HandWritingCoreView(Context context) {
        this(context, null);
    }

    /**
     * Local mode is set after the chained constructor, so it is already in effect before any
     * strokes are added.
     */
    public HandWritingCoreView(Context context, boolean isLocalMode) {
        this(context);
        mIsLocalMode = isLocalMode;
    }

    /**
     * Fixed-size variant: sets layout params and builds the canvas at once, so strokes can be
     * restored before layout. The other constructors wait for onLayout.
     */
    public HandWritingCoreView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;

        if (DEBUG) XHLog.i(TAG, "constructor >>> context = [" + context + "], width = [" + width + "], height = [" + height + "]");

        super.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        initCore();
        initHandWritingCanvas();
    }

    public HandWritingCoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DEBUG) XHLog.i(TAG, "constructor >>> context = [" + context + "], attrs = [" + attrs + "], defStyleAttr = [" + defStyleAttr + "]");
        initCore();
    }

    /**
     * Sets up the reusable paths, a blue stroke pen for writing and a black stroke pen for shapes.
     */
    private void initCore() {
        mPath = new Path();
        mGeometryPath = new Path();
        mPaint = new Paint(getPathPaint(null, Paint.Style.STROKE, Color.BLUE));
        mGeometryPaint = new Paint(getPathPaint(null, Paint.Style.STROKE, Color.BLACK));
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_4444 bitmap, used for the
     * rubber image.
     */
    private Bitmap getBitmap(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** 创建画板 */
    private void initHandWritingCanvas() {
        // Builds the off-screen canvas unless the size is not positive or an existing canvas
        // already has this size. If restoreToImage was deferred, it is posted to run after the
        // canvas exists, and the init-finished flag is set last.
        if (mWidth <= 0 || mHeight <= 0) {
            XHLog.e(TAG, "mWidth or mHeight is 0!!!");
            return;
        }
        if (mHandWritingCanvas != null && mHandWritingCanvas.width == mWidth && mHandWritingCanvas.height == mHeight) {
            return;
        }
        mHandWritingCanvas = new HandWritingCanvas(mWidth, mHeight);
        if (mRestoreToImageRunnable != null) {
            post(mRestoreToImageRunnable);
            XHLog.w(TAG, "!!! post(mRestoreToImageRunnable); !!!");
            mRestoreToImageRunnable = null;
        }
        mIsHWCInitFinished = true;
    }

    /**
     * Measuring is left to View; the override only logs the measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (DEBUG) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (DEBUG) XHLog.i(TAG, "widthMeasureSpec = [" + "widthMode : " + Utils.getModeStr(widthMode) +
                    ", widthSize : " + widthSize + "]" + ", heightMeasureSpec = [" + "heightMode : " + Utils.getModeStr(heightMode) + ", heightSize : " + heightSize + "]");
        }
    }

    /**
     * On a size change, records the new size, resets the serialized-length limit to width *
     * height, builds a new canvas and replays mPathsList onto it, so committed strokes survive the
     * resize.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (DEBUG) XHLog.i(TAG, "onLayout() >>> changed:" + changed + ", width:" + getWidth() + ", height:" + getHeight());

        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
            mStrokesThreshold = mWidth * mHeight;
            initHandWritingCanvas();
            reDrawStrokes();
        }
    }

    /**
     * Stylus input, and any input on special devices, is drawn. Other tool types go to
     * actionDownView and the pinch/drag handler, and their result is returned without drawing.
     * When canDraw is false stylus events are refused, and the motion callback hears only events
     * that were consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         触碰类型总共有四种 Type:
             #
             # TOOL_TYPE_UNKNOWN 0
             # TOOL_TYPE_FINGER 1
             # TOOL_TYPE_STYLUS 2
             # TOOL_TYPE_MOUSE 3
         */
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            // 压力感应笔
            if (DEBUG) XHLog.i(TAG, "input toolType == TOOL_TYPE_STYLUS");
        } else {
            if (!HandWritingViewHelper.isSpecialDevice()) {
                // 非触控笔,交给手势处理
                if (actionDownView != null) {
                    actionDownView.dispatchTouchEvent(event);
                }
                return handleGestureEvent(event);
            } else {
                if (DEBUG) XHLog.i(TAG, "isSpecialDevice() == true!!!");
            }
        }
        if (!canDraw) {
            return false;
        }
        boolean result = handleTouchEvent(event, true);
        if (result && motionEventCallback != null) {
            motionEventCallback.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Gestures are handled only when the listener allows scaling. The listener and detector are
     * created on first use and kept until release().
     */
    private boolean handleGestureEvent(MotionEvent event) {
        boolean canScale = mGeometryListener != null && mGeometryListener.isCanScale();
        if (canScale) {
            if (mOnGestureListener == null) {
                // Keeps the zoom level and the scaled size, and sends pan offsets to
                // mGeometryListener. Offsets are clamped to +/-(scaledSize - viewSize)/2, so the
                // zoomed content always covers the view.
                mOnGestureListener = new OnGestureListener() {
                    private float mPreScale = mMinScale;
                    private float mScaleWidth;
                    private float mScaleHeight;
                    private float mLimitLeft;
                    private float mLimitTop;
                    private ViewPager mParentViewPager;
                    private ViewParent mParentScrollView;

                    @Override
                    public void onDrag(float dx, float dy) {
                        // Dragging is ignored at minimum zoom, during a pinch, or for moves under
                        // 2 px on both axes.
                        if (mGeometryListener == null || mPreScale <= mMinScale) {
                            return;
                        }
                        if (mCustomGestureDetector != null && mCustomGestureDetector.isScaling()) {
                            return;
                        }
                        if (Math.abs(dx) < 2.f && Math.abs(dy) < 2.f) {
                            return;
                        }
                        float x = getRevisedX(mGeometryListener.getHandWritingX() + dx);
                        float y = getRevisedY(mGeometryListener.getHandWritingY() + dy);
                        if (DEBUG) XHLog.i(TAG, "mLimitLeft = [" + mLimitLeft + "], mLimitTop = [" + mLimitTop + "], dx = [" + dx + "], dy = [" + dy + "], revisedX = [" + x + "], revisedY = [" + y + "]");
                        // When the pan is held at a limit and the finger keeps pushing that way,
                        // the ancestor ViewPager may intercept again so paging takes over;
                        // otherwise interception stays blocked.
                        if (x == mLimitLeft && dx > 0 || x == -mLimitLeft && dx < 0) {  //达到左或右极限
                            switchViewPagerInterceptTouchEvent(false);
                        } else {
                            switchViewPagerInterceptTouchEvent(true);
                        }
                        if (y == mLimitTop && dy > 0 || y == -mLimitTop && dy < 0) {  //达到上或下极限
                            switchScrollViewInterceptTouchEvent(false);
                        } else {
                            switchScrollViewInterceptTouchEvent(true);
                        }
                        mGeometryListener.onSetX(x);    //处理左,右
                        mGeometryListener.onSetY(y);    //处理上,下
                    }

                    // Recomputes the horizontal limit from the current scaled width and clamps x
                    // to it. Example: width 1000 at scale 2 gives scaled width 2000 and limit 500,
                    // so x = 620 becomes 500.
                    private float getRevisedX(float x) {
                        mLimitLeft = (mScaleWidth - mWidth) / 2.f;
                        if (x < -mLimitLeft) {
                            x = -mLimitLeft;
                        }
                        if (x > mLimitLeft) {
                            x = mLimitLeft;
                        }
                        return x;
                    }

                    // Same clamp vertically, using the scaled height.
                    private float getRevisedY(float y) {
                        mLimitTop = (mScaleHeight - mHeight) / 2.f;
                        if (y < -mLimitTop) {
                            y = -mLimitTop;
                        }
                        if (y > mLimitTop) {
                            y = mLimitTop;
                        }
                        return y;
                    }

                    // Flings are only logged; they cause no motion.
                    @Override
                    public void onFling(float startX, float startY, float velocityX, float velocityY) {
                        if (mPreScale <= mMinScale) {
                            return;
                        }
                        if (mCustomGestureDetector != null && mCustomGestureDetector.isScaling()) {
                            return;
                        }
                        if (DEBUG) XHLog.i(TAG, "startX = [" + startX + "], startY = [" + startY + "], velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        if (DEBUG) XHLog.i(TAG, "onScaleBegin()");
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Scaling is skipped while a drag is being handled, so the two gestures
                        // never update the offsets at once.
                        if (mCustomGestureDetector != null && mCustomGestureDetector.isDragging()) {
                            return true;
                        }
                        // The new zoom is the previous zoom times the detector factor, rounded to
                        // two decimals. Example: 1.5 * 1.013 = 1.5195, times 100 is 151.95, which
                        // rounds to 152, so the zoom is 1.52.
                        float curScale = Math.round(mPreScale * detector.getScaleFactor() * 100.f) / 100.f;
                        if (DEBUG) XHLog.i(TAG, "mPreScale = [" + mPreScale + "], curScale = [" + curScale + "]");
                        // Out-of-range zooms are dropped without updating mPreScale, so the next
                        // event starts again from the last accepted zoom.
                        if (curScale < mMinScale || curScale > mMaxScale) {
                            return true;
                        }
                        // Scaled content size, which getRevisedX/getRevisedY read to compute pan
                        // limits.
                        mScaleWidth = mWidth * curScale;
                        mScaleHeight = mHeight * curScale;
                        if (DEBUG) XHLog.i(TAG, "mScaleWidth = [" + mScaleWidth + "], mScaleHeight = [" + mScaleHeight + "]");
                        switchScrollViewInterceptTouchEvent(true);
                        if (mGeometryListener != null) {
                            float minOffset = curScale - mMinScale;
                            if (DEBUG) XHLog.i(TAG, "minOffset = [" + minOffset + "]");
                            // Near minimum zoom the content is centred again by zeroing both
                            // offsets.
                            if (minOffset < 0.01f) {    //缩放已趋近最小值
                                mGeometryListener.onSetX(0);
                                mGeometryListener.onSetY(0);
                            } else {
                                float localX = mGeometryListener.getHandWritingX();
                                float localY = mGeometryListener.getHandWritingY();

                                // Moves the offset in proportion to the zoom change relative to
                                // the distance from minimum zoom, so the offset shrinks to 0 as
                                // zoom reaches 1. Zoom-out example: 2.0 to 1.5 with offset 300
                                // gives step 0.5 * 300 / 0.5 = 300, so the offset becomes 0.
                                // Zoom-in example: 1.5 to 2.0 with offset 100 gives step 0.5 * 100
                                // / 1 = 50, so the offset becomes 150.
                                float xStep = Math.abs(mPreScale - curScale) * Math.abs(localX) / minOffset;    //此处计算x,y的偏移比例步进
                                float yStep = Math.abs(mPreScale - curScale) * Math.abs(localY) / minOffset;

                                // Zooming out pulls each nonzero offset toward 0 and zooming in
                                // pushes it away, each clamped to the new limits; an offset of
                                // exactly 0 stays put.
                                if (curScale < mPreScale) {
                                    if (localX > 0) {
                                        mGeometryListener.onSetX(getRevisedX(localX - xStep));
                                    } else if (localX < 0) {
                                        mGeometryListener.onSetX(getRevisedX(localX + xStep));
                                    }
                                    if (localY > 0) {
                                        mGeometryListener.onSetY(getRevisedY(localY - yStep));
                                    } else if (localY < 0) {
                                        mGeometryListener.onSetY(getRevisedY(localY + yStep));
                                    }
                                } else if (mPreScale < curScale) {
                                    if (localX > 0) {
                                        mGeometryListener.onSetX(getRevisedX(localX + xStep));
                                    } else if (localX < 0) {
                                        mGeometryListener.onSetX(getRevisedX(localX - xStep));
                                    }
                                    if (localY > 0) {
                                        mGeometryListener.onSetY(getRevisedY(localY + yStep));
                                    } else if (localY < 0) {
                                        mGeometryListener.onSetY(getRevisedY(localY - yStep));
                                    }
                                }
                            }
                            mGeometryListener.onScale(curScale);
                        }
                        // Stored only after a zoom is accepted, as the base for the next factor.
                        mPreScale = curScale;
                        return false;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (DEBUG && mGeometryListener != null) {
                            XHLog.i(TAG, "getHandWritingX() = [" + mGeometryListener.getHandWritingX() + "], getHandWritingY() = [" + mGeometryListener.getHandWritingY() + "]");
                        }
                    }

                    // Drops the cached ancestor references so the listener holds no views.
                    @Override
                    public void release() {
                        mParentScrollView = null;
                        mParentViewPager = null;
                    }

                    // Uses the cached ViewPager, or walks up the parents to find the first one and
                    // cache it; nothing happens if none exists.
                    private void switchViewPagerInterceptTouchEvent(boolean disallowIntercept) {
                        if (mParentViewPager != null) {
                            mParentViewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowViewPagerInterceptTouchEvent(getParent(), disallowIntercept);
                        }
                    }

                    private void disallowViewPagerInterceptTouchEvent(ViewParent parent, boolean disallowIntercept) {
                        if (parent == null) {
                            return;
                        }
                        if (parent instanceof ViewPager) {
                            mParentViewPager = (ViewPager) parent;
                            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowViewPagerInterceptTouchEvent(parent.getParent(), disallowIntercept);
                        }
                    }

                    private void switchScrollViewInterceptTouchEvent(boolean disallowIntercept) {
                        if (mParentScrollView != null) {
                            mParentScrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowScrollViewInterceptTouchEvent(getParent(), disallowIntercept);
                        }
                    }

                    // Same walk as for ViewPager, stopping at the first ScrollView ancestor.
                    private void disallowScrollViewInterceptTouchEvent(ViewParent parent, boolean disallowIntercept) {
                        if (parent == null) {
                            return;
                        }
                        if (parent instanceof ScrollView) {
                            mParentScrollView = parent;
                            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                        } else {
                            disallowScrollViewInterceptTouchEvent(parent.getParent(), disallowIntercept);
                        }
                    }
                };
            }

            // The detector is built with the listener created above, so the listener must exist
            // first.
            if (mCustomGestureDetector == null) {
                mCustomGestureDetector = new CustomGestureDetector(getContext(), mOnGestureListener);
            }

            return mCustomGestureDetector.onTouchEvent(event);
        } else if (DEBUG) {
            XHLog.e(TAG, "当前手写控件不允许缩放.mGeometryListener.isCanScale() == false !!!");
        }
        return false;
    }

    /**
     * @param event 当前事件
     * @param isTopView 触摸事件来源(view自己产生的还是外部传递进来消费的)
     * @return
     */
    protected boolean handleTouchEvent(MotionEvent event, boolean isTopView) {
        // Events from outside this view (isTopView false) carry stroke-unit coordinates and are
        // converted with mHelper.toLocal. Negative coordinates are clamped to 0 in both cases.
        float pressure = obtainPressure(event);

        int x;
        int y;
        if (isTopView) {
            x = (int) event.getX();
            y = (int) event.getY();
        } else {
            x = mHelper.toLocal(event.getX());
            y = mHelper.toLocal(event.getY());
        }

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        boolean result = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) XHLog.i(TAG, "mIsGeometryEditable = [" + mIsGeometryEditable + "]");
                // An editable shape blocks new gestures until it is saved or cancelled. The toast
                // appears only when the touch falls outside that shape's bounds, which minX..maxY
                // still hold.
                if (mIsGeometryEditable) {
                    if (x < minX || x > maxX || y < minY || y > maxY) {
                        Toast.makeText(getContext(), "编辑状态下的几何图形尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                } else if (!Utils.isListEmpty(mSelectedPathsList)) {
                    Toast.makeText(getContext(), "范围操作编辑状态尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // A new gesture re-enables move handling that a second finger may have turned
                    // off.
                    mIsDispatch = true;
                    boolean isTouch = handleActionDown(event, pressure, x, y);
                    // When the down is refused, the view repaints and returns false, so the rest
                    // of the gesture is not delivered here.
                    if (!isTouch) {
                        invalidate();
                        return false;
                    }
                    // An accepted down stops parents from intercepting, so scroll containers do
                    // not steal the stroke.
                    disableScrollImpl();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored after a second finger lands, until the next down, up or
                // cancel.
                if (mIsDispatch) {
                    result = handleActionMove(pressure, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the pen finishes the mode's action and lets parents intercept again.
                mIsDispatch = true;
                handleActionUp(event, pressure, x, y);
                enableScrollImpl();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDispatch = true;
                // Cancel routes to handleActionCancel, which finishes a stylus-button erase.
                handleActionCancel(event, x, y);
                disableScrollImpl();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触控，第二个手指按下
                // A second finger stops drawing for this gesture, hands scrolling back to the
                // parents and returns false.
                mIsDispatch = false;
                enableScrollImpl();
                result = false;
                break;
            // Action codes 211, 212 and 213 route to the stylus-button erase handlers for press,
            // release and move respectively.
            case 211:
                // 三星触控笔,点击橡皮
                handleSamsungStylusPressActionDown(x, y);
                break;
            case 212:
                handleSamsungStylusPressActionUp(x, y);
                break;
            case 213:
                handleSamsungStylusPressActionMove(x, y);
                break;
            default:
                break;
        }

        // Every handled event repaints, so the previews in onDraw follow the pen.
        invalidate();
        return result;
    }

    /**
     * Smoothed pressure of the previous event, the starting point for the next blend.
     */
    float lastPressure;

    private float obtainPressure(MotionEvent event) {
        // Blends the previous pressure with the raw pressure using MathArithmetic.lerp at 0.15,
        // rounds to two decimals and caps at 0.9. Example: a blend of 0.956 rounds to 0.96 and is
        // capped to 0.9. Because of the blend, a sudden press increases the width over several
        // events.
        float pressure = Math.round(MathArithmetic.lerp(lastPressure, event.getPressure(), 0.15f) * 100) / 100.f;
        if (DEBUG) XHLog.i(TAG, "lastPressure_" + lastPressure + ", pressure_" + pressure);
        if (pressure > 0.9f) {
            pressure = 0.9f;
        }
        lastPressure = pressure;
        return pressure;
    }

    private void disableScrollImpl() {
        // Blocks ancestors from intercepting the current gesture.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void enableScrollImpl() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Area modes anchor the selection rectangle at the down point and return at once, without
     * forwarding the event to actionDownView. The write and erase results decide whether the
     * gesture continues.
     */
    private boolean handleActionDown(MotionEvent event, float pressure, int x, int y) {
        if (DEBUG) {
            XHLog.i(TAG, "handleActionDown:"+x+"_"+y);
        }
        boolean result = false;
        switch (mCurActionType) {
            case 0:    //处理写
                result = handleActionWritingDown(pressure, x, y);
                break;
            case 1: //处理擦除
                result = deleteDown(x, y);
                break;
            case 2:   //处理局部擦除
            case 3:  //处理局部复制
            case 4:   //处理局部剪切
                endX = x;
                oldX = x;
                endY = y;
                oldY = y;
                updateArea(x, y);
                return true;
        }
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        return result;
    }

    /**
     * 处理动作「写」
     *
     * @param pressure
     * @param x
     * @param y
     * @return
     */
    private boolean handleActionWritingDown(float pressure, int x, int y) {
        // Refuses a new stroke once the serialized strokes reach the limit. getStrokes may
        // serialize the whole list again here if it changed.
        if (mStrokesThreshold > 0 && getStrokes().length() >= mStrokesThreshold) {
            Toast.makeText(getContext(), "笔迹已达上限!!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // In ARC2 mode, a touch inside a box of +/-mPrevArcOffset around the previous arc's centre
        // snaps to that centre, so chained arcs share it. Example: offset 20 and previous centre
        // (100,100); a touch at (110,95) becomes (100,100).
        if (isDrawType(DrawType.ARC2) && mGeometryTempInfo instanceof ArcPathInfo) {
            ArcPathInfo prev = (ArcPathInfo) mGeometryTempInfo;
            if (prev.startX - mPrevArcOffset < x && x < prev.startX + mPrevArcOffset && prev.startY - mPrevArcOffset < y && y < prev.startY + mPrevArcOffset) {
                XHLog.w(TAG, "x = [" + x + "], y = [" + y + "]; prev.startX = [" + prev.startX + "], prev.startY = [" + prev.startY + "]");
                x = prev.startX;
                y = prev.startY;
            }
        }
        // recordDown runs first: for arcs it allocates the PathMeasure and buffers that the onDraw
        // preview needs. touchDown then sets the anchor.
        recordDown(x, y, pressure);
        touchDown(x, y);
        return true;
    }

    /**
     * 处理动作「移动」
     *
     * @param x
     * @param y
     */
    private boolean handleActionMove(float pressure, int x, int y) {
        // Returns whether the move produced drawing; area modes always return true after resizing
        // the rectangle.
        if (DEBUG) XHLog.i(TAG, "handleActionMove:" + x + "_" + y + "; old:" + oldX + "_" + oldY);
        boolean result = false;
        switch (mCurActionType) {
            case 0:    //处理写
                result = handleActionWritingMove(pressure, x, y);
                break;
            case 1: //处理擦除
                result = deleteMove(x, y);
                break;
            case 2:   //处理局部擦除
            case 3:  //处理局部复制
            case 4:   //处理局部剪切
                updateArea(x, y);
                result = true;
                break;
        }
        return result;
    }

    /**
     * 处理动作「写」
     *
     * @param pressure
     * @param x
     * @param y
     * @return
     */
    private boolean handleActionWritingMove(float pressure, int x, int y) {
        // Shapes keep their drag point inside the drawable area. Freehand points below the bottom
        // edge go to the else-branch.
        if (isGeometryType()) {
            x = reviseGeometryX(x);
            y = reviseGeometryY(y);
        } else if (y > mHeight) { //此动作位于画布外
            if (mAtomicInteger.get() == 0) {
                recordMove(x, mHeight, pressure);
                touchMove(x, mHeight, pressure);

                recordUp(x, mHeight, pressure);
                touchUp(x, mHeight, pressure);
                mAtomicInteger.getAndIncrement();
            }
            return true;
        }
        // Back on the canvas after leaving it: a new stroke starts at the bottom edge under the
        // pen and continues to the current point.
        if (mAtomicInteger.get() > 0) {
            recordDown(x, mHeight, pressure);
            touchDown(x, mHeight);
            recordMove(x, y, pressure);
            touchMove(x, y, pressure);
            mAtomicInteger.set(0);
        }
        // oldX == -1 here means a move arrived without an accepted down, so a new stroke starts at
        // this point.
        if (oldX != -1 && oldY != -1) {
            // Movement within validAbs on both axes is dropped. Example: with validAbs 4 px, a
            // move from (100,100) to (103,102) is dropped and one to (105,100) is kept. Geometry
            // types also get here, where recordMove ignores them and touchMove only updates the
            // end point.
            final int validAbs = (mDrawType == DrawType.DASH ? DASH_VALID_ABS : BASE_VALID_ABS);
            if (Math.abs(x - oldX) > validAbs || Math.abs(y - oldY) > validAbs) {
                recordMove(x, y, pressure);
                touchMove(x, y, pressure);
                return true;
            }
        } else {
            recordDown(x, y, pressure);
            touchDown(x, y);
            return true;
        }
        return false;
    }

    /**
     * Keeps the far corner inside the view (at most width-1, height-1) and normalizes the
     * rectangle from the anchor, so dragging up or left still gives left <= right and top <=
     * bottom.
     */
    private void updateAreaRectF(int x, int y) {
        if (x >= mWidth) {
            x = mWidth - 1;
        }
        if (y >= mHeight) {
            y = mHeight - 1;
        }
        mAreaRectF.set(Math.min(oldX, x), Math.min(oldY, y), Math.max(oldX, x), Math.max(oldY, y));
    }

    /**
     * The drawn outline tracks the rectangle; onDraw paints it in the area modes.
     */
    private void updateArea(int x, int y) {
        updateAreaRectF(x, y);
        mAreaPath.reset();
        mAreaPath.addRect(mAreaRectF, Path.Direction.CW);
    }

    /**
     * 处理动作「抬起」
     *
     * @param x
     * @param y
     */
    private void handleActionUp(MotionEvent event, float pressure, int x, int y) {
        // Each mode finishes its own action.
        if (DEBUG) XHLog.i(TAG, "handleActionUp:"+x+"_"+y);
        switch (mCurActionType) {
            case 0:    //处理写
                handleActionWritingUp(pressure, x, y);
                break;
            case 1: //处理擦除
                deleteUp(x, y);
                break;
            case 2:   //处理局部擦除
                handleActionAreaErasureUp(x, y);
                break;
            case 3:  //处理局部复制
                handleActionAreaCopyUp(x, y);
                break;
            case 4:   //处理局部剪切
                handleActionAreaCutUp(x, y);
                break;
        }
        // Resetting the anchor stops onDraw from previewing and tells the eraser that the next
        // stroke has no previous touch.
        oldX = oldY = -1;
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
    }

    /**
     * 处理动作「写」抬起
     *
     * @param pressure
     * @param x
     * @param y
     * @return
     */
    private boolean handleActionWritingUp(float pressure, int x, int y) {
        // Shapes clamp the final point the same way as moves.
        if (isGeometryType()) {
            x = reviseGeometryX(x);
            y = reviseGeometryY(y);
        } else if (mAtomicInteger.get() > 0) {
            mAtomicInteger.set(0);
            oldX = oldY = -1;
            return false;
        }
        // recordUp must run before touchUp, because touchUp draws the shape from the PathInfo that
        // recordUp fills; shape end points come from endX/endY as the last move left them.
        recordUp(x, y, pressure);
        touchUp(x, y, pressure);
        return true;
    }

    /**
     * Keeps x in [radius, width - radius] so a shape's drag handles stay on screen; without a
     * listener x is unchanged. Example: radius 10 and width 500 give 4 -> 10 and 495 -> 490.
     */
    private int reviseGeometryX(int x) {
        if (mGeometryListener != null) {
            int radius = mGeometryListener.getDragPointRadius();
            if (x < radius) {
                return radius;
            } else if (x > mWidth - radius) {
                return mWidth - radius;
            }
        }
        return x;
    }

    /**
     * Keeps y between the listener's top limit and height minus the drag radius.
     */
    private int reviseGeometryY(int y) {
        if (mGeometryListener != null) {
            int limitTop = mGeometryListener.getLimitTop();
            if (y < limitTop) {
                return limitTop;
            } else if (y > mHeight - mGeometryListener.getDragPointRadius()) {
                return mHeight - mGeometryListener.getDragPointRadius();
            }
        }
        return y;
    }

    /**
     * 处理动作取消
     *
     * @param x
     * @param y
     */
    private void handleActionCancel(MotionEvent event, int x, int y) {
        // The cancel is forwarded first. In erase mode it is then treated as a stylus-button
        // release, which finishes erasing and restores any saved mode.
        if (DEBUG) {
            XHLog.i(TAG, "handleActionCancel:"+x+"_"+y + "; old:" + oldX + "_" + oldY);
        }
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        // This runs even when no mode was saved; handleSamsungStylusPressActionUp restores a mode
        // only when mTempErasureActionType is set.
        if (isActionType(1)) {
            handleSamsungStylusPressActionUp(x, y);
        }
    }

    /**
     * 三星触控笔,摁住便开始擦除,按下便擦除一笔
     *
     * @param x
     * @param y
     */
    private void handleSamsungStylusPressActionDown(int x, int y) {
        // Lets the listener handle a pending editable shape, saves the current mode and switches
        // to erasing. setActionType also commits any editable shape through onSaveEditView.
        if (DEBUG) {
            XHLog.i(TAG, "handleSamsungStylusPressActionDown:" + x + "_" + y);
        }
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        // Saved before the switch so the release can put it back.
        mTempErasureActionType = mCurActionType;
        setActionType(1);
        deleteDown(x, y);
    }


    private void handleSamsungStylusPressActionMove(int x, int y) {
        if (DEBUG) XHLog.i(TAG, "handleSamsungStylusPressActionMove:" + x + "_" + y);
        deleteMove(x, y);
    }

    /**
     * 三星触控笔,摁住便开始擦除,松开便不擦除了
     *
     * @param x
     * @param y
     */
    private void handleSamsungStylusPressActionUp(int x, int y) {
        // Finishes the erase and restores the saved mode once, then clears the saved value.
        if (DEBUG) XHLog.i(TAG, "handleSamsungStylusPressActionUp:" + x + "_" + y);
        deleteUp(x, y);
        if (mTempErasureActionType != -1) {
            setActionType(mTempErasureActionType);
            mTempErasureActionType = -1;
        }
    }

    /**
     * True for points on or outside the edges; coordinate 0 and the full width/height count as
     * invalid.
     */
    public boolean isInvalid(int x, int y) {
        return x <= 0 || y <= 0 || x >= mWidth || y >= mHeight;
    }


    /**
     * A new erase gesture starts with no pending full redraw.
     */
    private boolean deleteDown(int x, int y) {
        isNeedRedraw = false;
        return deleteMove(x, y);
    }

    private boolean deleteMove(int x, int y) {
        // The hit test runs before oldX/oldY move, so deleteRecord still sees the previous touch
        // and can test the rubber's path segment.
        deleteRecord(x, y);     //记录
        oldX = x;
        oldY = y;
        return true;
    }

    /**
     * A final hit test runs at the lift point. If any box was repainted during the gesture, every
     * stroke is repainted once so partly covered neighbours are complete again.
     */
    private void deleteUp(int x, int y) {
        deleteRecord(x, y);
        if (isNeedRedraw) {
            reDrawStrokes();
            isNeedRedraw = false;
        }
        oldX = oldY = -1;
    }

    /**
     * 记录按下坐标点
     * 暂存坐标范围
     *
     * @param x
     * @param y
     */
    private void recordDown(int x, int y, float p) {
        // Bounds start as a single point at the down position.
        minX = x;
        minY = y;
        maxX = x;
        maxY = y;

        // Shapes go to recordGeometryDown; freehand strokes get a new PathInfo holding the type
        // code, the pen color and the first point.
        if (isGeometryType()) {
            recordGeometryDown();
        } else {
            mTouchTempInfo = new PathInfo();
            mTouchTempInfo.drawType = mDrawType.getCode();
            mTouchTempInfo.color = mPaint.getColor();

            mTouchTempInfo.pointsList = new ArrayList<>();
            mTouchTempInfo.pointsList.add(initRecordPoint(x, y, p));
        }
        // Any new gesture marks the serialized strokes stale.
        mIsStrokesChanged = true;
    }

    /**
     * 记录移动坐标点
     * 暂存坐标范围
     *
     * @param x
     * @param y
     */
    private void recordMove(int x, int y, float p) {
        // Only freehand curves and dashes keep intermediate points and widen the bounds; shapes
        // are defined by their end points alone.
        switch (mDrawType) {
            case CURVE:
            case DASH:
                updateRange(x, y);
                mTouchTempInfo.pointsList.add(initRecordPoint(x, y, p));
                break;
            default:
                break;
        }
    }

    /**
     * 记录抬起坐标点
     *
     * @param x
     * @param y
     */
    private void recordUp(int x, int y, float p) {
        // Circles take their bounds from the squared end point, not the raw touch, so the stored
        // box matches the drawn circle.
        if (isDrawType(DrawType.CIRCLE) || isDrawType(DrawType.CIRCLE_INCLUSIVE_CENTER)) {
            reviseSquareXY(x, y);
            updateRange(endX, endY);
        } else {
            updateRange(x, y);
        }
        if (isGeometryType()) {
            recordGeometryUp();
        } else {
            // Freehand: the last point and final bounds are stored, and the current size factor is
            // kept so replays use the width the stroke was drawn with.
            mTouchTempInfo.pointsList.add(initRecordPoint(x, y, p));
            mTouchTempInfo.left = minX;
            mTouchTempInfo.top = minY;
            mTouchTempInfo.right = maxX;
            mTouchTempInfo.bottom = maxY;
            mTouchTempInfo.paintSizeThreshold = mPaintSizeThreshold;
            // Saved without drawing, because every segment is already on the off-screen canvas;
            // the stroke is then logged as an undoable addition.
            recordPathInfo(mTouchTempInfo);
            recordActionChain(0, mTouchTempInfo);
        }
    }

    /**
     * Freehand stroke being recorded, from recordDown to recordUp.
     */
    private PathInfo mTouchTempInfo;

    /**
     * Builds one point; the geometry variants set an index instead of a pressure.
     */
    private PointInfo initRecordPoint(int x, int y, float pressure) {
        PointInfo info = new PointInfo();
        info.x = x;
        info.y = y;
        info.pressure = pressure;
        return info;
    }

    /**
     * 记录ACTION_DOWN的x,y
     * 均为负数表示首次按下屏幕
     *
     * @param x
     * @param y
     */
    private void touchDown(int x, int y) {
        // The down point is both anchor and shape end, and firstX = -1 makes the next segment use
        // the opening curve form.
        endX = oldX = x;
        endY = oldY = y;
        firstX = -1;
        firstY = -1;
    }

    /**
     * 记录ACTION_MOVE的x,y
     *
     * @param x
     * @param y
     */
    private void touchMove(int x, int y, float p) {
        // Freehand segments are drawn to the off-screen canvas right away (null canvas), then the
        // last two points shift forward. Circles and ovals only adjust the end point; other shapes
        // take the raw touch as their end.
        switch (mDrawType) {
            case CURVE:
            case DASH:
                // The width comes from this event's pressure, so thickness changes along the
                // stroke.
                drawCurveOrDash(null, initCurveOrDashPaintSize(mPaint, mPaintSizeThreshold, p), firstX, firstY, oldX, oldY, x, y);
                firstX = oldX;
                firstY = oldY;
                oldX = x;
                oldY = y;
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
                reviseSquareXY(x, y);
                break;
            case OVAL:
                reviseOvalXY(x, y);
                break;
            default:   //其余类型仅记录终点
                endX = x;
                endY = y;
                break;
        }
    }

    /**
     * @param x
     * @param y
     */
    private void touchUp(int x, int y, float p) {
        // The raw lift point becomes the end point used by previews.
        endX = x;
        endY = y;
        if (isGeometryType()) { //此处为创建几何图形
            // With a listener, the shape goes to its editor and is not drawn here; otherwise it is
            // painted at once, or dropped if marked invalid.
            if (mIsGeometryEditable && mGeometryListener != null) {
                mGeometryListener.onShowEditGeometry(mGeometryTempInfo, mGeometryPaint, mDrawType);
            } else {
                drawGeometryPathInfo();
            }
        } else {
            switch (mDrawType) {
                case CURVE:
                case DASH:
                    // Freehand draws its final segment. Lines and arrows, which were only
                    // previewed in onDraw, are drawn to the off-screen canvas now.
                    drawCurveOrDash(null, initCurveOrDashPaintSize(mPaint, mPaintSizeThreshold, p), firstX, firstY, oldX, oldY, x, y);
                    break;
                case LINE:
                case DASHLINE:
                    drawLine(null, mPaint, oldX, oldY, x, y);
                    break;
                case ARROW:
                    drawAL(null, mPaint, oldX, oldY, x, y);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Makes a square box from the larger of the two deltas, keeping each axis's direction.
     * Example: anchor (100,100) and touch (130,80) give deltas 30 and -20, offset 30, end
     * (130,70). A zero delta counts as the negative direction.
     */
    private void reviseSquareXY(int x, int y) {
        final int deltaX = x - oldX;
        final int deltaY = y - oldY;
        final int offset = Math.max(Math.abs(deltaX), Math.abs(deltaY));
        if (deltaY > 0) {
            endY = oldY + offset;
        } else {
            endY = oldY - offset;
        }
        if (deltaX > 0) {
            endX = oldX + offset;
        } else {
            endX = oldX - offset;
        }
    }

    /**
     * Pads each axis up to the minimum size (the drag radius, or DEF_OTHER_LENGTH without a
     * listener) so an oval never collapses. Example: offset 14, anchor (100,100), touch (105,200)
     * give end (114,200).
     */
    private void reviseOvalXY(int X, int Y) {
        int deltaX = X - oldX;
        int deltaY = Y - oldY;
        int offset = mGeometryListener != null ? mGeometryListener.getDragPointRadius() : DEF_OTHER_LENGTH;
        if (Math.abs(deltaX) < offset) {
            if (deltaX > 0) {
                endX = oldX + offset;
            } else {
                endX = oldX - offset;
            }
        } else {
            endX = X;
        }
        if (Math.abs(deltaY) < offset) {
            if (deltaY > 0) {
                endY = oldY + offset;
            } else {
                endY = oldY - offset;
            }
        } else {
            endY = Y;
        }
    }

    /**
     * 根据压力感应值调整画笔尺寸
     *
     * @param p
     * @return
     */
    private Paint initCurveOrDashPaintSize(@NonNull Paint paint, float paintSizeThreshold, float p) {
        // Pressure 0 or less means unknown, so the default width is used. Otherwise the width is
        // MIN_PEN_SIZE + p * threshold; for example 2 px + 0.5 * 4 px = 4 px.
        float size = p <= 0 ? mDefPaintSize : MIN_PEN_SIZE + p * paintSizeThreshold;
        paint.setStrokeWidth(size);
        return paint;
    }

    /**
     * The committed bitmap is drawn first, then the preview for the active mode on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (DEBUG) XHLog.i(TAG, "onDraw() 硬件加速_" + canvas.isHardwareAccelerated());
        if (mHandWritingCanvas != null) {
            mHandWritingCanvas.drawCanvasBitmap(canvas, getBitmapPaint());
        }
        // Area modes draw only the selection outline.
        switch (mCurActionType) {
            case 0:    //处理写
                onDrawWriting(canvas);
                break;
            case 1: //处理擦除
                onDrawErasure(canvas);
                break;
            case 2:   //处理局部擦除
            case 3:  //处理局部复制
            case 4:   //处理局部剪切
                canvas.drawPath(mAreaPath, getAreaEdgePaint());
                break;
        }
    }

    /**
     * 处理动作「擦除」
     *
     * @param canvas
     */
    private void onDrawErasure(Canvas canvas) {
        // The rubber image is shown only while an erase gesture is under way.
        if (oldX == -1) {
            return;
        }
        // Halving by a right shift centres the image on the touch point.
        canvas.drawBitmap(mRubber, oldX - (mRubber.getWidth() >> 1), oldY - (mRubber.getHeight() >> 1), getBitmapPaint());
    }

    /**
     * 处理动作「写」
     *
     * @param canvas
     */
    private void onDrawWriting(Canvas canvas) {
        // Only shapes, lines and arrows are previewed here; freehand segments are already on the
        // bitmap.
        if (oldX == -1) {
            return;
        }
        switch (mDrawType) {
            case CIRCLE:
            case OVAL:
                drawOval(canvas, oldX, oldY, endX, endY);
                break;
            case CIRCLE_INCLUSIVE_CENTER:
                drawCircleInclusiveCenter(canvas, oldX, oldY, endX, endY);
                break;
            case LINE:
            case DASHLINE:
                drawLine(canvas, mPaint, oldX, oldY, endX, endY);
                break;
            case ARROW:
                drawAL(canvas, mPaint, oldX, oldY, endX, endY);
                break;
            case TRIANGLE:
                drawTriangle(canvas, oldX, oldY, endX, endY);
                break;
            case RECTANGLE:
                drawRectangle(canvas, oldX, oldY, endX, endY);
                break;
            case TRAPEZIUM:
                drawTrapezium(canvas, oldX, oldY, endX, endY);
                break;
            case COORDINATE:
                drawCoordinate(canvas, oldX, oldY, endX, endY);
                break;
            case NUMBER_AXIS:
                drawNumberAxis(canvas, oldX, oldY, endX, endY);
                break;
            case ARC:
                drawArc(canvas, oldX, oldY, endX, endY);
                break;
            case ARC2:
                drawArc2(canvas, oldX, oldY, endX, endY);
                break;
        }
    }

    /**
     * 绘制曲线或虚线
     *
     * @param canvas
     * @param pathInfo
     * @param offsetX
     * @param offsetY
     */
    private void drawCurveOrDash(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        // Replays a stored curve or dash at an offset, each point sized by its own pressure; other
        // types are ignored. The point loop has the same shape as touchMove's incremental drawing,
        // so a replay matches the live stroke.
        DashPathEffect pathEffect = null;
        if (isDefDrawType(pathInfo.drawType, DrawType.CURVE)) {

        } else if (isDefDrawType(pathInfo.drawType, DrawType.DASH)) {
            pathEffect = initDashPathEffect();
        } else {
            return;
        }

        final Paint paint = getPathPaint(pathEffect, Paint.Style.STROKE, pathInfo.color);
        // A stroke's own size factor wins; 0 falls back to the current one.
        final float paintSizeThreshold = getPaintSizeThreshold(pathInfo);

        final List<PointInfo> pointsList = pathInfo.pointsList;
        final int count = pointsList.size();
        int lastFirstX = -1, lastFirstY = -1;
        int lastX = -1, lastY = -1;

        int i = 0;
        // The first point only seeds lastX/lastY; each later point draws one smoothed segment.
        while (i < count) {
            final PointInfo point = pointsList.get(i);

            final int x = (int) (point.x + offsetX);
            final int y = (int) (point.y + offsetY);
            initCurveOrDashPaintSize(paint, paintSizeThreshold, point.pressure);

            // With a single point, nothing is drawn.
            if (i == 0) {
                lastX = x;
                lastY = y;
            } else if (i == count - 1) {
                drawCurveOrDash(canvas, paint, lastFirstX, lastFirstY, lastX, lastY, x, y);
            } else {
                drawCurveOrDash(canvas, paint, lastFirstX, lastFirstY, lastX, lastY, x, y);
                lastFirstX = lastX;
                lastFirstY = lastY;
                lastX = x;
                lastY = y;
            }

            ++i;
        }
    }

    /**
     * Draws one smoothed piece. With a previous-previous point, it is a quadratic curve from the
     * midpoint of (prevprev, prev) through prev to the midpoint of (prev, current), so
     * neighbouring pieces meet at midpoints. Example: (0,0), (10,0), (20,10) gives start (5,0),
     * control (10,0), end (15,5).
     */
    private void drawCurveOrDash(Canvas canvas, @NonNull Paint paint, int lastFirstX, int lastFirstY, int lastX, int lastY, int x, int y) {
        final Path path = initPath();
        if (lastFirstX != -1 && lastFirstY != -1) {
            path.moveTo((lastFirstX + lastX) >> 1, (lastFirstY + lastY) >> 1);
            path.quadTo(lastX, lastY, (lastX + x) >> 1, (lastY + y) >> 1);
        } else {
            // First piece of a stroke: from the first point to the midpoint of the first two
            // points, with the control point a quarter of the way. Example: (0,0) to (8,4) gives
            // control (2,1) and end (4,2).
            path.moveTo(lastX, lastY);
            path.quadTo((3 * lastX + x) >> 2, (3 * lastY + y) >> 2, (lastX + x) >> 1, (lastY + y) >> 1);
        }
        drawPath(canvas, paint, path);
    }

    /**
     * 绘制直线或虚线
     * 此处为绘制画板上的直线或虚线
     *
     * @param canvas
     * @param pathInfo
     * @param offsetX
     * @param offsetY
     */
    private void drawLine(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        // Lines are stored as exactly two points; any other count draws nothing.
        final List<PointInfo> pointsList = pathInfo.pointsList;
        if (pointsList == null || pointsList.size() != 2) {
            return;
        }

        DashPathEffect pathEffect = null;
        if (isDefDrawType(pathInfo.drawType, DrawType.LINE)) {

        } else if (isDefDrawType(pathInfo.drawType, DrawType.DASHLINE)) {
            pathEffect = initDashPathEffect();
        } else {
            return;
        }

        // Stored lines use the default width derived from their size factor, not a pressure width.
        final Paint paint = getPathPaint(pathEffect, Paint.Style.STROKE, pathInfo.color, updateDefPaintSize(getPaintSizeThreshold(pathInfo)));

        final PointInfo first = pointsList.get(0);
        final PointInfo second = pointsList.get(1);

        drawLine(canvas, paint, first.x + offsetX, first.y + offsetY, second.x + offsetX, second.y + offsetY);
    }

    /**
     * Builds the line in the reused mPath and sends it to the given canvas or the off-screen one.
     */
    private void drawLine(Canvas canvas, @NonNull Paint paint, float startX, float startY, float endX, float endY) {
        final Path path = initPath();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        path.close();
        drawPath(canvas, paint, path);
    }

    /**
     * Arrows are stored as start and end points and drawn filled so the head is solid.
     */
    private void drawAL(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final List<PointInfo> pointsList = pathInfo.pointsList;
        if (pointsList == null || pointsList.size() != 2) {
            return;
        }

        final Paint paint = getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color, updateDefPaintSize(getPaintSizeThreshold(pathInfo)));

        final PointInfo first = pointsList.get(0);
        final PointInfo second = pointsList.get(1);

        drawAL(canvas, paint, first.x + offsetX, first.y + offsetY, second.x + offsetX, second.y + offsetY);
    }

    /**
     * Arrowhead size is fixed by DEF_ARROW_HEIGHT and DEF_OTHER_LENGTH whatever the stroke width.
     */
    private void drawAL(Canvas canvas, @NonNull Paint paint, float startX, float startY, float endX, float endY) {
        drawPath(canvas, paint, obtainALPath(null, startX, startY, endX, endY, DEF_ARROW_HEIGHT, DEF_OTHER_LENGTH));
    }

    /**
     * A null canvas means commit to the off-screen bitmap; every draw helper relies on this rule.
     * With neither canvas available, it only logs.
     */
    private void drawPath(Canvas canvas, @NonNull Paint paint, Path path) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        } else if (mHandWritingCanvas != null) {
            mHandWritingCanvas.drawPath(path, paint);
        } else {
            XHLog.w(TAG, "canvas == NULL && mHandWritingCanvas == NULL");
        }
    }

    /**
     * 绘制几何图形
     */
    private void drawGeometryPathInfo() {
        // Paints a valid pending shape onto the bitmap. An invalid arc is dropped by moving the
        // chain head back to its predecessor, so the next ARC2 links to the last valid arc.
        if (mGeometryTempInfo != null && !mGeometryTempInfo.isInvalidate) {
            drawPathInfo(null, mGeometryTempInfo, 0, 0);
        } else {
            if (mGeometryTempInfo instanceof ArcPathInfo) {
                mGeometryTempInfo = ((ArcPathInfo) mGeometryTempInfo).prev;
            }
        }
    }

    /**
     * 绘制三角形(通过手指滑动确定三角形形状)
     *
     * @param canvas
     */
    private void drawTriangle(@NonNull Canvas canvas, float startX, float startY, float endX, float endY) {
        // Right triangle with the right angle at (startX, endY), matching the three points that
        // recordGeometryTriangle stores.
        final Path path = initGeometryPath();
        path.moveTo(startX, startY);
        path.lineTo(startX, endY);
        path.lineTo(endX, endY);
        path.close();
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Draws the stored points as one closed polygon, in list order.
     */
    private void drawTriangleOrTrapezium(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final List<PointInfo> pointsList = pathInfo.pointsList;
        if (pointsList == null || pointsList.size() == 0) {
            return;
        }

        final Paint paint = getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final int count = pointsList.size();
        for (int i = 0; i < count; ++i) {
            final PointInfo point = pointsList.get(i);
            final float x = point.x + offsetX;
            final float y = point.y + offsetY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        drawPath(canvas, paint, path);
    }

    /**
     * 绘制矩形
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawRectangle(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // The rectangle is normalized so dragging in any direction previews correctly.
        final Path path = initGeometryPath();
        path.addRect(new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY)), Path.Direction.CW);
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Stored rectangles are drawn from their bounds, not their corner points.
     */
    private void drawRectangle(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final Paint paint = getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final float startX = pathInfo.left + offsetX;
        final float startY = pathInfo.top + offsetY;
        final float endX = pathInfo.right + offsetX;
        final float endY = pathInfo.bottom + offsetY;

        path.addRect(new RectF(startX, startY, endX, endY), Path.Direction.CW);

        drawPath(canvas, paint, path);
    }

    /**
     * 绘制梯形
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawTrapezium(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // Bottom edge spans the full width and the top edge is inset by a quarter of the width on
        // each side. Example: x from 0 to 200 gives a top edge from 50 to 150.
        int x1 = Math.min(startX, endX), y1 = Math.min(startY, endY), x2 = Math.max(startX, endX), y2 = Math.max(startY, endY);
        int off = (x2 - x1) / 4;

        final Path path = initGeometryPath();
        path.moveTo(x1 + off, y1);
        path.lineTo(x2 - off, y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.close();
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * 绘制椭圆
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawOval(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // Preview of an oval or circle inside the anchor-to-end box.
        final Path path = initGeometryPath();
        path.addOval(new RectF(startX, startY, endX, endY), Path.Direction.CW);
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Stored ovals and circles are drawn inside their bounds.
     */
    private void drawOval(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final Paint paint = getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final float startX = pathInfo.left + offsetX;
        final float startY = pathInfo.top + offsetY;
        final float endX = pathInfo.right + offsetX;
        final float endY = pathInfo.bottom + offsetY;
        path.addOval(new RectF(startX, startY, endX, endY), Path.Direction.CW);

        drawPath(canvas, paint, path);
    }

    /**
     * 绘制包含圆心的圆形（原理同椭圆）
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawCircleInclusiveCenter(Canvas canvas, int startX, int startY, int endX, int endY) {
        // Circle outline plus a dot of radius CIRCLE_CENTER_RADIUS at the box centre.
        final Path path = initGeometryPath();
        path.addOval(new RectF(startX, startY, endX, endY), Path.Direction.CW);
        path.addCircle((startX + endX) >> 1, (startY + endY) >> 1, CIRCLE_CENTER_RADIUS, Path.Direction.CW);
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Same shape drawn from stored bounds; the centre uses float division.
     */
    private void drawCircleInclusiveCenter(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final Paint paint = getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final float startX = pathInfo.left + offsetX;
        final float startY = pathInfo.top + offsetY;
        final float endX = pathInfo.right + offsetX;
        final float endY = pathInfo.bottom + offsetY;
        path.addOval(new RectF(startX, startY, endX, endY), Path.Direction.CW);

        path.addCircle((startX + endX) / 2, (startY + endY) / 2, CIRCLE_CENTER_RADIUS, Path.Direction.CW);

        drawPath(canvas, paint, path);
    }

    /**
     * 绘制平面直角坐标系
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawCoordinate(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // Preview places the origin at the centre of the dragged box.
        int x1 = Math.min(startX, endX), x2 = Math.max(startX, endX), y1 = Math.min(startY, endY), y2 = Math.max(startY, endY);
        final Path path = initGeometryPath();
        obtainCoordinatePath(path, x1, y1, x2, y2, (x1 + x2) / 2, (y1 + y2) / 2, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Stored coordinate systems need five points; the fifth (index 4) is the origin, which may
     * differ from the box centre.
     */
    private void drawCoordinate(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        final List<PointInfo> pointsList = pathInfo.pointsList;
        if (pointsList == null || pointsList.size() != 5) {
            return;
        }

        final Paint paint = getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final int startX = (int) (pathInfo.left + offsetX);
        final int startY = (int) (pathInfo.top + offsetY);
        final int endX = (int) (pathInfo.right + offsetX);
        final int endY = (int) (pathInfo.bottom + offsetY);

        final PointInfo centerPoint = pointsList.get(4);
        final int centerX = (int) (centerPoint.x + offsetX);
        final int centerY = (int) (centerPoint.y + offsetY);
        obtainCoordinatePath(path, startX, startY, endX, endY, centerX, centerY, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);
        drawPath(canvas, paint, path);
    }

    /**
     * 绘制数轴
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawNumberAxis(@NonNull Canvas canvas, int startX, int startY, int endX, int endY) {
        // Number-axis preview: a horizontal axis through the box centre.
        int x1 = Math.min(startX, endX), x2 = Math.max(startX, endX), y1 = Math.min(startY, endY), y2 = Math.max(startY, endY);
        final Path path = initGeometryPath();
        obtainNumberAxisPath(path, x1, x2, (x1 + x2) / 2, (y1 + y2) / 2, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);
        canvas.drawPath(path, mGeometryPaint);
    }

    /**
     * Stored number axes need three points; the third (index 2) is the origin.
     */
    private void drawNumberAxis(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        if (pathInfo.pointsList == null || pathInfo.pointsList.size() != 3) {
            return;
        }

        final Paint paint = getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color);
        final Path path = initGeometryPath();

        final PointInfo centerPoint = pathInfo.pointsList.get(2);

        final int startX = (int) (pathInfo.left + offsetX);
        final int endX = (int) (pathInfo.right + offsetX);
        final int centerX = (int) (centerPoint.x + offsetX);
        final int centerY = (int) (centerPoint.y + offsetY);
        obtainNumberAxisPath(path, startX, endX, centerX, centerY, AXIS_ARROW_HEIGHT, AXIS_OTHER_LENGTH);

        drawPath(canvas, paint, path);
    }

    /**
     * 绘制弧形(通过手指滑动确定弧形形状)
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawArc(Canvas canvas, int startX, int startY, int endX, int endY) {
        // Arc preview centred at the down point with radius equal to the distance to the touch. It
        // is a 10 degree arc centred on the touch direction. Example: centre (100,100) and touch
        // (130,140) give radius 50. The measured end points and angles are written into the
        // pending ArcPathInfo, so mGeometryTempInfo must be an ArcPathInfo.
        canvas.save();
        final Path path = initGeometryPath();

        final int deltaX = endX - startX;
        final int deltaY = endY - startY;
        // The angle comes from ArcUtils.getArcDegree for the centre-to-touch vector.
        final float degree = ArcUtils.getArcDegree(deltaX, deltaY);
        final int temp = deltaX * deltaX + deltaY * deltaY;
        final int radius = (int) Math.sqrt(temp);
        if (DEBUG) XHLog.i(TAG, "半径radius : " + radius + ", 角度degree : " + degree);

        int left = startX - radius;
        int top = startY - radius;
        int right = startX + radius;
        int bottom = startY + radius;

        mArcRectF.set(left, top, right, bottom);

        // Starting 5 degrees before the touch direction with a 10 degree sweep centres the short
        // arc on it.
        final float startAngle = degree - 5;
        final float sweepAngle = 10;
        path.addArc(mArcRectF, startAngle, sweepAngle);
        canvas.drawPath(path, mGeometryPaint); //绘制此刻的椭圆弧线
        final float centerX = startX;
        final float centerY = startY;
        ArcUtils.drawArcCenter(canvas, centerX, centerY, mGeometryPaint); //绘制弧线的中心点

        final float lineEndX = endX;
        final float lineEndY = endY;
        ArcUtils.drawArcRadiusDashLine(canvas, centerX, centerY, lineEndX, lineEndY, initDashPathEffect(), mGeometryPaint);

        // The arc's two end points, found by measuring the path, become the stored arc start and
        // stop.
        mPathMeasure.setPath(path, false);
        final float arcMeasure = mPathMeasure.getLength();
        mPathMeasure.getPosTan(0, mArcStarts, mTan);
        mPathMeasure.getPosTan(arcMeasure, mArcStops, mTan);

        final float arcStartX = mArcStarts[0];
        final float arcStartY = mArcStarts[1];
        final float arcStopX = mArcStops[0];
        final float arcStopY = mArcStops[1];
        if (DEBUG) XHLog.i(TAG, "arc starts : [" + arcStartX + "," + arcStartY + "]; stops : [" + arcStopX + "," + arcStopY + "]");

        ArcPathInfo info = (ArcPathInfo) mGeometryTempInfo;
        info.degree = degree;
        info.startAngle = startAngle;
        info.sweepAngle = sweepAngle;
        info.arcStartX = (int) arcStartX;
        info.arcStartY = (int) arcStartY;
        info.arcStopX = (int) arcStopX;
        info.arcStopY = (int) arcStopY;
        // The info keeps the shared mArcRectF, but recordGeometryDown allocates a new one for
        // every arc, so earlier arcs keep their own.
        info.rectF = mArcRectF;
        info.startX = startX;
        info.startY = startY;
        info.endX = endX;
        info.endY = endY;

        // Bounds are replaced by the arc's own bounds rather than widened, so the drag path does
        // not inflate the box.
        path.computeBounds(mArcBounds, true);
        updateRange((int) mArcBounds.left, (int) mArcBounds.top, (int) mArcBounds.right, (int) mArcBounds.bottom);

        canvas.restore();
    }

    /**
     * ARC2 continues a chain. Without a previous arc it acts like ARC. Otherwise it also draws the
     * previous arc's radius around the new centre as a guide, and links the end to that guide with
     * a dashed line.
     */
    private void drawArc2(Canvas canvas, int startX, int startY, int endX, int endY) {
        if (!(mGeometryTempInfo instanceof ArcPathInfo)) {
            return;
        }
        ArcPathInfo current = (ArcPathInfo) mGeometryTempInfo;
        if (current.prev == null) {
            drawArc(canvas, startX, startY, endX, endY);
            return;
        }
        canvas.save();
        ArcPathInfo prev = current.prev;

        // The previous radius is measured from its centre to its stored end point.
        int tempX = prev.endX - prev.startX;
        int tempY = prev.endY - prev.startY;
        int prevRadius = (int) Math.sqrt(tempX * tempX + tempY * tempY);

        mPrevArcRectF.set(startX - prevRadius, startY - prevRadius, startX + prevRadius, startY + prevRadius);

        final Path path = initGeometryPath();

        final int deltaX = endX - startX;
        final int deltaY = endY - startY;
        final float degree = ArcUtils.getArcDegree(deltaX, deltaY);
        final int temp = deltaX * deltaX + deltaY * deltaY;
        int radius = (int) Math.sqrt(temp);
        boolean snapWithPrev = false;
        // A radius within mPrevArcOffset of the previous one snaps to it. Example: previous 100
        // and offset 20 turn 110 into 100, but 125 stays.
        if (prevRadius - mPrevArcOffset < radius && radius < prevRadius + mPrevArcOffset) {
            radius = prevRadius;
            snapWithPrev = true;
        }
        if (DEBUG) XHLog.i(TAG, "半径radius : " + radius + ", 角度degree : " + degree);

        int left = startX - radius;
        int top = startY - radius;
        int right = startX + radius;
        int bottom = startY + radius;

        mArcRectF.set(left, top, right, bottom);

        final float startAngle = degree - 5;
        final float sweepAngle = 10;
        path.addArc(mArcRectF, startAngle, sweepAngle);

        mPathMeasure.setPath(path, false);
        float arcMeasure = mPathMeasure.getLength();

        // After snapping, the end point moves to the arc's middle so it lies exactly on the
        // circle.
        if (snapWithPrev) {
            mPathMeasure.getPosTan(arcMeasure / 2, mArcStarts, mTan);
            endX = (int) mArcStarts[0];
            endY = (int) mArcStarts[1];
        }
        mPathMeasure.getPosTan(0, mArcStarts, mTan);
        mPathMeasure.getPosTan(arcMeasure, mArcStops, mTan);

        float arcStartX = mArcStarts[0];
        float arcStartY = mArcStarts[1];
        float arcStopX = mArcStops[0];
        float arcStopY = mArcStops[1];
        if (DEBUG) XHLog.i(TAG, "arc starts : [" + arcStartX + "," + arcStartY + "]; stops : [" + arcStopX + "," + arcStopY + "]");
        // The guide uses the same angles as the new arc, on the previous radius.
        mPrevPath.reset();
        mPrevPath.addArc(mPrevArcRectF, startAngle, sweepAngle);
        ArcUtils.drawArcPath(canvas, mPrevPath, mGeometryPaint, mPrevColor);

        canvas.drawPath(path, mGeometryPaint); //绘制此刻的椭圆弧线
        final float centerX = startX;
        final float centerY = startY;
        ArcUtils.drawArcCenter(canvas, centerX, centerY, mGeometryPaint); //绘制弧线的中心点

        final float lineEndX = endX;
        final float lineEndY = endY;
        ArcUtils.drawArcRadiusDashLine(canvas, centerX, centerY, lineEndX, lineEndY, initDashPathEffect(), mGeometryPaint);

        // The dashed link ends at the middle of the guide arc.
        mPathMeasure.setPath(mPrevPath, false);
        mPathMeasure.getPosTan(mPathMeasure.getLength() / 2, mArcStarts, mTan);
        ArcUtils.drawDashLine(canvas, lineEndX, lineEndY, mArcStarts[0], mArcStarts[1], initDashPathEffect(), mGeometryPaint, mPrevColor);

        current.degree = degree;
        current.startAngle = startAngle;
        current.sweepAngle = sweepAngle;
        current.arcStartX = (int) arcStartX;
        current.arcStartY = (int) arcStartY;
        current.arcStopX = (int) arcStopX;
        current.arcStopY = (int) arcStopY;
        current.rectF = mArcRectF;
        current.startX = startX;
        current.startY = startY;
        current.endX = endX;
        current.endY = endY;

        path.computeBounds(mArcBounds, true);
        updateRange((int) mArcBounds.left, (int) mArcBounds.top, (int) mArcBounds.right, (int) mArcBounds.bottom);
        canvas.restore();
    }

    /**
     * Stored arcs are rebuilt from their four points; malformed records are logged and skipped.
     */
    private void drawArc(Canvas canvas, @NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, offsetX, offsetY);
        if (arcPathInfo == null) {
            XHLog.e(TAG, "无效弧形笔迹信息!!!");
        } else {
            Paint paint = getPathPaint(null, Paint.Style.STROKE, pathInfo.color);
            drawArc(canvas, paint, arcPathInfo);
        }
    }

    /**
     * Draws an arc from a rebuilt ArcPathInfo's oval and angles.
     */
    private void drawArc(Canvas canvas, @NonNull Paint paint, @NonNull ArcPathInfo pathInfo) {
        final Path path = initGeometryPath();
        path.addArc(pathInfo.rectF, pathInfo.startAngle, pathInfo.sweepAngle);
        drawPath(canvas, paint, path);
    }

    /**
     * Rebuilds an arc from four points: centre, arc start, radius end and arc stop. The start
     * angle points from the centre to the arc start, and the radius is that distance. Any count
     * other than 4 returns null.
     */
    private ArcPathInfo obtainSimpleArcPath(@NonNull PathInfo pathInfo, float offsetX, float offsetY) {
        ArcPathInfo result = null;
        if (pathInfo.pointsList != null && pathInfo.pointsList.size() == 4) {
            final PointInfo center = pathInfo.pointsList.get(0);
            final PointInfo stroke = pathInfo.pointsList.get(1);
            final PointInfo stroke2 = pathInfo.pointsList.get(2);
            final PointInfo stroke3 = pathInfo.pointsList.get(3);

            int centerX = (int) (center.x + offsetX);
            int centerY = (int) (center.y + offsetY);

            int endX = (int) (stroke2.x + offsetX);
            int endY = (int) (stroke2.y + offsetY);

            int strokeX = (int) (stroke.x + offsetX);
            int strokeY = (int) (stroke.y + offsetY);

            int strokeX2 = (int) (stroke3.x + offsetX);
            int strokeY2 = (int) (stroke3.y + offsetY);

            // The sweep runs from the start angle to the stop angle and is moved into (0, 360].
            // Example: start 350 and stop 10 give -340, which becomes 20; equal angles give 360.
            int dx = strokeX - centerX;
            int dy = strokeY - centerY;
            float startAngle = ArcUtils.getArcDegree(dx, dy);
            float angle2 = ArcUtils.getArcDegree(centerX, centerY, strokeX2, strokeY2);
            int radius = (int) Math.sqrt(dx * dx + dy * dy);

            result = new ArcPathInfo();
            result.startX = centerX;
            result.startY = centerY;

            result.endX = endX;
            result.endY = endY;
            result.arcStartX = strokeX;
            result.arcStartY = strokeY;
            result.arcStopX = strokeX2;
            result.arcStopY = strokeY2;

            result.startAngle = startAngle;
            float sweepAngle = angle2 - startAngle;
            result.sweepAngle = sweepAngle > 0 ? sweepAngle : sweepAngle + 360;
            result.rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            result.drawType = pathInfo.drawType;
            result.color = pathInfo.color;
            result.path = pathInfo.path;
            result.pointsList = pathInfo.pointsList;

            result.left = (int) (pathInfo.left + offsetX);
            result.top = (int) (pathInfo.top + offsetY);
            result.right = (int) (pathInfo.right + offsetX);
            result.bottom = (int) (pathInfo.bottom + offsetY);
        }
        return result;
    }

    /**
     * 初始化虚线Effect(以dp为单位)
     *
     * @return
     */
    private DashPathEffect initDashPathEffect() {
        // Dash and gap lengths come from dimension resources with phase 1; the effect is built
        // once and shared.
        if (mDashPathEffect == null) {
            Resources res = getResources();
            mDashPathEffect = new DashPathEffect(new float[]{res.getDimensionPixelSize(R.dimen.hw_dp_5), res.getDimensionPixelSize(R.dimen.hw_dp_15),
                    res.getDimensionPixelSize(R.dimen.hw_dp_5), res.getDimensionPixelSize(R.dimen.hw_dp_15)}, 1);
        }
        return mDashPathEffect;
    }

    /**
     * Shape drawing reuses mGeometryPath, kept apart from the freehand mPath.
     */
    private Path initGeometryPath() {
        return initPath(mGeometryPath);
    }

    /**
     * 获取重置好的Path
     *
     * @return
     */
    private Path initPath() {
        return initPath(mPath);
    }

    /**
     * Resets the given path, or creates one when null.
     */
    private Path initPath(Path tempPath) {
        if (tempPath == null) {
            tempPath = new Path();
        } else {
            tempPath.reset();
        }
        return tempPath;
    }

    /**
     * 累加更新坐标范围
     *
     * @param x
     * @param y
     */
    private void updateRange(int x, int y) {
        // Widens the running bounds to include the point.
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    /**
     * 直接设置坐标范围
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void updateRange(int left, int top, int right, int bottom) {
        // Replaces the bounds outright; arcs use this to store their exact extent.
        minX = left;
        minY = top;
        maxX = right;
        maxY = bottom;
    }

    /**
     * Builds both arrowed axes through the centre, a circle at the origin, and ticks every
     * axisUnit pixels outward from the origin. Ticks sit above the x-axis and to the right of the
     * y-axis. Example: centre 300, end 460 and unit 50 give 3 ticks, at 350, 400 and 450.
     */
    public Path obtainCoordinatePath(@NonNull Path path, int startX, int startY, int endX, int endY, int centerX, int centerY, float arrowWidth, float arrowHeight) {
        final int axisUnit = mAxisUnit;
        path.reset();
        // The horizontal axis runs left to right, so its arrowhead is at the right end.
        Path temp = obtainALPath(path, startX, centerY, endX, centerY, arrowWidth, arrowHeight);
        int count;
        int i;
        temp = obtainALPath(temp, centerX, endY, centerX, startY, arrowWidth, arrowHeight);
        // The vertical axis runs bottom to top, so its arrowhead is at the top; the origin circle
        // uses arrowHeight as its radius.
        temp.addCircle(centerX, centerY, arrowHeight, Path.Direction.CCW);
        // Integer division counts only full units; a partial unit near an arrowhead gets no tick.
        count = (endX - centerX) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempX = centerX + (i + 1) * axisUnit;
            temp.moveTo(tempX, centerY - arrowHeight);
            temp.lineTo(tempX, centerY);
        }
        count = (centerX - startX) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempX = centerX - (i + 1) * axisUnit;
            temp.moveTo(tempX, centerY - arrowHeight);
            temp.lineTo(tempX, centerY);
        }
        // Upward ticks are counted from startY, downward ones from endY.
        count = (centerY - startY) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempY = centerY - (i + 1) * axisUnit;
            temp.moveTo(centerX + arrowHeight, tempY);
            temp.lineTo(centerX, tempY);
        }
        count = (endY - centerY) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempY = centerY + (i + 1) * axisUnit;
            temp.moveTo(centerX + arrowHeight, tempY);
            temp.lineTo(centerX, tempY);
        }
        return temp;
    }

    /**
     * Horizontal counterpart of obtainCoordinatePath: one arrowed axis, an origin circle and ticks
     * on both sides of the origin.
     */
    public Path obtainNumberAxisPath(@NonNull Path path, int startX, int endX, int centerX, int centerY, float arrowWidth, float arrowHeight) {
        final int axisUnit = mAxisUnit;
        path.reset();
        obtainALPath(path, startX, centerY, endX, centerY, arrowWidth, arrowHeight);
        int count;
        int i;
        path.addCircle(centerX, centerY, arrowHeight, Path.Direction.CCW);
        count = (endX - centerX) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempX = centerX + (i + 1) * axisUnit;
            path.moveTo(tempX, centerY - arrowHeight);
            path.lineTo(tempX, centerY);
        }
        count = (centerX - startX) / axisUnit;
        for (i = 0; i < count; i++) {
            int tempX = centerX - (i + 1) * axisUnit;
            path.moveTo(tempX, centerY - arrowHeight);
            path.lineTo(tempX, centerY);
        }
        return path;
    }

    /**
     * 入参转出三个坐标点:终点坐标 ... 左右顶坐标
     */
    private Path obtainALPath(Path path, float sx, float sy, float ex, float ey, float x0, float y0) {
        // The arrowhead half-angle is atan(y0/x0) and its side length is sqrt(x0^2 + y0^2).
        // MathArithmetic.rotateVec turns the shaft direction by plus and minus that angle, and the
        // results are subtracted from the tip to get the two base corners. The closed head
        // triangle comes first, then the shaft. The path is created when null.
        double temp = Math.atan(y0 / x0);
        double up = Math.sqrt(x0 * x0 + y0 * y0);
        float dx = ex - sx;
        float dy = ey - sy;
        double[] point1 = MathArithmetic.rotateVec(dx, dy, temp, true, up);
        double[] point2 = MathArithmetic.rotateVec(dx, dy, -temp, true, up);
        int p0x = (int) (ex - point1[0]);
        int p0y = (int) (ey - point1[1]);
        int p1x = (int) (ex - point2[0]);
        int p1y = (int) (ey - point2[1]);
        if (path == null) {
            path = new Path();
        }
        // Nothing is added only when all four base coordinates are 0.
        if (p0x != 0 || p0y != 0 || p1x != 0 || p1y != 0) {
            path.moveTo(ex, ey);
            path.lineTo(p0x, p0y);
            path.lineTo(p1x, p1y);
            path.close();
            path.moveTo(sx, sy);
            path.lineTo(ex, ey);
        }
        return path;
    }

    /**
     * Drops the pending shape. An arc also rewinds the chain so the next arc links to the previous
     * one.
     */
    public boolean onCancelEditView() {
        if (mIsGeometryEditable) {
            mIsGeometryEditable = false;
            if (mGeometryTempInfo instanceof ArcPathInfo) {
                mGeometryTempInfo = ((ArcPathInfo) mGeometryTempInfo).prev;
            }
            return true;
        }
        return false;
    }

    /**
     * Commits the pending shape: it is saved, logged for undo and painted. setActionType calls
     * this too, so switching modes never leaves a shape pending.
     */
    public boolean onSaveEditView() {
        if (mIsGeometryEditable) {
            mIsGeometryEditable = false;
            recordPathInfo(mGeometryTempInfo);
            recordActionChain(0, mGeometryTempInfo);
            drawGeometryPathInfo();
            return true;
        }
        return false;
    }

    /**
     * Saves and paints the pending arc but leaves editing on and adds no undo entry.
     */
    public boolean onSaveArcGeometry() {
        if (mIsGeometryEditable && mGeometryTempInfo instanceof ArcPathInfo && mHandWritingCanvas != null) {
            ArcPathInfo tempInfo = (ArcPathInfo) mGeometryTempInfo;
            recordPathInfo(mGeometryTempInfo);
            drawArc(null, mGeometryPaint, tempInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Arcs get a new ArcPathInfo linked to the previous pending arc, plus fresh measuring objects
     * and buffers, so earlier arcs keep their own oval. Other shapes get a plain PathInfo.
     */
    private void recordGeometryDown() {
        if (isDrawType(DrawType.ARC) || isDrawType(DrawType.ARC2)) {
            ArcPathInfo tempInfo = new ArcPathInfo();
            if (mGeometryTempInfo instanceof ArcPathInfo) {  //非首个半圆弧
                tempInfo.prev = (ArcPathInfo) mGeometryTempInfo;
            }
            mPathMeasure = new PathMeasure();
            mArcRectF = new RectF();
            mArcBounds = new RectF();
            mArcStarts = new float[2];
            mArcStops = new float[2];
            mTan = new float[2];

            mGeometryTempInfo = tempInfo;
        } else {
            mGeometryTempInfo = new PathInfo();
        }
    }

    /**
     * The listener may reject a shape; it is then marked invalid and not editable, and the later
     * draw step discards it. Valid shapes get the geometry pen's color and type code, and their
     * points are recorded by type.
     */
    private void recordGeometryUp() {
        if (mGeometryListener != null && mGeometryListener.isGeometryInvalid(mDrawType, minX, minY, maxX, maxY)) {
            if (DEBUG) XHLog.w(TAG, "invalid Geometry!!!");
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
            case RECTANGLE:
            case OVAL:
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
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
            case ARC:
            case ARC2:
                if (mGeometryListener != null) {
                    // Arcs narrower than four drag radii are widened equally on both sides so the
                    // handles fit. Example: radius 10 gives limit 40, so a 20-px-wide arc gains 10
                    // px on each side.
                    int limit = mGeometryListener.getDragPointRadius() * 4;
                    int offset = maxX - minX;
                    if (offset < limit) {
                        offset = (limit - offset) / 2;
                        minX -= offset;
                        maxX += offset;
                    }
                }
                mGeometryTempInfo.pointsList = recordGeometryArc();
                break;
        }
        mGeometryTempInfo.left = minX;
        mGeometryTempInfo.top = minY;
        mGeometryTempInfo.right = maxX;
        mGeometryTempInfo.bottom = maxY;

        // Serializes the shape now so it is ready whether it is saved from the editor or added
        // directly.
        updatePathInfo(mGeometryTempInfo);
        // With a listener the shape waits for the editor; without one it goes straight into the
        // stroke list.
        if (mGeometryListener != null) {
            mIsGeometryEditable = true;
        } else {
            mIsGeometryEditable = false;
            mPathsList.add(mGeometryTempInfo);
        }
    }

    /**
     * 记录三角形
     *
     * @return
     */
    private List<PointInfo> recordGeometryTriangle() {
        // Stores anchor, corner and end in the order drawTriangle uses; indices come from matching
        // the bounds' corners.
        final List<PointInfo> pointsList = new ArrayList<>(3);
        pointsList.add(obtainGeometryPoint(oldX, oldY));
        pointsList.add(obtainGeometryPoint(oldX, endY));
        pointsList.add(obtainGeometryPoint(endX, endY));
        return pointsList;
    }

    /**
     * 记录椭圆或矩形
     *
     * @return
     */
    private List<PointInfo> recordGeometryOvalOrRec() {
        // Corners clockwise from the top-left, with indices 0 to 3 for the drag handles.
        final List<PointInfo> pointsList = new ArrayList<>(4);
        pointsList.add(obtainGeometryPoint(minX, minY, 0));
        pointsList.add(obtainGeometryPoint(maxX, minY, 1));
        pointsList.add(obtainGeometryPoint(maxX, maxY, 2));
        pointsList.add(obtainGeometryPoint(minX, maxY, 3));
        return pointsList;
    }

    /**
     * 记录梯形
     *
     * @return
     */
    private List<PointInfo> recordGeometryTrapezium() {
        // Same corner order as the rectangle, with the top corners inset by a quarter of the
        // width.
        final List<PointInfo> pointsList = new ArrayList<>(4);
        int offset = (maxX - minX) / 4;
        pointsList.add(obtainGeometryPoint(minX + offset, minY, 0));
        pointsList.add(obtainGeometryPoint(maxX - offset, minY, 1));
        pointsList.add(obtainGeometryPoint(maxX, maxY, 2));
        pointsList.add(obtainGeometryPoint(minX, maxY, 3));
        return pointsList;
    }

    /**
     * Pads each side up to twice the drag radius around its middle. Example: limit 20 and width 5
     * give round(7.5) = 8 on each side, so the width is 21. Then it stores the four axis ends
     * (top, right, bottom, left) and the origin with index -1.
     */
    private List<PointInfo> recordGeometryCoordinate() {
        final List<PointInfo> list = new ArrayList<>(5);
        if (mGeometryListener != null) {
            final int limit = mGeometryListener.getDragPointRadius() * 2;
            final int offset = maxX - minX;
            if (offset < limit) {
                final int amend = Math.round((limit - offset) * 1.f / 2);
                minX -= amend;
                maxX += amend;
            }

            final int offsetY = maxY - minY;
            if (offsetY < limit) {
                final int amend = Math.round((limit - offsetY) * 1.f / 2);
                minY -= amend;
                maxY += amend;
            }
        }

        // The origin is the centre of the padded box.
        final int centerX = (minX + maxX) / 2;
        final int centerY = (minY + maxY) / 2;
        list.add(obtainGeometryPoint(centerX, minY, 0));
        list.add(obtainGeometryPoint(maxX, centerY, 1));
        list.add(obtainGeometryPoint(centerX, maxY, 2));
        list.add(obtainGeometryPoint(minX, centerY, 3));
        list.add(obtainGeometryPoint(centerX, centerY, -1));
        return list;
    }

    /**
     * Stores the right and left axis ends and the origin; the vertical bounds then shrink to
     * +/-AXIS_OTHER_LENGTH around the axis line.
     */
    private List<PointInfo> recordGeometryNumberAxis() {
        final List<PointInfo> pointsList = new ArrayList<>(3);

        final int centerX = (minX + maxX) / 2;
        final int centerY = (minY + maxY) / 2;
        pointsList.add(obtainGeometryPoint(maxX, centerY, 1));
        pointsList.add(obtainGeometryPoint(minX, centerY, 3));
        pointsList.add(obtainGeometryPoint(centerX, centerY, -1));
        minY = centerY - AXIS_OTHER_LENGTH;
        maxY = centerY + AXIS_OTHER_LENGTH;
        return pointsList;
    }

    /**
     * Stores centre, arc start, radius end and arc stop, the order obtainSimpleArcPath reads.
     */
    private List<PointInfo> recordGeometryArc() {
        if (mGeometryTempInfo == null) {
            return null;
        }
        ArcPathInfo tempInfo = (ArcPathInfo) mGeometryTempInfo;
        final List<PointInfo> pointsList = new ArrayList<>(4);
        pointsList.add(obtainGeometryPoint(tempInfo.startX, tempInfo.startY, 0));
        pointsList.add(obtainGeometryPoint(tempInfo.arcStartX, tempInfo.arcStartY, 1));
        pointsList.add(obtainGeometryPoint(tempInfo.endX, tempInfo.endY, 2));
        pointsList.add(obtainGeometryPoint(tempInfo.arcStopX, tempInfo.arcStopY, 3));
        return pointsList;
    }

    /**
     * Serializes with no shift.
     */
    private void updatePathInfo(PathInfo pathInfo) {
        updatePathInfo(pathInfo, 0, 0);
    }

    /**
     * Shifts points and bounds in place by the offset, then builds the path string. Example in
     * local mode: type 0, color -16776961, points (10,20,0.5) and (30,40,0.6), bounds 10,20,30,40
     * and size factor 4.0 give "0#-16776961#10,20,0.5;30,40,0.6#10,20,30,40#4.0". Empty or null
     * point lists are left untouched.
     */
    private void updatePathInfo(PathInfo pathInfo, float offsetX, float offsetY) {
        if (pathInfo == null || Utils.isListEmpty(pathInfo.pointsList)) {
            return;
        }

        final StringBuilder builder = new StringBuilder();
        // Type code and color are written as plain integers in both modes.
        builder.append(pathInfo.drawType).append(STROKE_SEPARATOR_PATH_INNER).append(pathInfo.color).append(STROKE_SEPARATOR_PATH_INNER);

        final List<PointInfo> pointsList = pathInfo.pointsList;
        final int lastIndex = pointsList.size() - 1;
        for (int i = 0; i <= lastIndex; ++i) {
            final PointInfo pointInfo = pointsList.get(i);
            final int localX = (int) (pointInfo.x + offsetX);
            final int localY = (int) (pointInfo.y + offsetY);
            pointInfo.x = localX;
            pointInfo.y = localY;
            // The shifted integers are written back into the points, so the in-memory stroke and
            // its string stay in step.
            builder.append(!mIsLocalMode ? mHelper.toStroke(localX) : localX).append(STROKE_SEPARATOR_POINT);
            builder.append(!mIsLocalMode ? mHelper.toStroke(localY) : localY).append(STROKE_SEPARATOR_POINT);
            builder.append(pointInfo.pressure);
            if (i != lastIndex) {
                builder.append(STROKE_SEPARATOR_POINTS);
            }
        }

        // Bounds move by the same offset as the points.
        final int localLeft = (int) (pathInfo.left + offsetX);
        final int localTop = (int) (pathInfo.top + offsetY);
        final int localRight = (int) (pathInfo.right + offsetX);
        final int localBottom = (int) (pathInfo.bottom + offsetY);
        pathInfo.left = localLeft;
        pathInfo.top = localTop;
        pathInfo.right = localRight;
        pathInfo.bottom = localBottom;

        // Outside local mode the size factor goes through toStrokeFloat, the way the header's
        // threshold does.
        pathInfo.path = builder.append(STROKE_SEPARATOR_PATH_INNER)
                .append(!mIsLocalMode ? mHelper.toStroke(localLeft) : localLeft).append(STROKE_SEPARATOR_POINT)
                .append(!mIsLocalMode ? mHelper.toStroke(localTop) : localTop).append(STROKE_SEPARATOR_POINT)
                .append(!mIsLocalMode ? mHelper.toStroke(localRight) : localRight).append(STROKE_SEPARATOR_POINT)
                .append(!mIsLocalMode ? mHelper.toStroke(localBottom) : localBottom).append(STROKE_SEPARATOR_PATH_INNER)
                .append(mIsLocalMode ? pathInfo.paintSizeThreshold : mHelper.toStrokeFloat(pathInfo.paintSizeThreshold)).toString();
    }

    /**
     * Picks the handle index by matching the bounds' corners. When several match, the last test
     * wins; -1 means not a corner.
     */
    private PointInfo obtainGeometryPoint(int x, int y) {
        int index = -1;
        if (x == minX && y == minY) {
            index = 0;
        }
        if (x == maxX && y == minY) {
            index = 1;
        }
        if (x == maxX && y == maxY) {
            index = 2;
        }
        if (x == minX && y == maxY) {
            index = 3;
        }
        return obtainGeometryPoint(x, y, index);
    }

    private PointInfo obtainGeometryPoint(int x, int y, int index) {
        PointInfo info = new PointInfo();
        info.x = x;
        info.y = y;
        info.index = index;
        return info;
    }

    /**
     * Wraps only the newest stroke, with its own right/bottom as the margins; the list being empty
     * gives an empty string.
     */
    public String getRecentStrokes() {
        if (Utils.isListEmpty(mPathsList)) {
            return "";
        }
        return getPathInfoStrokes(mPathsList.get(mPathsList.size() - 1));
    }

    public String getPathInfoStrokes(@NonNull PathInfo pathInfo) {
        return wrapStrokes(STROKE_SEPARATOR_PATH + pathInfo.path, pathInfo.right, pathInfo.bottom);
    }

    /**
     * Serializes again only when something changed and caches the result; restoreToImage seeds the
     * cache with the string it loaded.
     */
    public String getStrokes() {
        if (DEBUG) {
            XHLog.i(TAG, "getStrokes() >>> mIsHWCInitFinished_" + mIsHWCInitFinished + " mIsStrokesChanged_" + mIsStrokesChanged);
        }
        if (!mIsStrokesChanged) {
            if (DEBUG) {
                XHLog.w(TAG, "getStrokes() >>> mOldStrokes_" + mOldStrokes);
            }
            return mOldStrokes;
        }

        long startTime = System.currentTimeMillis();
        String result = listToStrokes(mPathsList);
        long endTime = System.currentTimeMillis();
        if (DEBUG) XHLog.i(TAG, "listToStrokes()耗时: [" + (endTime - startTime) + "ms]");

        mOldStrokes = result;
        mIsStrokesChanged = false;
        return result;
    }

    /**
     * Joins every path with a leading "=" and uses the largest right and bottom over all paths as
     * the content margins.
     */
    private String listToStrokes(List<PathInfo> pathsList) {
        if (Utils.isListEmpty(pathsList)) {
            return "";
        }
        //笔迹数据
        final StringBuilder builder = new StringBuilder();
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < pathsList.size(); ++i) {
            final PathInfo pathInfo = pathsList.get(i);
            builder.append(STROKE_SEPARATOR_PATH).append(pathInfo.path);

            maxX = Math.max(maxX, pathInfo.right);
            maxY = Math.max(maxY, pathInfo.bottom);
        }
        return wrapStrokes(builder.toString(), maxX, maxY);
    }

    /**
     * Header values are raw pixels in local mode and stroke units otherwise; StrokeTools assembles
     * the header with the fixed version "1.0".
     */
    private String wrapStrokes(@NonNull String paths, int lastX, int lastY) {
        final int ownerWidth;
        final int ownerHeight;
        final int marginRight;
        final int marginBottom;
        final float paintSizeThreshold;
        final float writingDensity;
        if (mIsLocalMode) {
            ownerWidth = getmWidth();
            ownerHeight = getmHeight();
            marginRight = lastX;
            marginBottom = lastY;
            paintSizeThreshold = mPaintSizeThreshold;
            writingDensity = mHelper.getDensity();
        } else {
            ownerWidth = mHelper.toStroke(getmWidth());
            ownerHeight = mHelper.toStroke(getmHeight());
            marginRight = mHelper.toStroke(lastX);
            marginBottom = mHelper.toStroke(lastY);
            paintSizeThreshold = mHelper.toStrokeFloat(mPaintSizeThreshold);
            writingDensity = mHelper.getStrokesDensity();
        }
        return StrokeTools.wrapStrokes(ownerWidth, ownerHeight, marginRight, marginBottom, "1.0", paintSizeThreshold, writingDensity, paths);
    }

    /**
     * Reuses one bitmap, erases it to transparent, then draws the whole view including any current
     * preview.
     */
    public Bitmap getBitmap() {
        if (mWritingViewBitmap == null) {
            if (mWidth == 0 || mHeight == 0) {
                XHLog.e(TAG, "mWidth == 0 || mHeight == 0 !!!");
                return null;
            }
            mWritingViewBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
            mWritingViewCanvas = new Canvas(mWritingViewBitmap);
        }
        mWritingViewBitmap.eraseColor(Color.TRANSPARENT);
        // draw() runs onDraw, so the result includes both the committed strokes and the overlay.
        draw(mWritingViewCanvas);
        return mWritingViewBitmap;
    }

    /**
     * Renders only the given paths into a new bitmap the size of the rectangle, shifted so its
     * top-left corner maps to (0,0). A null rectangle or an empty list gives null.
     */
    public Bitmap getAreaBitmap(RectF sourceRect, List<PathInfo> pathInfoList) {
        if (sourceRect == null || Utils.isListEmpty(pathInfoList)) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap((int) sourceRect.width(), (int) sourceRect.height(), Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        float offsetX = -sourceRect.left;
        float offsetY = -sourceRect.top;
        for (final PathInfo pathInfo : pathInfoList) {
            drawPathInfo(canvas, pathInfo, offsetX, offsetY);
        }
        return bitmap;
    }

    /**
     * 绘制笔迹(基于坐标补偿绘制)
     *
     * @param canvas
     * @param pathInfo
     * @param offsetX  横向补偿
     * @param offsetY  纵向补偿
     */
    private void drawPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY) {
        // Dispatches on the stored type code to the matching replay method; the offset is passed
        // on for area bitmaps.
        DrawType drawType = DrawType.toDrawType(pathInfo.drawType);
        switch (drawType) {
            case CURVE:
            case DASH:
                drawCurveOrDash(canvas, pathInfo, offsetX, offsetY);
                break;

            case CIRCLE:
            case OVAL:
                drawOval(canvas, pathInfo, offsetX, offsetY);
                break;

            case CIRCLE_INCLUSIVE_CENTER:
                drawCircleInclusiveCenter(canvas, pathInfo, offsetX, offsetY);
                break;

            case LINE:
            case DASHLINE:
                drawLine(canvas, pathInfo, offsetX, offsetY);
                break;

            case ARROW:
                drawAL(canvas, pathInfo, offsetX, offsetY);
                break;

            case TRIANGLE:
            case TRAPEZIUM:
                drawTriangleOrTrapezium(canvas, pathInfo, offsetX, offsetY);
                break;

            case RECTANGLE:
                drawRectangle(canvas, pathInfo, offsetX, offsetY);
                break;

            case COORDINATE:
                drawCoordinate(canvas, pathInfo, offsetX, offsetY);
                break;

            case NUMBER_AXIS:
                drawNumberAxis(canvas, pathInfo, offsetX, offsetY);
                break;

            case ARC:
            case ARC2:
                drawArc(canvas, pathInfo, offsetX, offsetY);
                break;
        }
    }


    /**
     * 判断点是否在橡皮擦范围内
     *
     * @param tempX 待判断点x
     * @param tempY 待判断点y
     * @param touchX
     * @param touchY
     * @return
     */
    private boolean checkDelete(int tempX, int tempY, int touchX, int touchY) {
        // Hit if the point lies inside the rubber circle, compared by squared distance. Example:
        // radius 10 and a point offset (6,8) give 36 + 64 = 100 <= 100, a hit.
        final double a = Math.pow(touchY - tempY, 2);
        final double b = Math.pow(touchX - tempX, 2);
        final double c = Math.pow(eraserHalf, 2);
        return a + b <= c;
    }

    /**
     * Takes the two points where the line from the ellipse centre through the touch crosses the
     * rubber circle. getValue is negative inside the ellipse and positive outside, so a product <=
     * 0 means the outline passes between those two points, within the rubber.
     */
    public boolean checkOvalDelete(int centerX, int centerY, int a, int b, int startX, int startY, int rubberHalf) {
        CGPoint[] result = getPoint(startX, startY, rubberHalf, centerX, centerY, startX, startY);
        if (DEBUG) {
            XHLog.i(TAG, "x1=" + result[0].x + "y1=" + result[0].y);
            XHLog.i(TAG, "x2=" + result[1].x + "y2=" + result[1].y);
        }
        float value1 = getValue(centerX, centerY, a, b, (int) result[0].x, (int) result[0].y);
        float value2 = getValue(centerX, centerY, a, b, (int) result[1].x, (int) result[1].y);
        // Zero counts as a hit, for a point exactly on the outline.
        return value1 * value2 <= 0;
    }

    /**
     * Solves the crossing of the line through (startX,startY) and (endX,endY) with the circle of
     * centre (a,b) and radius r. Substituting y = kx + m gives (k^2+1)x^2 - (2a - 2k(m-b))x + (a^2
     * - r^2 + (m-b)^2) = 0, and the quadratic formula gives both roots.
     */
    CGPoint[] getPoint(int a, int b, int r, int startX, int startY, int endX, int endY) {
        double k = (endY - startY) / (double) (endX - startX);
        double m = endY - k * endX;
        double m1 = m - b;
        double le = a * a - r * r;
        double ri = k * k + 1;
        double di = 2 * a - 2 * m1 * k;
        double fangg = di * di - 4 * ri * (le + m1 * m1);
        double fang = Math.sqrt(fangg);
        double x1 = (di + fang) / (2 * ri);
        double x2 = (di - fang) / (2 * ri);
        double y1 = k * x1 + m;
        double y2 = k * x2 + m;
        CGPoint[] data = new CGPoint[2];
        data[0] = new CGPoint();
        data[0].x = x1;
        data[0].y = y1;
        data[1] = new CGPoint();
        data[1].x = x2;
        data[1].y = y2;
        return data;
    }

    /**
     * Plain double-precision point returned by getPoint.
     */
    public static class CGPoint {
        double x;
        double y;

        CGPoint() {}

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("x=").append(x);
            sb.append(", y=").append(y);
            return sb.toString();
        }
    }

    /**
     * Implicit ellipse value (dx/a)^2 + (dy/b)^2 - 1. Example: a = b = 10 gives 0 at (10,0) from
     * the centre, -0.75 at (5,0) and 3 at (20,0).
     */
    public float getValue(int centerX, int centerY, int a, int b, int x, int y) {
        return (float) Math.pow((x - centerX), 2) / (float) Math.pow(a, 2)
                + (float) Math.pow((y - centerY), 2) / (float) Math.pow(b, 2) - 1;
    }

    private boolean checkDelete(PointInfo info1, PointInfo info2, int touchX, int touchY) {
        // A segment is hit in three ways. Its end point may lie in the rubber circle. The rubber's
        // move since the last touch may cross it (MathArithmetic.intersect1). Or the touch may be
        // within eraserHalf of the line (MathArithmetic.pointToLine), tested only when the
        // rubber's box overlaps the segment's box.
        int tempX = info1.x;
        int tempY = info1.y;
        int x = info2.x;
        int y = info2.y;
        int minX = Math.min(tempX, x);
        int minY = Math.min(tempY, y);
        int maxX = Math.max(tempX, x);
        int maxY = Math.max(tempY, y);
        //顶点
        if (checkDelete(x, y, touchX, touchY)) {
            return true;
        }
        //线与线
        if (oldX != -1 && MathArithmetic.intersect1(tempX, tempY, x, y, oldX, oldY, touchX, touchY)) {
            // The crossing test needs a previous touch, so the first touch of an erase skips it.
            return true;
        }
        //点到线
        if (touchX + eraserHalf >= minX && touchX - eraserHalf <= maxX && touchY + eraserHalf >= minY && touchY - eraserHalf <= maxY) {
            // The box check runs first, so far-away segments skip the distance computation.
            return MathArithmetic.pointToLine(tempX, tempY, x, y, touchX, touchY) <= eraserHalf;
        }
        return false;
    }

    /**
     * The first hit of a deleteRecord pass resets the erased box to this path's bounds; later hits
     * in the same pass widen it.
     */
    private void updateDeletedRange(PathInfo pathInfo, boolean allowSort) {
        if (allowSort) {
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
     * Selects paths whose bounds lie fully inside the rectangle. Area erase and cut move the
     * originals out of mPathsList; copy stores copies. The stored reference rectangle is updated
     * only when something was selected. An empty stroke list gives null, and no match gives an
     * empty list.
     */
    private List<PathInfo> getSelectedPathsList(RectF rect) {
        if (Utils.isListEmpty(mPathsList)) {
            return null;
        }
        final List<PathInfo> selectedList = new ArrayList<>();
        boolean result = false;
        int i = 0;
        PathInfo pathInfo;
        while (i < mPathsList.size()) {
            pathInfo = mPathsList.get(i);
            // Partly covered paths are not selected.
            if (rect.contains(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom)) {
                pathInfo.marked = true;
                result = true;
                switch (mCurActionType) {
                    case 2:
                    case 4:
                        selectedList.add(pathInfo);
                        // Stepping the index back after a removal keeps the next element from
                        // being skipped.
                        mPathsList.remove(i);    //从笔迹集合中移出,加入选中集合
                        --i;
                        break;
                    case 3:
                        // Copies leave the originals in place so saving adds duplicates.
                        selectedList.add(pathInfo.copy());
                        break;
                    default:
                        break;
                }
            }
            ++i;
        }
        if (result) {
            mAreaRealRectF.set(rect);
        }
        return selectedList;
    }

    /**
     * Removes the selected paths and repaints everything when any were taken, since removed pixels
     * cannot be subtracted from the bitmap.
     */
    private List<PathInfo> deleteArea(RectF rect) {
        List<PathInfo> deletedList = getSelectedPathsList(rect);
        if (!Utils.isListEmpty(deletedList)) {
            reDrawStrokes();
            mIsStrokesChanged = true;
        }
        return deletedList;
    }

    /**
     * Calls clearCanvas on the off-screen canvas and replays every committed stroke onto it in
     * order.
     */
    private void reDrawStrokes() {
        if (mHandWritingCanvas != null) {
            mHandWritingCanvas.clearCanvas();
        }
        for (final PathInfo pathInfo : mPathsList) {
            drawPathInfo(null, pathInfo, 0, 0);
        }
    }

    /**
     * Traces a stroke's points with the same midpoint smoothing as live drawing, but with a
     * width-10 rubber paint on the off-screen canvas.
     */
    private void deleteOnePath(PathInfo info) {
        final Paint paint = getRubberPaint(10);
        final List<PointInfo> points = info.pointsList;
        final int count = points.size();

        int lastFirstX = -1, lastFirstY = -1;
        int lastX = -1, lastY = -1;

        int i = 0;
        while (i < count) {
            PointInfo point = points.get(i);
            int tempX = point.x;
            int tempY = point.y;
            float tempPressure = point.pressure;
            if (i == 0) {
                lastX = tempX;
                lastY = tempY;
            } else if (i == count - 1) {
                drawCurveOrDash(null, paint, lastFirstX, lastFirstY, lastX, lastY, tempX, tempY);
            } else {
                drawCurveOrDash(null, paint, lastFirstX, lastFirstY, lastX, lastY, tempX, tempY);
                lastFirstX = lastX;
                lastFirstY = lastY;
                lastX = tempX;
                lastY = tempY;
            }
            ++i;
        }
    }

    /**
     * Union of the bounds of strokes erased in the current deleteRecord pass, filled in by
     * updateDeletedRange.
     */
    private int rectMinX;
    private int rectMinY;
    private int rectMaxX;
    private int rectMaxY;

    /**
     * 记录被删除的范围
     *
     * @param touchX
     * @param touchY
     * @return
     */
    private boolean deleteRecord(int touchX, int touchY) {
        // Tests every committed stroke against the rubber at this touch. Each hit is removed and
        // logged as its own undo entry. If anything was removed, the union box is painted with the
        // rubber paint and overlapping strokes are repainted.
        if (DEBUG) XHLog.i(TAG, "mPathsList.size()=" + mPathsList.size());
        long startTime = System.currentTimeMillis();
        boolean getDeleteNum = false;
        for (int i = 0; i < mPathsList.size(); i++) {
            PathInfo pathInfo = mPathsList.get(i);
            if (Utils.isListEmpty(pathInfo.pointsList)) {
                continue;
            }

            //橡皮擦不在笔迹范围内,且本次擦除轨迹未划过笔迹范围的对角线时跳过
            if ((touchX + eraserHalf < pathInfo.left || touchY + eraserHalf < pathInfo.top
                    || touchX - eraserHalf > pathInfo.right || touchY - eraserHalf > pathInfo.bottom)
                    && oldX != -1
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom,
                            oldX, oldY, touchX, touchY)
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.bottom, pathInfo.right, pathInfo.top,
                            oldX, oldY, touchX, touchY)) {
                // Skipped only when the rubber circle misses the stroke's box and a previous touch
                // exists whose move crosses neither of the box's diagonals. A fast swipe through a
                // small stroke is still tested.
                continue;
            }

            boolean isDeleted = false;
            // Closed curves and axes need their own tests; other types, including polygons, are
            // tested segment by segment.
            switch (DrawType.toDrawType(pathInfo.drawType)) {
                case CIRCLE:
                case OVAL:
                    isDeleted = deleteOval(getDeleteNum, pathInfo, touchX, touchY);
                    break;
                case CIRCLE_INCLUSIVE_CENTER:
                    isDeleted = deleteCircleIncludeCenter(getDeleteNum, pathInfo, touchX, touchY);
                    break;
                case ARC:
                case ARC2:
                    isDeleted = deleteArc(getDeleteNum, pathInfo, touchX, touchY);
                    break;
                case COORDINATE:
                    isDeleted = deleteCoordinate(getDeleteNum, pathInfo, touchX, touchY);
                    break;
                default:
                    isDeleted = deleteDefault(getDeleteNum, pathInfo, touchX, touchY);
                    break;
            }
            // The first hit resets the erased box and later hits widen it; the index steps back
            // after each removal.
            if (isDeleted) {
                recordActionChain(1, mPathsList.remove(i)); //记录删除组
                --i;
                getDeleteNum = true;
            }
        }
        long endTime = System.currentTimeMillis();
        if (DEBUG) XHLog.i(TAG, "擦除遍历集合耗时 : [" + (endTime - startTime) + "ms]");
        // Painting and repainting happen once per pass, not once per removed stroke.
        if (getDeleteNum) {
            doDelete(rectMinX, rectMinY, rectMaxX, rectMaxY);
            mIsStrokesChanged = true;
        }
        if (DEBUG) XHLog.d(TAG, "out");
        return getDeleteNum;
    }

    /**
     * 进一步处理擦除
     *
     * @param leftX
     * @param leftY
     * @param rightX
     * @param rightY 分别为左上角和右下角的坐标
     */
    private void doDelete(float leftX, float leftY, float rightX, float rightY) {
        // Pads the box by 18 px on each side to cover stroke width. Example: (100,100,200,150)
        // becomes (82,82,218,168).
        int buffer = 18;

        float delLeft = leftX - buffer;
        float delTop = leftY - buffer;
        float delRight = rightX + buffer;
        float delBottom = rightY + buffer;

        if (DEBUG) XHLog.i(TAG, "delLeft = " + delLeft + ", delTop = " + delTop + ", delRight = " + delRight + ", delBottom = " + delBottom);

        // The padded box is painted with the rubber paint at the default width.
        mDeletedRect.set(delLeft, delTop, delRight, delBottom);
        if (mHandWritingCanvas != null) {
            mHandWritingCanvas.drawRectF(mDeletedRect, getRubberPaint(mDefPaintSize));
        }

        /** 重绘与擦除区域相交的笔迹 */
        if (mPathsList.size() <= 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        int reDrawCount = getReDrawCount(mDeletedRect);
        long endTime = System.currentTimeMillis();
        if (DEBUG) XHLog.i(TAG, "mPathsList.size() = " + mPathsList.size() + ", 重绘次数 : " + reDrawCount + ", 耗时 : [" + (endTime - startTime) + "ms]");
    }

    /**
     * Repaints each stroke whose bounds overlap the erased box and flags the full redraw for the
     * lift; returns how many were repainted.
     */
    private int getReDrawCount(RectF rectF) {
        int count = 0;
        for (int i = 0; i < mPathsList.size(); i++) {
            PathInfo pathInfo = mPathsList.get(i);
            if (rectF.intersects(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom)) {
                count++;
                isNeedRedraw = true;
                drawPathInfo(null, pathInfo, 0, 0);
            }
        }
        return count;
    }

    /**
     * Checks the first point, then every segment. For triangles, rectangles and trapeziums it also
     * checks the closing edge from the last point back to the first.
     */
    private boolean deleteDefault(boolean isDeleted, PathInfo pathInfo, int touchX, int touchY) {
        final List<PointInfo> pointsList = pathInfo.pointsList;
        final PointInfo first = pointsList.get(0);
        if (checkDelete(first.x, first.y, touchX, touchY)) {
            updateDeletedRange(pathInfo, !isDeleted);
            return true;
        }
        int count = pointsList.size();
        for (int i = 1; i < count; i++) {
            PointInfo temp = pointsList.get(i - 1);
            PointInfo point = pointsList.get(i);
            if (checkDelete(temp, point, touchX, touchY)) {
                updateDeletedRange(pathInfo, !isDeleted);
                return true;
            }
            if ((isDefDrawType(pathInfo.drawType, DrawType.TRIANGLE) || isDefDrawType(pathInfo.drawType, DrawType.RECTANGLE) || isDefDrawType(pathInfo.drawType, DrawType.TRAPEZIUM))
                    && i == count - 1) {
                // Only closed polygons get the extra edge test; it runs on the last loop pass.
                if (checkDelete(pointsList.get(0), point, touchX, touchY)) {
                    updateDeletedRange(pathInfo, !isDeleted);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the arc and intersects it with the rubber circle: with Path.op on API 19 and above,
     * with Regions below. On overlap, the touch must also lie within eraserHalf of the arc's
     * radius from its centre. Example: radius 100 and eraserHalf 15 accept distances from 85 to
     * 115.
     */
    private boolean deleteArc(boolean isDeleted, @NonNull PathInfo pathInfo, int touchX, int touchY) {
        boolean result = false;
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, 0, 0);
        if (arcPathInfo != null) {
            mRubberPath.reset();
            mRubberPath.addCircle(touchX, touchY, eraserHalf, Path.Direction.CW);
            final Path path = initGeometryPath();
            path.addArc(arcPathInfo.rectF, arcPathInfo.startAngle, arcPathInfo.sweepAngle);

            int centerX = -1;
            double distance = -1;
            // Path.op exists only from API 19, so older systems rasterize both shapes into Regions
            // clipped to the view.
            if (Build.VERSION.SDK_INT < 19) {
                if (mClipRegion == null) {
                    mClipRegion = new Region(0, 0, mWidth, mHeight);
                }
                if (mArcRegion == null) {
                    mArcRegion = new Region();
                }
                if (mRubberRegion == null) {
                    mRubberRegion = new Region();
                }

                mArcRegion.setPath(path, mClipRegion);
                mRubberRegion.setPath(mRubberPath, mClipRegion);
                if (!mRubberRegion.quickReject(mArcRegion)) {
                    if (mRubberRegion.op(mArcRegion, Region.Op.INTERSECT)) {
                        final int dx = touchX - arcPathInfo.startX;
                        final int dy = touchY - arcPathInfo.startY;
                        distance = Math.sqrt(dx * dx + dy * dy);

                        // centre minus oval left equals the radius, used as the target distance
                        // below.
                        centerX = (int) (arcPathInfo.startX - arcPathInfo.rectF.left);
                    }
                }
            } else {
                if (mPathMeasure == null) {
                    mPathMeasure = new PathMeasure();
                }
                // The rubber path is replaced by the intersection; a measurable length greater
                // than 0 means the arc crosses the rubber.
                boolean op = mRubberPath.op(path, Path.Op.INTERSECT);
                mPathMeasure.setPath(mRubberPath, false);
                if (DEBUG) XHLog.i(TAG, "arc isIntersect : " + op + ", " + mPathMeasure.getLength());
                if (mPathMeasure.getLength() > 0) {
                    final int dx = touchX - arcPathInfo.startX;
                    final int dy = touchY - arcPathInfo.startY;
                    distance = Math.sqrt(dx * dx + dy * dy);

                    centerX = (int) (arcPathInfo.startX - arcPathInfo.rectF.left);
                }
            }
            // When the stroke is an arc in the pending chain, it is unlinked so no later arc snaps
            // to a deleted one.
            if (distance != -1 && centerX - eraserHalf <= distance && distance <= centerX + eraserHalf) {
                updateDeletedArcPathLink(arcPathInfo);
                updateDeletedRange(pathInfo, !isDeleted);
                result = true;
            }
        }
        return result;
    }

    /**
     * Semi-axes and centre come from the stored bounds, using integer halves.
     */
    private boolean deleteOval(boolean isDeleted, @NonNull PathInfo pathInfo, int touchX, int touchY) {
        int offsetX = pathInfo.right - pathInfo.left;
        int offsetY = pathInfo.bottom - pathInfo.top;
        int a = offsetX / 2;
        int b = offsetY / 2;
        int x1 = pathInfo.left + a;
        int y1 = pathInfo.top + b;
        boolean result = checkOvalDelete(x1, y1, a, b, touchX, touchY, eraserHalf);
        if (result) {
            updateDeletedRange(pathInfo, !isDeleted);
        }
        return result;
    }

    /**
     * The centre dot is tested first as a tiny circle, then the outline.
     */
    private boolean deleteCircleIncludeCenter(boolean isDeleted, @NonNull PathInfo pathInfo, int touchX, int touchY) {
        int w = pathInfo.right - pathInfo.left;
        int h = pathInfo.bottom - pathInfo.top;
        int a = w / 2;
        int b = h / 2;
        int x1 = pathInfo.left + a;
        int y1 = pathInfo.top + b;
        // The dot has radius CIRCLE_CENTER_RADIUS on both axes.
        boolean result = checkOvalDelete(x1, y1, CIRCLE_CENTER_RADIUS, CIRCLE_CENTER_RADIUS, touchX, touchY, eraserHalf);
        result = result || checkOvalDelete(x1, y1, a, b, touchX, touchY, eraserHalf);
        if (result) {
            updateDeletedRange(pathInfo, !isDeleted);
        }
        return result;
    }

    /**
     * Only the two axis lines count as hits: top to bottom and right to left. Records without
     * exactly five points are ignored.
     */
    private boolean deleteCoordinate(boolean isDeleted, @NonNull PathInfo pathInfo, int touchX, int touchY) {
        final List<PointInfo> pointsList = pathInfo.pointsList;
        if (Utils.isListEmpty(pointsList) || pointsList.size() != 5) {
            return false;
        }
        final PointInfo top = pointsList.get(0);
        final PointInfo right = pointsList.get(1);
        final PointInfo bottom = pointsList.get(2);
        final PointInfo left = pointsList.get(3);

        boolean isInterceptedLeftLine = checkDelete(top, bottom, touchX, touchY);
        boolean isInterceptedTopLine = checkDelete(right, left, touchX, touchY);
        boolean result = isInterceptedTopLine || isInterceptedLeftLine;
        if (result) {
            updateDeletedRange(pathInfo, !isDeleted);
        }
        return result;
    }

    /**
     * Unlinks a deleted arc from the pending chain. If it is the head, the head moves to its
     * predecessor; otherwise the first matching link (compared with equals) is spliced out.
     */
    private void updateDeletedArcPathLink(@NonNull ArcPathInfo deleteArcPathInfo) {
        if (!(mGeometryTempInfo instanceof ArcPathInfo)) {
            return;
        }
        ArcPathInfo current = (ArcPathInfo) mGeometryTempInfo;
        if (deleteArcPathInfo.equals(current)) {
            mGeometryTempInfo = current.prev;
            return;
        }
        while (current.prev != null) {
            final ArcPathInfo prev = current.prev;
            if (deleteArcPathInfo.equals(prev)) {
                current.prev = prev.prev;
                return;
            }
            current = prev;
        }
    }

    /**
     * Replaces all strokes with those in the string. Without a canvas yet, a runnable is kept that
     * initHandWritingCanvas posts later. Empty input only clears.
     */
    public void restoreToImage(final String str) {
        if (DEBUG) XHLog.i(TAG, "restoreToImage() >>> str:" + str);
        clear();    //清空之前画板上的画笔
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // clear() runs again when the deferred call replays, which is harmless because nothing was
        // loaded.
        if (mHandWritingCanvas == null) {
            mRestoreToImageRunnable = new Runnable() {
                @Override
                public void run() {
                    restoreToImage(str);
                }
            };
            return;
        }
        long startTime = System.currentTimeMillis();
        restoreCanvas(str, false);
        // The loaded string becomes the cache, so getStrokes returns it unchanged.
        mOldStrokes = str;
        // In local mode the cache is marked stale, so the next getStrokes serializes again from
        // mPathsList.
        mIsStrokesChanged = mIsLocalMode;
        long endTime = System.currentTimeMillis();
        if (DEBUG) XHLog.i(TAG, "restoreToImage() 耗时 : [" + (endTime - startTime) + "ms]");
        postInvalidate();
    }

    /**
     * Adds the strings' strokes on top of the current ones; each added stroke becomes an undo
     * entry.
     */
    public void appendToImage(final String str) {
        if (DEBUG) XHLog.i(TAG, "appendToImage() >>> " + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        restoreCanvas(str, true);
        postInvalidate();
    }

    /**
     * Loads several strings for display only: drawing is switched off, each string gets a fresh
     * ConfigureHelper, and the view takes the largest stroke height plus padding, or is hidden
     * when no height was found. Returns the height set, or 0.
     */
    public int restoreStrokesBg(String... strokesArray) {
        clear();

        if (strokesArray == null || strokesArray.length == 0) {
            return 0;
        }
        // Drawing stays disabled until setCanDraw(true) is called elsewhere.
        setCanDraw(false);

        for (String str : strokesArray) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // A fresh helper for each string keeps one string's density from converting the next.
            mHelper = new ConfigureHelper();
            restoreCanvas(str, false);
        }
        int h = 0;
        // mStrokeHeight is the largest height over all strings, from restoreStrokesRange.
        if (mStrokeHeight > 0) {
            h = resetHandWritingHeight(mStrokeHeight);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        postInvalidate();
        return h;
    }

    /**
     * Sets the layout height to the given height plus DEF_OTHER_LENGTH and returns it; layout
     * params must already exist.
     */
    private int resetHandWritingHeight(int writingHeight) {
        int h = writingHeight + DEF_OTHER_LENGTH;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
        return h;
    }

    /**
     * Clears the pending shape always; strokes, undo history, cache and bitmap are cleared only
     * once the canvas exists.
     */
    public void clear() {
        if (DEBUG) XHLog.w(TAG, "clear()");

        mGeometryTempInfo = null;
        if (mHandWritingCanvas != null) {
            mIsStrokesChanged = true;
            mOldStrokes = "";
            mStrokeHeight = 0;
            mStrokeWidth = 0;
            mPathsList.clear();
            resetActionChain();
            mHandWritingCanvas.clearCanvas();
            postInvalidate();
        } else if (DEBUG) {
            XHLog.e(TAG, "clear() >>> mHandWritingCanvas == null!!!!");
        }
    }

    private void restoreCanvas(String str, boolean isAppend) {
        int lastIndexAttr = str.lastIndexOf(STROKE_SEPARATOR_HEADER_ATTR);
        int secondIndex = str.indexOf(STROKE_SEPARATOR_PATH_INNER);
        if (lastIndexAttr == -1 || secondIndex == -1 || lastIndexAttr > secondIndex) {
            return;
        }
        String middle = str.substring(lastIndexAttr + 1, secondIndex);
        // The check covers a last header attribute followed directly by the first path.
        if (middle.contains(STROKE_SEPARATOR_PATH)) {
            lastIndexAttr = str.indexOf(STROKE_SEPARATOR_PATH);
        }

        // Saved so that a threshold taken from the header applies only while this string is
        // parsed.
        final float lastSize = mPaintSizeThreshold;
        // The header is parsed first, because the density it sets converts every coordinate that
        // follows.
        if (lastIndexAttr != -1) {
            //获取笔画基准值(已转换为真实数值)
            restoreStrokesHeader(str.substring(0, lastIndexAttr));
            //获取笔画数据(真实数值)
            restoreStrokesPoints(str.substring(lastIndexAttr + 1), isAppend);
            mIsStrokesChanged = true;
        }
        // The caller's size factor is put back once parsing ends.
        mPaintSizeThreshold = lastSize;
    }

    /**
     * The header holds the range (index 0) and the attributes (index 1). The range is kept until
     * the attributes are parsed, so the density is set before the range is converted.
     */
    private void restoreStrokesHeader(String strokesHeaderPart) {
        StrokeTools.splitString(strokesHeaderPart, STROKE_SEPARATOR_HEADER, new SplitCallback() {
            private String mStrokeRange;

            @Override
            public void onSplit(int index, String content) {
                switch (index) {
                    case 0:
                        mStrokeRange = content;
                        break;
                    case 1:
                        // This order matters: restoreStrokesRange converts through mHelper, which
                        // restoreStrokesAttrs has just set up.
                        restoreStrokesAttrs(content);
                        restoreStrokesRange(mStrokeRange);
                        break;
                }
            }
        });
    }

    /**
     * The attributes are version (logged only), size threshold and density, in that order. The
     * threshold is converted only once the density is known, at index 2.
     */
    private void restoreStrokesAttrs(String strokesAttrPart) {
        StrokeTools.splitString(strokesAttrPart, STROKE_SEPARATOR_HEADER_ATTR, new SplitCallback() {
            float strokesPaintSizeThreshold = -1;

            @Override
            public void onSplit(int index, String content) {
                switch (index) {
                    case 0:
                        if (DEBUG) XHLog.i(TAG, "STROKE_VERSION >>> " + content);
                        break;
                    case 1:
                        strokesPaintSizeThreshold = HandWritingCacheUtils.toFloat(content, -1);
                        break;
                    // A threshold of -1 means missing or unreadable, so the current value is kept.
                    case 2:
                        mHelper.setStrokesDensity(HandWritingCacheUtils.toFloat(content));
                        if (strokesPaintSizeThreshold != -1) {
                            mPaintSizeThreshold = mHelper.toLocalFloat(strokesPaintSizeThreshold);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Parses each "="-separated path, draws it to the off-screen canvas and adds it to mPathsList;
     * appends are also logged for undo.
     */
    private void restoreStrokesPoints(String strokesPathPart, final boolean isAppend) {
        long startTime = System.currentTimeMillis();

        StrokeTools.splitString(strokesPathPart, STROKE_SEPARATOR_PATH, new SplitCallback() {
            @Override
            public void onSplit(int index, String path) {
                // Skips empty or one-character entries, such as the empty piece before the leading
                // "=".
                if (path.length() <= 1) {
                    return;
                }
                final PathInfo pathInfo = new PathInfo();
                pathInfo.pointsList = new ArrayList<>();
                //对一条PathInfo笔迹进行解析
                eventPathInfo(path, pathInfo);
                // In local mode the path is serialized again from local values; otherwise the
                // original text is kept as the path string.
                if (mIsLocalMode) {
                    //获取真实数值后更新path
                    updatePathInfo(pathInfo);
                } else {
                    pathInfo.path = path;
                }
                //画笔进行绘制
                drawPathInfo(null, pathInfo, 0, 0);
                //将绘制的PathInfo对象加入集合里
                mPathsList.add(pathInfo);
                // A full restore adds no undo entries, so undo cannot remove loaded strokes.
                if (isAppend) {
                    recordActionChain(0, pathInfo);
                }
            }
        });
        long endTime = System.currentTimeMillis();
        if (DEBUG) XHLog.i(TAG, "restoreStrokesPoints()方法总耗时 : [" + (endTime - startTime) + "ms]");
    }

    /**
     * Takes width, height, stroke width and stroke height, converts them to local pixels and grows
     * the stored values to the larger of old and new. Input without exactly four fields is
     * ignored.
     */
    private void restoreStrokesRange(String rangeStr) {
        if (TextUtils.isEmpty(rangeStr)) {
            return;
        }
        String[] rangeArray = rangeStr.split(STROKE_SEPARATOR_POINT);
        if (rangeArray.length != 4) {
            return;
        }
        float width = HandWritingCacheUtils.toFloat(rangeArray[0]);
        float height = HandWritingCacheUtils.toFloat(rangeArray[1]);
        float strokeWidth = HandWritingCacheUtils.toFloat(rangeArray[2]);
        float strokeHeight = HandWritingCacheUtils.toFloat(rangeArray[3]);

        width = mHelper.toLocalFloat(width);
        height = mHelper.toLocalFloat(height);
        strokeWidth = mHelper.toLocalFloat(strokeWidth);
        strokeHeight = mHelper.toLocalFloat(strokeHeight);

        // Values only grow, so restoring several strings keeps the largest extents.
        mWidth = (int) Math.max(mWidth, width);
        mHeight = (int) Math.max(mHeight, height);
        mStrokeWidth = (int) Math.max(mStrokeWidth, strokeWidth);
        mStrokeHeight = (int) Math.max(mStrokeHeight, strokeHeight);
        // Strokes taller than the view make the view grow to fit them.
        if (mStrokeHeight > mHeight) {
            mHeight = mStrokeHeight;
            resetHandWritingHeight(mHeight);
        }
        XHLog.i(TAG, "[width=" + width + ", height=" + height + ", strokeWidth=" + strokeWidth + ", strokeHeight=" + strokeHeight + "]");
    }

    /**
     * Fills a PathInfo from one path string: type, color, points, bounds and size factor, matched
     * by position.
     */
    private void eventPathInfo(final String path, final PathInfo pathInfo) {
        StrokeTools.splitString(path, STROKE_SEPARATOR_PATH_INNER, new SplitCallback() {
            @Override
            public void onSplit(int index, String content) {
                switch (index) {
                    case 0:
                        pathInfo.drawType = HandWritingCacheUtils.cachedToInt(content);
                        break;
                    case 1:
                        pathInfo.color = HandWritingCacheUtils.cachedToInt(content);
                        break;
                    case 2:
                        StrokeTools.splitString(content, STROKE_SEPARATOR_POINTS, new SplitCallback() {
                            @Override
                            public void onSplit(int index, String content) {
                                eventPointInfo(pathInfo, content);
                            }
                        });
                        break;
                    case 3:
                        StrokeTools.splitString(content, STROKE_SEPARATOR_POINT, new SplitCallback() {
                            @Override
                            public void onSplit(int index, String content) {
                                // Bounds are converted to local pixels like the point coordinates.
                                int value = mHelper.toLocal(HandWritingCacheUtils.toFloat(content));
                                switch (index) {
                                    case 0: //left
                                        pathInfo.left = value;
                                        break;
                                    case 1: //top
                                        pathInfo.top = value;
                                        break;
                                    case 2: //right
                                        pathInfo.right = value;
                                        break;
                                    case 3: //bottom
                                        pathInfo.bottom = value;
                                        break;
                                }
                            }
                        });
                        break;
                    case 4:
                        pathInfo.paintSizeThreshold = mHelper.toLocalFloat(HandWritingCacheUtils.toFloat(content));
                        break;
                }
            }
        });
    }

    /**
     * Parses "x,y,p": coordinates are converted to local pixels, and pressure is kept unconverted.
     */
    private void eventPointInfo(final PathInfo pathInfo, String point) {
        final PointInfo pointInfo = new PointInfo();
        StrokeTools.splitString(point, STROKE_SEPARATOR_POINT, new SplitCallback() {
            @Override
            public void onSplit(int index, String content) {
                switch (index) {
                    case 0:
                        pointInfo.x = mHelper.toLocal(HandWritingCacheUtils.toFloat(content));
                        break;
                    case 1:
                        pointInfo.y = mHelper.toLocal(HandWritingCacheUtils.toFloat(content));
                        break;
                    case 2:
                        // Pressure is unitless, so no density conversion applies.
                        pointInfo.pressure = HandWritingCacheUtils.cachedToFloat(content);
                        break;
                }
            }
        });
        pathInfo.pointsList.add(pointInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) XHLog.i(TAG, "onAttachedToWindow()");
    }

    /**
     * On detach, a pending shape and a pending copy/cut selection are added to mPathsList without
     * drawing, so they still appear in getStrokes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsGeometryEditable) {
            recordPathInfo(mGeometryTempInfo);
        }
        if (isActionType(3) || isActionType(4)) {
            savePathList(mSelectedPathsList, mOffsetX, mOffsetY, false);
        }
        if (DEBUG) XHLog.i(TAG, "mIsGeometryEditable : " + mIsGeometryEditable);
    }

    /**
     * Entry for events forwarded from another view; their coordinates are in stroke units and are
     * converted before use.
     */
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return handleTouchEvent(event, false);
    }

    public boolean isGeometryType() {
        return isGeometryType(mDrawType);
    }

    /**
     * Shape types take the geometry path (clamping, editing, recordGeometry*); the others are pen
     * strokes.
     */
    private boolean isGeometryType(DrawType type) {
        switch (type) {
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case OVAL:
            case TRIANGLE:
            case RECTANGLE:
            case TRAPEZIUM:
            case COORDINATE:
            case NUMBER_AXIS:
            case ARC:
            case ARC2:
                return true;
            default:
                return false;
        }
    }

    private boolean isDrawType(DrawType drawType) {
        return mDrawType == drawType;
    }

    /**
     * Compares a stored integer type code with an enum constant; a null constant never matches.
     */
    private boolean isDefDrawType(int drawType, DrawType checkedType) {
        return checkedType != null && checkedType.getCode() == drawType;
    }

    /**
     * 获取正确笔尖尺寸因子
     *
     * @param pathInfo 一条笔迹
     * @return
     */
    private float getPaintSizeThreshold(@NonNull PathInfo pathInfo) {
        // A factor of 0 means none was stored, so the current setting is used.
        return pathInfo.paintSizeThreshold != 0 ? pathInfo.paintSizeThreshold : mPaintSizeThreshold;
    }

    /**
     * 设置画笔最大尺寸阈值
     *
     * @param paintSizeThreshold
     */
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        // Accepts 0 to 15 dp, converts it to pixels rounded to two decimals, and sets the pen's
        // default width to MIN_PEN_SIZE plus half the factor.
        if (paintSizeThreshold < 0 || paintSizeThreshold > 15) {
            XHLog.e(TAG, "ERROR paintSizeThreshold : " + paintSizeThreshold + " < 0 or > 15.0f");
            return;
        }
        // Stored in pixels, so every later use of mPaintSizeThreshold assumes pixels.
        mPaintSizeThreshold = HandWritingCacheUtils.keepDecimalPoint(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paintSizeThreshold, getResources().getDisplayMetrics()), 2);
        mDefPaintSize = updateDefPaintSize(mPaintSizeThreshold);
        mPaint.setStrokeWidth(mDefPaintSize);
    }

    /**
     * Default width for pressure-less drawing. Example: MIN_PEN_SIZE 2 px and factor 4 px give 2 +
     * 2 = 4.0.
     */
    private float updateDefPaintSize(float paintSizeThreshold) {
        return HandWritingCacheUtils.keepDecimalPoint(MIN_PEN_SIZE + paintSizeThreshold * 0.5f, 2);
    }

    /**
     * 设置笔迹阈值,超过该值不允许落笔
     *
     * @param strokesThreshold
     */
    public void setStrokesThreshold(int strokesThreshold) {
        // Limits below 1000 characters are rejected and the old limit is kept.
        if (strokesThreshold < 1000) {
            XHLog.e(TAG, "ERROR strokesThreshold : " + strokesThreshold + " < 1000");
            return;
        }
        mStrokesThreshold = strokesThreshold;
    }

    /**
     * 设置笔迹数值偏移因子
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        // Passed to the helper; restoreActionType reads it back to scale replayed areas.
        mHelper.setStrokesScaleOffset(strokesScaleOffset);
    }

    /**
     * 设置几何图形画笔颜色
     *
     * @param color
     */
    public void setGeometryPaintColor(@ColorInt int color) {
        // The listener may end a pending edit first; while a shape is still editable its color
        // stays fixed.
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        // The pen keeps its color when the shape is still editable after handleEditable.
        if (mIsGeometryEditable || mGeometryPaint == null) {
            return;
        }
        mGeometryPaint.setColor(color);
    }

    /**
     * 设置几何图形画笔样式
     *
     * @param style 样式
     */
    public void setGeometryPaintStyle(@NonNull Paint.Style style) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        if (mIsGeometryEditable || mGeometryPaint == null) {
            return;
        }
        mGeometryPaint.setStyle(style);
    }

    /**
     * Affects only shapes drawn afterwards; stored axes are redrawn with whatever unit is current.
     */
    public void setAxisUnit(int axisUnit) {
        if (axisUnit <= 0) {
            return;
        }
        mAxisUnit = axisUnit;
    }

    /**
     * 笔迹是否发生变化(可用于判断是否需重画视图，更新保存笔迹缓存数据)
     *
     * @return
     */
    public boolean isStrokeChange() {
        // True after any change to strokes since the last getStrokes or restore.
        return mIsStrokesChanged;
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(@ColorInt int color) {
        // A pending editable shape is handed to the listener first; the new color applies to later
        // freehand strokes.
        if (DEBUG) XHLog.d(TAG, "setPenColor >>> color = " + color);
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }

    public int getPenColor() {
        if (mPaint != null) {
            return mPaint.getColor();
        }
        return 0;
    }

    public int getGeometryPenColor() {
        if (mGeometryPaint != null) {
            return mGeometryPaint.getColor();
        }
        return 0;
    }

    /**
     * Wraps one stroke into a single-element entry.
     */
    private void recordActionChain(int actionType, PathInfo pathInfo) {
        List<PathInfo> pathInfoList = new ArrayList<>(1);
        pathInfoList.add(pathInfo);
        recordActionChain(actionType, pathInfoList);
    }

    private void recordActionChain(int actionType, List<PathInfo> pathList) {
        // Entries before mActionHeaderIndex count as applied. A new entry is inserted at the
        // cursor. Entries after the cursor, the undone ones, are discarded. A cursor out of range
        // is reset to the end.
        if (mActionHeaderIndex < 0 || mActionHeaderIndex > mActionList.size()) {
            XHLog.e(TAG, "IndexOutOfBounds 指针索引错误:" + mActionHeaderIndex);
            mActionHeaderIndex = mActionList.size();
        }
        // Example: 5 entries with the cursor at 3 (two undone): entries 3 and 4 are dropped, the
        // new entry goes in at 3 and the cursor becomes 4.
        mActionList.subList(mActionHeaderIndex, mActionList.size()).clear();
        mActionList.add(mActionHeaderIndex, new ActionChain(actionType, pathList));
        ++mActionHeaderIndex;
    }

    /**
     * Empties the history and puts the cursor at the start.
     */
    private void resetActionChain() {
        mActionList.clear();
        mActionHeaderIndex = 0;
    }

    /**
     * Forgets a pending selection and its move offset.
     */
    private void resetAreaActionInfo() {
        mSelectedPathsList = null;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    /**
     * Replays an area action reported by another view: the rectangle (changed in place) and the
     * offset are scaled by the helper's scale factor. The mode is switched for the call because
     * getSelectedPathsList reads it. Copy and cut commit at once and clear the undo history;
     * unknown types do nothing.
     */
    public void restoreActionType(RectF areaRectF, int actionType, float offsetX, float offsetY) {
        float scale = mHelper.getStrokesScaleOffset();
        float newOffsetX = offsetX;
        float newOffsetY = offsetY;
        // A scale of 0 means unset, so values stay as given.
        if (scale != 0) {
            areaRectF.left *= scale;
            areaRectF.top *= scale;
            areaRectF.right *= scale;
            areaRectF.bottom *= scale;
            newOffsetX = offsetX * scale;
            newOffsetY = offsetY * scale;
        }

        final List<PathInfo> pathInfoList;
        // The user's mode is saved and restored afterwards, so the replay does not change it.
        final int prevActionType = mCurActionType;
        mCurActionType = actionType;
        switch (actionType) {
            case 2: //局部擦除
                pathInfoList = deleteArea(areaRectF);
                if (Utils.isListNotEmpty(pathInfoList)) {
                    recordActionChain(2, pathInfoList);
                }
                break;
            case 3:  //局部复制
                pathInfoList = getSelectedPathsList(areaRectF);
                // The copies are painted at the offset position and added to the list.
                savePathList(pathInfoList, newOffsetX, newOffsetY);
                // After a copy or cut is committed, the undo history is emptied.
                resetActionChain();
                break;
            case 4:   //局部剪切
                pathInfoList = deleteArea(areaRectF);
                savePathList(pathInfoList, newOffsetX, newOffsetY);
                resetActionChain();
                break;
            default:
                mCurActionType = prevActionType;
                return;
        }
        mCurActionType = prevActionType;
        postInvalidate();
    }

    /**
     * Returns false when the mode is unchanged. Any real change first commits a pending editable
     * shape, even when the new code is unknown and the call returns false.
     */
    public boolean setActionType(int actionType) {
        if (mCurActionType == actionType) {
            return false;
        }
        onSaveEditView();
        switch (actionType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                mCurActionType = actionType;
                return true;
        }
        return false;
    }

    public int getActionType() {
        return mCurActionType;
    }

    /**
     * Removes the paths fully inside the dragged rectangle, reports it to the area listener and
     * logs one undo entry for the whole group; a rectangle with no paths does nothing.
     */
    private void handleActionAreaErasureUp(int x, int y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        final List<PathInfo> pathInfoList = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(pathInfoList)) {
            return;
        }
        if (mAreaActionListener != null) {
            // A copy of the rectangle is passed so the listener keeps its own.
            mAreaActionListener.onSave(new RectF(mAreaRectF), mCurActionType, 0, 0);
        }
        recordActionChain(2, pathInfoList);
        resetAreaActionInfo();
    }

    /**
     * Keeps copies of the enclosed paths as the pending selection and gives the listener a bitmap
     * of them for editing; the originals stay on the canvas.
     */
    private void handleActionAreaCopyUp(int x, int y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        final List<PathInfo> pathInfoList = getSelectedPathsList(mAreaRectF);
        if (Utils.isListEmpty(pathInfoList)) {
            return;
        }
        mSelectedPathsList = pathInfoList;
        if (mGeometryListener != null) {
            final Bitmap bitmap = getAreaBitmap(mAreaRealRectF, pathInfoList);
            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, bitmap);
        }
    }

    /**
     * Removes the enclosed paths from the canvas and keeps them pending for the editor; nothing is
     * committed until saveAction or cancelAction.
     */
    private void handleActionAreaCutUp(int x, int y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        List<PathInfo> pathInfoList = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(pathInfoList)) {
            return;
        }
        mSelectedPathsList = pathInfoList;
        if (mGeometryListener != null) {
            Bitmap bitmap = getAreaBitmap(mAreaRealRectF, pathInfoList);
            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, bitmap);
        }
    }

    /**
     * Cancelling a cut puts the paths back at their old position; a cancelled copy just drops its
     * copies.
     */
    public void cancelAction(int actionType) {
        if (actionType == 4) {
            savePathList(mSelectedPathsList, 0, 0); //还原被剪切走的笔迹
        }
        if (mAreaActionListener != null) {
            mAreaActionListener.onCancel(actionType);
        }
        resetAreaActionInfo();
    }

    /**
     * Commits a pending copy or cut at the offset from updateCopyStrokes, notifies the listener
     * only if paths were saved, then clears undo history and the selection.
     */
    public void saveAction(int actionType) {
        switch (actionType) {
            case 3:
            case 4:
                boolean result = savePathList(mSelectedPathsList, mOffsetX, mOffsetY);
                if (result && mAreaActionListener != null) {
                    mAreaActionListener.onSave(new RectF(mAreaRectF), actionType, mOffsetX, mOffsetY);
                }
                // History is cleared whether or not anything was saved.
                resetActionChain();
                resetAreaActionInfo();
                break;
        }
    }

    private boolean savePathList(List<PathInfo> pathList, float offsetX, float offsetY) {
        return savePathList(pathList, offsetX, offsetY, true);
    }

    /**
     * Drains the caller's list: each path is shifted, serialized again, added to mPathsList and
     * drawn if asked, and the given list ends empty. A null or empty list returns false.
     */
    private boolean savePathList(List<PathInfo> pathList, float offsetX, float offsetY, boolean isDraw) {
        if (Utils.isListEmpty(pathList)) {
            return false;
        }
        // Removing from the front after each save means the list is consumed in place.
        while (pathList.size() > 0) {
            savePathInfo(pathList.get(0), offsetX, offsetY, isDraw);
            pathList.remove(0);
        }
        return true;
    }

    /**
     * Commits a stroke whose pixels are already drawn: it is serialized and added without
     * painting.
     */
    private void recordPathInfo(@NonNull PathInfo pathInfo) {
        savePathInfo(pathInfo, 0, 0, false);
    }

    @SuppressWarnings("unused")
    private void savePathInfo(@NonNull PathInfo pathInfo) {
        savePathInfo(pathInfo, 0, 0, true);
    }

    /**
     * Shifts and serializes the stroke, appends it, optionally paints it, and marks strokes
     * changed.
     */
    private void savePathInfo(@NonNull PathInfo pathInfo, float offsetX, float offsetY, boolean isDraw) {
        updatePathInfo(pathInfo, offsetX, offsetY);
        mPathsList.add(pathInfo);
        if (isDraw) {
            drawPathInfo(null, pathInfo, 0, 0);
        }
        mIsStrokesChanged = true;
    }

    /**
     * The move of a copy/cut selection is the new rectangle's top-left minus the selected
     * rectangle's top-left. Example: selected at (100,100), new left 160 and top 80 give offset
     * (60,-20).
     */
    public void updateCopyStrokes(RectF rectF) {
        mOffsetX = rectF.left - mAreaRealRectF.left;
        mOffsetY = rectF.top - mAreaRealRectF.top;
    }

    /**
     * Undo is possible while the cursor is above 0 and inside the list.
     */
    public boolean canBackward() {
        XHLog.i(TAG, "当前共" + mActionList.size() + "步; 可撤销 >>> " + mActionHeaderIndex + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex > 0 && mActionHeaderIndex <= mActionList.size();
    }

    /**
     * The cursor moves back first, then the entry it now points to is inverted: an addition (0) is
     * removed, and an erase (1, 2) is added back. Re-added strokes go to the end of mPathsList, so
     * their paint order changes.
     */
    public void backward() {
        if (canBackward()) {
            final int currentIndex = mActionHeaderIndex--;
            XHLog.i(TAG, ">>> 第" + currentIndex + "步 <<< 正在撤销...");
            // The entry at the new cursor is the latest applied one.
            final ActionChain actionChain = mActionList.get(mActionHeaderIndex);
            switch (actionChain.actionType) {
                case 0:
                    deleteActionChain(actionChain);
                    break;
                case 1:
                case 2:
                    drawActionChain(actionChain);
                    break;
            }
            XHLog.i(TAG, ">>> 第" + currentIndex + "步 <<< 撤销完成");
            postInvalidate();
        } else {
            XHLog.w(TAG, "无法撤销...");
        }
    }

    /**
     * Redo is possible while the cursor is below the list size.
     */
    public boolean canForward() {
        XHLog.i(TAG, "当前共" + mActionList.size() + "步; 可恢复 >>> " + (mActionList.size() - mActionHeaderIndex) + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex >= 0 && mActionHeaderIndex < mActionList.size();
    }

    /**
     * Applies the entry at the cursor again and moves past it: additions are re-added and erases
     * removed again.
     */
    public void forward() {
        if (canForward()) {
            final int currentIndex = mActionHeaderIndex++;
            XHLog.i(TAG, ">>> 第" + (currentIndex + 1) + "步 <<< 正在恢复...");
            final ActionChain actionChain = mActionList.get(currentIndex);
            switch (actionChain.actionType) {
                case 0:
                    drawActionChain(actionChain);
                    break;
                case 1:
                case 2:
                    deleteActionChain(actionChain);
                    break;
            }
            XHLog.i(TAG, ">>> 第" + (currentIndex + 1) + "步 <<< 恢复完成");
            postInvalidate();
        } else {
            XHLog.w(TAG, "无法恢复...");
        }
    }

    /**
     * Appends the entry's strokes and paints each onto the off-screen canvas, without a full
     * redraw.
     */
    private void drawActionChain(@NonNull ActionChain actionChain) {
        if (Utils.isListEmpty(actionChain.pathList)) {
            return;
        }
        for (final PathInfo pathInfo : actionChain.pathList) {
            mPathsList.add(pathInfo);
            drawPathInfo(null, pathInfo, 0, 0);
        }
        mIsStrokesChanged = true;
    }

    /**
     * Removes the entry's strokes by equals and repaints everything, since bitmap pixels cannot be
     * taken away one stroke at a time.
     */
    private void deleteActionChain(@NonNull ActionChain actionChain) {
        if (Utils.isListEmpty(actionChain.pathList)) {
            return;
        }
        for (final PathInfo pathInfo : actionChain.pathList) {
            mPathsList.remove(pathInfo);
        }
        reDrawStrokes();
        mIsStrokesChanged = true;
    }

    /**
     * Switches the stroke type and sets the style and dash of the paint that type uses. Pen types
     * change mPaint; shape types change mGeometryPaint. Returns false when the type is unchanged.
     */
    public boolean setDrawType(DrawType type) {
        if (DEBUG) XHLog.i(TAG, "setDrawType >>> type = " + type);
        if (mDrawType == type) {
            return false;
        }
        mDrawType = type;
        switch (mDrawType) {
            case CURVE:
            case LINE:
                PaintUtils.update(mPaint, Paint.Style.STROKE, null);
                break;
            case DASH:
            case DASHLINE:
                PaintUtils.update(mPaint, Paint.Style.STROKE, initDashPathEffect());
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case OVAL:
            case TRIANGLE:
            case RECTANGLE:
            case TRAPEZIUM:
            case ARC:
            case ARC2:
                PaintUtils.update(mGeometryPaint, Paint.Style.STROKE, null);
                break;
            case ARROW:
                PaintUtils.update(mPaint, Paint.Style.FILL_AND_STROKE, null);
                break;
            case COORDINATE:
            case NUMBER_AXIS:
                PaintUtils.update(mGeometryPaint, Paint.Style.FILL_AND_STROKE, null);
                break;
            default:
                break;
        }
        return true;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    /**
     * 设置橡皮擦大小
     * @param bitmap 橡皮擦bitmap
     */
    public void setRubberBitmap(Bitmap bitmap) {
        // The image and the hit radius change together, so the hit area follows the displayed
        // rubber.
        if (bitmap == null) {
            return;
        }
        mRubber = bitmap;
        eraserHalf = bitmap.getWidth() / 2;
    }

    /**
     * 是否是橡皮
     * @return
     */
    public boolean isRubber() {
        return isActionType(1);
    }

    public boolean isWriting() {
        return isActionType(0);
    }

    public boolean isActionType(int actionType) {
        return mCurActionType == actionType;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    /**
     * When false, stylus events are refused in onTouchEvent; restoreStrokesBg sets it false.
     */
    public void setCanDraw(boolean canDraw) {
        if (DEBUG) XHLog.i(TAG, "canDraw = [" + canDraw + "]");
        this.canDraw = canDraw;
    }

    public boolean isHWCInitFinished() {
        return mIsHWCInitFinished;
    }

    /**
     * Changes a static flag, so logging changes for every instance.
     */
    public void setDebug(boolean debug) {
        HandWritingViewHelper.DEBUG = debug;
    }

    MotionEventCallback motionEventCallback;

    /**
     * Gets only the stylus events this view consumed.
     */
    public void setMotionEventCallback(MotionEventCallback callback) {
        motionEventCallback = callback;
    }

    /**
     * 当前view内消费
     * @return
     */
    public View getActionDownView() {
        if (DEBUG) XHLog.i(TAG, "getActionDownView()");
        return actionDownView;
    }

    /**
     * The view gets copies of down, up and cancel events, and of non-stylus input.
     */
    public void setActionDownView(View actionDownView) {
        if (DEBUG) XHLog.i(TAG, "setActionDownView()");
        this.actionDownView = actionDownView;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }


    public void setEditableListener(IEditableListener listener) {
        mGeometryListener = listener;
    }

    public void setAreaActionListener(HandWritingView.IAreaActionListener listener) {
        mAreaActionListener = listener;
    }

    public boolean isGeometryEditable() {
        return mIsGeometryEditable;
    }

    /**
     * Accepts only values strictly between the minimum and the current maximum, so the maximum can
     * only go down. Example: from 5, a value of 3 is accepted and 6 is rejected; after that, 4 is
     * rejected.
     */
    public void setMaxScale(float maxScale) {
        if (!(maxScale > mMinScale && maxScale < mMaxScale)) {
            XHLog.e(TAG, "invalid maxScale : " + maxScale);
            return;
        }
        mMaxScale = maxScale;
    }

    /**
     * One undoable step: a type and the strokes it added or removed; area actions keep several
     * strokes in one entry.
     */
    static class ActionChain {
        int actionType;    //0:下笔类型 1:擦除类型 2:批量擦除类型
        List<PathInfo> pathList;

        public ActionChain(int actionType, List<PathInfo> pathInfoList) {
            this.actionType = actionType;
            this.pathList = pathInfoList;
        }
    }

    /**
     * Drops gesture objects and the snapshot bitmap and clears undo history; strokes in mPathsList
     * and on the canvas remain.
     */
    public void release() {
        if (mOnGestureListener != null) {
            mOnGestureListener.release();
        }
        mWritingViewBitmap = null;
        mWritingViewCanvas = null;
        mOnGestureListener = null;
        mCustomGestureDetector = null;
        resetActionChain();
    }
}
