package com.xh.common.constants;

/**
 * Values of the current launch: the launch extras (SplashScreenModel) and what the course file
 * says about itself.
 */
public class Config {
    /** Course archive path(s), comma-separated. */
    public static String path;
    public static String netUrl;
    public static String authCode;
    public static String usId;
    public static String usUid;
    public static String usSessionId;
    public static String type;
    public static String id;
    public static String url;
    public static String parameter;
    public static String coursewareType;
    public static boolean hasCompileXhHandwrite;
}
