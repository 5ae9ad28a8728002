/*
 * Caches one synthetic ACTION_DOWN MotionEvent per pressure value truncated to hundredths, and
 * keeps a separate action code per event keyed by its hashCode.
 */
package com.zalnerex.cwpplayer.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

public class MotionEventPressureCache {
    private static SparseIntArray motionAction;
    private static SparseArray<MotionEvent> motionEventSparseArray;

    static {
        motionAction = new SparseIntArray();
        motionEventSparseArray = new SparseArray<>();
    }

    public static MotionEvent obtainMotionEvent(float pressure) {
        // Example: 0.456 and 0.459 both give key 45 and share the event created first, whose
        // pressure stays 0.456.
        int key = (int) (pressure * 100);
        MotionEvent motionEvent = motionEventSparseArray.get(key);
        if (motionEvent == null) {
            motionEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, pressure, 0, 0, 0, 0, 0, 0);
            motionEventSparseArray.put(key, motionEvent);
            putAction(motionEvent, MotionEvent.ACTION_DOWN);
        }
        return motionEvent;
    }

    public static void putAction(MotionEvent motionEvent, int action) {
        motionAction.put(motionEvent.hashCode(), action);
    }

    public static int getAction(MotionEvent motionEvent) {
        // Events never passed to putAction return 0, which equals ACTION_DOWN.
        return motionAction.get(motionEvent.hashCode());
    }
}
