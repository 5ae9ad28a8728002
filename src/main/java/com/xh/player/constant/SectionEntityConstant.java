/*
 * Holds the markers CwpEntity matches in a course package's config file. The line keys end in a
 * space, which is part of the prefix tested and stripped.
 */
package com.xh.player.constant;

public class SectionEntityConstant {

    public final static String COURSE_CONFIG_TYPE_JSON = "JSON";
    //新版本的配置文件
    public final static String CONFIG_FILE_EXT = ".tcwe";
    public final static String KEY_NEW_LAYER = "NewLayer ";


    public final static String KEY_OBJECT_NAME = "ObjectName ";


    public final static String KEY_SCALE_INFO = "ScaleInfo ";

    public final static String KEY_PPT_INFO = "PowerPointInfo ";


    public final static String KEY_SCALE = "Scale ";

    public final static String KEY_STANDAR_PICTURE = "StandardPicture ";

    public final static String COMPILE_XH_HAND_WRITE = "compile_xh_hand_write";


}
