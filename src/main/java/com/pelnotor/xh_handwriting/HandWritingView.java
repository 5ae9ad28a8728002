package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.listener.IEditableListener;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.Collections;

/**
 * Description : 手写输入View
 * <p>
 * Hosts a HandWritingCoreView and lays a floating edit view over it: a shape just drawn with its
 * save and cancel buttons, or a copied or cut area that the stylus moves before saving.
 */
public class HandWritingView extends FrameLayout implements IEditableListener {
    private HandWritingCoreView mHandWritingCoreView;
    private boolean mIsCanScale;          // 是否能进行放大缩小
    private int mDragPointRadius;         // 拖拽点的半径
    private int mImgBtnDiameter;          // 图片按钮的直径
    private View mEditView;               // 编辑图形或区域的浮动View
    private int mEditActionType = -1;     // 0 编辑图形, 3 区域复制, 4 区域剪切

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingView);
        mIsCanScale = typedArray.getBoolean(R.styleable.HandWritingView_is_can_scale, false);
        typedArray.recycle();
        Resources res = getResources();
        mDragPointRadius = res.getDimensionPixelSize(R.dimen.hw_drag_point_diameter) / 2;
        mImgBtnDiameter = res.getDimensionPixelSize(R.dimen.hw_img_btn_diameter);

        mHandWritingCoreView = new HandWritingCoreView(context);
        mHandWritingCoreView.setEditableListener(this);
        addView(mHandWritingCoreView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        mHandWritingCoreView.setMotionEventCallback(motionEventCallback);
    }

    public void setPenColor(@ColorInt int color) {
        mHandWritingCoreView.setPenColor(color);
    }

    public int getPenColor() {
        return mHandWritingCoreView.getPenColor();
    }

    public void setGeometryPaintColor(@ColorInt int color) {
        mHandWritingCoreView.setGeometryPaintColor(color);
    }

    public void setStrokesScaleOffset(float offset) {
        mHandWritingCoreView.setStrokesScaleOffset(offset);
    }

    public void setPaintSizeThreshold(float threshold) {
        mHandWritingCoreView.setPaintSizeThreshold(threshold);
    }

    /**
     * 提供给外界使用。灌入MotionEvent事件到手写核心View (坐标为笔迹坐标)
     */
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return mHandWritingCoreView.pourIntoTouchEvent(event);
    }

    public void setRubberBitmap(Bitmap bitmap) {
        mHandWritingCoreView.setRubberBitmap(bitmap);
    }

    /**
     * A shape still being edited is dropped, not saved, before clearing.
     */
    public void clear() {
        if (isGeometryEditable()) {
            cancelGeometry();
        }
        mHandWritingCoreView.clear();
    }

    public void setToRubber() {
        setActionType(1);
    }

    public void setToWriting() {
        setActionType(0);
    }

    /**
     * Replays an area erase (2), copy (3) or cut (4), moving copied or cut strokes by the offset.
     */
    public void restoreActionType(RectF rectF, int actionType, float actionLeft, float actionTop) {
        mHandWritingCoreView.restoreActionType(rectF, actionType, actionLeft, actionTop);
    }

    public boolean setDrawType(DrawType drawType) {
        return mHandWritingCoreView.setDrawType(drawType);
    }

    public DrawType getDrawType() {
        return mHandWritingCoreView.getDrawType();
    }

    /**
     * 还原一个录制的几何图形。The recorded shape replaces the one drawn by the pen and still being
     * edited. Strokes in the scrolling view's layout are first turned into this view's layout.
     */
    public void restoreToGeometryOnly(String geometryStrokesOnly) {
        if (isGeometryEditable()) {
            cancelGeometry();
        }
        mHandWritingCoreView.appendToImage(toCoreStrokes(geometryStrokesOnly));
    }

    public boolean isRubber() {
        return mHandWritingCoreView.isRubber();
    }

    public boolean isGeometryEditable() {
        return mHandWritingCoreView.isGeometryEditable();
    }

    /**
     * Undo and redo are refused while a shape or a copied or cut area is open.
     */
    public boolean isEditable() {
        return mEditActionType == 3 || mEditActionType == 4 || isGeometryEditable();
    }

    public boolean setActionType(int actionType) {
        return mHandWritingCoreView.setActionType(actionType);
    }

    public int getActionType() {
        return mHandWritingCoreView.getActionType();
    }

    public boolean getCanDraw() {
        return mHandWritingCoreView.getCanDraw();
    }

    public void setCanDraw(boolean canDraw) {
        mHandWritingCoreView.setCanDraw(canDraw);
    }

    public boolean canBackward() {
        return !isEditable() && mHandWritingCoreView.canBackward();
    }

    public void backward() {
        if (canBackward()) {
            mHandWritingCoreView.backward();
        }
    }

    public boolean canForward() {
        return !isEditable() && mHandWritingCoreView.canForward();
    }

    public void forward() {
        if (canForward()) {
            mHandWritingCoreView.forward();
        }
    }

    public void setAreaOperationListener(IAreaActionListener listener) {
        mHandWritingCoreView.setAreaActionListener(listener);
    }

    public interface IAreaActionListener {
        void onCancel(int actionType);

        void onSave(RectF rectF, int actionType, float actionLeft, float actionTop);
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
        setX(value);
    }

    @Override
    public void onSetY(float value) {
        setY(value);
    }

    @Override
    public void onScale(float value) {
        setScaleX(value);
        setScaleY(value);
    }

    @Override
    public int getDragPointRadius() {
        return mDragPointRadius;
    }

    /**
     * Shapes keep the button row above them free.
     */
    @Override
    public int getLimitTop() {
        return mImgBtnDiameter + mDragPointRadius;
    }

    @Override
    public void handleEditable() {
        if (isGeometryEditable()) {
            saveGeometry();
        }
    }

    /**
     * Shows the shape, grown by a drag radius on every side, under a row with the cancel and save
     * buttons.
     */
    @Override
    public void onShowEditGeometry(PathInfo pathInfo, Paint paint, DrawType drawType) {
        RectF shapeRectF = new RectF(pathInfo.left - mDragPointRadius, pathInfo.top - mDragPointRadius,
                pathInfo.right + mDragPointRadius, pathInfo.bottom + mDragPointRadius);
        View editView = showEditView(0, new RectF(shapeRectF.left, shapeRectF.top - mImgBtnDiameter,
                shapeRectF.right, shapeRectF.bottom));
        editView.findViewById(R.id.geometry_rl).setBackground(new BitmapDrawable(getResources(),
                mHandWritingCoreView.getAreaBitmap(shapeRectF, Collections.singletonList(pathInfo))));
        editView.findViewById(R.id.cancel_iv).setOnClickListener(v -> cancelGeometry());
        editView.findViewById(R.id.save_iv).setOnClickListener(v -> saveGeometry());
    }

    @Override
    public boolean isGeometryInvalid(DrawType drawType, int startX, int startY, int endX, int endY) {
        // Too small to edit: a shape must span a drag diameter (ovals two) on the axes it uses.
        int distanceX = Math.abs(endX - startX);
        int distanceY = Math.abs(endY - startY);
        int diameter = mDragPointRadius * 2;
        switch (drawType) {
            case TRIANGLE:
            case RECTANGLE:
                return distanceX < diameter || distanceY < diameter;
            case TRAPEZIUM:
                // The top edge is half the width, so half the width must reach a diameter.
                return distanceX / 2 < diameter || distanceY < diameter;
            case OVAL:
                return distanceX < diameter * 2 || distanceY < diameter * 2;
            case COORDINATE:
                return distanceX < diameter && distanceY < diameter;
            case NUMBER_AXIS:
                return distanceX < diameter;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case ARC:
            case ARC2:
                return false;
            default:
                return true;
        }
    }

    /**
     * Shows the copied or cut strokes over their area; a stylus drag moves them.
     */
    @Override
    public void onShowEditArea(final int actionType, RectF drawRectF, RectF realRectF, Bitmap bitmap) {
        final RectF areaRectF = new RectF(realRectF);
        final View editView = showEditView(actionType, areaRectF);
        editView.setBackground(new BitmapDrawable(getResources(), bitmap));
        editView.findViewById(R.id.cancel_iv).setOnClickListener(v -> {
            removeEditView();
            mHandWritingCoreView.cancelAction(actionType);
        });
        editView.findViewById(R.id.save_iv).setOnClickListener(v -> {
            removeEditView();
            mHandWritingCoreView.saveAction(actionType);
        });
        editView.setOnTouchListener(new OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The view moves with the stylus, so its local down point stays under it.
                    areaRectF.offset(event.getX() - downX, event.getY() - downY);
                    editView.setLayoutParams(obtainEditParams(areaRectF));
                    mHandWritingCoreView.updateCopyStrokes(areaRectF);
                }
                return true;
            }
        });
    }

    private View showEditView(int actionType, RectF rectF) {
        removeEditView();
        mEditActionType = actionType;
        mEditView = View.inflate(getContext(), R.layout.layout_floating_shape_view, null);
        addView(mEditView, obtainEditParams(rectF));
        return mEditView;
    }

    private FrameLayout.LayoutParams obtainEditParams(RectF rectF) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rectF.width(), (int) rectF.height());
        params.setMargins((int) rectF.left, (int) rectF.top, 0, 0);
        return params;
    }

    private void removeEditView() {
        if (mEditView != null) {
            removeView(mEditView);
            mEditView = null;
        }
        mEditActionType = -1;
    }

    /**
     * The core view leaves edit mode before the edit view goes, so a hierarchy listener sees no
     * shape being edited any more.
     */
    private void saveGeometry() {
        mHandWritingCoreView.onSaveEditView();
        removeEditView();
    }

    private void cancelGeometry() {
        mHandWritingCoreView.onCancelEditView();
        removeEditView();
    }

    /**
     * Strokes of ScrollHandWritingCoreView carry a pen size as field 2
     * ("type#color#penSize#x,y,p;...;#l,t,r,b"); this view reads "type#color#x,y,p;...#l,t,r,b".
     * Field 2 with no comma is such a pen size and is dropped. Their shapes also keep the
     * touch-down and current points ahead of a triangle's or trapezium's corners, and only the two
     * ends of a number axis or the origin of a coordinate system; those become the points this
     * view draws from.
     */
    static String toCoreStrokes(String strokes) {
        int pathsIndex = strokes.indexOf(HandWritingCoreView.STROKE_SEPARATOR_PATH);
        if (pathsIndex == -1) {
            return strokes;
        }
        final StringBuilder sb = new StringBuilder(strokes.substring(0, pathsIndex));
        StrokeTools.splitString(strokes.substring(pathsIndex + 1), HandWritingCoreView.STROKE_SEPARATOR_PATH, (index, path) -> {
            String[] fields = path.split(HandWritingCoreView.STROKE_SEPARATOR_PATH_INNER);
            sb.append(HandWritingCoreView.STROKE_SEPARATOR_PATH);
            if (fields.length != 5 || fields[2].contains(HandWritingCoreView.STROKE_SEPARATOR_POINT)) {
                sb.append(path);
                return;
            }
            String[] range = fields[4].split(HandWritingCoreView.STROKE_SEPARATOR_POINT);
            String points = fields[3].endsWith(HandWritingCoreView.STROKE_SEPARATOR_POINTS)
                    ? fields[3].substring(0, fields[3].length() - 1) : fields[3];
            String[] pointArray = points.split(HandWritingCoreView.STROKE_SEPARATOR_POINTS);
            if (range.length == 4) {
                int left = HandWritingCacheUtils.toInt(range[0]);
                int top = HandWritingCacheUtils.toInt(range[1]);
                int right = HandWritingCacheUtils.toInt(range[2]);
                int bottom = HandWritingCacheUtils.toInt(range[3]);
                int centerX = (left + right) / 2;
                int centerY = (top + bottom) / 2;
                switch (DrawType.toDrawType(HandWritingCacheUtils.cachedToInt(fields[0]))) {
                    case TRIANGLE:
                        points = joinLast(pointArray, 3);
                        break;
                    case TRAPEZIUM:
                        points = joinLast(pointArray, 4);
                        break;
                    case COORDINATE:
                        // Top, right, bottom, left, origin.
                        points = centerX + "," + top + ",0;" + right + "," + centerY + ",0;" + centerX + "," + bottom
                                + ",0;" + left + "," + centerY + ",0;" + centerX + "," + centerY + ",0";
                        break;
                    case NUMBER_AXIS:
                        // Right end, left end, origin.
                        points = right + "," + centerY + ",0;" + left + "," + centerY + ",0;" + centerX + "," + centerY + ",0";
                        break;
                    default:
                        break;
                }
            }
            sb.append(fields[0]).append(HandWritingCoreView.STROKE_SEPARATOR_PATH_INNER)
                    .append(fields[1]).append(HandWritingCoreView.STROKE_SEPARATOR_PATH_INNER)
                    .append(points).append(HandWritingCoreView.STROKE_SEPARATOR_PATH_INNER)
                    .append(fields[4]);
        });
        return sb.toString();
    }

    private static String joinLast(String[] points, int count) {
        int from = Math.max(0, points.length - count);
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < points.length; i++) {
            sb.append(i == from ? "" : HandWritingCoreView.STROKE_SEPARATOR_POINTS).append(points[i]);
        }
        return sb.toString();
    }
}
