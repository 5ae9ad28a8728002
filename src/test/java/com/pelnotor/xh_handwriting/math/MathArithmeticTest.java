/*
 * Checks two MathArithmetic helpers: intersect1, which tests two segments given as eight end
 * coordinates, and pointToLine, which gives the distance from a point to a segment.
 */
package com.pelnotor.xh_handwriting.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathArithmeticTest {

    @Test
    public void segmentsIntersectWhenTheyCrossOrTouch() {
        assertTrue(MathArithmetic.intersect1(0, 0, 10, 10, 0, 10, 10, 0));
        // Touching counts: the end (5, 0) of the second segment lies on the first.
        assertTrue("an end on the other segment", MathArithmetic.intersect1(0, 0, 10, 0, 5, 0, 5, 8));
        assertFalse("the lines cross beyond the segments", MathArithmetic.intersect1(0, 0, 4, 4, 10, 0, 6, 4));
        assertFalse("parallel", MathArithmetic.intersect1(0, 0, 10, 0, 0, 5, 10, 5));
    }

    @Test
    public void distanceToASegmentIsToItsNearestPoint() {
        assertEquals(5, MathArithmetic.pointToLine(0, 0, 10, 0, 4, 5), 1e-9);
        // (13, 4) lies past the end (10, 0); its distance is the 3-4-5 hypotenuse to that end, not
        // the 4 to the line.
        assertEquals("past the end: to the end point", 5, MathArithmetic.pointToLine(0, 0, 10, 0, 13, 4), 1e-9);
        assertEquals("a point-sized segment", 5, MathArithmetic.pointToLine(2, 2, 2, 2, 5, 6), 1e-9);
    }
}
