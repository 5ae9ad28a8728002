/*
 * Drives ScrollHandWritingView with touch input and checks its drawing pixel by pixel.
 * Robolectric's native graphics mode makes the drawing really land in bitmaps. setUp gives each
 * test a 400 by 300 view with a stroke scale offset of 2. pour feeds one touch event at a time,
 * and inked draws the whole view to test one pixel. Each stroke is built as a down, some moves and
 * an up, then probed.
 */
package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.zalnerex.cwpplayer.utils.GeometryViewStroke;
import com.zalnerex.cwpplayer.utils.MotionEventPressureCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Replays recorded actions on the scrolling view that PDF courses (type 3) draw on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollHandWritingViewReplayTest {
    private ScrollHandWritingView view;

    @Before
    public void setUp() {
        // Measuring and laying out at exactly 400 by 300 gives the view the same size as the
        // bitmap inked draws into, so a probe coordinate means the same point in both.
        view = new ScrollHandWritingView(RuntimeEnvironment.getApplication(), null);
        view.setStrokesScaleOffset(2);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private void pour(int action, float x, float y) {
        // Each event carries pressure 0.5, and its action is stored both on the event and, through
        // putAction, in the pressure cache before the view receives it.
        MotionEvent event = MotionEventPressureCache.obtainMotionEvent(0.5f);
        event.setAction(action);
        MotionEventPressureCache.putAction(event, action);
        event.setLocation(x, y);
        view.pourIntoTouchEvent(event);
    }

    private boolean inked(int x, int y) {
        // A new ARGB_8888 bitmap starts fully transparent, so any alpha above 0 at the pixel means
        // the view drew something there.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(x, y)) > 0;
    }

    @Test
    public void penStrokeThenRubberRevokeRecoveryAndClear() {
        view.setPenColor(Color.RED);
        pour(MotionEvent.ACTION_DOWN, 20, 50);
        for (int x = 40; x <= 100; x += 20) {
            pour(MotionEvent.ACTION_MOVE, x, 50);
        }
        pour(MotionEvent.ACTION_UP, 100, 50);
        // The probe pixel (120, 100) is twice the point (60, 50), which lies on the pen line and
        // is crossed by the rubber stroke below; setUp set the scale offset to 2.
        assertTrue(inked(120, 100));

        // The rubber stroke runs down x = 60 from y 30 to 70 and is expected to clear the probe
        // pixel.
        view.setToRubber();
        pour(MotionEvent.ACTION_DOWN, 60, 30);
        pour(MotionEvent.ACTION_MOVE, 60, 50);
        pour(MotionEvent.ACTION_UP, 60, 70);
        assertFalse(inked(120, 100));

        // backward is expected to undo only the rubber stroke, bringing the ink back, and forward
        // to redo it.
        view.backward();
        assertTrue(inked(120, 100));
        view.forward();
        assertFalse(inked(120, 100));

        // After the erase is undone again, clear must blank the canvas and leave nothing to undo.
        view.backward();
        view.clear();
        assertFalse(inked(120, 100));
        assertFalse(view.canBackward());
    }

    @Test
    public void recordedGeometryIsRestored() {
        String field = "474_384_140_100&1.0@1.5@1.0=10#-16777216#3#40_40_0.0;140_100_0.0;"
                + "65_40_0.0;115_40_0.0;140_100_0.0;40_100_0.0;#40_40_140_100";
        // restoreToGeometryOnly takes the stroke parsed from the recorded field string directly,
        // with no touch events poured.
        view.restoreToGeometryOnly(GeometryViewStroke.revertConvert(field));
        assertTrue("bottom edge", inked(180, 200));
        assertFalse(inked(180, 140));
    }
}
