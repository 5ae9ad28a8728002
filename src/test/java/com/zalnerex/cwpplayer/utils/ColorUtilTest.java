/*
 * Checks ColorUtil.toColor on action-line colour names: matching ignores case, clTransparent gives
 * TRANSPARENT, and an unknown name such as clPurple falls back to BLUE.
 */
package com.zalnerex.cwpplayer.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

    @Test
    public void colourNamesOfAnActionLineIgnoreCaseAndFallBackToBlue() {
        assertEquals(ColorUtil.RED, ColorUtil.toColor("clRed"));
        assertEquals(ColorUtil.RED, ColorUtil.toColor("CLRED"));
        assertEquals(ColorUtil.TRANSPARENT, ColorUtil.toColor("clTransparent"));
        assertEquals(ColorUtil.BLUE, ColorUtil.toColor("clPurple"));
    }
}
