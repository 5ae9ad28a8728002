/*
 * Declares the operations the player needs from a handwriting surface, so callers can work against
 * this interface instead of a concrete view. It groups pen, eraser and geometry drawing settings,
 * backward and forward steps with their canBackward and canForward checks, and touch events passed
 * in through pourIntoTouchEvent. It also covers scrolling, pen-mark drawing, restoring saved
 * geometry and listener registration. Several setters return a boolean, and the implementation
 * decides what it signals.
 */
package com.zalnerex.cwpplayer.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.xh.handwriting.IHandWritingViewChangeListener;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

public interface IHandWritingView {

    void setGeometryPaintColor(int color);

    void setVisibility(int visibility);

    void setPaintSizeThreshold(float threshold);

    void setMarkVisible(boolean visible);

    boolean canForward();

    boolean canBackward();

    void setMotionEventCallback(MotionEventCallback callback);

    boolean pourIntoTouchEvent(MotionEvent event, boolean couldDraw);

    void setAreaOperationListener(HandWritingView.IAreaActionListener listener);

    void drawPenMark(int orientation, int yPixel);

    void scroll(int dx, int dy);

    void restoreActionType(RectF rectF, int geoType, float x, float y);

    void backward();

    void forward();

    void restoreToGeometryOnly(String resultGeometry);

    boolean isEditable();

    int getActionType();

    boolean setActionType(int actionType);

    void clear();

    void setToWriting();

    void setToRubber();

    void setCanDraw(boolean b);

    boolean setDrawType(DrawType drawType);

    void setPenColor(int writingPenSelectColor);

    int getPenColor();

    void setViewChangeListener(IHandWritingViewChangeListener listener);
}
