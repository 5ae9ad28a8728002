/*
 * Robolectric tests that drive HandWritingView by pouring synthetic MotionEvents into it, as a
 * replay does, and then check the result by reading pixel alpha from the bitmap of its first
 * child. setUp lays the view out at 400 by 300 with a stroke scale of 2, so a point poured at (60,
 * 50) lands on bitmap pixel (120, 100). The tests cover pen strokes, the rubber, backward, forward
 * and clear history, and replacing a pen-drawn trapezium with a recorded geometry.
 */
package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerex.cwpplayer.utils.GeometryViewStroke;
import com.zalnerex.cwpplayer.utils.MotionEventPressureCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Replays recorded actions on the view that type 2 courses draw on, the way PlayerPresenter pours
 * them in: recorded coordinates, scaled by the canvas scale (2 here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWritingViewReplayTest {
    private HandWritingView view;

    @Before
    public void setUp() {
        view = new HandWritingView(RuntimeEnvironment.getApplication(), null);
        // With scale 2, every poured coordinate is doubled before drawing, and the pixel checks
        // below depend on this.
        view.setStrokesScaleOffset(2);
        // Measured and laid out by hand so the view has a 400 by 300 size without being attached
        // to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    static void pour(HandWritingView view, int action, float x, float y) {
        MotionEvent event = MotionEventPressureCache.obtainMotionEvent(0.5f);
        event.setAction(action);
        MotionEventPressureCache.putAction(event, action);
        event.setLocation(x, y);
        view.pourIntoTouchEvent(event);
    }

    private boolean inked(int x, int y) {
        Bitmap bitmap = ((HandWritingCoreView) view.getChildAt(0)).getBitmap();
        // Any non-zero alpha counts as ink.
        return Color.alpha(bitmap.getPixel(x, y)) > 0;
    }

    @Test
    public void penStrokeThenRubberRevokeRecoveryAndClear() {
        view.setPenColor(Color.RED);
        pour(view, MotionEvent.ACTION_DOWN, 20, 50);
        for (int x = 40; x <= 100; x += 20) {
            pour(view, MotionEvent.ACTION_MOVE, x, 50);
        }
        pour(view, MotionEvent.ACTION_UP, 100, 50);
        // The stroke runs from recorded (20,50) to (100,50), which is bitmap (40,100) to
        // (200,100). Bitmap (120,100) lies on it, while bitmap (60,50) is off the drawn line.
        assertTrue(inked(120, 100));
        assertFalse("drawn at twice the recorded coordinates", inked(60, 50));

        view.setToRubber();
        // The rubber sweeps recorded x 60 from y 30 to 70, which is bitmap (120,60) to (120,140),
        // crossing the stroke at (120,100).
        pour(view, MotionEvent.ACTION_DOWN, 60, 30);
        pour(view, MotionEvent.ACTION_MOVE, 60, 50);
        pour(view, MotionEvent.ACTION_UP, 60, 70);
        assertTrue(view.isRubber());
        assertFalse(inked(120, 100));

        // backward undoes the rubber and forward redoes it, so the history holds rubber actions as
        // well as strokes.
        view.backward();
        assertTrue(inked(120, 100));
        view.forward();
        assertFalse(inked(120, 100));

        // With the rubber undone, the stroke shows again. clear then wipes it and leaves nothing
        // to undo.
        view.backward();
        view.clear();
        assertFalse(inked(120, 100));
        assertFalse(view.canBackward());
    }

    @Test
    public void aStrokeAfterARevokeLeavesNothingToRecover() {
        view.setPenColor(Color.RED);
        // Recorded y 50 and 120 land on bitmap rows 100 and 240.
        stroke(50);
        view.backward();
        stroke(120);
        // The new stroke after backward drops the undone one from the redo history, so forward
        // brings nothing back.
        assertFalse(view.canForward());
        view.forward();
        assertFalse(inked(120, 100));
        assertTrue(inked(120, 240));
    }

    private void stroke(float y) {
        pour(view, MotionEvent.ACTION_DOWN, 20, y);
        for (int x = 40; x <= 100; x += 20) {
            pour(view, MotionEvent.ACTION_MOVE, x, y);
        }
        pour(view, MotionEvent.ACTION_UP, 100, y);
    }

    @Test
    public void recordedGeometryReplacesTheShapeDrawnByThePen() {
        // As MakerHandWritingView does, a hierarchy listener tells whether a shape is edited.
        final List<Boolean> editing = new ArrayList<>();
        // Records isGeometryEditable each time a child is added or removed, which shows the
        // editing state at those moments.
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                editing.add(view.isGeometryEditable());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                editing.add(view.isGeometryEditable());
            }
        });
        // A trapezium drawn by the pen waits in its edit view.
        view.setDrawType(DrawType.TRAPEZIUM);
        // A drag from recorded (40,40) to (140,100) sizes the trapezium. The trapezium becomes a
        // second child, its edit view, and is not in the undo history yet.
        pour(view, MotionEvent.ACTION_DOWN, 40, 40);
        pour(view, MotionEvent.ACTION_MOVE, 140, 100);
        pour(view, MotionEvent.ACTION_UP, 140, 100);
        assertTrue(view.isGeometryEditable());
        assertEquals(2, view.getChildCount());
        assertFalse(view.canBackward());

        // The course's geometry field, in the scrolling view's layout with commas as underscores.
        String field = "474_384_140_100&1.0@1.5@1.0=10#-16777216#3#40_40_0.0;140_100_0.0;"
                + "65_40_0.0;115_40_0.0;140_100_0.0;40_100_0.0;#40_40_140_100";
        // Only the rect's last two values are checked, 140 and 100, the same end point the pen
        // drew to.
        float[] rect = GeometryViewStroke.getGeometryViewCoordinate(field);
        assertEquals(140, rect[2], 0);
        assertEquals(100, rect[3], 0);
        view.setToWriting();
        view.restoreToGeometryOnly(GeometryViewStroke.revertConvert(field));

        // true came when the edit view was added, and false when the restore removed it, so there
        // was exactly one add and one remove.
        assertEquals(Arrays.asList(true, false), editing);
        // Bitmap rows 200 and 80 are recorded y 100 and 40, the bottom and top of the shape.
        // Bitmap (180,140) is recorded (90,70), which lies on the straight line from the
        // touch-down (40,40) to (140,100), so it stays blank only if that line is not drawn.
        assertTrue("bottom edge", inked(180, 200));
        assertTrue("top edge between the inset corners", inked(180, 80));
        assertFalse("no line from the touch-down to the current point", inked(180, 140));
        // backward removes the restored shape as a single step in the history.
        view.backward();
        assertFalse(inked(180, 200));
    }
}
