// Stand-in for AndroidPdfViewer 2.x (not served in a form that runs on the JVM): written from its callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** The document is laid out: its page count and the page size in view pixels at zoom 1. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
