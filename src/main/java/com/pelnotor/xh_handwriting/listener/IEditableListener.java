/*
 * Implemented by HandWritingView. The core view reads the host's position, scale permission and
 * edit sizes, and moves or scales the host through onSetX, onSetY and onScale. It hands the host
 * shapes and copied or cut areas to show as floating edit views, and asks it to save an open
 * shape.
 */
package com.pelnotor.xh_handwriting.listener;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.PathInfo;

/**
 * HandWritingCoreView 与其宿主 (编辑图形/区域, 缩放与平移) 之间的回调
 */
public interface IEditableListener {
    boolean isCanScale();

    float getHandWritingX();

    float getHandWritingY();

    void onSetX(float value);

    void onSetY(float value);

    void onScale(float value);

    int getDragPointRadius();

    int getLimitTop();

    /** 保存正在编辑的图形 */
    void handleEditable();

    void onShowEditGeometry(PathInfo pathInfo, Paint paint, DrawType drawType);

    /** 图形太小不可编辑时返回true */
    boolean isGeometryInvalid(DrawType drawType, int startX, int startY, int endX, int endY);

    void onShowEditArea(int actionType, RectF drawRectF, RectF realRectF, Bitmap bitmap);
}
