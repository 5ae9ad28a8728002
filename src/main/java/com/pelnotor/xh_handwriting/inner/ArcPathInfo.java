/*
 * Extends a stroke record with the line endpoints, arc endpoints, start and sweep angles,
 * rotation, bounding rectangle and a link to a previous arc. Equality and hashing use only the
 * eight integer coordinates. Two arcs with the same points but different angles, rectangle or prev
 * therefore count as equal.
 */
package com.pelnotor.xh_handwriting.inner;

import android.graphics.RectF;

public class ArcPathInfo extends PathInfo{
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public int arcStartX;
    public int arcStartY;
    public int arcStopX;
    public int arcStopY;
    public float startAngle;
    public float sweepAngle;
    public float degree;
    public RectF rectF;
    public ArcPathInfo prev;

    @Override
    public boolean equals(Object o){
        if(this == o) return true;
        // The exact-class check means a plain PathInfo is never equal to an ArcPathInfo, even with
        // matching fields.
        if(o == null || getClass() != o.getClass()) return false;

        ArcPathInfo that = (ArcPathInfo) o;

        if(arcStartX != that.arcStartX) return false;
        if(arcStartY != that.arcStartY) return false;
        if(arcStopX != that.arcStopX) return false;
        if(arcStopY != that.arcStopY) return false;
        if(startX != that.startX) return false;
        if(startY != that.startY) return false;
        if(endX != that.endX) return false;
        return endY == that.endY;

    }

    @Override
    public int hashCode(){
        // Mixes the same eight coordinates that equals compares, each step multiplying by 31, so
        // equal arcs always share a hash code.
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
