/*
 * Holds one stroke: its bounding box, ordered points, color, draw type, an animation flag, a width
 * threshold and an eraser-history mark. copy builds a detached duplicate whose point objects are
 * new instances.
 */
package com.pelnotor.xh_handwriting.inner;

import com.pelnotor.xh_handwriting.PointInfo;

import java.util.ArrayList;
import java.util.List;

public class PathInfo{
    public int left, top, right, bottom;
    public List<PointInfo> pointsList; // 笔迹点
    public boolean isInvalidate; // 标志是否执行过动画
    public int color;
    public int drawType;
    public String path;

    public float paintSizeThreshold; //用于缓存或恢复笔记线条宽度
    public boolean marked;  //用于是否是要记录橡皮历史的

    /**
     * Each PointInfo is recreated field by field, so editing points on the copy never affects this
     * stroke; pointsList must be non-null or size() throws.
     */
    public PathInfo copy(){
        PathInfo p = new PathInfo();
        p.isInvalidate = this.isInvalidate;
        p.drawType = this.drawType;
        p.color = this.color;
        // Sized to the source point count so the list does not grow while it is filled.
        p.pointsList = new ArrayList<>(this.pointsList.size());
        for(int i = 0; i < this.pointsList.size(); i++){
            PointInfo src = this.pointsList.get(i);
            PointInfo pt = new PointInfo();
            pt.x = src.x;
            pt.y = src.y;
            pt.pressure = src.pressure;
            pt.index = src.index;
            p.pointsList.add(pt);
        }
        p.left = this.left;
        p.top = this.top;
        p.right = this.right;
        p.bottom = this.bottom;
        p.paintSizeThreshold = this.paintSizeThreshold;
        p.marked = this.marked;
        return p;
    }

}
