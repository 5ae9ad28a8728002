package com.pelnotor.xh_handwriting.inner;

/**
 * 一份打包笔迹的描述属性及笔迹内容, 见 {@link StrokeTools} 的打包规范
 */
public class StrokeInfo {
    public int width;                // 宽度
    public int height;               // 高度
    public int strokeWidth;          // 笔迹左边框的坐标值
    public int strokeHeight;         // 笔迹上边框的坐标值
    public String strokes;           // 笔迹内容 (=第一笔=第二笔...)
    public String strokeVersion;     // 笔迹版本号
    public float paintSizeThreshold; // 笔迹粗细阈值
    public float strokeDensity;      // 笔迹密度
}
