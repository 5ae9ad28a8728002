package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;

/**
 * Base application: keeps the application context, applies the density of the app's
 * configuration and lets the app set its root URLs.
 */
public abstract class XhBaseApplication extends Application {

    /**
     * Width in pixels of the design screen, drawn at the configured custom density.
     */
    private static final int DESIGN_WIDTH_PX = 1920;

    public static Context mContext;

    /** 0 until the application has worked out its density. */
    private static float sDensity;
    private static float sScaledDensity;

    public abstract String getM();

    public abstract String getS();

    public abstract String getC();

    protected abstract BaseXHAppConfig getAppConfig();

    public abstract void initRootUrlMap();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        DensityConfigBuilder config = getAppConfig().getDensityConfigBuilder();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (config.getDensityAdaptationMode() == DensityAdaptationMode.ADAPTATION_MODE_WIDTH) {
            // The player runs in landscape, so its width is the longer side whatever the
            // orientation is now. A 1280 px screen at custom density 2 gives 1280 * 2 / 1920.
            int width = Math.max(metrics.widthPixels, metrics.heightPixels);
            sDensity = config.getCustomDensity() * width / DESIGN_WIDTH_PX;
            sScaledDensity = config.isForbidFontSizeChangeBySystem()
                    ? sDensity : sDensity * metrics.scaledDensity / metrics.density;
            TextViewAdaptationUtil.setAdaptationRadio(sDensity);
            applyDensity(metrics);
        }
        initRootUrlMap();
    }

    /**
     * Gives metrics (the application's or an activity's) the adapted density, once there is one.
     */
    static void applyDensity(DisplayMetrics metrics) {
        if (sDensity == 0) {
            return;
        }
        metrics.density = sDensity;
        metrics.scaledDensity = sScaledDensity;
        metrics.densityDpi = (int) (sDensity * DisplayMetrics.DENSITY_DEFAULT);
    }
}
