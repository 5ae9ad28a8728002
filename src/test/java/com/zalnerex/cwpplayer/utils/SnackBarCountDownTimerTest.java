/*
 * Runs SnackBarCountDownTimer on a TextView under Robolectric's main looper and checks the seconds
 * it writes into the label and the observer call at the end.
 */
package com.zalnerex.cwpplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnackBarCountDownTimerTest {

    private boolean finished;

    @Test
    public void showsTheSecondsLeftAndTellsTheObserverWhenTimeIsUp() {
        // As MessageNotifyWithCountDownDialogFragment runs it on its cancel button.
        TextView cancel = new TextView(RuntimeEnvironment.getApplication());
        cancel.setText("Cancel (5s)");
        SnackBarCountDownTimer timer = new SnackBarCountDownTimer(5000, 1000, cancel);
        timer.registerStateObserver(() -> finished = true);
        timer.start();
        // Idling runs the first tick, with 5000 ms left, so the label reads 5s.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel (5s)", cancel.getText().toString());

        // 5000 minus 2000 ms leaves 3s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Cancel (3s)", cancel.getText().toString());
        assertFalse(finished);

        // The remaining 3000 ms reach the end, and the observer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(finished);
    }
}
