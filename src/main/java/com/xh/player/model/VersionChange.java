/*
 * Holds one version threshold, 122, named for pen size support.
 */
package com.xh.player.model;

public class VersionChange {
    public static final int PEN_SIZE_SUPPORT_VERSION = 122;
}
