/*
 * Carries the density settings an application hands to the core library through
 * BaseXHAppConfig.getDensityConfigBuilder. Each setter stores one value and returns the same
 * builder, so calls can be chained, and the getters read the values back. Nothing is checked or
 * defaulted beyond Java's own defaults: until set, the mode is null, the font flag is false and
 * the custom density is 0.
 */
package com.xh.xhcore.common.config;

/**
 * The density configuration: mode, whether the system font size is ignored, and the custom
 * density the design is drawn at.
 */
public class DensityConfigBuilder {

    private DensityAdaptationMode densityAdaptationMode;
    private boolean isForbidFontSizeChangeBySystem;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode densityAdaptationMode) {
        this.densityAdaptationMode = densityAdaptationMode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean isForbidFontSizeChangeBySystem) {
        this.isForbidFontSizeChangeBySystem = isForbidFontSizeChangeBySystem;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }

    public DensityAdaptationMode getDensityAdaptationMode() {
        return densityAdaptationMode;
    }

    public boolean isForbidFontSizeChangeBySystem() {
        return isForbidFontSizeChangeBySystem;
    }

    public float getCustomDensity() {
        return customDensity;
    }
}
