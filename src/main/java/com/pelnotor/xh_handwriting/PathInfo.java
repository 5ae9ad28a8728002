package com.pelnotor.xh_handwriting;

import android.graphics.Path;

/**
 * A stroke of ScrollHandWritingCoreView: the common stroke fields plus its pen width and the Path
 * last built from its points.
 */
public class PathInfo extends com.pelnotor.xh_handwriting.inner.PathInfo {
    public float penSize;   // 笔宽
    public Path pathCache;  // 已生成的绘制路径, 点变化后置空重建

    /**
     * Copies like the common stroke, with the pen width; the copy builds its own Path.
     */
    @Override
    public PathInfo copy() {
        com.pelnotor.xh_handwriting.inner.PathInfo source = super.copy();
        PathInfo p = new PathInfo();
        p.isInvalidate = source.isInvalidate;
        p.drawType = source.drawType;
        p.color = source.color;
        p.pointsList = source.pointsList;
        p.left = source.left;
        p.top = source.top;
        p.right = source.right;
        p.bottom = source.bottom;
        p.paintSizeThreshold = source.paintSizeThreshold;
        p.marked = source.marked;
        p.penSize = penSize;
        return p;
    }
}
