/*
 * Builds and drives a fixed-height, non-cancelable dialog showing a title and a numeric progress
 * bar. initProgress must run first; until then show, setProgress and setProgressTitle do nothing.
 * Progress, title and cancel requests are posted to the views' message queue, so they may be
 * called off the UI thread. The posted cancel task nulls the dialog and both views, after which
 * updates are skipped until initProgress builds a new dialog.
 */
package com.zalnerex.cwpplayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalnerex.cwpplayer.R;

public class SHProgressDialog {

    /**
     * Guards the view fields while posted progress and title tasks read them and while cancel
     * posts its task.
     */
    private final Object lockObbj = new Object();

    private Context mContext;

    private Dialog dialog;
    private TextView titleTv;
    private NumberProgressBar numberPb;

    public SHProgressDialog(Context context) {
        mContext = context;
    }

    public void initProgress(String dialogTitle) {
        // Without a context nothing is built, and every later call sees a null dialog.
        if (mContext == null) {
            return;
        }
        View root = View.inflate(mContext, R.layout.layout_save_progress, null);

        dialog = new Dialog(mContext, R.style.SaveProgressDialog);

        dialog.setContentView(root);
        titleTv = (TextView) root.findViewById(R.id.tv_save_progress_title);
        titleTv.setText(dialogTitle);
        numberPb = (NumberProgressBar) root.findViewById(R.id.save_progress);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Only the height is fixed, at 80 dp; the width is left as the window already has it.
        lp.height = dpToPx(80, mContext.getResources());
        dialogWindow.setAttributes(lp);
        // Neither an outside touch nor the back key closes the dialog; only dismiss or cancel
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Example: 80 dp at density 2.0 gives 160 px; the int cast drops any fraction.
     */
    public static int dpToPx(float dp, Resources r) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }


    public void show() {
        // Any exception from showing is printed rather than thrown.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss keeps all fields, so show can reuse the same dialog; cancel releases them.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public void cancel() {
        try {
            synchronized (lockObbj) {
                if (numberPb != null) {
                    // Posting through numberPb runs the close on its thread; if initProgress never
                    // built the views, nothing happens.
                    numberPb.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            dialog = null;
                            titleTv = null;
                            numberPb = null;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setProgress(final int count) {
        try {
            // Checked on the caller's thread, then numberPb is checked again when the task runs,
            // since a queued cancel may have cleared it first.
            if (dialog == null || numberPb == null) {
                return;
            }
            numberPb.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lockObbj) {
                        if (numberPb != null) {
                            numberPb.setProgress(count);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setProgressTitle(final String title) {
        try {
            if (dialog == null || titleTv == null) {
                return;
            }
            // Same pattern as setProgress: the text is applied later on the view's thread, and
            // only if titleTv still exists.
            titleTv.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lockObbj) {
                        if (titleTv != null) {
                            titleTv.setText(title);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NumberProgressBar getNumberPb() {
        return numberPb;
    }
}
