/*
 * Converts coordinates between the density the strokes were recorded at and the local adaptive
 * density. The local density is fetched lazily from TextViewAdaptationUtil, and the stroke density
 * falls back to it when unset. getStrokeScaleOffset picks one factor: the explicit offset if it is
 * above 0, otherwise local density divided by stroke density. toLocal and toLocalFloat multiply by
 * that factor, and toStroke and toStrokeFloat divide by it. The int versions round to whole
 * numbers; the float versions round to two decimals.
 */
package com.pelnotor.xh_handwriting.utils;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

/**
 * 项目配置选项值, 密度及分辨率的缩放操作
 */
public class ConfigureHelper {
    private float mDensity;// 自适应密度,
    private float mStrokesDensity;// 实际坐标所在的密度, 需要转换的坐标点的密度
    private float mStrokesScaleOffset;// 密度普通倍率

    public float getDensity() {
        // Zero means unset. The adaptation ratio is queried again on every call for as long as it
        // stays 0.
        if (0f == mDensity) {
            mDensity = TextViewAdaptationUtil.getAdaptationRadio();
        }
        return mDensity;
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    public float getStrokesDensity() {
        // When unset, this copies the local density, so the derived factor becomes 1 and
        // coordinates pass through unchanged.
        if (0f == mStrokesDensity) {
            mStrokesDensity = getDensity();
        }
        return mStrokesDensity;
    }

    /**
     * 设置坐标点所在的密度, 未设置(为 0)时使用本地密度.
     * */
    public void setStrokesDensity(float strokesDensity) {
        mStrokesDensity = strokesDensity;
    }

    public float getStrokesScaleOffset() {
        return mStrokesScaleOffset;
    }

    /**
     * 设置坐标点的缩放倍率 <br/>
     * 如果设置大于 0, 直接以此倍率进行坐标点缩放 <br/>
     * 否则按本地密度与坐标点密度之比进行缩放 <br/>
     * */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        mStrokesScaleOffset = strokesScaleOffset;
    }

    public int toStroke(float localParam) {
        float strokeScaleOffset = getStrokeScaleOffset();
        // Example: local 300 with factor 1.5 gives round(200.0) = 200.
        int strokeParam = Math.round(localParam / strokeScaleOffset);
        if (HandWritingViewHelper.DEBUG) {
            LogUtils.i("localParam = [" + localParam + "]; strokeScaleOffset = [" + strokeScaleOffset + "]]; strokeParam = [" + strokeParam + "]");
        }
        return strokeParam;
    }

    public float toStrokeFloat(float localParam){
        // Rounds to hundredths. Example: 10 / 3 = 3.333…, times 100 is 333.33, rounded to 333,
        // divided by 100 is 3.33.
        return Math.round(localParam / getStrokeScaleOffset() * 100) / 100f;
    }

    public float toLocalFloat(float strokeParam){
        return Math.round(strokeParam * getStrokeScaleOffset() * 100) / 100f;
    }

    /**
     * 转换成本地实际坐标, 以便适应不同密度（1.0， 1.5， 2.0, 3.0）（比如320x480 480x800 540x960 720x1280 1080x1920） <br>
     * 如果连接密度大于本地密度, 则收缩坐标点, 确保在小密度的设备上不会出现笔迹绘制超出屏幕范围的操作. <br>
     * 意思就是, 在低密度的情况下, 需要缩小笔迹坐标来完成板书的显示. <br>
     * */
    public int toLocal(float strokeParam) {
        float strokeScaleOffset = getStrokeScaleOffset();
        int local = Math.round(strokeParam * strokeScaleOffset);
        if (HandWritingViewHelper.DEBUG) {
            LogUtils.i("strokeParam = [" + strokeParam + "]; strokeScaleOffset = [" + strokeScaleOffset + "]]; local = [" + local + "]");
        }
        return local;
    }

    private float getStrokeScaleOffset() {
        // Example: density 2.0 and stroke density 3.0 give 0.667, so a stroke value of 300 becomes
        // local 200.
        return mStrokesScaleOffset > 0 ? mStrokesScaleOffset : getDensity() / getStrokesDensity();
    }
}
