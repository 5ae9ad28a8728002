// Stand-in for AndroidPdfViewer 2.x (not served in a form that runs on the JVM): written from its callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Another page (zero-based) is at the top of the view. */
    void onPageChanged(int page, int pageCount);
}
