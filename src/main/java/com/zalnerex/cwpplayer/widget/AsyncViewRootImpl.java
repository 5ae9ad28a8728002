/*
 * Runs a Looper thread, started by the constructor, and uses the WindowManager to add or remove a
 * single overlay view of type TYPE_APPLICATION_MEDIA. run prepares the looper, creates the Handler
 * and notifies waiters. getHandler, addView, remove and post block on this object until that
 * Handler exists, while quit waits at most one second. quit posts quitTask to the looper thread,
 * which drops the window manager and view, clears pending messages, stops the looper and sets
 * isDestroyed, so later addView and remove calls return early.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AsyncViewRootImpl extends Thread {

    private static final String TAG = "AsyncViewRootImpl";
    private View contentView;
    private Handler handler;
    private WindowManager windowManager;
    private boolean isDestroyed = false;

    public AsyncViewRootImpl(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Because the thread starts here, the handler may appear before or after a caller reaches
        // the waits below.
        start();
    }

    public Handler getHandler() {
        synchronized (this) {
            if (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return handler;
    }

    public void addView(View view) {
        // Only one view is held at a time; another addView before remove is ignored.
        if (contentView != null) {
            return;
        }
        synchronized (this) {
            if (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        contentView = view;
        if (isDestroyed) {
            return;
        }
        // The view must already carry layout params, because their width and height size the
        // window.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutParams.width, layoutParams.height
                , WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA,
                WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA, PixelFormat.TRANSPARENT);

        params.dimAmount = 0;
        // Not focusable, so the overlay does not take key input.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(contentView, params);
    }

    public void remove() {
        synchronized (this) {
            if (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isDestroyed) {
            return;
        }
        if (contentView == null) {
            return;
        }
        // Runs on the calling thread, not the looper thread. contentView is cleared afterwards so
        // addView accepts a new view.
        windowManager.removeViewImmediate(contentView);
        contentView = null;
    }

    public void quit() {
        synchronized (this) {
            if (handler == null) {
                try {
                    // Unlike the other waits, this one is bounded, so quit returns even if the
                    // thread never produced a handler.
                    wait(1000);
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

    private Runnable quitTask = new Runnable() {
        @Override
        public void run() {
            windowManager = null;
            contentView = null;
            // This runs on the looper thread, so myLooper returns this thread's looper.
            Looper looper = Looper.myLooper();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (looper != null) {
                looper.quit();
            }
            isDestroyed = true;
        }
    };

    public void post(Runnable runnable) {
        // Like the other methods, post waits for the handler to exist.
        getHandler().post(runnable);
    }


    @Override
    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler();

        synchronized (this) {
            // Wakes every caller blocked in the waits above.
            notifyAll();
        }
        Looper.loop();
    }
}
