package com.xh.xhcore.common.adaptation;

import android.content.res.Resources;

/**
 * The density the app is adapted to: set by the application when it applies its density
 * configuration, the system density until then.
 */
public class TextViewAdaptationUtil {

    private static float sAdaptationRadio;

    public static float getAdaptationRadio() {
        return sAdaptationRadio > 0 ? sAdaptationRadio : Resources.getSystem().getDisplayMetrics().density;
    }

    public static void setAdaptationRadio(float radio) {
        sAdaptationRadio = radio;
    }
}
