/*
 * Courseware pen action that adds color parsing, picture path building and a line-based text
 * serialization to the base pen action. Picture paths are stored as full paths under the
 * StandardPicture folder. getRelativePath and serialize cut them back down. serialize appends 27
 * comma-terminated fields and a newline after the base class output.
 */
package com.zalnerex.cwpplayer.bean;

import android.text.TextUtils;

import com.xh.player.action.ppt.PowerPointPenAction;
import com.zalnerex.cwpplayer.utils.ColorUtil;

import java.io.File;
import java.io.Serializable;

public class Action extends PowerPointPenAction implements Serializable {

    private static final String TAG = "Action";

    // 课件压缩包中放图片的目录名
    private static final String DIRECTORY_STANDARDPICTURE = "StandardPicture";

    /**
     * 将颜色字符串转换为颜色值后设置
     */
    public void setPenColor(String color) {
        setPenColor(ColorUtil.toColor(color));
    }

    /**
     * 由课件目录和图片的相对路径拼出图片的完整路径
     */
    @Override
    public void setPicPath(String basePath, String path) {
        // Example: basePath "/sdcard/cwp" and path "a.png" give
        // "/sdcard/cwp/StandardPicture/a.png".
        setPicPath(basePath + File.separator + DIRECTORY_STANDARDPICTURE + File.separator + path);
    }

    /**
     * 返回图片路径中的文件名
     */
    @Override
    public String getRelativePath() {
        String path = getPicPath();
        if (path == null) {
            return "";
        }

        // Example: "/sdcard/cwp/StandardPicture/a.png" yields "a.png". A path with no separator is
        // returned whole, because lastIndexOf gives -1.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /** 无轨迹点 */
    @Override
    public boolean isNoPathAction() {
        // True only for status exactly 1000 or 1001.
        return getStatus() == 1000 || getStatus() == 1001;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    @Override
    public void serialize(StringBuilder sb) {
        super.serialize(sb);

        sb.append(getAction().getValue()).append(","); //1
        sb.append(getAxisX()).append(","); //2
        sb.append(getAxisY()).append(",");//3
        // Fields 4, 8, 18 and 19 are always 0, field 11 is always "15", field 13 is always
        // "clWhite", and the action time repeats in fields 5, 14 and 23.
        sb.append(0).append(",");//4
        sb.append(getTime()).append(",");//5
        sb.append(getScrollX()).append(",");//6
        sb.append(getScrollY()).append(",");//7
        sb.append(0).append(",");//8
        sb.append(getStatus()).append(",");//9
        sb.append(getPenSize()).append(",");//10
        sb.append("15").append(",");//11
        sb.append(getPenColor()).append(",");//12
        sb.append("clWhite").append(",");//13
        sb.append(getTime()).append(",");//14
        sb.append(TextUtils.isEmpty(getPicPath()) ? "0" : "1").append(",");//15
        sb.append(getPicLeft()).append(",");//16
        sb.append(getPicTop()).append(",");//17
        sb.append(0).append(",");//18
        sb.append(0).append(",");//19
        // Fields 20 and 21 are the picture's right and bottom edges. Example: left 10 and width
        // 100 give 110.
        sb.append(getPicLeft() + getPicWidth()).append(",");//20
        sb.append(getPicTop() + getPicHeight()).append(",");//21


        String picPath = getPicPath();
        if (!TextUtils.isEmpty(picPath)) {
            // Unlike getRelativePath, this keeps the separator. Example:
            // "/sdcard/cwp/StandardPicture/a.png" becomes "/a.png".
            picPath = picPath.substring(picPath.lastIndexOf(File.separator));
        } else {
            if (!TextUtils.isEmpty(getVideoPath())) {
                // With no picture, field 22 carries the video path instead.
                picPath = getVideoPath();
            }
        }
        sb.append(picPath).append(",");//22
        sb.append(getTime()).append(",");//23
        sb.append(getVideoTitle()).append(",");//24
        sb.append(getPressure()).append(",");//25
        sb.append(getPptIndex()).append(",");//26
        sb.append(getGeometricPoints()).append(",");//27
        sb.append("\n");
    }


    /** 画笔动作 */
    public boolean isPenAction() {
        // True only for button down, mouse move, button up and geometric-view actions.
        switch (getAction()) {
            case LBUTTONDOWN:
            case MOUSEMOVE:
            case LBUTTONUP:
            case WM_GEOMETRIC_VIEW: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
