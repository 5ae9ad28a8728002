/*
 * Relays handwriting events to two optional delegates: touch events go to a MotionEventCallback,
 * and geometry save or cancel go to an IGeometryViewListener. If a delegate is absent, its events
 * are dropped. copyListenersFrom lets one instance take over another's delegates. The view-change
 * callbacks are accepted but do nothing.
 */
package com.xh.player.widget;

import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

public class RecordHandWritingListener implements ScrollHandWritingView.IGeometryViewListener, MotionEventCallback, RecordPdfHandWritingView.IHandWritingViewChangeListener {
    private static final String TAG = "HandWritingListener";
    /**
     * May be null, in which case onTouchEvent ignores events.
     */
    private MotionEventCallback motionEventCallback;
    private ScrollHandWritingView.IGeometryViewListener geometryViewListener;
    private RecordPdfHandWritingView recordPdfHandWritingView;

    private MotionEventCallback getMotionEventCallback() {
        return motionEventCallback;
    }

    private ScrollHandWritingView.IGeometryViewListener getGeometryViewListener() {
        return geometryViewListener;
    }

    void bindHandWritingView(RecordPdfHandWritingView recordPdfHandWritingView) {
        // Package-private, so only code in this package ties the listener to a view; the reference
        // is kept for getRecordPdfHandWritingView.
        this.recordPdfHandWritingView = recordPdfHandWritingView;
    }


    public RecordPdfHandWritingView getRecordPdfHandWritingView() {
        return recordPdfHandWritingView;
    }

    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        this.motionEventCallback = motionEventCallback;
    }

    public void setGeometryViewListener(ScrollHandWritingView.IGeometryViewListener geometryViewListener) {
        this.geometryViewListener = geometryViewListener;
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEventCallback != null) {
            motionEventCallback.onTouchEvent(motionEvent);
        }
    }


    @Override
    public void onCancelGeometry(ScrollHandWritingView handWritingView) {
        if (geometryViewListener != null) {
            geometryViewListener.onCancelGeometry(handWritingView);
        }
    }

    @Override
    public void onSaveGeometry(ScrollHandWritingView handWritingView) {
        if (geometryViewListener != null) {
            geometryViewListener.onSaveGeometry(handWritingView);
        }
    }

    void copyListenersFrom(RecordHandWritingListener listener) {
        // Copies only the two delegates; the bound view is left as it is, so each instance keeps
        // its own view.
        setMotionEventCallback(listener.getMotionEventCallback());
        setGeometryViewListener(listener.getGeometryViewListener());
    }

    /**
     * Left empty: clearing, tool switches and changes of colour, size or geometry visibility cause
     * no action here.
     */
    public void onClear() {
    }

    @Override
    public void onDrawTypeChange(DrawType drawType) {

    }

    public void onPenColorChange(int penColor) {

    }

    public void onPaintSizeThresholdChange(float paintSizeThreshold) {

    }

    @Override
    public void onGeometryViewChange(boolean geometryViewVisibility) {

    }

    public void setToRubber() {
    }
}
