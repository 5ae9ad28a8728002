/*
 * Callback that reports geometry editability and drawing-type changes from a writing view.
 */
package com.xh.handwriting;

import com.pelnotor.xh_handwriting.DrawType;

public interface IHandWritingViewChangeListener {
    void onGeometryViewChange(boolean containsGeometry);

    void onDrawTypeChange(DrawType drawType);
}
