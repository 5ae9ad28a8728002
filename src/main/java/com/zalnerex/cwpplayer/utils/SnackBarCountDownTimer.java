package com.zalnerex.cwpplayer.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down and shows the seconds left in the text view: the number in its text (as in
 * "Cancel (5s)") is replaced at every tick. The observer is told when the time is up.
 */
public class SnackBarCountDownTimer extends CountDownTimer {

    private final TextView textView;
    private StateObserver stateObserver;

    public SnackBarCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public void registerStateObserver(StateObserver stateObserver) {
        this.stateObserver = stateObserver;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks come a little early (4999 ms), so the seconds are rounded up.
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(textView.getText().toString().replaceFirst("\\d+", String.valueOf(seconds)));
    }

    @Override
    public void onFinish() {
        if (stateObserver != null) {
            stateObserver.onStateFinish();
        }
    }

    public interface StateObserver {
        void onStateFinish();
    }
}
