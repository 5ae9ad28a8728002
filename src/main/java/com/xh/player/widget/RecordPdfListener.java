package com.xh.player.widget;

import android.graphics.PointF;

/**
 * Base class with empty hooks. The PDF view is bound from package code and is null until then.
 */
public class RecordPdfListener {
    private RecordPDFView pdfView;

    void bindPdfView(RecordPDFView pdfView) {
        this.pdfView = pdfView;
    }

    public RecordPDFView getPdfView() {
        return pdfView;
    }

    /**
     * 当page发生滑动（左右部分内容退出/进入屏幕）时的回调
     *
     * @param position       处在PDFView中的当页码
     * @param positionOffset 页码滑动的偏移量
     */
    protected void onPageScroll(int position, float positionOffset) {

    }

    /**
     * 缩放时的回调，带有缩放的中心点
     *
     * @param scale  缩放大小
     * @param center 缩放的中心点
     */
    protected void onZoom(float scale, PointF center) {

    }
}
