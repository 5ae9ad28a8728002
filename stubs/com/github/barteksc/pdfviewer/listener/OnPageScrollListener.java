// Stand-in for AndroidPdfViewer 2.x (not served in a form that runs on the JVM): written from its callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    /** The view moved: page at its top and the scroll position through the document, 0 to 1. */
    void onPageScrolled(int page, float positionOffset);
}
