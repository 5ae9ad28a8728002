// Stand-in for AndroidPdfViewer 2.x's PDFView (the library is not served in a form that runs on the
// JVM): written from its callers. It draws nothing; it reads the page count and page size from the
// PDF file and keeps the zoom and scroll state that a real viewer would show, calling the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are stacked vertically with spacing between them. At zoom 1 a page is as wide as the view
 * was at load time. Offsets are where the document's top-left corner is, so they are 0 or negative.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)");

    private int pageCount;
    private int currentPage = -1;
    private float pageWidth;
    private float pageHeight;
    private float spacing;
    private float zoom = 1;
    private float minZoom = 1;
    private float currentXOffset;
    private float currentYOffset;
    private OnPageScrollListener onPageScrollListener;
    private OnPageChangeListener onPageChangeListener;
    private Runnable pendingLoad;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    /** How far the view has scrolled through the document: 0 at the top, 1 at the bottom. */
    public float getPositionOffset() {
        float scrollable = documentHeight() - getHeight();
        return scrollable <= 0 ? 0 : Math.min(1, -currentYOffset / scrollable);
    }

    public void setPositionOffset(float progress) {
        moveTo(currentXOffset, -(documentHeight() - getHeight()) * progress);
    }

    /** Moves the document to the offsets, kept inside the document's bounds. */
    public void moveTo(float offsetX, float offsetY) {
        currentXOffset = Math.max(Math.min(offsetX, 0), Math.min(getWidth() - pageWidth * zoom, 0));
        currentYOffset = Math.max(Math.min(offsetY, 0), Math.min(getHeight() - documentHeight(), 0));
        int page = pageCount == 0 ? 0 : Math.min(pageCount - 1, (int) (-currentYOffset / (pageHeight * zoom + spacing)));
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageCount);
            }
        }
        if (onPageScrollListener != null) {
            onPageScrollListener.onPageScrolled(currentPage, getPositionOffset());
        }
        invalidate();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    /** Zooms so that the document point under pivot (view pixels) stays under it. */
    public void zoomCenteredTo(float zoom, PointF pivot) {
        float ratio = zoom / this.zoom;
        this.zoom = zoom;
        moveTo(currentXOffset * ratio + pivot.x * (1 - ratio), currentYOffset * ratio + pivot.y * (1 - ratio));
    }

    public void resetZoom() {
        zoomCenteredTo(minZoom, new PointF(0, 0));
    }

    /** Zooms so that the page fills the view's width and shows that page at the top. */
    public void fitToWidth(int page) {
        zoom = getWidth() / pageWidth;
        moveTo(0, -page * (pageHeight * zoom + spacing));
    }

    private float documentHeight() {
        return pageCount * pageHeight * zoom + Math.max(0, pageCount - 1) * spacing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A document loaded before the view had a size is laid out now.
        if (pendingLoad != null && w > 0) {
            post(pendingLoad);
            pendingLoad = null;
        }
    }

    public class Configurator {
        private final File file;
        private OnRenderListener onRenderListener;
        private OnPageScrollListener onPageScrollListener;
        private OnPageChangeListener onPageChangeListener;
        private int spacingDp;

        private Configurator(File file) {
            this.file = file;
        }

        /** No effect: this stand-in draws nothing. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** No effect: encrypted documents are not read by this stand-in. */
        public Configurator password(String password) {
            return this;
        }

        /** No effect: this stand-in draws nothing. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator spacing(int spacingDp) {
            this.spacingDp = spacingDp;
            return this;
        }

        /**
         * Reads the document on the main thread once the view has a size, shows page 0 and then
         * calls onRender. An unreadable file is logged and nothing is called.
         */
        public void load() {
            Runnable load = () -> {
                String content;
                try {
                    content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                } catch (IOException e) {
                    Log.e(TAG, "load " + file + ": " + e);
                    return;
                }
                int count = 0;
                Matcher page = PAGE.matcher(content);
                while (page.find()) {
                    count++;
                }
                // The first MediaBox sizes every page; A4 when there is none.
                float width = 595;
                float height = 842;
                Matcher box = MEDIA_BOX.matcher(content);
                if (box.find()) {
                    width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                    height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                }
                pageCount = count;
                pageWidth = getWidth();
                pageHeight = getWidth() * height / width;
                spacing = spacingDp * getResources().getDisplayMetrics().density;
                zoom = 1;
                currentPage = -1;
                PDFView.this.onPageScrollListener = onPageScrollListener;
                PDFView.this.onPageChangeListener = onPageChangeListener;
                moveTo(0, 0);
                if (onRenderListener != null) {
                    onRenderListener.onInitiallyRendered(pageCount, pageWidth, pageHeight);
                }
            };
            if (getWidth() == 0) {
                pendingLoad = load;
            } else {
                post(load);
            }
        }
    }
}
