/*
 * Runs a Looper on its own thread, which the constructor starts, and manages one window view
 * through the system WindowManager. run creates the Handler and wakes the threads waiting on this
 * object. getHandler, addView, remove and quit each wait up to one second for that Handler before
 * going on. quit marks the object destroyed, so later addView and remove calls return early, and
 * posts a task that clears references and ends the loop.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 异步view工具
 */
public class AsyncViewRootImpl extends Thread {

    private static final String TAG = "AsyncViewRootImpl";
    private Handler handler;
    private View contentView;
    private WindowManager windowManager;
    private volatile boolean isDestroyed = false;

    public AsyncViewRootImpl(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        start();
    }

    public Handler getHandler() {
        synchronized (this) {
            if (handler == null) {
                try {
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return handler;
    }

    /**
     * Only one view is held: a call while contentView is set returns at once. The view's own
     * layout params must exist and give the window size; the window is transparent, not focusable
     * and of media type. addView runs on the caller's thread, and Android ties a window's views to
     * the thread that adds them, so calling it through post puts the view on this thread.
     */
    public void addView(View view) {
        if (this.contentView != null) {
            return;
        }
        synchronized (this) {
            if (handler == null) {
                try {
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        this.contentView = view;
        if (isDestroyed) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                layoutParams.width, layoutParams.height,
                WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA,
                1001,
                PixelFormat.TRANSPARENT);
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(contentView, params);
    }

    public void remove() {
        synchronized (this) {
            if (handler == null) {
                try {
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isDestroyed || contentView == null) {
            return;
        }
        windowManager.removeViewImmediate(contentView);
        contentView = null;
    }

    /**
     * Runs on this thread's looper, so myLooper returns the loop started in run; pending messages
     * are dropped before it quits.
     */
    private Runnable quitTask = new Runnable() {
        @Override
        public void run() {
            windowManager = null;
            contentView = null;
            Looper looper = Looper.myLooper();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (looper != null) {
                looper.quit();
            }
        }
    };

    public void quit() {
        isDestroyed = true;
        synchronized (this) {
            if (handler == null) {
                try {
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler == null) {
            return;
        }
        handler.post(quitTask);
    }

    public void post(Runnable runnable) {
        // Waits, like the other methods, for run to create handler.
        Handler h = getHandler();
        if (h != null) {
            h.post(runnable);
        }
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler, which binds to this thread's looper.
        // notifyAll runs under the same lock the waiters hold, and Looper.loop blocks until
        // quitTask quits it.
        super.run();
        Looper.prepare();
        handler = new Handler();
        synchronized (this) {
            this.notifyAll();
        }
        Looper.loop();
    }
}
