/*
 * Extends the PDF viewer so that scrolling and zooming are reported to a RecordPdfListener, and
 * keeps the last zoom pivot and a stored initial zoom for callers. A scroll reports the current
 * page and position offset after the move is applied. A zoom is raised to the minimum before it is
 * applied and reported.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

public class RecordPDFView extends PDFView {
    private RecordPdfListener recordPdfListener;
    /**
     * Held for callers through the getter and setter; this class does not apply it.
     */
    private float initZoom;

    private PointF pivot;

    public PointF getPivot() {
        return pivot;
    }

    public float getInitZoom() {
        return initZoom;
    }

    public void setInitZoom(float initZoom) {
        this.initZoom = initZoom;
    }

    @Override
    public void moveRelativeTo(float dx, float dy) {
        super.moveRelativeTo(dx, dy);
        if (recordPdfListener != null) {
            int page = getCurrentPage();
            float offset = getPositionOffset();
            recordPdfListener.onPageScroll(page, offset);
        }
    }


    public void setRecordPdfListener(RecordPdfListener recordPdfListener) {
        this.recordPdfListener = recordPdfListener;
        // Binding here lets the listener reach this view as soon as it is set.
        recordPdfListener.bindPdfView(this);
    }


    public RecordPDFView(Context context, AttributeSet set) {
        super(context, set);
    }


    @Override
    public void zoomCenteredTo(float zoom, PointF pivot) {
        this.pivot = pivot;
        // With a minimum of 1.0, a request for 0.5 zooms to 1.0, and the listener also receives
        // 1.0.
        if (zoom < getMinZoom()) {
            zoom = getMinZoom();
        }
        super.zoomCenteredTo(zoom, pivot);
        if (recordPdfListener != null) {
            recordPdfListener.onZoom(zoom, pivot);
        }
    }

    @Override
    public void invalidate() {
        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        // Off the main thread, the redraw is scheduled through postInvalidate and the calling
        // thread's name is logged.
        if (currentThread == mainThread) {
            super.invalidate();
        } else {
            postInvalidate();
            Log.d("invalidate:", "currentThread:" + currentThread.getName());
        }
    }
}
