/*
 * Shows and hides a small loading view as an overlay window, doing all window work on its own
 * background thread that runs a message loop. The constructor inflates the view, looks up the
 * WindowManager and starts the thread. run() prepares a Looper, creates the handler under this
 * object's lock and wakes any waiters, then loops. show(), hide() and quit() block until that
 * handler exists and then post a task, so the window is only added or removed on the looper
 * thread. The two volatile flags are shared between callers and tasks; quit() sets isDestroyed
 * first so queued show and hide tasks do nothing.
 */
package com.zalnerex.cwpplayer.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnerex.cwpplayer.R;

public class ThreadProcessDialog extends Thread {

    /**
     * Null until run() creates it on the looper thread; callers wait on this object's monitor
     * until it is set.
     */
    private EventHandler handler;

    private View contentView;
    private WindowManager windowManager;
    /**
     * Written only by the posted tasks on the looper thread and read by callers through
     * isShowing(), hence volatile.
     */
    private volatile boolean isShowing = false;
    private volatile boolean isDestroyed = false;

    public ThreadProcessDialog(Activity activity) {
        // Inflated with a null parent, so the view's size comes from the wrap_content params set
        // below, which showWindowTask reads as the window width and height.
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_center_loading_process, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentView.setLayoutParams(layoutParams);
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        // The thread starts last, so when the constructor returns the handler may still be null;
        // every public method waits for it.
        start();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        synchronized (this) {
            // The null check and the handler assignment in run() use the same lock, so the
            // notifyAll cannot fire between this check and wait().
            if (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.post(showWindowTask);
    }

    private Runnable showWindowTask = new Runnable() {
        @Override
        public void run() {
            // Skips a second add while the view is already attached, and any add after quit().
            if (!isDestroyed && !isShowing) {
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                WindowManager.LayoutParams winParams = new WindowManager.LayoutParams(layoutParams.width, layoutParams.height, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSPARENT);
                // A dim amount of 0 keeps FLAG_DIM_BEHIND from darkening the activity underneath.
                winParams.dimAmount = 0f;
                // The overlay never takes input focus, so key input stays with the activity
                // window.
                winParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.addView(contentView, winParams);
                isShowing = true;
            }
        }
    };

    @Override
    public void run() {
        // This thread was created without a Runnable, so Thread.run() does nothing here.
        super.run();
        Looper.prepare();
        synchronized (this) {
            handler = new ThreadProcessDialog.EventHandler();
            // Wakes every caller blocked in show(), hide() or quit() waiting for the handler.
            notifyAll();
        }
        // Blocks here, running posted tasks, until quitTask calls quit() on this looper.
        Looper.loop();
    }

    /**
     * Adds no message handling; it is used only to post Runnables onto the looper thread, and
     * being static it holds no reference to the dialog.
     */
    private static class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public void hide() {
        synchronized (this) {
            if (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.post(hideWindowTask);
    }

    private Runnable hideWindowTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing after quit(); quitTask takes the view down itself.
            if (isShowing && !isDestroyed) {
                windowManager.removeViewImmediate(contentView);
                isShowing = false;
            }
        }
    };

    public void quit() {
        // Set before waiting, so show and hide tasks already queued see it and skip their work.
        isDestroyed = true;
        synchronized (this) {
            if (handler == null) {
                try {
                    // Waits at most one second; if the handler still does not exist, quit()
                    // returns without posting anything.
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
            if (isShowing) {
                windowManager.removeViewImmediate(contentView);
                isShowing = false;
            }
            windowManager = null;
            contentView = null;
            // Runs on the looper thread, so this is the dialog's own looper.
            Looper looper = Looper.myLooper();
            if (handler != null) {
                // Drops any show or hide tasks still queued behind this one.
                handler.removeCallbacksAndMessages(null);
            }
            if (looper != null) {
                // Ends Looper.loop() in run(), so the thread finishes; tasks posted after this are
                // not run.
                looper.quit();
            }
        }
    };
}
