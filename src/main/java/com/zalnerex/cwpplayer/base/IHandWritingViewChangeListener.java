/*
 * Callbacks for when the handwriting view toggles geometry mode or changes drawing type.
 */
package com.zalnerex.cwpplayer.base;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * 板书界面发生改变时的监听
 */
public interface IHandWritingViewChangeListener {

    void onGeometryViewChange(boolean geometryView);
    void onDrawTypeChange(DrawType drawType);
}
