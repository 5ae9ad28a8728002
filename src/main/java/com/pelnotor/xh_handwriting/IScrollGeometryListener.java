/*
 * Callbacks that let a scrolling writing view ask its host for limits, sizes and scale permission.
 * Through them the view moves or scales the host with onSetX, onSetY and onScale, and hands the
 * host shapes or copied areas to show for editing.
 */
package com.pelnotor.xh_handwriting;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * ScrollHandWritingCoreView 与其宿主 (编辑图形/区域, 缩放与平移) 之间的回调
 */
public interface IScrollGeometryListener {
    void onShowEditGeometry(PathInfo pathInfo, Paint paint, DrawType drawType);

    /** 图形太小不可编辑时返回true */
    boolean isGeometryInvalid(DrawType drawType, int startX, int startY, int endX, int endY);

    /** 保存正在编辑的图形 */
    void handleEditableGeometry();

    int getLimitLeft();

    int getLimitTop();

    int getLimitRight();

    int getLimitBottom();

    int getGeometryRealWidth();

    int getGeometryRealHeight();

    int getDragPointRadius();

    boolean isCanScale();

    float getHandWritingX();

    float getHandWritingY();

    void onSetX(float value);

    void onSetY(float value);

    void onScale(float value);

    void onShowEditArea(int actionType, RectF drawRectF, RectF realRectF, Bitmap bitmap);
}
