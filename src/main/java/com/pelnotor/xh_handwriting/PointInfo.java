/*
 * Holds one handwriting point with integer coordinates, pen pressure and an ordinal index that
 * starts at -1.
 */
package com.pelnotor.xh_handwriting;

public class PointInfo{

    /**
     * x坐标
     */
    public int x;

    /**
     * y坐标
     */
    public int y;

    /**
     * 笔迹压力(0.1~1.0)
     */
    public float pressure;

    /**
     * 点序号
     */
    public int index = -1;

}
