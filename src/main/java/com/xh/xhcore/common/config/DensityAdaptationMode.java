package com.xh.xhcore.common.config;

/**
 * How the density is adapted: ADAPTATION_MODE_WIDTH scales it with the screen width.
 */
public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
