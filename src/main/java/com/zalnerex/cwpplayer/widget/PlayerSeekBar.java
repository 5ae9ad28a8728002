/*
 * A seek bar that shows the furthest loaded position as secondary progress and stops touches from
 * moving the thumb beyond it.
 */
package com.zalnerex.cwpplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayerSeekBar extends AppCompatSeekBar {

    private final String TAG = "PlayerSeekBar";

    /**
     * Furthest loaded progress, in the same units as getMax; 0 means no limit is enforced on
     * touch.
     */
    private int maxProgress;

    public PlayerSeekBar(Context context) {
        super(context);
    }


    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only grows: a value at or below the current one is ignored, so resetMaxProgress must run
     * before new content is loaded.
     */
    public void setMaxProgress(int last){
        if (last <= maxProgress) {
            return;
        }
        setSecondaryProgress(last);
        maxProgress = last;
    }

    public void resetMaxProgress(){
        maxProgress = 0;
        setSecondaryProgress(maxProgress);
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Example: with max 100, maxProgress 40, width 220 and paddings of 10 each, the track is
        // 200 wide and the limit is 0.4 × 200 + 10 = 90; a touch at x 150 is moved to 90 and
        // progress becomes (90 − 10) / 200 × 100 = 40.
        int max = getMax();
        float progressRatio = maxProgress * 1.0f / max;
        int minWidth = getPaddingLeft();
        int maxWidth = getWidth() - minWidth - getPaddingRight();
        int secondaryProgadx = (int) (progressRatio * maxWidth + minWidth);
        // With maxProgress 0 the limit equals the left padding, so this check is skipped and
        // dragging is free.
        if (secondaryProgadx > minWidth) {
            // 不允许拖动到已缓冲进度之后
            if (event.getX() > secondaryProgadx) {
                event.setLocation(secondaryProgadx, event.getY());
                setProgress((int) ((event.getX() - minWidth) / maxWidth *max));
            }
        }
        return super.onTouchEvent(event);
    }

}
