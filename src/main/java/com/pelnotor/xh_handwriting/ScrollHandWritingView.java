/*
 * Hosts a ScrollHandWritingCoreView that fills this FrameLayout, and overlays one floating edit
 * view on it, either for a just-drawn geometry shape or for a copied or cut area. The core view
 * calls back through IScrollGeometryListener (onShowEditGeometry, onShowEditArea,
 * isGeometryInvalid and the limit getters). This class then inflates an overlay with cancel and
 * save buttons and drag-point ImageViews. As the stylus moves the overlay or a drag point, it
 * keeps mPathInfo's points and bounds and mGeometryPath in step, and pushes the new range, drag
 * points and arc info back to the core view. offsetX and offsetY, set by scroll(), convert between
 * content coordinates and view coordinates. Every cancel or save path goes through reset(), and
 * most public methods forward to the core view.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 手写输入View
 *
 */

public class ScrollHandWritingView extends FrameLayout implements IScrollGeometryListener {
    private static final String         TAG                 = "ScrollHandWritingView";
    public static final String PENSEC              = "sec_e-pen";
    /**
     * Created in each constructor and added as the only permanent child; nearly every public
     * method forwards to it, most after a null check.
     */
    protected ScrollHandWritingCoreView      mHandWritingCoreView;
    /**
     * Reused for the single floating overlay and rewritten by reviseParams or reviseAreaParams;
     * its margins place the overlay in this frame's view coordinates, so they already include
     * offsetX and offsetY.
     */
    private   FrameLayout.LayoutParams mEditParams;                // 布局参数
    static final String                   STROKE_VERSION = "1.0";
    static final String              STROKE_VERSION_LATEST = "1.1";
    /**
     * Received from the core view in onShowEditGeometry; it is only stored here and dropped again
     * in release().
     */
    private   Paint                    mGeometryPaint;             // 绘制的Paint
    /**
     * Created lazily once as a dashed, anti-aliased stroke; onDraw uses it for the box around the
     * shape being edited, and reset() keeps it while release() clears it.
     */
    private   Paint                    mEdgePaint;                 // 绘制的边框Paint

    private int   mDragPointDiameter;     // 拖拽点的直径
    /**
     * Set in initDimens; ovals, circles and arc bounds use it as their minimum size instead of the
     * single diameter.
     */
    private int   mDragPointDiameter2;    // 2倍的拖拽点的直径（提供给矩形、椭圆使用）
    private int   mDragPointRadius;       // 拖拽点的半径
    /**
     * Set from the shape's bounds by reviseParams or from the area rect by reviseAreaParams; oval
     * and circle drag points are placed from it, and updateGeometryViewParams uses it to keep the
     * width fixed while clamping.
     */
    private int   mGeometryRealWidth;     // 图形真实的宽度（drawArea宽度）
    private int   mGeometryRealHeight;    // 图像真实的高度（drawArea高度）
    private int   mImgBtnDiameter;        // 图片按钮的直径
    /**
     * Left and top come from initDimens, right and bottom from onLayout, so right and bottom stay
     * 0 until the first changed layout. Example: drag diameter 40, button 60, view 800x600 gives
     * left 20, top 80, right 780, bottom 579.
     */
    private int   mLimitLeft;             // 界限的左边
    private int   mLimitRight;            // 界限的右边
    private int   mLimitTop;              // 界限的顶部
    private int   mLimitBottom;           // 界限的底部
    private View  mEditGeometryView;      // 编辑图形View
    private View  mScaleView;             // 缩放控件View
    private RelativeLayout mGeometryRl;        // 图形拖拽点父控件
    /**
     * Holds the same object the core view passed in, so moves and drags change that object's
     * points and bounds in place.
     */
    private PathInfo                    mPathInfo;          // 编辑区域包含的点（坐标系/轴，除弧形以外，有几个点就包含几个）
    private int                         mWidth;             // 手写区域的宽度
    private int                         mHeight;            // 手写区域的高度
    private Path                        mGeometryPath;      // 手写与编辑图形的Path(保存图形、或绘制图形都可以使用)
    /**
     * Chooses both the path builder and the drag handler; reset() sets it to null.
     */
    private DrawType                    mDrawType;          // 图形的类型（区分类型，方便绘制图形以及控制的处理）
    /**
     * Holds one DragInfo per drag-point view, in the order the views were created;
     * obtainRecDragInfoList and obtainTrapDragInfoList read positions 0 to 3, so those shapes need
     * four drag views.
     */
    private List<DragInfo>              mDragInfoList;      // 拖拽点控制改变宽高的一个对象容器
    private PathEffect                  mDashPathEffect;    // 虚线路径处理
    private IGeometryViewListener       mGeometryViewListener; // 编辑图形view处理监听
    /**
     * Flipped by the lock button on the arc overlay; while true, dragging the centre point rotates
     * the arc instead of changing its radius.
     */
    private boolean                     mIsArcLocked;       // 弧形锁状态
    /**
     * Read from the is_can_scale XML attribute with a default of false; the size-only constructor
     * never reads it, so it stays false there. It gates setScaleView and setMaxScale, and
     * closeScale() clears it.
     */
    private boolean                     mIsCanScale;        // 是否能进行放大缩小
    /**
     * Same object as mPathInfo cast to the arc type, taken on the first initEditArcPath after a
     * reset.
     */
    private ScrollHandWritingCoreView.ArcPathInfo                mArcPathInfo;       // 弧形的信息
    /**
     * Set only by scroll(). Adding an offset turns content coordinates into view coordinates
     * (overlay margins, onDraw); subtracting it from a limit turns the limit into content
     * coordinates.
     */
    private int                         offsetX;            // X轴偏移量
    private int                         offsetY;            // Y轴偏移量
    /**
     * Recomputed on every drag move in updateDragView from which axes changed; -1 between edits.
     */
    private int mScaleType = -1;// 缩放的类型 {@link #SCALE_X, #SCALE_Y, #SCALE_XY}
    private static final int SCALE_X  = 0; // X轴缩放
    private static final int SCALE_Y  = 1; // Y轴缩放
    private static final int SCALE_XY = 2; // X、Y轴缩放
    /**
     * Scratch path used only to compute the bounds of a candidate arc before it is accepted.
     */
    private Path        mTempArcPath;   // 编辑弧形拖拽点时使用的Path
    private PathMeasure mArcPathMeasure;// 测量弧形长度

    /**
     * Copy of the core view's draw rect for a copy or cut area; while it is non-null, onTouchEvent
     * consumes every touch.
     */
    private RectF mAreaRectF;
    /**
     * Area rect in content coordinates; moves are clamped on it and it is sent back to the core
     * view.
     */
    private RectF mAreaRealRectF;
    /**
     * The real area rect shifted by the scroll offsets, i.e. where onDraw outlines the area in
     * this view.
     */
    private RectF mDrawAreaRectF;
    /**
     * 0 while a geometry shape is edited, 3 or 4 while a copied or cut area is moved, -1
     * otherwise; it selects the branch in updateGeometryViewParams and feeds isEditable().
     */
    private int mActionType = -1;

    /**
     * The core view gets the same fixed size. No attributes are read here, so scaling stays
     * disabled, and the right and bottom limits wait for onLayout.
     */
    public ScrollHandWritingView(Context context, int mWidth,int mHeight) {
        super(context);
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        mHandWritingCoreView = new ScrollHandWritingCoreView(context, this.mWidth, this.mHeight);
        FrameLayout.LayoutParams coreParams = new FrameLayout.LayoutParams(this.mWidth, this.mHeight);
        this.addView(mHandWritingCoreView, coreParams);
        initDimens();
        mHandWritingCoreView.setGeometryListener(this);
    }

    public ScrollHandWritingView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollHandWritingView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML inflation path; every attribute-based constructor ends here.
     */
    public ScrollHandWritingView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Dimensions are loaded before the core view is created, so the limit getters it calls back
     * already have left and top values. The TypedArray is recycled as soon as the flag is read,
     * and the core view is sized to match this parent.
     */
    private void init(Context context, AttributeSet attrs) {
        initDimens();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingView);
        mIsCanScale = typedArray.getBoolean(R.styleable.HandWritingView_is_can_scale, false);
        typedArray.recycle();

