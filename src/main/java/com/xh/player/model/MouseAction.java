/*
 * Maps the action-name tokens found in recorded action files to enum constants. Each constant
 * carries its token string. The static block indexes all constants by that string once, at class
 * load, so toEnum can look tokens up in a HashMap and fall back to UNKNOWN for anything unmatched.
 * Some constant names differ from their tokens: the plain mouse constants drop the WM_ prefix that
 * their token keeps. Lookups must therefore use the token, not name().
 */
package com.xh.player.model;

import java.util.HashMap;

/**
 * @Description: 动作枚举
 */

public enum MouseAction {
    /**
     * 鼠标左键按下
     */
    LBUTTONDOWN("WM_LBUTTONDOWN"),

    /**
     * 鼠标移动
     */
    MOUSEMOVE("WM_MOUSEMOVE"),

    /**
     * 鼠标左键弹起
     */
    LBUTTONUP("WM_LBUTTONUP"),

    /**
     * 插入视频内容
     */
    WM_INSERT_STANDARDVIDEO("WM_INSERT_STANDARDVIDEO"),

    /**
     * 页面滑动动画
     */
    WM_VSCROLL("WM_VSCROLL"),

    /**
     * 插入 ppt+pdf
     */
    WM_INSERT_STANDARDPICTURES_STATIC("WM_INSERT_STANDARDPICTURES_STATIC"),

    /**
     * 插入普通图片
     */
    WM_INSERT_STANDARDPICTURES("WM_INSERT_STANDARDPICTURES"),

    /**
     * 删除图片
     */
    WM_DELETE_PICTURES("WM_DELETE_PICTURES"),

    /**
     * 图片大小变换
     */
    WM_CANVASBMPLOAD("WM_CANVASBMPLOAD"),

    /**
     * ppt + pdf 大小变化
     */
    WM_CANVASBMPLOAD_STATIC("WM_CANVASBMPLOAD_STATIC"),

    /**
     * ppt动画
     */
    WM_PPT_ANIMATION("WM_PPT_ANIMATION"),

    /**
     * ppt 全屏
     */
    WM_PPT_FULLSCREEN("WM_PPT_FULLSCREEN"),

    /**
     * 鼠标中键弹起
     */
    MBUTTONUP("WM_MBUTTONUP"),

    /**
     * 鼠标中键按下
     */
    MBUTTONDOWN("WM_MBUTTONDOWN"),

    /**
     * 鼠标左键双击
     */
    LBUTTONDBLCLK("WM_LBUTTONDBLCLK"),

    /**
     * 鼠标右键弹起
     */
    RBUTTONUP("WM_RBUTTONUP"),

    /**
     * 鼠标右键双击
     */
    RBUTTONDBLCLK("WM_RBUTTONDBLCLK"),

    /**
     * 鼠标右键按下
     */
    RBUTTONDOWN("WM_RBUTTONDOWN"),

    /**
     * 虚拟写字的暂停笔
     */
    WM_VIRTUALPAUSE("WM_VIRTUALPAUSE"),

    /**
     * 普通板书几何图形
     */
    WM_GEOMETRIC_VIEW("WM_GEOMETRIC_VIEW"),

    /**
     * 普通板书清屏
     */
    CLEAR_CANVAS("CLEAR_CANVAS"),

    /**
     * 普通板书撤销
     */
    HANDWRITING_REVOKE("HANDWRITING_REVOKE"),

    /**
     * 普通板书恢复
     */
    HANDWRITING_RECOVERY("HANDWRITING_RECOVERY"),

    /**
     * 普通板书橡皮
     */
    AREA_CLEAR("AREA_CLEAR"),

    /**
     * 普通板书移动
     */
    AREA_MOVE("AREA_MOVE"),

    /**
     * 普通板书复制
     */
    AREA_COPY("AREA_COPY"),

    /**
     * pdf 落笔
     */
    PDF_PEN_DOWN("PDF_PEN_DOWN"),

    /**
     * pdf 移动笔
     */
    PDF_PEN_MOVE("PDF_PEN_MOVE"),

    /**
     * pdf 收笔
     */
    PDF_PEN_UP("PDF_PEN_UP"),

    /**
     * pdf 滚动
     */
    PDF_SCROLL("PDF_SCROLL"),

    /**
     * pdf 缩放
     */
    PDF_ZOOM("PDF_ZOOM"),

    /**
     * pdf 撤销
     */
    PDF_STROKES_ACTION("PDF_STROKES_ACTION"),

    /**
     * pdf 几何图形放置
     */
    PDF_GEOMETRIC_VIEW("PDF_GEOMETRIC_VIEW"),

    /**
     * pdf 清除本页所有笔记
     */
    PDF_CLEAR_CANVAS("PDF_CLEAR_CANVAS"),

    /**
     * pdf 撤销
     */
    PDF_REVOKE("PDF_REVOKE"),

    /**
     * pdf 恢复
     */
    PDF_RECOVERY("PDF_RECOVERY"),

    /**
     * pdf 橡皮
     */
    PDF_AREA_CLEAR("PDF_AREA_CLEAR"),

    /**
     * pdf 移动
     */
    PDF_AREA_MOVE("PDF_AREA_MOVE"),

    /**
     * pdf 复制
     */
    PDF_AREA_COPY("PDF_AREA_COPY"),

    /**
     * 插入图片
     */
    PDF_PIC_INSERT("PDF_PIC_INSERT"),

    /**
     * 删除图片
     */
    PDF_PIC_DEL("PDF_PIC_DEL"),

    /**
     * 插入视频
     */
    VIDEO_INSERT("VIDEO_INSERT"),

    /**
     * 开始播放视频
     */
    VIDEO_START("VIDEO_START"),

    /**
     * 暂停播放视频
     */
    VIDEO_PAUSE("VIDEO_PAUSE"),

    /**
     * 删除视频
     */
    VIDEO_DELETE("VIDEO_DELETE"),

    /**
     * 未知
     */
    UNKNOWN("unknown");

    /**
     * 通过下面哈希表来实现字符串到枚举的快速转换
     */
    public static MouseAction[] actionValues = MouseAction.values();

    /**
     * 转换哈希表
     */
    static HashMap<String, MouseAction> actionHashMap = new HashMap<String, MouseAction>();

    static {
        // Runs after actionValues is assigned, because static initializers run in textual order.
        // Every constant gets an entry, including UNKNOWN, whose token is "unknown".
        for (MouseAction action : actionValues) {
            actionHashMap.put(action.getValue(), action);
        }
    }

    /**
     * The token as written in the action file, e.g. "WM_LBUTTONDOWN" for LBUTTONDOWN.
     */
    private String value;

    MouseAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Lookup is exact and case-sensitive: "WM_MOUSEMOVE" gives MOUSEMOVE, while "MOUSEMOVE" or
     * "wm_mousemove" give UNKNOWN. A null token also gives UNKNOWN, because HashMap.get returns
     * null for an absent key, so this method never returns null.
     */
    public static MouseAction toEnum(String value) {
        MouseAction action = actionHashMap.get(value);
        if (action == null) {
            action = UNKNOWN;
        }
        return action;
    }

    /**
     * Identity comparison, which is how enum constants are equal; two nulls also count as equal.
     */
    public static boolean equalsAction(MouseAction oAction1, MouseAction oAction2) {
        if (oAction1 == oAction2) {
            return true;
        } else {
            return false;
        }
    }
}
