package com.xh.player.constant;

/**
 * 课件类型
 */
public class CourseType {

    /**
     * 压缩包形式的课件
     */
    public final static String CWP = "CWP";

    /**
     * PPT幻灯片
     */
    public final static String PPT = "PPT";

    /**
     * 纯图片
     */
    public final static String IMAGE = "IMAGE";

    /**
     * PDF
     */
    public final static String PDF = "PDF";

    /**
     * 压缩包形式的图片
     */
    public final static String IMAGES_ZIP = "IMAGES_ZIP";

    /**
     * 没有课件内容
     */
    public final static String NONE = "NONE";
}