        mHandWritingCoreView = new ScrollHandWritingCoreView(context);
        mHandWritingCoreView.setGeometryListener(this);
        FrameLayout.LayoutParams coreParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScrollHandWritingView.this.addView(mHandWritingCoreView, coreParams);
    }

    /**
     * Only the left and top limits depend on resources. Example: diameter 40 gives radius 20 and
     * double diameter 80; with a 60 px button row, left = 20 and top = 60 + 20 = 80, which leaves
     * room for the buttons above a shape at the top.
     */
    private void initDimens() {
        Resources res = this.getResources();
        mDragPointDiameter = res.getDimensionPixelSize(R.dimen.hw_drag_point_diameter);
        mImgBtnDiameter = res.getDimensionPixelSize(R.dimen.hw_img_btn_diameter);
        mDragPointRadius = mDragPointDiameter / 2;
        mDragPointDiameter2 = mDragPointDiameter * 2;

        mLimitLeft = mDragPointRadius;
        mLimitTop = mImgBtnDiameter + mDragPointRadius;


        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "initDimens() >>> " +
                    "mDragPointDiameter:" + mDragPointDiameter + ", " +
                    "mImgBtnDiameter:" + mImgBtnDiameter + ", " +
                    "mLimitRight:" + mLimitRight + ", " +
                    "mLimitBottom:" + mLimitBottom);
        }
    }

    /**
     * Only stores the offsets and forwards them; an open overlay picks up the new offsets the next
     * time reviseParams or reviseAreaParams runs.
     */
    public void scroll(int x, int y) {
        offsetX = x;
        offsetY = y;
        mHandWritingCoreView.scroll(x, y);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
            initLimitBottomAndRight();
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "onLayout() >>> " +
                    "changed:" + changed + ", " +
                    "isGeometryEditable:" + mHandWritingCoreView.isGeometryEditable() + ", " +
                    "width:" + mWidth + ", height:" + mHeight + ", " +
                    "[left:" + l + ", top:" + t + ", right:" + r + ", bottom:" + b + "]");
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        FrameLayout.LayoutParams temp = (LayoutParams) mHandWritingCoreView.getLayoutParams();
        if(temp == null){
            temp = new LayoutParams(params.width,params.height);
        }else {
            temp.width = params.width;
            temp.height = params.height;
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "setLayoutParams >>> " +
                    "width:" + params.width + ", height:" + params.height);
        }
        mHandWritingCoreView.setLayoutParams(temp);
    }

    /**
     * Example: width 800, height 600, radius 20 gives right 780 and bottom 579; the extra -1 keeps
     * the bottom inside the last pixel row, index height - 1.
     */
    private void initLimitBottomAndRight() {
        mLimitRight = mWidth - mDragPointRadius;
        mLimitBottom = mHeight - mDragPointRadius - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isGeometryEditable())
            return true;

        if (mAreaRectF != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int toolType = event.getToolType(0);
        if (mHandWritingCoreView != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (mHandWritingCoreView.isGeometryType()) {
                if (!mHandWritingCoreView.isRubber() &&
                        !mHandWritingCoreView.isGeometryEditable() &&
                        (x < mLimitLeft || y < mLimitTop || x > mLimitRight || y > mLimitBottom)) {
                    if (HandWritingViewHelper.DEBUG) {
                        XHLog.i(TAG, "onInterceptTouchEvent() >>> invalid position " +
                                " x : " + x + ", y : " + y);
                    }
                    showInvalidateGeometryToast();
                    // Returning true routes this and later events of the gesture to this view's
                    // onTouchEvent, which may consume them.
                    return true; // 拦截处理，走这里的onTouchEvent()
                }
            } else {
                if (!mHandWritingCoreView.isInvalid(x, y)) {
                    if(interceptHandler!=null)
                    interceptHandler.intercept(false);
                    return false; // 不拦截，交由HandWritingCoreView处理
                }
            }
        }
        if(mHandWritingCoreView.isGeometryEditable()){
            if(interceptHandler!=null)
            interceptHandler.intercept(true);
        }else {
            if(interceptHandler!=null)
            interceptHandler.intercept(false);
        }


        return super.onInterceptTouchEvent(event);
    }

     /**
      * Told on each intercept check whether geometry editing is holding the gesture (true) or not
      * (false).
      */
     public interface InterceptHandler{
        public void intercept(boolean flag);
    };

    InterceptHandler interceptHandler;
    public void setInterceptHandler(InterceptHandler interceptHandler){
        this.interceptHandler = interceptHandler;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setOnTouchListener(l);
    }

    @Override
    public void onShowEditGeometry(PathInfo pathInfo, Paint paint, DrawType drawType) {
        if (pathInfo == null || pathInfo.pointsList == null ||
                paint == null || drawType == null)
            return;

        if ((pathInfo.bottom + mDragPointRadius + offsetY) > (mHeight - 1)) {
            if (mHandWritingCoreView != null) {
                mHandWritingCoreView.onCancelEditView();
            }
            reset();
            showInvalidateGeometryToast();
            return;
        }

        if (mDashPathEffect == null) {
            // Dashes 5 px on and 8 px off, repeated, starting 1 px into the pattern.
            mDashPathEffect = new DashPathEffect(new float[]{5, 8, 5, 8}, 1);
        }
        if (mEdgePaint == null) {
            mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mEdgePaint.setStyle(Paint.Style.STROKE);
            mEdgePaint.setColor(ArcUtils.sDashLineColor);
            mEdgePaint.setPathEffect(mDashPathEffect);
        }
        mActionType = 0; // 几何图形编辑
        mPathInfo = pathInfo;
        mGeometryPaint = paint;
        mDrawType = drawType;

        switch (drawType) {
            case TRIANGLE:
            case TRAPEZIUM:
                initEditTriangleOrTrapeziumPath();
                break;
            case RECTANGLE:
                initEditRectanglePath();
                break;
            case OVAL:
            case CIRCLE:
                initEditOvalPath();
                break;
            case CIRCLE_INCLUSIVE_CENTER:
                initEditCircleInclusiveCenterPath();
                break;
            case COORDINATE:
                initEditCoordinatePath();
                break;
            case NUMBER_AXIS:
                initEditNumberAxisPath();
                break;
            case ARC:
            case ARC2:
                initEditArcPath();
                break;
            // Types without an edit path return here, before any overlay is created.
            default:
                return;
        }
        initGeometryView();
    }

    @Override
    public boolean isGeometryInvalid(DrawType drawType, int startX, int startY, int endX, int endY) {
        int distanceX = endX - startX;
        int distanceY = endY - startY;
        distanceX = Math.abs(distanceX);
        distanceY = Math.abs(distanceY);
        boolean isInvalidate = true;
        switch (drawType) {
            case TRIANGLE:
            case RECTANGLE:
                if (distanceX < mDragPointDiameter) return isInvalidate;
                if (distanceY < mDragPointDiameter) return isInvalidate;
                break;
            case TRAPEZIUM:
                int quarterX = (endX - startX) / 4;
                int distanceX2 = Math.abs((endX - quarterX) - (startX + quarterX));
                if (distanceX2 < mDragPointDiameter) return isInvalidate;
                if (distanceY < mDragPointDiameter) return isInvalidate;
                break;
            case OVAL:
                if (distanceX < mDragPointDiameter2) return isInvalidate;
                if (distanceY < mDragPointDiameter2) return isInvalidate;
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
                break;
            case COORDINATE:
                if (distanceX < mDragPointDiameter && distanceY < mDragPointDiameter)
                    return isInvalidate;
                break;
            case NUMBER_AXIS:
                if (distanceX < mDragPointDiameter) return isInvalidate;
                break;
            case ARC2:
            case ARC:
                break;
            default:
                return isInvalidate;
        }
        return false;
    }

    @Override
    public void handleEditableGeometry() {
        saveGeometryView(); // 默认保存之前编辑的图形
    }

    @Override
    public int getLimitLeft() {
        return mLimitLeft;
    }

    @Override
    public int getLimitTop() {
        return mLimitTop;
    }

    @Override
    public int getLimitRight() {
        return mLimitRight;
    }

    @Override
    public int getLimitBottom() {
        return mLimitBottom;
    }

    @Override
    public int getGeometryRealWidth() {
        return mGeometryRealWidth;
    }

    @Override
    public int getGeometryRealHeight() {
        return mGeometryRealHeight;
    }

    @Override
    public int getDragPointRadius() {
        return mDragPointRadius;
    }

    @Override
    public boolean isCanScale() {
        return mIsCanScale;
    }

    @Override
    public float getHandWritingX() {
        return getX();
    }

    @Override
    public float getHandWritingY() {
        return getY();
    }

    @Override
    public void onSetX(float value) {
        this.setX(value);
        if (mScaleView != null) {
            mScaleView.setX(value);
        }
    }

    @Override
    public void onSetY(float value) {
        this.setY(value);
        if (mScaleView != null) {
            mScaleView.setY(value);
        }
    }

    @Override
    public void onScale(float value) {
        this.setScaleX(value);
        this.setScaleY(value);
        if (mScaleView != null) {
            mScaleView.setScaleX(value);
            mScaleView.setScaleY(value);
        }
    }

    @Override
    public void onShowEditArea(int actionType, RectF drawRectF, RectF realRectF, Bitmap bitmap) {

        mActionType = actionType;
        mAreaRectF = new RectF(drawRectF);
        mAreaRealRectF = new RectF(realRectF);
        RectF rectF = new RectF();
        rectF.top = mAreaRealRectF.top + offsetY;
        rectF.bottom = mAreaRealRectF.bottom + offsetY;
        rectF.left = mAreaRealRectF.left + offsetX;
        rectF.right = mAreaRealRectF.right + offsetX;
        mDrawAreaRectF = new RectF(rectF);

        reviseAreaParams();
        initAreaEditView(bitmap, actionType);
    }

    /**
     * The area overlay reuses the shape layout, with the bitmap as background so the moved content
     * shows inside it. Stylus moves go through the shared geometry touch listener, and both
     * buttons pass the action type on to the core view after reset().
     */
    private void initAreaEditView(Bitmap bitmap, final int actionType) {
        initEditViewFirst();

        mEditGeometryView = View.inflate(getContext(), R.layout.layout_floating_shape_view, null);
        ImageView cancelIv = (ImageView) mEditGeometryView.findViewById(R.id.cancel_iv);
        ImageView saveIv = (ImageView) mEditGeometryView.findViewById(R.id.save_iv);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        mEditGeometryView.setBackground(bitmapDrawable);
        this.addView(mEditGeometryView, mEditParams);
        mEditGeometryView.setOnTouchListener(getGeometryTouchListener());
        cancelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAction(actionType);
            }
        });
        saveIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction(actionType);
            }
        });
    }

    /**
     * Turns on onDraw for the area outline and removes any earlier overlay, so at most one
     * floating view exists.
     */
    private void initEditViewFirst() {
        this.setWillNotDraw(false);
        if (mEditGeometryView != null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mEditView != null");
            }
            this.removeView(mEditGeometryView);
        }
    }

    /**
     * reset() runs first, so the overlay and rects are gone before the core view handles the
     * cancel.
     */
    private void cancelAction(int actionType) {
        reset();
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.cancelAction(actionType);
        }
    }

    private void saveAction(int actionType) {
        reset();
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.saveAction(actionType);
        }
    }

    /**
     * Short toast shown when a shape would leave the writing area.
     */
    private void showInvalidateGeometryToast() {
        Toast.makeText(getContext(), "请不要超出书写区域!", Toast.LENGTH_SHORT).show();
    }

    /**
     * ARC uses the arc layout with a lock button; every other type uses the plain shape layout.
     * reviseParams must run before addView because it creates or fills mEditParams, and the drag
     * points need mGeometryRl from the inflated layout.
     */
    private void initGeometryView() {
        this.setWillNotDraw(false); // 调用此方法会调用到onDraw(Canvas canvas)
        if (mEditGeometryView != null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mEditGeometryView != null");
            }
            this.removeView(mEditGeometryView);
        }
        if (isArc()) { // 绘制弧形
            mEditGeometryView = View.inflate(getContext(), R.layout.layout_floating_arc_view, null);
            ImageView arcLockedIv = (ImageView) mEditGeometryView.findViewById(R.id.arc_locked_iv);
            arcLockedIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 2 and 3 are the arc's centre and end drag points. Locking hides
                    // the end point and restyles the centre point, so only rotation remains;
                    // unlocking reverses both.
                    mIsArcLocked = !mIsArcLocked;
                    ImageView imageView1 = findDragView(2);
                    ImageView imageView2 = findDragView(3);
                    if (mIsArcLocked) {
                        v.setBackgroundResource(R.drawable.locked_sel_image_selector);
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.GONE);
                        }
                        if (imageView1 != null) {
                            imageView1.setBackgroundResource(R.drawable.drag_point_locked_shape);
                        }
                    } else {
                        v.setBackgroundResource(R.drawable.unlocked_sel_image_selector);
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.VISIBLE);
                        }
                        if (imageView1 != null) {
                            imageView1.setBackgroundResource(R.drawable.drag_point_shape);
                        }
                    }
                }
            });
        } else {// 其他编辑图形绘制
            mEditGeometryView = View.inflate(getContext(), R.layout.layout_floating_shape_view, null);
        }
        ImageView cancelIv = (ImageView) mEditGeometryView.findViewById(R.id.cancel_iv);
        ImageView saveIv = (ImageView) mEditGeometryView.findViewById(R.id.save_iv);
        mGeometryRl = (RelativeLayout) mEditGeometryView.findViewById(R.id.geometry_rl);

        reviseParams();
        this.addView(mEditGeometryView, mEditParams);
        initGeometryDragPointView();
        cancelIv.setOnClickListener(getCancelClickListener());
        saveIv.setOnClickListener(getSaveClickListener());
        mEditGeometryView.setOnTouchListener(getGeometryTouchListener());
    }

    /**
     * True only for ARC; ARC2 gets the plain layout, no lock button and a single drag point.
     */
    private boolean isArc() {
        return (mDrawType == DrawType.ARC);
    }

    /**
     * ARC2 gets one drag view, for its last point. Other types get a view for every point with a
     * non-negative index, and ARC also skips indices 0 and 1, so only its centre and end points
     * can be dragged.
     */
    private void initGeometryDragPointView() {
        mDragInfoList = new ArrayList<>();
        if (mDrawType == DrawType.ARC2) { // 绘制点表示
            initAddGeometryDragPointView(mPathInfo.pointsList.get(mPathInfo.pointsList.size() - 1));
        } else {// 绘制拖拽点（图片）表示
            int index;
            for (PointInfo pointInfo : mPathInfo.pointsList) {
                index = pointInfo.index;
                if (index < 0) continue;
                if (isArc()) {
                    if (index < 2) continue;
                }
                initAddGeometryDragPointView(pointInfo);
            }
        }
    }

    private void initAddGeometryDragPointView(PointInfo pointInfo) {
        // 初始化容器数据
        DragInfo dragInfo = new DragInfo();
        // Each DragInfo carries the point's index field, so the list mirrors the drag views in
        // creation order.
        dragInfo.index = pointInfo.index;
        mDragInfoList.add(dragInfo);

        // 根据pointInfo(点的坐标)初始化设置相对布局参数（RelativeLayout.LayoutParams）
        ImageView dragPoint = (ImageView) View.inflate(getContext(),
                R.layout.item_drag_point_view, null);
        // The tag is the boxed index; findDragView finds the view again by an equal Integer tag.
        dragPoint.setTag(pointInfo.index);
        dragPoint.setOnTouchListener(getDragOnTouchListener());
        mGeometryRl.addView(dragPoint, initOrUpdateDragViewParams(null, pointInfo));
    }

    /**
     * Margins are relative to the drag-point container. Oval and circle points sit at the box
     * midpoints whatever their coordinates; for 200x100: top (100, 0), right (200, 50), bottom
     * (100, 100), left (0, 50). Other types use the point minus the shape's left and top: point
     * (150, 120) with left 100 and top 80 gives (50, 40).
     */
    private RelativeLayout.LayoutParams initOrUpdateDragViewParams(RelativeLayout.LayoutParams params,
                                                                   @NonNull PointInfo pointInfo) {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(mDragPointDiameter, mDragPointDiameter);
        }

        if (mDrawType == DrawType.OVAL || mDrawType == DrawType.CIRCLE
                || mDrawType == DrawType.CIRCLE_INCLUSIVE_CENTER) {
            switch (pointInfo.index) {
                case 0: // 上
                    params.setMargins(mGeometryRealWidth / 2, 0, 0, 0);
                    break;
                case 1: // 右
                    params.setMargins(mGeometryRealWidth, mGeometryRealHeight / 2, 0, 0);
                    break;
                case 2: // 下
                    params.setMargins(mGeometryRealWidth / 2, mGeometryRealHeight, 0, 0);
                    break;
                case 3: // 左
                    params.setMargins(0, mGeometryRealHeight / 2, 0, 0);
                    break;
            }
        } else {
            params.setMargins(pointInfo.x - mPathInfo.left, pointInfo.y - mPathInfo.top, 0, 0);
        }
        return params;
    }

    /**
     * Joins the points in list order and closes the path, so the list order has to be the vertex
     * order.
     */
    private void initEditTriangleOrTrapeziumPath() {
        initGeometryPath();
        List<PointInfo> pointsList = mPathInfo.pointsList;
        int size = pointsList.size();
        PointInfo pointInfo;
        for (int i = 0; i < size; i++) {
            pointInfo = pointsList.get(i);
            if (i == 0) {
                mGeometryPath.moveTo(pointInfo.x, pointInfo.y);
            } else {
                mGeometryPath.lineTo(pointInfo.x, pointInfo.y);
            }
        }
        mGeometryPath.close();
    }

    /**
     * The rectangle path comes straight from the stored bounds, clockwise.
     */
    private void initEditRectanglePath() {
        initGeometryPath();
        RectF rectF = new RectF(mPathInfo.left, mPathInfo.top, mPathInfo.right, mPathInfo.bottom);
        mGeometryPath.addRect(rectF, Path.Direction.CW);
    }

    private void initEditOvalPath() {
        initGeometryPath();
        // The oval's rect is the stored bounds shifted by offsetX and offsetY.
        RectF rectF = new RectF(mPathInfo.left+offsetX, mPathInfo.top+offsetY, mPathInfo.right+offsetX, mPathInfo.bottom+offsetY);
        mGeometryPath.addOval(rectF, Path.Direction.CW);
    }

    /**
     * Adds a 1 px circle at the bounds' centre, then the oval. The shift by 1 halves the sum: left
     * 100 and right 301 give x 200.
     */
    private void initEditCircleInclusiveCenterPath() {
        initGeometryPath();
        RectF rectF = new RectF(mPathInfo.left, mPathInfo.top, mPathInfo.right, mPathInfo.bottom);
        mGeometryPath.addCircle(((mPathInfo.left + mPathInfo.right) >> 1),
                (mPathInfo.top + mPathInfo.bottom) >> 1, 1, Path.Direction.CW);
        mGeometryPath.addOval(rectF, Path.Direction.CW);
    }

    /**
     * Needs exactly five points; with any other count the path stays empty after the reset. The
     * bounds and the last point go to the core view, which fills mGeometryPath.
     */
    private void initEditCoordinatePath() {
        initGeometryPath();
        List<PointInfo> list = mPathInfo.pointsList;
        if (list.size() != 5) return;
        PointInfo pointInfo = list.get(list.size() - 1);

        if (mHandWritingCoreView == null) return;
        mHandWritingCoreView.obtainCoordinatePath(mGeometryPath,
                mPathInfo.left, mPathInfo.top, mPathInfo.right, mPathInfo.bottom,
                pointInfo.x, pointInfo.y, HandWritingCoreView.AXIS_ARROW_HEIGHT, HandWritingCoreView.AXIS_OTHER_LENGTH);
    }

    /**
     * Needs exactly three points, read as left, middle and right; the axis is built from their x
     * values and the right point's y.
     */
    private void initEditNumberAxisPath() {
        initGeometryPath();
        List<PointInfo> list = mPathInfo.pointsList;
        if (list.size() != 3) return;
        PointInfo left = list.get(0);
        PointInfo middle = list.get(1);
        PointInfo right = list.get(2);

        if (mHandWritingCoreView == null) return;
        mHandWritingCoreView.obtainNumberAxisPath(mGeometryPath,
                middle.x, left.x, right.x, right.y,
                HandWritingCoreView.AXIS_ARROW_HEIGHT, HandWritingCoreView.AXIS_OTHER_LENGTH);
    }

    /**
     * The arc view is taken from mPathInfo only when none is held, which is the first call after
     * reset(); later calls reuse it. The measure is recreated on every call, and no arc is added
     * while the rect is null.
     */
    private void initEditArcPath() {
        initGeometryPath();
        initTempArcPath();
        mArcPathMeasure = new PathMeasure(); // 初始化测量弧形(RectF)长度
        if (mArcPathInfo == null) {
            mArcPathInfo = (ScrollHandWritingCoreView.ArcPathInfo) mPathInfo;
        }
        if (mArcPathInfo.rectF != null) {
            mGeometryPath.addArc(mArcPathInfo.rectF, mArcPathInfo.startAngle, mArcPathInfo.sweepAngle);
        }
    }

    /**
     * Reuses one Path and clears it, so each rebuild starts from an empty path.
     */
    private void initGeometryPath() {
        if (mGeometryPath == null) {
            mGeometryPath = new Path();
        } else {
            mGeometryPath.reset();
        }
    }

    private void initTempArcPath() {
        if (mTempArcPath == null) {
            mTempArcPath = new Path();
        } else {
            mTempArcPath.reset();
        }
    }

    /**
     * The overlay is the shape's box grown by one drag diameter in each direction plus the button
     * row on top, placed by margins in view coordinates. Example: bounds (100, 200, 300, 350),
     * diameter 40, radius 20, button 60 gives width 240, height 250 and a top-left of (80, 120)
     * plus the offsets.
     */
    private void reviseParams() {
        mGeometryRealWidth = mPathInfo.right - mPathInfo.left;
        mGeometryRealHeight = mPathInfo.bottom - mPathInfo.top;

        int width = mGeometryRealWidth + mDragPointDiameter;
        int height = mGeometryRealHeight + mDragPointDiameter + mImgBtnDiameter;
        int left = mPathInfo.left - mDragPointRadius;
        int top = mPathInfo.top - mDragPointRadius - mImgBtnDiameter;
        int right = mPathInfo.right + mDragPointRadius;
        int bottom = mPathInfo.bottom + mDragPointRadius;
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "reviseParams() >>> " +
                    "width:" + width + ", height:" + height + ", " +
                    "left:" + left + ", " + "top:" + top + ", " +
                    "right:" + right + ", " + "bottom:" + bottom);
        }
        if (mEditParams == null) {
            mEditParams = new FrameLayout.LayoutParams(width, height);
        } else {
            mEditParams.width = width;
            mEditParams.height = height;
        }
        mEditParams.setMargins(left+offsetX, top+offsetY, 0, 0);
    }

    /**
     * Area overlays get the area's exact size with no padding for drag points or buttons; float
     * edges are truncated to int.
     */
    private void reviseAreaParams() {
        if (mAreaRectF == null || mAreaRealRectF == null) return;

        mGeometryRealWidth = (int) (mAreaRealRectF.width());
        mGeometryRealHeight = (int) (mAreaRealRectF.height());
        int left = (int) mAreaRealRectF.left + offsetX;
        int top = (int) mAreaRealRectF.top + offsetY;
        if (mEditParams == null) {
            mEditParams = new FrameLayout.LayoutParams(mGeometryRealWidth, mGeometryRealHeight);
        } else {
            mEditParams.width = mGeometryRealWidth;
            mEditParams.height = mGeometryRealHeight;
        }
        mEditParams.setMargins(left, top, 0, 0);
    }

    @NonNull
    private OnClickListener getCancelClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelGeometryView();
            }
        };
    }

    @NonNull
    private OnClickListener getSaveClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isArc()) {
                    saveArcGeometry();
                } else {
                    saveGeometryView();
                }
            }
        };
    }

    /**
     * Removes the overlay, turns onDraw off again and clears every per-edit field. The edge paint,
     * the layout params and the scroll offsets survive for the next edit.
     */
    private void reset() {
        if (mEditGeometryView != null) {
            this.removeView(mEditGeometryView);
            mEditGeometryView = null;
        }
        this.setWillNotDraw(true);

        mScaleType = -1;
        mDrawType = null;
        mPathInfo = null;
        mGeometryPath = null;
        mDragInfoList = null;
        mDashPathEffect = null;
        mIsArcLocked = false;
        mArcPathInfo = null;
        mTempArcPath = null;
        mArcPathMeasure = null;
        mActionType = -1;
        mAreaRectF = null;
        mAreaRealRectF = null;
        mDrawAreaRectF = null;
    }

    // 仅允许手写笔移动编辑图形
    @NonNull
    private OnTouchListener getGeometryTouchListener() {
        return new OnTouchListener() {
            int downX; // 按下的起点X坐标
            int downY; // 按下的起点Y坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int toolType = event.getToolType(0);
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                            if (HandWritingViewHelper.DEBUG) {
                                XHLog.i(TAG, "按下时坐标x:" + downX + ",y:" + downY);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int moveX = (int) event.getX();
                            int moveY = (int) event.getY();
                            int distanceX = moveX - downX;
                            int distanceY = moveY - downY;
                            updateGeometryViewParams(distanceX, distanceY);
                            break;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    // 更新图形View的位置(移动)
    private void updateGeometryViewParams(int distanceX, int distanceY) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "updateGeometryViewParams() >>> " +
                    "distanceX_" + distanceX + ", distanceY_" + distanceY);
        }

        if (distanceX == 0 && distanceY == 0) return;
        int lLimitLeft = 0;
        int lLimitRight = mWidth;
        int lLimitTop = 0;
        int lLimitBottom = mHeight - 1;

        int left;
        int top;
        int right;
        int bottom;
        if (mAreaRealRectF != null) {
            left = (int) (mAreaRealRectF.left);
            top = (int) (mAreaRealRectF.top);
            right = (int) (mAreaRealRectF.right);
            bottom = (int) (mAreaRealRectF.bottom);
        } else {
            if (mPathInfo == null) return;

            lLimitLeft = mDragPointRadius;
            lLimitRight = mWidth - mDragPointRadius;
            lLimitTop = mImgBtnDiameter + mDragPointRadius;
            lLimitBottom = mHeight - mDragPointRadius - 1;

            left = mPathInfo.left;
            top = mPathInfo.top;
            right = mPathInfo.right;
            bottom = mPathInfo.bottom;
        }

        int tempWidth = mGeometryRealWidth;
        int tempHeight = mGeometryRealHeight;
        int tempLeft = left + distanceX;
        int tempRight = right + distanceX;
        int tempTop = top + distanceY;
        int tempBottom = bottom + distanceY;
        if (distanceX < 0) {
            if (tempLeft < lLimitLeft - offsetX) {
                tempLeft = lLimitLeft - offsetX;
                tempRight = tempLeft + tempWidth;
                distanceX = tempLeft - left;
            }
        } else {
            if (tempRight > lLimitRight - offsetX) {
                tempRight = lLimitRight - offsetX;
                tempLeft = tempRight - tempWidth;
                distanceX = tempRight - right;
            }
        }
        if (distanceY < 0) {
            if (tempTop < lLimitTop - offsetY) {
                tempTop = lLimitTop - offsetY;
                tempBottom = tempTop + tempHeight;
                distanceY = tempTop - top;
            }
        } else {
            if (tempBottom > lLimitBottom - offsetY) {
                tempBottom = lLimitBottom - offsetY;
                tempTop = tempBottom - tempHeight;
                distanceY = tempBottom - bottom;
            }
        }

        // Only action types 0, 3 and 4 react; any other value leaves everything unchanged.
        switch (mActionType) {
            case 0: // 几何图形编辑
                updateGeometryView(distanceX, distanceY, tempLeft, tempTop, tempRight, tempBottom);
                break;
            case 3:
            case 4: // 区域复制或剪切
                updateCopyOrCutView(distanceX, distanceY, tempLeft, tempTop, tempRight, tempBottom);
                break;
        }
    }

    /**
     * The three area rects move by the same clamped delta. The real rect takes the clamped bounds,
     * and the overlay is laid out again before the core view gets the new real rect.
     */
    private void updateCopyOrCutView(int distanceX, int distanceY, int tempLeft, int tempTop, int tempRight, int tempBottom) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "updateCopyView() >>> " +
                    "distanceX_" + distanceX + ", distanceY_" + distanceY);
            XHLog.i(TAG, "updateCopyView() >>> " +
                    "tempLeft:" + tempLeft + ", " +
                    "tempTop:" + tempTop + ", " +
                    "tempRight:" + tempRight + ", " +
                    "tempBottom:" + tempBottom);
        }
        mAreaRectF.offset(distanceX, distanceY);
        mAreaRealRectF.set(tempLeft, tempTop, tempRight, tempBottom);
        mDrawAreaRectF.offset(distanceX, distanceY);
        reviseAreaParams();
        mEditGeometryView.setLayoutParams(mEditParams);

        mHandWritingCoreView.updateCopyStrokes(mAreaRealRectF);
    }

    /**
     * Moves every point by the delta and stores the clamped bounds, then rebuilds the path. For
     * arcs the rect and all eight stored endpoint coordinates move too. Afterwards the overlay is
     * laid out again and the core view gets the range, the drag points and, for arcs, the arc
     * info.
     */
    private void updateGeometryView(int distanceX, int distanceY, int tempLeft, int tempTop, int tempRight, int tempBottom) {
        for (PointInfo point : mPathInfo.pointsList) {
            point.x += distanceX;
            point.y += distanceY;
        }
        mPathInfo.left = tempLeft;
        mPathInfo.top = tempTop;
        mPathInfo.right = tempRight;
        mPathInfo.bottom = tempBottom;

        switch (mDrawType) {
            case TRIANGLE:
            case TRAPEZIUM:
                initEditTriangleOrTrapeziumPath();
                break;
            case RECTANGLE:
                initEditRectanglePath();
                break;
            case OVAL:
            case CIRCLE:
                initEditOvalPath();
                break;
            case CIRCLE_INCLUSIVE_CENTER:
                initEditCircleInclusiveCenterPath();
                break;
            case COORDINATE:
                initEditCoordinatePath();
                break;
            case NUMBER_AXIS:
                initEditNumberAxisPath();
                break;
            case ARC:
            case ARC2:
                float left = mArcPathInfo.rectF.left + distanceX;
                float top = mArcPathInfo.rectF.top + distanceY;
                float right = mArcPathInfo.rectF.right + distanceX;
                float bottom = mArcPathInfo.rectF.bottom + distanceY;
                mArcPathInfo.rectF.set(left, top, right, bottom);

                mArcPathInfo.startX += distanceX;
                mArcPathInfo.startY += distanceY;
                mArcPathInfo.endX += distanceX;
                mArcPathInfo.endY += distanceY;
                mArcPathInfo.arcStartX += distanceX;
                mArcPathInfo.arcStartY += distanceY;
                mArcPathInfo.arcStopX += distanceX;
                mArcPathInfo.arcStopY += distanceY;
                initEditArcPath();
                break;
        }
        reviseParams();
        mEditGeometryView.setLayoutParams(mEditParams);

        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.updateRange(tempLeft, tempTop, tempRight, tempBottom);
            mHandWritingCoreView.updateDragPoint(mPathInfo);
            if (isArc() || mDrawType == DrawType.ARC2) {
                mHandWritingCoreView.updateArcInfo(mArcPathInfo); // 更新弧形信息
            }
        }
    }

    // 拖拽点的每一个移动监听，仅响应手写笔
    @NonNull
    private OnTouchListener getDragOnTouchListener() {
        return new OnTouchListener() {
            private PointInfo mPointInfo;
            int downX;
            int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int toolType = event.getToolType(0);
                // 这里是限制手写笔才能缩放图形
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            int index = (int) v.getTag();
                            if (HandWritingViewHelper.DEBUG) {
                                XHLog.i(TAG, "getDragOnTouchListener() index >>> " + index);
                            }
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            mPointInfo = obtainDragPointInfo(index);
                            if (mPointInfo == null) return false;
                            break;
                        case MotionEvent.ACTION_UP:
                            downX = 0;
                            downY = 0;
                            mPointInfo = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int moveX = (int) event.getRawX();
                            int moveY = (int) event.getRawY();
                            int distanceX = moveX - downX;
                            int distanceY = moveY - downY;
                            updateDragView(mPointInfo, distanceX, distanceY);
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            break;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Sets the scale type from the axes that changed: (5, 0) is X, (0, -3) is Y, (4, 2) is XY. It
     * then runs the handler for the shape type, sends the drag points to the core view and
     * repaints the shape's bounds.
     */
    private void updateDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "updateDragView() >>> " +
                    "distanceX >> " + distanceX + "; distanceY >> " + distanceY);
        }

        if (pointInfo == null || (distanceX == 0 && distanceY == 0))
            return;

        // 横向变化时
        if (distanceX != 0 && distanceY == 0) {
            mScaleType = SCALE_X;
        }

        // 纵向变化时
        if (distanceY != 0 && distanceX == 0) {
            mScaleType = SCALE_Y;
        }

        // X,Y都在变化时
        if (distanceX != 0 && distanceY != 0) {
            mScaleType = SCALE_XY;
        }

        switch (mDrawType) {
            case TRIANGLE:
                updateTriangleDragView(pointInfo, distanceX, distanceY);
                break;
            case TRAPEZIUM:
                updateTrapeziumDragView(pointInfo, distanceX, distanceY);
                break;
            case RECTANGLE:
                updateRectangleDragView(pointInfo, distanceX, distanceY);
                break;
            case OVAL:
                updateOvalDragView(pointInfo, distanceX, distanceY);
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
                updateCircleDragView(pointInfo, distanceX, distanceY);
                break;
            case COORDINATE:
                updateCoordinateDragView(pointInfo, distanceX, distanceY);
                break;
            case NUMBER_AXIS:
                updateNumberAxisDragView(pointInfo, distanceX); // 数轴只能水平拖拽点改变数轴长度
                break;
            case ARC:
            case ARC2:
                updateArcDragView(pointInfo, distanceX, distanceY);
                break;
        }

        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.updateDragPoint(mPathInfo); // 更新拖拽点信息
        }
        invalidateRec();
    }

    /**
     * Triangle corners move freely with no minimum-size check; the bounds are recomputed from all
     * points before the overlay, path and drag views are refreshed.
     */
    private void updateTriangleDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        // 该拖拽点的更新成功后，拖拽点的信息数据以及拖拽点本身位置都作更新
        if (updateDragPointInfo(pointInfo, distanceX, distanceY)) {
            updatePathRangeInfo(); // 更新左,上,右,下最大值
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams); // 更新（三角形）整体视图位置
            initEditTriangleOrTrapeziumPath(); // 更新（三角形）路径【控制绘制大小】
            updateDragViewParams(); // 更新（三角形）拖拽点视图位置
        }
    }

    /**
     * The companion deltas are computed before the dragged corner moves, and they move the two
     * neighbouring corners so the rectangle stays axis-aligned. The move is refused when it would
     * bring the corner within one diameter of the opposite corner.
     */
    private void updateRectangleDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        if (isDragViewCanNotMove(pointInfo, distanceX, distanceY, mDragPointDiameter)) return;

        // 获取该拖拽点容器，包含四个点X，Y的移动量
        List<DragInfo> dragInfoList = obtainRecDragInfoList(mScaleType, pointInfo.index, distanceX, distanceY);
        // 该拖拽点的更新成功后，拖拽点的信息数据以及拖拽点本身位置都作更新
        if (updateDragPointInfo(pointInfo, distanceX, distanceY)) {
            // 更新上左，上右，下左，下右四个拖拽点的移动X，Y的坐标量
            for (DragInfo dragInfo : dragInfoList) {
                // 拖拽点index相同，则直接去判断下一个
                if (dragInfo.index == pointInfo.index) continue;
                // Uses the DragInfo index as a list position, so rectangle points must be stored
                // in index order.
                PointInfo temp = mPathInfo.pointsList.get(dragInfo.index);
                updateDragPointInfo(temp, dragInfo.distanceX, dragInfo.distanceY);
            }
            updatePathRangeInfo();
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            initEditRectanglePath(); // 绘制矩形（Rect）
            updateDragViewParams(); // 更新（矩形）拖拽点视图位置
        }
    }

    /**
     * Same flow as the rectangle, but the companion deltas from obtainTrapDragInfoList keep the
     * top and bottom edges horizontal while the sides may slant.
     */
    private void updateTrapeziumDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        if (isDragViewCanNotMove(pointInfo, distanceX, distanceY, mDragPointDiameter)) return;

        List<DragInfo> dragInfoList = obtainTrapDragInfoList(mScaleType, pointInfo.index, distanceX, distanceY);
        if (updateDragPointInfo(pointInfo, distanceX, distanceY)) {
            for (DragInfo dragInfo : dragInfoList) {
                if (dragInfo.index == pointInfo.index) continue;
                PointInfo temp = mPathInfo.pointsList.get(dragInfo.index);
                updateDragPointInfo(temp, dragInfo.distanceX, dragInfo.distanceY);
            }
            updatePathRangeInfo();
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            initEditTriangleOrTrapeziumPath();
            updateDragViewParams();
        }
    }

    /**
     * Top and bottom points move only vertically, left and right points only horizontally, and a
     * move along the other axis is ignored. The next point in the list, wrapping from 3 to 0,
     * takes the same delta. The bounds, and so the oval, are recomputed from the points, and the
     * oval must keep twice the drag diameter.
     */
    private void updateOvalDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        int index = pointInfo.index;

        if (index == 0 || index == 2) { // 上,下拖拽点，只需处理Y轴
            if (distanceY == 0) return;
            distanceX = 0;
        }
        if (index == 1 || index == 3) { // 左,右拖拽点，只需处理X轴
            if (distanceX == 0) return;
            distanceY = 0;
        }
        if (isDragViewCanNotMove(pointInfo, distanceX, distanceY, mDragPointDiameter2)) return;

        if (updateDragPointInfo(pointInfo, distanceX, distanceY)) {
            int i = index == mPathInfo.pointsList.size() - 1 ? 0 : index + 1;
            PointInfo temp = mPathInfo.pointsList.get(i);
            updateDragPointInfo(temp, distanceX, distanceY);

            updatePathRangeInfo();
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            initEditOvalPath();
            updateDragViewParams();
        }
    }

    /**
     * Moves circle points diagonally by the mean absolute delta, so width and height change
     * equally. Example: right point (index 1) with (6, -2) gives distance 4 and delta (4, -4). Top
     * point (index 0) with (4, -6) gives distance 5 and delta (-5, -5). Limits may shorten both
     * axes equally; then the neighbouring corners follow through the XY rectangle companions.
     */
    private void updateCircleDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        int distance = (Math.abs(distanceX) + Math.abs(distanceY)) / 2;

        int index = pointInfo.index;
        switch (index) {
            case 0:
            case 2: // 上,下拖拽点，方向取决于Y轴
                if (distanceY == 0) return;
                distanceX = distanceY > 0 ? distance : -distance;
                distanceY = distanceX;
                break;
            case 1:
            case 3: // 左,右拖拽点，方向取决于X轴
                if (distanceX == 0) return;
                distanceX = distanceX > 0 ? distance : -distance;
                distanceY = -distanceX;
                break;
            default:
                return;
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "index = [" + index + "], distanceX = [" + distanceX + "], distanceY = [" + distanceY + "]");
        }
        if (isDragViewCanNotMove(pointInfo, distanceX, distanceY, mDragPointDiameter2)) return;

        int[] distances = {distanceX, distanceY};
        if (updateCircleDragPointInfo(pointInfo, distances)) {
            distanceX = distances[0];
            distanceY = distances[1];
            List<DragInfo> dragInfoList = obtainRecDragInfoList(SCALE_XY, index, distanceX, distanceY);
            for (DragInfo dragInfo : dragInfoList) {
                if (dragInfo.index == index) continue;
                PointInfo temp = mPathInfo.pointsList.get(dragInfo.index);
                updateDragPointInfo(temp, dragInfo.distanceX, dragInfo.distanceY);
            }
            updatePathRangeInfo();
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            if (mDrawType == DrawType.CIRCLE_INCLUSIVE_CENTER) {
                initEditCircleInclusiveCenterPath(); // 椭圆内包括圆心
            } else {
                initEditOvalPath(); // 椭圆
            }
            updateDragViewParams();
        }
    }

    /**
     * Top and bottom arms move only in y, left and right arms only in x, and each must stay a drag
     * radius beyond the last point. The matching bound is set directly from the moved point
     * instead of being recomputed from all points, and the core view is updated before the
     * overlay.
     */
    private void updateCoordinateDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        switch (pointInfo.index) {
            case 0: // 坐标系上点可以移动，且只能改变Y坐标值
            case 2: // 坐标系下点可以移动，且只能改变Y坐标值
                distanceX = 0;
                break;
            case 1: // 坐标系右点可以移动，且只能改变X坐标值
            case 3: // 坐标系左点可以移动，且只能改变X坐标值
                distanceY = 0;
                break;
        }
        if (isDragViewCanNotMove(pointInfo, distanceX, distanceY, mDragPointRadius)) return;
        if (updateDragPointInfo(pointInfo, distanceX, distanceY)) {
            switch (pointInfo.index) {
                case 0: // 坐标系上点可以移动，且只能改变Y坐标值
                    mPathInfo.top = pointInfo.y;
                    break;
                case 1: // 坐标系右点可以移动，且只能改变X坐标值
                    mPathInfo.right = pointInfo.x;
                    break;
                case 2: // 坐标系下点可以移动，且只能改变Y坐标值
                    mPathInfo.bottom = pointInfo.y;
                    break;
                case 3: // 坐标系左点可以移动，且只能改变X坐标值
                    mPathInfo.left = pointInfo.x;
                    break;
            }
            if (mHandWritingCoreView != null) {
                mHandWritingCoreView.updateRange(mPathInfo.left, mPathInfo.top,
                        mPathInfo.right, mPathInfo.bottom); // 更新范围
                mHandWritingCoreView.updateDragPoint(mPathInfo); // 拖拽点（核心View 的绘制）
            }
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            initEditCoordinatePath();
            updateDragViewParams();
        }
    }

    /**
     * Only horizontal moves count. Index 1 sets the right bound and index 3 the left bound; each
     * must stay a drag radius from the last point.
     */
    private void updateNumberAxisDragView(PointInfo pointInfo, int distanceX) {
        if (isDragViewCanNotMove(pointInfo, distanceX, 0, mDragPointRadius)) return;
        if (updateDragPointInfo(pointInfo, distanceX, 0)) {
            if (pointInfo.index == 1) { // 数轴右点可以移动，且只能改变X坐标值
                mPathInfo.right = pointInfo.x;
            } else if (pointInfo.index == 3) { // 数轴左点可以移动，且只能改变X坐标值
                mPathInfo.left = pointInfo.x;
            }
            if (mHandWritingCoreView != null) {
                mHandWritingCoreView.updateRange(mPathInfo.left, mPathInfo.top,
                        mPathInfo.right, mPathInfo.bottom); // 更新范围
            }
            reviseParams();
            mEditGeometryView.setLayoutParams(mEditParams);
            initEditNumberAxisPath();
            updateDragViewParams();
        }
    }

    /**
     * Index 2 is the centre point and index 3 the end point; a rejected move leaves everything as
     * it was. On success the helper has left the new arc bounds in ArcUtils.sArcBounds, and a
     * narrow box is widened about its middle. Example: left 100, right 150, minimum 80: width 50,
     * so 15 is added on each side, giving 85 to 165.
     */
    private void updateArcDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        if (mArcPathInfo == null) return;
        boolean inner = false;
        switch (pointInfo.index) {
            case 2: // 中心点
                inner = mIsArcLocked ? updateLockedCenterArcDragView(pointInfo, distanceX, distanceY) :
                                        updateUnlockedCenterArcDragView(pointInfo, distanceX, distanceY);
                break;
            case 3: // 终点
                inner = updateStopArcDragView(pointInfo, distanceX, distanceY);
                break;
        }
        if (!inner) return;
        mArcPathInfo.top = (int) ArcUtils.sArcBounds.top;
        mArcPathInfo.bottom = (int) ArcUtils.sArcBounds.bottom;
        int left = (int) ArcUtils.sArcBounds.left;
        int right = (int) ArcUtils.sArcBounds.right;
        int minDragWidth = mDragPointDiameter2;
        int width = right - left;
        if (width < minDragWidth) {
            int value = ((minDragWidth - width) / 2);
            left -= value;
            right += value;
        }
        mArcPathInfo.left = left;
        mArcPathInfo.right = right;
        updateDragViewParams();
        reviseParams();
        mEditGeometryView.setLayoutParams(mEditParams);
        mHandWritingCoreView.updateArcInfo(mArcPathInfo);
    }

    // 弧形中心点锁定状态时处理
    // true：更新成功
    // false：超出指定区域，不更新
    private boolean updateLockedCenterArcDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        float degree = ArcUtils.getArcDegree(mArcPathInfo.startX, mArcPathInfo.startY,
                pointInfo.x + distanceX, pointInfo.y + distanceY);
        float value = degree - mArcPathInfo.degree;
        float startAngle = mArcPathInfo.startAngle + value;
        if (reviseOutOfArcBounds(mArcPathInfo.rectF, startAngle, mArcPathInfo.sweepAngle))
            return false;
        mArcPathInfo.startAngle = startAngle;
        mArcPathInfo.degree = degree;
        updateArcPointInfo(true);
        return true;
    }

    // 弧形中心点未锁定状态时处理
    // true：更新成功
    // false：半径过小或超出指定区域，不更新
    private boolean updateUnlockedCenterArcDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        int tempX = pointInfo.x + distanceX;
        int tempY = pointInfo.y + distanceY;
        int distanceX1 = tempX - mArcPathInfo.startX;
        int distanceY1 = tempY - mArcPathInfo.startY;
        float degree = ArcUtils.getArcDegree(distanceX1, distanceY1);
        float value = degree - mArcPathInfo.degree;
        float startAngle = mArcPathInfo.startAngle + value;
        // 改变的半径
        double changeRadius = Math.sqrt(distanceX1 * distanceX1 + distanceY1 * distanceY1);
        // 半径的改变必须超出 拖拽点直径和2倍拖拽点直径的和后
        if (changeRadius < (mDragPointDiameter2 + mDragPointDiameter)) return false;
        float left = (float) (mArcPathInfo.startX - changeRadius);
        float top = (float) (mArcPathInfo.startY - changeRadius);
        float right = (float) (mArcPathInfo.startX + changeRadius);
        float bottom = (float) (mArcPathInfo.startY + changeRadius);
        ArcUtils.sArcBounds.set(left, top, right, bottom);
        if (reviseOutOfArcBounds(ArcUtils.sArcBounds, startAngle, mArcPathInfo.sweepAngle))
            return false;
        mArcPathInfo.endX = tempX;
        pointInfo.x = tempX;
        mArcPathInfo.endY = tempY;
        pointInfo.y = tempY;
        mArcPathInfo.rectF.set(left, top, right, bottom);
        mArcPathInfo.startAngle = startAngle;
        mArcPathInfo.degree = degree;
        updateArcPointInfo(false);
        return true;
    }

    // 弧形终点拖拽处理
    // true：更新成功
    // false：角度无效或超出指定区域，不更新
    private boolean updateStopArcDragView(PointInfo pointInfo, int distanceX, int distanceY) {
        float stopDegree = mArcPathInfo.startAngle + mArcPathInfo.sweepAngle;
        if (stopDegree > 180) { // 转换到-180~180度
            stopDegree -= 360;
        }
        float degree = ArcUtils.getArcDegree(mArcPathInfo.startX, mArcPathInfo.startY,
                pointInfo.x + distanceX, pointInfo.y + distanceY);
        float value = degree - stopDegree;
        float sweepAngle = mArcPathInfo.sweepAngle + value * 3.0f;
        float startAngle = mArcPathInfo.startAngle - value * 1.5f;
        if (sweepAngle < 10) return false; // 终点与起点最终位置角度
        if (sweepAngle > 360) return false; // 终点与起点最终位置角度
        if (reviseOutOfArcBounds(mArcPathInfo.rectF, startAngle, sweepAngle)) return false;
        mArcPathInfo.startAngle = startAngle;
        mArcPathInfo.sweepAngle = sweepAngle;
        updateArcPointInfo(false);
        return true;
    }

    /**
     * Builds the candidate arc into the scratch path and writes its exact bounds into the shared
     * ArcUtils.sArcBounds. Each side that reaches a limit, shifted into content coordinates, is
     * clamped there, and true means at least one side was. Touching a limit already counts, since
     * the tests use <= and >=.
     */
    private boolean reviseOutOfArcBounds(RectF rectF, float startAngle, float sweepAngle) {
        initTempArcPath();
        mTempArcPath.addArc(rectF, startAngle, sweepAngle);
        mTempArcPath.computeBounds(ArcUtils.sArcBounds, true);
        boolean isOut = false;
        if (ArcUtils.sArcBounds.left <= mLimitLeft - offsetX) {
            ArcUtils.sArcBounds.left = mLimitLeft - offsetX;
            isOut = true;
        }
        if (ArcUtils.sArcBounds.top <= mLimitTop - offsetY) {
            ArcUtils.sArcBounds.top = mLimitTop - offsetY;
            isOut = true;
        }
        if (ArcUtils.sArcBounds.right >= mLimitRight - offsetX) {
            ArcUtils.sArcBounds.right = mLimitRight - offsetX;
            isOut = true;
        }
        if (ArcUtils.sArcBounds.bottom >= mLimitBottom - offsetY) {
            ArcUtils.sArcBounds.bottom = mLimitBottom - offsetY;
            isOut = true;
        }
        return isOut;
    }

    /**
     * Rebuilds the path from the current arc and measures it. Distance 0 gives the start point
     * (list position 1) and length gives the end point (position 3). When locked, the midpoint
     * (position 2) moves with the arc. The arc fields and the point coordinates are written
     * together so the core view and the drag views agree.
     */
    private void updateArcPointInfo(boolean isLocked) {
        initGeometryPath();
        mGeometryPath.addArc(mArcPathInfo.rectF, mArcPathInfo.startAngle, mArcPathInfo.sweepAngle);
        mArcPathMeasure.setPath(mGeometryPath, false);
        float length = mArcPathMeasure.getLength();

        float[] pos = new float[2];
        float[] tan = new float[2];
        mArcPathMeasure.getPosTan(0, pos, tan);
        // 起点坐标
        PointInfo pointInfo = getArcPoint(1);
        if (pointInfo != null) {
            pointInfo.x = mArcPathInfo.arcStartX = (int) pos[0];
            pointInfo.y = mArcPathInfo.arcStartY = (int) pos[1];
        }

        if (isLocked) {
            mArcPathMeasure.getPosTan(length / 2, pos, tan);
            // 中点坐标
            pointInfo = getArcPoint(2);
            if (pointInfo != null) {
                pointInfo.x = mArcPathInfo.endX = (int) pos[0];
                pointInfo.y = mArcPathInfo.endY = (int) pos[1];
            }
        }

        mArcPathMeasure.getPosTan(length, pos, tan);
        // 终点坐标
        pointInfo = getArcPoint(3);
        if (pointInfo != null) {
            pointInfo.x = mArcPathInfo.arcStopX = (int) pos[0];
            pointInfo.y = mArcPathInfo.arcStopY = (int) pos[1];
        }
    }

    /**
     * Looks up by list position, not by the index field, and only when the arc holds exactly four
     * points; otherwise null.
     */
    private PointInfo getArcPoint(int point) {
        if (mArcPathInfo == null ||
                mArcPathInfo.pointsList == null ||
                mArcPathInfo.pointsList.size() != 4) return null;
        return mArcPathInfo.pointsList.get(point);
    }

    /**
     * Repositions each existing drag view from its point; points without a view, such as arc
     * indices 0 and 1, are skipped.
     */
    private void updateDragViewParams() {
        List<PointInfo> pointInfoList = mPathInfo.pointsList;
        ImageView imageView;
        for (PointInfo pointInfo : pointInfoList) {
            imageView = findDragView(pointInfo.index);
            if (imageView == null) continue;
            imageView.setLayoutParams(initOrUpdateDragViewParams(
                    (RelativeLayout.LayoutParams) imageView.getLayoutParams(), pointInfo));
        }
    }

    // 通过获取相对布局子控件的TAG找到正确的子控件
    private ImageView findDragView(int index) {
        if (mGeometryRl != null) {
            View view = mGeometryRl.findViewWithTag(index);
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    /**
     * Sets the bounds to the min and max of all point coordinates, using -1 to mean no value yet.
     * Example: (100, 50), (60, 200), (180, 120) gives left 60, top 50, right 180, bottom 200. An
     * empty list leaves all four at -1, and the core view gets the new range.
     */
    private void updatePathRangeInfo() {
        if (mPathInfo == null || mPathInfo.pointsList == null) return;

        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;
        for (PointInfo pointInfo : mPathInfo.pointsList) {
            if (left != -1) {
                left = Math.min(left, pointInfo.x);
            } else {
                left = pointInfo.x;
            }
            if (top != -1) {
                top = Math.min(top, pointInfo.y);
            } else {
                top = pointInfo.y;
            }
            if (right != -1) {
                right = Math.max(right, pointInfo.x);
            } else {
                right = pointInfo.x;
            }
            if (bottom != -1) {
                bottom = Math.max(bottom, pointInfo.y);
            } else {
                bottom = pointInfo.y;
            }
        }
        mPathInfo.left = left;
        mPathInfo.top = top;
        mPathInfo.right = right;
        mPathInfo.bottom = bottom;
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "updatePathRangeInfo() >>> " +
                    "left:" + left + ", " +
                    "top:" + top + ", " +
                    "right:" + right + ", " +
                    "bottom:" + bottom);
        }
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.updateRange(left, top, right, bottom);
        }
    }

    // 当前拖拽点（ImageView）移动时，更新拖拽点的X,Y坐标
    // return true:移动成功，return false:移动失败
    private boolean updateDragPointInfo(PointInfo pointInfo,
                                        int distanceX, int distanceY) {
        // Applies the delta without any clamping; callers check limits and minimum size first. It
        // returns false only for a zero delta or a null point.
        if (distanceX == 0 && distanceY == 0 || pointInfo == null) return false;

        int tempX = pointInfo.x + distanceX;
        int tempY = pointInfo.y + distanceY;
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "updateDragPointInfo() >>> " +
                    "tempX : " + tempX + ",tempY : " + tempY);
        }
        pointInfo.x = tempX;
        pointInfo.y = tempY;
        return true;
    }

    // 更新当前拖拽点(ImageView)宽高时，方便更新拖拽点的X,Y坐标
    // return true:移动成功，return false:移动失败
    private boolean updateCircleDragPointInfo(PointInfo pointInfo, int[] distances) {
        int distanceX = distances[0];
        int distanceY = distances[1];
        if (distanceX == 0 && distanceY == 0 || pointInfo == null) return false;

        int lLimitLeft = mLimitLeft - offsetX;
        int lLimitRight = mLimitRight - offsetX;
        int lLimitTop = mLimitTop - offsetY;
        int lLimitBottom = mLimitBottom - offsetY;

        int tempX = pointInfo.x + distanceX;
        int tempY = pointInfo.y + distanceY;
        if (tempX < lLimitLeft) {
            tempX = lLimitLeft;
            distanceX = tempX - pointInfo.x;
            distanceY = reviseSameDistance(distanceY, distanceX);
            tempY = pointInfo.y + distanceY;
        }
        if (tempY < lLimitTop) {
            tempY = lLimitTop;
            distanceY = tempY - pointInfo.y;
            distanceX = reviseSameDistance(distanceX, distanceY);
            tempX = pointInfo.x + distanceX;
        }
        if (tempX > lLimitRight) {
            tempX = lLimitRight;
            distanceX = tempX - pointInfo.x;
            distanceY = reviseSameDistance(distanceY, distanceX);
            tempY = pointInfo.y + distanceY;
        }
        if (tempY > lLimitBottom) {
            tempY = lLimitBottom;
            distanceY = tempY - pointInfo.y;
            distanceX = reviseSameDistance(distanceX, distanceY);
            tempX = pointInfo.x + distanceX;
        }
        if (distanceX == 0 || distanceY == 0) return false;
        pointInfo.x = tempX;
        pointInfo.y = tempY;
        distances[0] = distanceX;
        distances[1] = distanceY;
        return true;
    }

    /**
     * Returns the magnitude of distance2 with the sign of distance1, where zero counts as
     * negative: (7, -3) gives 3, (-7, 3) gives -3, (0, 5) gives -5.
     */
    private int reviseSameDistance(int distance1, int distance2) {
        distance2 = Math.abs(distance2);
        distance1 = distance1 > 0 ? distance2 : -distance2;
        return distance1;
    }
    // 移动宽高拖拽点时，包含X,Y坐标变换（矩形）
    private List<DragInfo> obtainRecDragInfoList(int scaleType, int index,
                                                 int distanceX, int distanceY) {
        DragInfo dragInfo1 = mDragInfoList.get(0); // 上左拖拽点DragInfo
        DragInfo dragInfo2 = mDragInfoList.get(1); // 上右拖拽点DragInfo
        DragInfo dragInfo3 = mDragInfoList.get(2); // 下右拖拽点DragInfo
        DragInfo dragInfo4 = mDragInfoList.get(3); // 下左拖拽点DragInfo
        switch (scaleType) {
            case SCALE_X: // X轴缩放
                dragInfo4.distanceY = 0;
                dragInfo3.distanceY = 0;
                dragInfo2.distanceY = 0;
                dragInfo1.distanceY = 0;
                if (index == 0 || index == 3) { // 左边拖拽点，只需改变X轴坐标
                    dragInfo4.distanceX = distanceX;
                    dragInfo1.distanceX = distanceX;
                    dragInfo3.distanceX = 0;
                    dragInfo2.distanceX = 0;
                } else {
                    dragInfo3.distanceX = distanceX;
                    dragInfo2.distanceX = distanceX;
                    dragInfo4.distanceX = 0;
                    dragInfo1.distanceX = 0;
                }
                break;
            case SCALE_Y: // Y轴缩放
                dragInfo4.distanceX = 0;
                dragInfo3.distanceX = 0;
                dragInfo2.distanceX = 0;
                dragInfo1.distanceX = 0;
                if (index == 0 || index == 1) { // 上边拖拽点，只需改变Y轴坐标
                    dragInfo2.distanceY = distanceY;
                    dragInfo1.distanceY = distanceY;
                    dragInfo4.distanceY = 0;
                    dragInfo3.distanceY = 0;
                } else {
                    dragInfo4.distanceY = distanceY;
                    dragInfo3.distanceY = distanceY;
                    dragInfo2.distanceY = 0;
                    dragInfo1.distanceY = 0;
                }
                break;
            case SCALE_XY: // XY轴缩放
                switch (index) {
                    case 0:
                        updateDragInfo(dragInfo1, distanceX, distanceY);
                        updateDragInfo(dragInfo2, 0, distanceY);
                        updateDragInfo(dragInfo4, distanceX, 0);
                        updateDragInfo(dragInfo3, 0, 0);
                        break;
                    case 1:
                        updateDragInfo(dragInfo2, distanceX, distanceY);
                        updateDragInfo(dragInfo1, 0, distanceY);
                        updateDragInfo(dragInfo3, distanceX, 0);
                        updateDragInfo(dragInfo4, 0, 0);
                        break;
                    case 2:
                        updateDragInfo(dragInfo3, distanceX, distanceY);
                        updateDragInfo(dragInfo4, 0, distanceY);
                        updateDragInfo(dragInfo2, distanceX, 0);
                        updateDragInfo(dragInfo1, 0, 0);
                        break;
                    case 3:
                        updateDragInfo(dragInfo4, distanceX, distanceY);
                        updateDragInfo(dragInfo3, 0, distanceY);
                        updateDragInfo(dragInfo1, distanceX, 0);
                        updateDragInfo(dragInfo2, 0, 0);
                        break;
                }
                break;
        }
        return mDragInfoList;
    }

    /**
     * On X only the dragged corner moves, so the sides can slant. On Y the whole top or bottom
     * edge moves. On XY only the horizontal partner follows, and only in y, which keeps both edges
     * level.
     */
    private List<DragInfo> obtainTrapDragInfoList(int scaleType, int index, int distanceX, int distanceY) {
        DragInfo dragInfo1 = mDragInfoList.get(0);      // 上左拖拽点DragInfo
        DragInfo dragInfo2 = mDragInfoList.get(1);      // 上右拖拽点DragInfo
        DragInfo dragInfo3 = mDragInfoList.get(2);      // 下右拖拽点DragInfo
        DragInfo dragInfo4 = mDragInfoList.get(3);      // 下左拖拽点DragInfo
        switch (scaleType) {
            case SCALE_X: // X轴缩放
                dragInfo4.distanceY = 0;
                dragInfo3.distanceY = 0;
                dragInfo2.distanceY = 0;
                dragInfo1.distanceY = 0;
                switch (index) {
                    case 0:
                        dragInfo1.distanceX = distanceX;
                        dragInfo4.distanceX = 0;
                        dragInfo3.distanceX = 0;
                        dragInfo2.distanceX = 0;
                        break;
                    case 1:
                        dragInfo2.distanceX = distanceX;
                        dragInfo4.distanceX = 0;
                        dragInfo3.distanceX = 0;
                        dragInfo1.distanceX = 0;
                        break;
                    case 2:
                        dragInfo3.distanceX = distanceX;
                        dragInfo4.distanceX = 0;
                        dragInfo2.distanceX = 0;
                        dragInfo1.distanceX = 0;
                        break;
                    case 3:
                        dragInfo4.distanceX = distanceX;
                        dragInfo3.distanceX = 0;
                        dragInfo2.distanceX = 0;
                        dragInfo1.distanceX = 0;
                        break;
                }
                break;
            case SCALE_Y: // Y轴缩放
                dragInfo4.distanceX = 0;
                dragInfo3.distanceX = 0;
                dragInfo2.distanceX = 0;
                dragInfo1.distanceX = 0;
                if (index == 0 || index == 1) { // 上边拖拽点，只需改变Y轴坐标
                    dragInfo2.distanceY = distanceY;
                    dragInfo1.distanceY = distanceY;
                    dragInfo4.distanceY = 0;
                    dragInfo3.distanceY = 0;
                } else {
                    dragInfo4.distanceY = distanceY;
                    dragInfo3.distanceY = distanceY;
                    dragInfo2.distanceY = 0;
                    dragInfo1.distanceY = 0;
                }
                break;
            case SCALE_XY: // XY轴缩放
                switch (index) {
                    case 0:
                        updateDragInfo(dragInfo1, distanceX, distanceY);
                        updateDragInfo(dragInfo2, 0, distanceY);
                        updateDragInfo(dragInfo4, 0, 0);
                        updateDragInfo(dragInfo3, 0, 0);
                        break;
                    case 1:
                        updateDragInfo(dragInfo2, distanceX, distanceY);
                        updateDragInfo(dragInfo1, 0, distanceY);
                        updateDragInfo(dragInfo3, 0, 0);
                        updateDragInfo(dragInfo4, 0, 0);
                        break;
                    case 2:
                        updateDragInfo(dragInfo3, distanceX, distanceY);
                        updateDragInfo(dragInfo4, 0, distanceY);
                        updateDragInfo(dragInfo2, 0, 0);
                        updateDragInfo(dragInfo1, 0, 0);
                        break;
                    case 3:
                        updateDragInfo(dragInfo4, distanceX, distanceY);
                        updateDragInfo(dragInfo3, 0, distanceY);
                        updateDragInfo(dragInfo1, 0, 0);
                        updateDragInfo(dragInfo2, 0, 0);
                        break;
                }
                break;
        }
        return mDragInfoList;
    }

    /**
     * Overwrites both deltas, so an entry never keeps values from an earlier move.
     */
    private void updateDragInfo(@NonNull DragInfo dragInfo, int distanceX, int distanceY) {
        dragInfo.distanceX = distanceX;
        dragInfo.distanceY = distanceY;
    }

    // 返回当前点拖拽点的坐标信息
    private PointInfo obtainDragPointInfo(int index) {
        if (mPathInfo == null ||
                mPathInfo.pointsList == null ||
                mPathInfo.pointsList.size() == 0) return null;

        for (PointInfo pointInfo : mPathInfo.pointsList) {
            if (pointInfo.index == index) {
                return pointInfo;
            }
        }
        return null;
    }

    /**
     * Returns true to block a move that would bring a point too close to its reference point.
     * Lines use the last point; other shapes use the point two positions ahead, wrapping (0 with
     * 2, 1 with 3), and a trapezium takes x from its horizontal neighbour. Example, rectangle,
     * diameter 40: index 0 at (100, 100), opposite (300, 250), delta (180, 0) leaves a gap of 20
     * and is blocked; delta (150, 0) leaves 50 and passes the corner-side check, since 250 is not
     * above 260.
     */
    private boolean isDragViewCanNotMove(@NonNull PointInfo pointInfo, int distanceX, int distanceY, int dragDiameter) {
        int curIndex = pointInfo.index;
        int size = mPathInfo.pointsList.size();
        boolean isLine = (mDrawType == DrawType.NUMBER_AXIS || mDrawType == DrawType.COORDINATE);
        int adjIndex;
        if (isLine) {
            adjIndex = size - 1;
        } else {
            adjIndex = curIndex + 2;
            if (adjIndex >= size) {
                adjIndex -= size;
            }
        }
        int tempX = distanceX + pointInfo.x;
        int tempY = distanceY + pointInfo.y;
        PointInfo adjPoint = mPathInfo.pointsList.get(adjIndex);
        int adjX;
        if (mDrawType == DrawType.TRAPEZIUM) {
            switch (curIndex) {
                case 0:
                    adjX = mPathInfo.pointsList.get(1).x;
                    break;
                case 1:
                    adjX = mPathInfo.pointsList.get(0).x;
                    break;
                case 2:
                    adjX = mPathInfo.pointsList.get(3).x;
                    break;
                case 3:
                    adjX = mPathInfo.pointsList.get(2).x;
                    break;
                default:
                    adjX = adjPoint.x;
                    break;
            }
        } else {
            adjX = adjPoint.x;
        }

        int adjY = adjPoint.y;
        // 移动后与参照点之间的距离是否足够
        boolean invalidate;
        if (isLine) {
            if (distanceX == 0) {
                invalidate = Math.abs(adjY - tempY) >= dragDiameter;
            } else {
                invalidate = distanceY == 0 &&
                        (Math.abs(adjX - tempX) >= dragDiameter);
            }
        } else {
            invalidate = (Math.abs(adjX - tempX) >= dragDiameter) &&
                    (Math.abs(adjY - tempY) >= dragDiameter);
        }

        // A gap below the diameter blocks the move; after that, each corner also has to stay on
        // its own side of the reference point.
        if (!invalidate) return true;

        switch (curIndex) {
            case 0:
                if (isLine) {
                    if (tempY > (adjY - dragDiameter)) return true;
                } else {
                    if (tempY > (adjY - dragDiameter) ||
                            tempX > (adjX - dragDiameter)) return true;
                }
                break;
            case 1:
                if (isLine) {
                    if (tempX < (adjX + dragDiameter)) return true;
                } else {
                    if (tempX < (adjX + dragDiameter) ||
                            tempY > (adjY - dragDiameter)) return true;
                }
                break;
            case 2:
                if (isLine) {
                    if (tempY < (adjY + dragDiameter)) return true;
                } else {
                    if (tempY < (adjY + dragDiameter) ||
                            tempX < (adjX + dragDiameter)) return true;
                }
                break;
            case 3:
                if (isLine) {
                    if (tempX > (adjX - dragDiameter)) return true;
                } else {
                    if (tempX > (adjX - dragDiameter) ||
                            tempY < (adjY + dragDiameter)) return true;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "onDraw()");
        }
        if (mPathInfo != null && mEdgePaint != null) {
            canvas.drawRect(mPathInfo.left - mDragPointRadius+offsetX,
                    mPathInfo.top - mDragPointRadius+offsetY,
                    mPathInfo.right + mDragPointRadius+offsetX,
                    mPathInfo.bottom + mDragPointRadius+offsetY, mEdgePaint);
        }

        if (mAreaRectF != null) {
            canvas.drawRect(mDrawAreaRectF, PaintUtils.getAreaEdgePaint());
        }
    }

    /**
     * Repaints only the rectangle of the shape's current bounds, so onDraw can refresh the dashed
     * box after a drag.
     */
    private void invalidateRec() {
        if (mPathInfo == null) return;

        this.invalidate(mPathInfo.left,
                mPathInfo.top,
                mPathInfo.right,
                mPathInfo.bottom);
    }

    /**
     * This and the following setters forward to the core view and do nothing when there is none.
     */
    public void setPaintSizeThreshold(float threshold) {
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.setPaintSizeThreshold(threshold);
        }
    }

    public void setStrokesThreshold(int strokesThreshold) {
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.setStrokesThreshold(strokesThreshold);
        }
    }

    public void setStrokesScaleOffset(float offset) {
        if (
                mHandWritingCoreView != null) {
            mHandWritingCoreView.setStrokesScaleOffset(offset);
        }
    }


    public void setGeometryPaintColor(@ColorInt int color) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setGeometryPaintColor(color);
    }

    public void setGeometryPaintStyle(@NonNull Paint.Style style) {
       if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setGeometryPaintStyle(style);
    }

    public void setAxisUnit(int axisUnit) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setAxisUnit(axisUnit);
    }

    /**
     * A scale view is kept only while scaling is enabled; otherwise it is ignored and onSetX,
     * onSetY and onScale move only this view.
     */
    public void setScaleView(View scaleView) {
        if (mIsCanScale) {
            this.mScaleView = scaleView;
        }
    }

    public void setGeometryViewListener(IGeometryViewListener listener) {
        this.mGeometryViewListener = listener;
    }
    public void setPenColor(@ColorInt int color) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setPenColor(color);
    }

    public boolean setDrawType(DrawType drawType) {
        if(mHandWritingCoreView==null) return false;
        return mHandWritingCoreView.setDrawType(drawType);
    }

    public void setCanDraw(boolean isDraw) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setCanDraw(isDraw);
    }

    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setMotionEventCallback(motionEventCallback);
    }

    public void setActionDownView(View actionDownView) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setActionDownView(actionDownView);
    }

    public void setRubberBitmap(Bitmap bitmap) {
        if(bitmap==null) return;
        if(mHandWritingCoreView!=null)
        mHandWritingCoreView.setRubberBitmap(bitmap);
    }

    public void setToWriting() {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setToWriting();
    }

    /**
     * An open geometry edit is saved first, then the core view switches to action type 1, the
     * eraser.
     */
    public void setToRubber() {
        if(mHandWritingCoreView==null) return;
        if (mHandWritingCoreView.isGeometryEditable()) {
            saveGeometryView(); // 之前编辑图形保存
        }
        mHandWritingCoreView.setActionType(1); // 橡皮擦
    }
    /**
     * Ignored unless scaling is enabled.
     */
    public void setMaxScale(float maxScale) {
        if (mIsCanScale) {
            if (mHandWritingCoreView != null) {
                mHandWritingCoreView.setMaxScale(maxScale);
            }
        }
    }
    public void setDebug(boolean isDebug) {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.setDebug(isDebug);
    }

    public String getGeometryStrokesOnly() {

        return mHandWritingCoreView.getGeometryStrokesOnly();
    }
    public String getRecentStrokes() {
        return mHandWritingCoreView==null?"":mHandWritingCoreView.getRecentStrokes();
    }
    /**
     * Saves any open geometry edit first, so the returned strokes include it; an empty string when
     * there is no core view.
     */
    public String getStrokes() {

        if(mHandWritingCoreView==null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mHandWritingCoreView == null");
            }
            return "";
        }
        if (mHandWritingCoreView.isGeometryEditable()) {
            saveGeometryView(); // 之前编辑图形保存
        }
        return mHandWritingCoreView.getStrokes();
    }
    /**
     * Same as getStrokes(), but for the given page.
     */
    public String getStrokes(int specificPage) {
        if(mHandWritingCoreView==null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mHandWritingCoreView == null");
            }
            return "";
        }
        if (mHandWritingCoreView.isGeometryEditable()) {
            saveGeometryView(); // 之前编辑图形保存
        }
        return mHandWritingCoreView.getStrokes(specificPage);
    }

    /**
     * Returns -1 when there is no core view.
     */
    public int getPenColor() {
        if(mHandWritingCoreView==null) return -1;
        return mHandWritingCoreView.getPenColor();
    }
    public int getGeometryPenColor() {
        if(mHandWritingCoreView==null) return -1;
        return mHandWritingCoreView.getGeometryPenColor();
    }
    public DrawType getDrawType() {
        if(mHandWritingCoreView==null) return null;
        return mHandWritingCoreView.getDrawType();
    }

    public boolean getCanDraw() {
        if(mHandWritingCoreView==null) return false;
        return mHandWritingCoreView.getCanDraw();
    }
    public Bitmap getBitmap() {
        if(mHandWritingCoreView==null) return null;
        return mHandWritingCoreView.getBitmap();
    }
    public View getActionDownView() {
        if(mHandWritingCoreView==null) return null;
        return mHandWritingCoreView.getActionDownView();
    }

    public int getmWidth() {
        if(mHandWritingCoreView==null) return -1;
        return mHandWritingCoreView.getmWidth();
    }
    public int getmHeight() {
        if(mHandWritingCoreView==null) return -1;
        return mHandWritingCoreView.getmHeight();
    }
    public void setCurPage(int page) {

        mHandWritingCoreView.setCurPage(page);
    }

    public IGeometryViewListener getGeometryViewListener() {
        return mGeometryViewListener;
    }

    /**
     * 仅还原几何图形至当前HandWritingView
     *
     * @param geometryStrokesOnly 几何图形信息
     */
    public void restoreToGeometryOnly(String geometryStrokesOnly) {
        if (mHandWritingCoreView == null) return;
        mHandWritingCoreView.restoreToGeometryOnly(geometryStrokesOnly);
    }
    public void appendToImage(String strokes) {
        if(mHandWritingCoreView!=null)
        mHandWritingCoreView.appendToImage(strokes);
    }
    /**
     * Passes -1 as the page to the core view's two-argument restore.
     */
    public void restoreToImage(String strokes) {
        if(mHandWritingCoreView==null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mHandWritingCoreView == null");
            }
            return;
        }
        mHandWritingCoreView.restoreToImage(strokes, -1);
    }
    public void restoreToImage(String strokes, int specificPage) {
        if(mHandWritingCoreView==null) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mHandWritingCoreView == null");
            }
            return;
        }
        this.mHandWritingCoreView.restoreToImage(strokes, specificPage);
    }
    public boolean isGeometryEditable() {
        return mHandWritingCoreView!=null&&mHandWritingCoreView.isGeometryEditable();
    }
    public boolean isStrokeChange() {
       return mHandWritingCoreView!=null&&mHandWritingCoreView.isStrokeChange();
    }
    public boolean isHWCInitFinished() { return mHandWritingCoreView!=null&&mHandWritingCoreView.isHWCInitFinished(); }

    public boolean isRubber() { return mHandWritingCoreView!=null&&mHandWritingCoreView.isRubber(); }

    /**
     * The core view is asked to cancel, reset() runs whatever the result, and the listener hears
     * only about a successful cancel.
     */
    public void cancelGeometryView() {
        boolean isSuccess = false;
        if (mHandWritingCoreView != null) {
            isSuccess = mHandWritingCoreView.onCancelEditView();
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "取消几何图形!!! isSuccess : " + isSuccess);
        }
        reset();
        if (isSuccess && mGeometryViewListener != null) {
            mGeometryViewListener.onCancelGeometry(ScrollHandWritingView.this);
        }
    }

    /**
     * The core view is asked to save, reset() runs whatever the result, and the listener hears
     * only about a successful save.
     */
    public void saveGeometryView() {
        boolean isSuccess = false;
        if (mHandWritingCoreView != null) {
            isSuccess = mHandWritingCoreView.onSaveEditView();
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "保存几何图形!!! isSuccess : " + isSuccess);
        }
        if (isSuccess) {
            PathInfo info = mPathInfo;
        }
        reset();
        if (isSuccess && mGeometryViewListener != null) {
            mGeometryViewListener.onSaveGeometry(ScrollHandWritingView.this);
        }
    }

    /**
     * Asks the core view to save the arc for the current draw type and logs the result; the
     * overlay and edit state are left as they are.
     */
    private void saveArcGeometry() {
        boolean isSuccess = false;
        if (mHandWritingCoreView != null) {
            isSuccess = mHandWritingCoreView.onSaveArcGeometry(mDrawType);
        }
        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "保存弧形笔迹!!! isSuccess : " + isSuccess);
        }
    }

    public void closeHandWrite() {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.closeHandWrite();
    }

    public void openHandWrite() {
        if(mHandWritingCoreView==null) return;
        mHandWritingCoreView.openHandWrite();
    }
    /**
     * Once cleared, setScaleView and setMaxScale have no effect; nothing in this class turns
     * scaling on again.
     */
    public void closeScale() {
        mIsCanScale = false;
    }
    // 清除当前笔迹
    public void clear() {
        if (mHandWritingCoreView != null) {
            if (mHandWritingCoreView.isGeometryEditable()) {
                cancelGeometryView(); // 取消几何图形的编辑状态
            }
            mHandWritingCoreView.clear(); // 当前页面若有绘制笔迹和编辑几何图形则清除
        }
    }
    // 释放
    public void release() {
        mPathInfo = null;
        mGeometryPaint = null;
        mEdgePaint = null;
        mGeometryViewListener = null;
        mScaleView = null;
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.release();
        }
    }

    /**
     * 提供给外界使用。灌入MotionEvent事件到手写核心View
     *
     * @param event MotionEvent事件
     * @return true已处理，false未处理
     */
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return mHandWritingCoreView != null && mHandWritingCoreView.pourIntoTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Read from the core view, not from the offsetX field that scroll() sets here.
     */
    public int getOffsetX() {
        if(mHandWritingCoreView==null) return 0;
       return  mHandWritingCoreView.getOffsetX();
    }

    public int getOffsetY() {
        if(mHandWritingCoreView==null) return 0;
       return  mHandWritingCoreView.getOffsetY();
    }

    /**
     * Called after a successful cancel or save, with this view as the argument.
     */
    public interface IGeometryViewListener {
        void onCancelGeometry(ScrollHandWritingView handWritingView);
        void onSaveGeometry(ScrollHandWritingView handWritingView);
    }

    /**
     * True while a copy or cut area (3 or 4) or a geometry shape is being edited.
     */
    public boolean isEditable() {
        return mActionType == 3 ||
                mActionType == 4  ||
                isGeometryEditable();
    }
    /**
     * Undo is unavailable while an edit is open, so history can't change under a floating overlay.
     */
    public boolean canBackward() {
        return !isEditable() && mHandWritingCoreView != null &&
                mHandWritingCoreView.canBackward();
    }

    public void backward() {
        if (canBackward()) {
            mHandWritingCoreView.backward();
        }
    }

    /**
     * Redo follows the same rule as undo: no redo while an edit is open.
     */
    public boolean canForward() {
        return !isEditable() && mHandWritingCoreView != null &&
                mHandWritingCoreView.canForward();
    }

    public void forward() {
        if (canForward()) {
            mHandWritingCoreView.forward();
        }
    }

    public void setAreaOperationListener(IAreaActionListener listener) {
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.setAreaActionListener(listener);
        }
    }

    /**
     * Forwards a saved area, action type and position to the core view.
     */
    public void restoreActionType(RectF rectF, int actionType, float actionLeft, float actionTop) {
        if (mHandWritingCoreView != null) {
            mHandWritingCoreView.restoreActionType(rectF, actionType, actionLeft, actionTop);
        }
    }

    /**
     * Receives the result of an area action: a cancel with its type, or a save with the area rect,
     * type and position.
     */
    public interface IAreaActionListener {
        void onCancel(int actionType);
        void onSave(RectF rectF, int actionType, float actionLeft, float actionTop);
    }

    /**
     * Saves an open geometry edit before the action type changes.
     */
    private void saveEditable() {
        if (mHandWritingCoreView.isGeometryEditable()) {
            saveGeometryView(); // 之前编辑图形保存
        }
    }

    /**
     * Saves an open geometry edit first, then returns the core view's result, or false when there
     * is none.
     */
    public boolean setActionType(int actionType) {
        saveEditable();
        return mHandWritingCoreView != null &&
                mHandWritingCoreView.setActionType(actionType);
    }

    public int getActionType() {
        return mHandWritingCoreView == null ? -1 : mHandWritingCoreView.getActionType();
    }

/**
 * Per-drag-point companion delta: index is copied from the point, and the obtain methods fill both
 * distances on each rectangle, trapezium or circle drag move; they are read once in that move.
 */
class DragInfo {
        int index;
        int distanceX;
        int distanceY;

        @Override
        public String toString() {
            return "DragInfo{" +
                    "index=" + index +
                    ", distanceX=" + distanceX +
                    ", distanceY=" + distanceY +
                    '}';
        }
    }
}
