/*
 * Gson model of the slide information line. The recorded height is read from DisplayHeight,
 * pptIndexFile keeps its own name, and no field reads DisplayWidth.
 */
package com.xh.player.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * PPT信息, 由 PowerPointInfo 行的JSON生成, 如 {"DisplayWidth":"720","DisplayHeight":"540","pptIndexFile":"ppt/index.html"}
 */
public class PowerPointEntity implements Serializable {
    /**
     * 录制时PPT的高
     */
    @SerializedName("DisplayHeight")
    private int courseCanvasHeight;

    /**
     * PPT网页入口, 相对课件解压目录
     */
    private String pptIndexFile;

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    public String getPptIndexFile() {
        return pptIndexFile;
    }
}
