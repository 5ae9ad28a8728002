/*
 * Converts dp to whole pixels by the adaptation ratio, adding 0.5 before truncating. For example,
 * 10 dp at ratio 1.5 gives 15.
 */
package com.xh.xhcore.common.util;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * TextViewAdaptationUtil.getAdaptationRadio() + 0.5f);
    }
}
