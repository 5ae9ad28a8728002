/*
 * Builds a floating box around an XhExoVideoPlayer with a cover image, confirm and cancel buttons
 * and eight corner and edge handles, which the user can move inside its parent or resize by
 * pulling a handle. A down event on a handle goes first to onTouch, which switches the shared
 * currentEventType to scale mode and stores the handle. The same gesture then reaches
 * singlePointTouch, which sends each move to eventDrag or eventScale. Both methods edit the cached
 * layoutParams, so the parent must be a FrameLayout. The constructor needs a non-empty path and a
 * non-null bitmap, and initPlayer must run before playback. Player calls that change state are
 * moved to the main thread.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.util.Assertions;
import com.xh.player.R;
import com.xh.player.util.StringUtils;
import com.xh.player.util.VideoUtils;

public class CwpFloatingVideoView extends RelativeLayout implements View.OnTouchListener,View.OnClickListener {
    public static final String TAG = "CwpFloatingVideoView";

    /**
     * Cover bitmap. Its pixel size sets the first layout size, and eventScale measures every
     * resize from this size plus handle padding, so the updateBitmap overloads also change the
     * base for later resizes.
     */
    private Bitmap mBitmap;
    private ImageView mVideoCoverImageView;
    private String videoUrl;
    private String videoPath;
    /**
     * When true, the player ignores touches and the control layout is shown; setDraggable keeps
     * this in sync.
     */
    private boolean draggable;
    // 是否需要回放记录
    private boolean recordEnable;
    private OnVideoActionListener mOnVideoActionListener;

    /**
     * Bound to the main looper so runOnUiThread can post player calls made from other threads.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only computeScroll reads this: while it is still running, its current offset is applied to
     * the parent's scroll position.
     */
    private Scroller mScroller;


    /**
     * Fields are assigned before initView because it reads videoPath, mBitmap and draggable. An
     * empty path makes checkArgument throw IllegalArgumentException, and a null bitmap fails in
     * initLayoutParams. recordEnable starts out equal to draggable.
     */
    public CwpFloatingVideoView(Context context,String videoUrl, String videoPath, Bitmap mBitmap,boolean draggable) {
        super(context);
        this.videoUrl=videoUrl;
        this.videoPath = videoPath;
        Assertions.checkArgument(!StringUtils.isEmpty(videoPath));
        this.draggable = draggable;
        this.recordEnable=draggable;
        this.mBitmap = mBitmap;
        initView(context);
    }


    /**
     * Puts mBitmap back on the cover view, which may hold a Glide-loaded image from
     * updateBitmap(String).
     */
    public void showCover() {
        mVideoCoverImageView.setImageBitmap(mBitmap);
    }

    public Bitmap getScreenShot(){
        return mPlayer.getCurrentBitmap();
    }

    /**
     * Takes the frame from the video file through VideoUtils instead of from the live player.
     */
    public Bitmap getScreenShot(int currentTime){
        return VideoUtils.getInstance().getThumbnail(videoPath,currentTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted and runs after this call
     * returns.
     */
    public void pause(){
        runOnUiThread(()->{
            Log.d("MVideoPlayer", "VideoView调用暂停");
            mPlayer.pause();
        });
    }

    /**
     * Confirm turns dragging off before notifying the listener, so the player becomes touchable
     * and the controls hide. Cancel only notifies and leaves the draggable state as it is. With no
     * listener set, the click changes nothing else.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_ok_sel_image) {
            setDraggable(false);
            if (mOnVideoActionListener != null) {
                mOnVideoActionListener.onSetVideo();
            }
        } else if (id == R.id.iv_cancel_sel_image) {
            if (mOnVideoActionListener != null) {
                mOnVideoActionListener.onDeleteVideo();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's current size, stored on every measure pass, bounds the right and bottom
        // edges in eventDrag.
        View viewSuper = (View) getParent();
        screenWidth = viewSuper.getWidth();
        screenHeight = viewSuper.getHeight();
    }

    private XhExoVideoPlayer mPlayer;
    private RelativeLayout videoControlLayout;

    /**
     * clipChildren is off so handles with negative margins can draw outside the box.
     * dragPointWidth must be set before initDragPoints, which uses it for margins. setDraggable
     * comes last because it needs mPlayer and videoControlLayout.
     */
    public void initView(Context context) {
        setClipChildren(false);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cwp_float_video_view, this,false);
        addView(root);
        mPlayer = (XhExoVideoPlayer) root.findViewById(R.id.view_cwp_video_player);
        mPlayer.setVideoPath(videoPath);
        mVideoCoverImageView = (ImageView) root.findViewById(R.id.iv_video_cover);
        videoControlLayout=(RelativeLayout) root.findViewById(R.id.rl_video_control);
        ImageView ivOk = (ImageView) root.findViewById(R.id.iv_ok_sel_image);
        ImageView ivCancel = (ImageView) root.findViewById(R.id.iv_cancel_sel_image);
        // Half of the handle drawable's width less a small padding. For example, a 40 px drawable
        // and a helper result of 4 give (40 - 4) / 2 = 18, so each handle is pulled 18 px outward.
        dragPointWidth
                = (ContextCompat.getDrawable(context, R.drawable.drag_pointer).getIntrinsicWidth()
                - MakerHandWritingView.dpToPx(2.0F, getResources())) / 2;
        ivCancel.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        mScroller = new Scroller(context);
        initDragPoints();
        initLayoutParams();
        setDraggable(draggable);
    }

    /**
     * Not called by the constructor; the owner calls it to start the player with the same path set
     * in initView.
     */
    public void initPlayer(){
        mPlayer.init(getContext(),videoPath);
    }

    public void setOnVideoStatusListener(XhExoVideoPlayer.OnVideoStatusListener onVideoStatusListener){
        mPlayer.setOnVideoStatusListener(onVideoStatusListener);
    }

    /**
     * Cached params that the drag and scale code change in place; the setLayoutParams override and
     * onTouchEvent keep this field current.
     */
    FrameLayout.LayoutParams layoutParams;
    private int mConvertViewHeight;
    private int mConvertViewWidth;

    /**
     * The local variable hides the field, but the field is still filled because the
     * setLayoutParams override stores the params.
     */
    private void initLayoutParams() {
        mConvertViewHeight = mBitmap.getHeight();
        mConvertViewWidth = mBitmap.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mConvertViewWidth,
                mConvertViewHeight);
        layoutParams.width = mConvertViewWidth;
        layoutParams.height = mConvertViewHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The cast throws ClassCastException for any other params type, so this view only works
        // inside a FrameLayout.
        layoutParams = (FrameLayout.LayoutParams) params;
        super.setLayoutParams(params);
    }

    /**
     * Added to dragPointWidth to form the padding in eventScale's base size.
     */
    private static final int MOVE_PADDING = 4;
    /**
     * Raw screen coordinates of the previous event; eventDrag moves the box by the difference.
     */
    int lastX, lastY;
    /**
     * Raw point where a scale gesture began; eventScale measures dx and dy from it.
     */
    int lastDragX, lastDragY;
    /**
     * Margins at the start of a scale gesture; left and top handles move the box from these
     * values.
     */
    float lastDragLeftMargin, lastDragTopMargin;
    private static final int EVENT_DRAG = 0;
    private static final int EVENT_SCALE = 1;
    /**
     * Set true when a bitmap is assigned directly and false when a URL load starts; the Glide
     * listener returns it to drop a late network image.
     */
    boolean bitmapUpdated;

    /**
     * Attached to each handle. It returns false, so this listener does not consume the event, and
     * the down that follows in singlePointTouch already sees scale mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentEventType = EVENT_SCALE;
            currentDragPoint = v;
        }
        return false;
    }

    /**
     * The eight handle ids. initDragPointsState checks each one against the four tables below:
     * corners are in both scale tables, edge centres in one, and only handles on the left or top
     * side shift margins.
     */
    int[] dragPointViews = {
            R.id.left_top_drag_point,
            R.id.center_top_drag_point,
            R.id.right_top_drag_point,
            R.id.right_center_drag_point,
            R.id.center_left_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_center_drag_point,
            R.id.bottom_right_drag_point};


    /**
     * 确定任一 drag point x方向是否伸缩
     */
    int[] scaleXDragPointViews = {
            R.id.left_top_drag_point,
            R.id.right_top_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_right_drag_point,
            R.id.center_left_drag_point,
            R.id.right_center_drag_point,

    };

    /**
     * 确定任一 drag point y方向是否伸缩
     */
    int[] scaleYDragPointViews = {
            R.id.left_top_drag_point,
            R.id.right_top_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_right_drag_point,
            R.id.center_top_drag_point,
            R.id.bottom_center_drag_point
    };

    /**
     * 确定任一 drag point x方向是否反向（伸缩时需同时调整左边距）
     */
    int[] needReverseXDragPoints = {
            R.id.left_top_drag_point,
            R.id.center_left_drag_point,
            R.id.bottom_left_drag_point,
    };

    /**
     * 确定任一 drag point y方向是否反向
     */
    int[] needReverseYDragPoints = {
            R.id.left_top_drag_point,
            R.id.center_top_drag_point,
            R.id.right_top_drag_point
    };


    /**
     * Every handle gets all four tags set to false first because eventScale casts each tag to
     * boolean; a missing tag would fail that cast. Each id must exist in the inflated layout,
     * since the view is used without a null check.
     */
    private void initDragPoints() {
        for (int id : dragPointViews) {
            View view = findViewById(id);
            setDragPointMargins(id, view);
            view.setTag(R.id.needScaleX, false);
            view.setTag(R.id.needScaleY, false);
            view.setTag(R.id.needReverseX, false);
            view.setTag(R.id.needReverseY, false);
            view.setOnTouchListener(this);
            initDragPointsState(view);
        }

    }

    /**
     * Here LayoutParams means RelativeLayout.LayoutParams, so each handle's parent must be a
     * RelativeLayout. Negative margins place each handle half outside its edge; for example,
     * left_top gets (-w, -w, 0, 0). An unknown id keeps its margins.
     */
    private void setDragPointMargins(int id, View view) {
        RelativeLayout.LayoutParams layoutParams
                = (LayoutParams) view.getLayoutParams();
        if (id == R.id.left_top_drag_point) {
            layoutParams.setMargins(-dragPointWidth, -dragPointWidth, 0, 0);
        } else if (id == R.id.center_top_drag_point) {
            layoutParams.setMargins(0, -dragPointWidth, 0, 0);
        } else if (id == R.id.right_top_drag_point) {
            layoutParams.setMargins(0, -dragPointWidth, -dragPointWidth, 0);
        } else if (id == R.id.right_center_drag_point) {
            layoutParams.setMargins(0, 0, -dragPointWidth, 0);
        } else if (id == R.id.center_left_drag_point) {
            layoutParams.setMargins(-dragPointWidth, 0, 0, 0);
        } else if (id == R.id.bottom_left_drag_point) {
            layoutParams.setMargins(-dragPointWidth, 0, 0, -dragPointWidth);
        } else if (id == R.id.bottom_center_drag_point) {
            layoutParams.setMargins(0, 0, 0, -dragPointWidth);
        } else if (id == R.id.bottom_right_drag_point) {
            layoutParams.setMargins(0, 0, -dragPointWidth, -dragPointWidth);
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * Scans each table and stops at the first match. For example, center_left ends with needScaleX
     * and needReverseX true and both Y flags false.
     */
    private void initDragPointsState(View view) {
        int id = view.getId();
        for (int needScalexId : scaleXDragPointViews) {
            if (needScalexId == id) {
                view.setTag(R.id.needScaleX, true);
                break;
            }
        }
        for (int needScaleYId : scaleYDragPointViews) {
            if (needScaleYId == id) {
                view.setTag(R.id.needScaleY, true);
                break;
            }
        }
        for (int reverseXId : needReverseXDragPoints) {
            if (reverseXId == id) {
                view.setTag(R.id.needReverseX, true);
                break;
            }
        }
        for (int reverseYId : needReverseYDragPoints) {
            if (reverseYId == id) {
                view.setTag(R.id.needReverseY, true);
                break;
            }
        }
    }

    /**
     * Drag is the default. Only a handle's down switches this to scale, and resetEventType
     * switches it back on up.
     */
    int currentEventType = EVENT_DRAG;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Scrolls the parent, not this view, and calls invalidate on each step so the animation
        // runs until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            ((View) getParent())
                    .scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Set on each down; nothing else in this class reads it.
     */
    long timeDragActionDown = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read again on every event because the parent or outside code may have set new params
        // since the last gesture.
        layoutParams = (FrameLayout.LayoutParams)
                getLayoutParams();
        // Asks ancestors such as a scrolling container not to intercept the rest of this gesture.
        requestDisallowInterceptTouchEvent(true);

        if (event.getPointerCount() == 1) {
            singlePointTouch(event);
        }
        // Returns true even for multi-pointer events that are ignored, so this view keeps
        // receiving the gesture up to its up event.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The action is not masked, so only plain down, move and up are handled; other actions fall
     * through. In scale mode, down records the anchor: the opposite handle's screen position, the
     * starting distance to it and the starting margins.
     */
    private void singlePointTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                timeDragActionDown = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (currentEventType == EVENT_SCALE) {
                    lastDragX = lastX;
                    lastDragY = lastY;
                    maxDistanceDragPoint = getMaxDistanceDragPoint(event.getRawX(), event.getRawY());
                    lastDistance = distanceScaleEnLarge(event.getRawX(), event.getRawY(), maxDistanceDragPoint);
                    lastDragLeftMargin = layoutParams.leftMargin;
                    lastDragTopMargin = layoutParams.topMargin;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentEventType == EVENT_DRAG) {
                    eventDrag(event);
                } else if (currentEventType == EVENT_SCALE) {
                    eventScale(event);
                }

                // Updated after handling so eventDrag always gets the offset since the previous
                // move, not since the down.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                resetEventType();
                break;
        }
    }


    /**
     * Despite the names, these hold the parent's size from onMeasure, not the screen size.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Each axis is clamped to stay inside the parent. For example, with a parent 300 px wide and a
     * box 200 px wide at left 90, a move of +30 gives right 320, which is clamped to 300 with left
     * 100.
     */
    private void eventDrag(MotionEvent event) {
        int left = getLeft();
        int right = getRight();
        int offsetX = (int) event.getRawX() - lastX;
        left += offsetX;
        right += offsetX;
        if (left < 0) {
            left = 0;
            right = left + layoutParams.width;
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - layoutParams.width;
        }
        int top = getTop();
        int bottom = getBottom();
        int offsetY = (int) event.getRawY() - lastY;
        top += offsetY;
        bottom += offsetY;
        if (top < 0) {
            top = 0;
            bottom = top + layoutParams.height;
        }
        // 底边的边界以父布局的Scrollview可见的底为边界
        View viewSupper = (View)  getParent();
        // The bottom limit adds the parent's scrollY, so in a scrolled parent the box stays above
        // the visible bottom rather than the content bottom.
        if (bottom > viewSupper.getScrollY() + screenHeight) {
            bottom = viewSupper.getScrollY() + screenHeight;
            top = bottom - layoutParams.height;
        }
        // layout moves the view at once; the margins are then updated so the next layout pass
        // keeps the new position.
        layout(left, top, right, bottom);
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
    }

    /**
     * Only scale mode needs a reset; clearing lastDistance means the next scale gesture starts
     * from its own down distance.
     */
    private void resetEventType() {
        switch (currentEventType) {
            case EVENT_DRAG:
                break;
            case EVENT_SCALE:
                currentEventType = EVENT_DRAG;
                lastDistance = 0;
                break;
        }
    }

    /*判断触点是否超出父视图范围*/
    private boolean outOfEdgeState(MotionEvent event) {
        // The comparisons are strict, so a touch exactly on the parent's edge counts as outside,
        // and eventScale drops that move entirely.
        View viewSupper =  (View) getParent();
        int[] location = new int[2];
        viewSupper.getLocationOnScreen(location);
        return !(event.getRawX() > location[0]
                && event.getRawX() < location[0] + viewSupper.getWidth()
                && event.getRawY() > location[1]
                && event.getRawY() < location[1] + viewSupper.getHeight());
    }

    /**
     * The size comes from a fixed base (bitmap size plus padding) and the finger's offset from the
     * down point, not from the current layout size. Growing or shrinking depends on whether the
     * finger is now farther from the opposite handle than at down.
     */
    private void eventScale(MotionEvent event) {
        if (outOfEdgeState(event)) {
            return;
        }
        boolean needScaleX = (boolean) currentDragPoint.getTag(R.id.needScaleX);
        boolean needScaleY = (boolean) currentDragPoint.getTag(R.id.needScaleY);
        boolean needReverseX = (boolean) currentDragPoint.getTag(R.id.needReverseX);
        boolean needReverseY = (boolean) currentDragPoint.getTag(R.id.needReverseY);

        /*放大：distance增大，缩小：distance变小*/
        boolean scaleEnlarge = distanceScaleEnLarge(event.getRawX(), event.getRawY(), maxDistanceDragPoint) > lastDistance;

        int width = layoutParams.width;
        int height = layoutParams.height;
        //touch事件与dragPoint在x、y轴的偏移量
        float dx = Math.abs(event.getRawX() - lastDragX);
        float dy = Math.abs(event.getRawY() - lastDragY);
        int halfDragPointWidth = dragPointWidth + MOVE_PADDING;

        /*上次dragPoint的大小和位置*/
        int lastPointWidth = mBitmap.getWidth() + halfDragPointWidth;
        int lastPointheight = mBitmap.getHeight() + halfDragPointWidth;
        int lastPointLeftMargin = layoutParams.leftMargin;
        int lastPointTopMargin = layoutParams.topMargin;
        // For a corner, both axes scale by the offset length over the base diagonal. For example,
        // a 200x150 base (diagonal 250) and dx 30, dy 40 give 50/250 = 0.2; when growing, the size
        // is 240x180 and the margins move back by 30 and 40.
        if (needScaleX && needScaleY) {
            /*x、y伸缩比例 与对角线的伸缩比例相同*/
            float multifle = (float) (Math.sqrt(dx * dx + dy * dy)
                    / Math.sqrt(lastPointWidth * lastPointWidth + lastPointheight * lastPointheight));
            multifle = scaleEnlarge ? multifle : -multifle;
            width = (int) (lastPointWidth + lastPointWidth * multifle);
            height = (int) (lastPointheight + lastPointheight * multifle);
            lastPointTopMargin = (int) (lastDragTopMargin - lastPointheight * multifle);
            lastPointLeftMargin = (int) (lastDragLeftMargin - lastPointWidth * multifle);
        } else {
            // An edge handle changes one side by the raw offset. For example, center_left with dx
            // 25 while growing gives width = base + 25, and the left margin moves 25 to the left.
            if (needScaleX) {
                float d = scaleEnlarge ? dx : -dx;
                width = (int) (lastPointWidth + d);
                lastPointLeftMargin = (int) (lastDragLeftMargin - d);
            }
            if (needScaleY) {
                float d = scaleEnlarge ? dy : -dy;
                height = (int) (lastPointheight + d);
                lastPointTopMargin = (int) (lastDragTopMargin - d);
            }
        }

        // Writes the clamped size into layoutParams. When a limit is hit, the margins stay put, so
        // a left or top handle does not shift the box while its size is held.
        boolean widthBeyond = onWidthBeyondLimit(needScaleX, needScaleY, scaleEnlarge, width, height);
        if (needReverseX && !widthBeyond) {
            layoutParams.leftMargin = lastPointLeftMargin;
        }
        if (needReverseY && !widthBeyond) {
            layoutParams.topMargin = lastPointTopMargin;
        }
        // Goes through the override, so the cached field stays the same object and a relayout is
        // requested.
        setLayoutParams(layoutParams);
    }

    /**
     * 将宽高限制在父视图范围内，伸缩方向上任一边小于最小尺寸或超出父视图时返回 true
     */
    private boolean onWidthBeyondLimit(boolean needScaleX,
                                       boolean needScaleY, boolean scaleEnlarge, int widthIn, int heightIn) {
        // && binds tighter than ||, so the result is true when a scaled axis is under
        // MIN_SCALE_WIDTH while shrinking or over the parent's size while growing. Sizes above the
        // parent are clamped to it; for example, 320 in a 300 px parent becomes 300 and returns
        // true. A size below the minimum is still written.
        int width = widthIn;
        int height = heightIn;
        boolean widthBeyond = width < MIN_SCALE_WIDTH && !scaleEnlarge;
        boolean heightBeyond = height < MIN_SCALE_WIDTH && !scaleEnlarge;
        View viewSupper = (View) getParent();
        float maxWidth = viewSupper.getWidth();
        float maxHeight = viewSupper.getHeight();
        boolean widthEnlargeBeyond = false;
        boolean heightEnlargeBeyond = false;

        if (width > maxWidth && scaleEnlarge) {
            widthEnlargeBeyond = true;
        }
        width = width > maxWidth ? (int) maxWidth : width;

        if (height > maxHeight && scaleEnlarge) {
            heightEnlargeBeyond = true;
        }
        height = height > maxHeight ? (int) maxHeight : height;

        boolean widthResult = needScaleX && (widthBeyond || widthEnlargeBeyond) || (needScaleY && (heightBeyond || heightEnlargeBeyond));
        layoutParams.width = width;
        layoutParams.height = height;
        return widthResult;
    }

    /**
     * 取得指定 drag point 在屏幕上的位置
     */
    private int[] findPointById(int id) {
        // getLocationOnScreen gives the handle's top-left corner in screen pixels.
        View view = findViewById(id);
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        return point;
    }

    View currentDragPoint = null;
    /**
     * Screen position of the handle opposite the touched one, recorded once at scale down and used
     * as the anchor for every later move.
     */
    float[] maxDistanceDragPoint = new float[2];

    private float[] getMaxDistanceDragPoint(float x, float y) {
        // Pairs each handle with the one across the box: edge centres with the opposite edge
        // centre, corners with the diagonal corner.
        int id = currentDragPoint.getId();
        int pId = -1;
        if (id == R.id.center_left_drag_point) {
            pId = R.id.right_center_drag_point;
        } else if (id == R.id.right_center_drag_point) {
            pId = R.id.center_left_drag_point;
        } else if (id == R.id.center_top_drag_point) {
            pId = R.id.bottom_center_drag_point;
        } else if (id == R.id.bottom_center_drag_point) {
            pId = R.id.center_top_drag_point;
        } else if (id == R.id.left_top_drag_point) {
            pId = R.id.bottom_right_drag_point;
        } else if (id == R.id.bottom_right_drag_point) {
            pId = R.id.left_top_drag_point;
        } else if (id == R.id.right_top_drag_point) {
            pId = R.id.bottom_left_drag_point;
        } else if (id == R.id.bottom_left_drag_point) {
            pId = R.id.right_top_drag_point;
        }
        int[] pints = findPointById(pId);
        return new float[]{(float) pints[0], (float) pints[1]};
    }

    /**
     * Distance to the anchor at scale down; eventScale compares each new distance with it to
     * choose grow or shrink.
     */
    double lastDistance = 0;

    /*伸缩：沿边方向拉伸也会有距离，除去这部分才是放大缩小位移距离*/
    private double distanceScaleEnLarge(float x, float y, float[] pId) {
        // A component is set to zero when it points away from the side the touched handle is on,
        // as read live from the handle's screen position. For example, with the handle at x 500
        // and the anchor at x 200, a finger at 450 keeps 250, but a finger at 150 (-50) counts as
        // 0.
        float xDistance = x - pId[0];
        float yDistance = y - pId[1];
        int[] location = new int[2];
        currentDragPoint.getLocationOnScreen(location);
        if (location[0] > maxDistanceDragPoint[0] ? xDistance < 0 : xDistance > 0) {
            xDistance = 0;
        }
        if (location[1] > maxDistanceDragPoint[1] ? yDistance < 0 : yDistance > 0) {
            yDistance = 0;
        }
        return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * onSetVideo comes from the confirm button, onDeleteVideo from the cancel button.
     */
    public interface OnVideoActionListener {
        void onSetVideo();

        void onDeleteVideo();
    }

    public void setOnVideoActionListener(OnVideoActionListener onVideoActionListener) {
        this.mOnVideoActionListener = onVideoActionListener;
    }

    /**
     * Only player touchability and control visibility follow this flag; onTouchEvent still moves
     * and resizes the box. INVISIBLE keeps the controls' layout space.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        mPlayer.setTouchable(!draggable);
        videoControlLayout.setVisibility(draggable?VISIBLE:INVISIBLE);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mPlayer.setOnLongClickListener(l);
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once; otherwise it is posted and runs later.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * These state queries read the player on the caller's thread, unlike pause and resume.
     */
    public boolean isPlaying(){
        return  mPlayer.isPlaying();
    }

    public boolean isPausing(){
        return  mPlayer.isPausing();
    }

    public boolean isReady(){
        return  mPlayer.isReady();
    }

    public boolean isEnd(){
        return mPlayer.isEnd();
    }

    /**
     * Posted to the main thread when called from elsewhere, like pause.
     */
    public void resume(int pausePosition) {
        runOnUiThread(()-> mPlayer.resume(pausePosition));
    }

    public void setOnInteractStatusListener(XhExoVideoPlayer.OnInteractStatusListener onInteractStatusListener){
        mPlayer.setOnInteractStatusListener(onInteractStatusListener);
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void pause(int playTime) {
        runOnUiThread(()-> {
            mPlayer.pause(playTime);
        });
    }

    /**
     * A null frame keeps the current cover; a new one also becomes the base size for later
     * resizes.
     */
    private void updateBitmap(){
        Bitmap bitmap = mPlayer.getCurrentBitmap();
        if(bitmap!= null){
            mBitmap=bitmap;
            mVideoCoverImageView.setImageBitmap(mBitmap);
            bitmapUpdated = true;
        }
    }

    public void updateBitmap(Bitmap mBitmap) {
        // A null bitmap is ignored. Setting bitmapUpdated here makes a pending URL load from the
        // String overload drop its result.
        if (mBitmap != null) {
            this.mBitmap = mBitmap;
            mVideoCoverImageView.setImageBitmap(mBitmap);
            bitmapUpdated = true;
        }
    }

    public void updateBitmap(String videoCover){
        if (StringUtils.isEmpty(videoCover)){
            return;
        }
        // Cleared before the load, so only a bitmap set directly during the load blocks the
        // result.
        bitmapUpdated=false;
        runOnUiThread(()->Glide.with(getContext()).load(videoCover).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning true tells Glide the listener handled the resource, so it is not put
                // into the view; false lets Glide show it. mBitmap never changes here.
                return bitmapUpdated;
            }
        })
                .into(mVideoCoverImageView));
    }

    public XhExoVideoPlayer getPlayer() {
        return mPlayer;
    }

    public void release(){
        mPlayer.release();
    }

    public void setControllerVisible(boolean visible){
        mPlayer.setControllerVisible(visible);
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

    public void setOnPlayerChangeListener(XhExoVideoPlayer.OnPlayerChangeListener onPlayerChangeListener){
        mPlayer.setOnPlayerChangeListener(onPlayerChangeListener);
    }

    public void detachPlayer(){
        // Unlinks the player object from the view, while release frees the player itself.
        mPlayer.setPlayer(null);
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    public void recordVideoAction(boolean isStart, int currentTime) {
        mPlayer.recordVideoAction(isStart, currentTime);
    }

    /**
     * The minimum in pixels for both width and height when shrinking.
     */
    private static final int MIN_SCALE_WIDTH = 80;

    /**
     * Set once in initView; used for handle margins and for the padding in the scale base size.
     */
    private int dragPointWidth;

}
