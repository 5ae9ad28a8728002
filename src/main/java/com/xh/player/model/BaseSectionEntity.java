/*
 * Holds one course section's data: the unpacked package path, audio name, resource folder, action
 * file, version, total time and action list. CwpEntity creates sections while parsing and then
 * calls init with the package root, so the path getters are only complete after that.
 */
package com.xh.player.model;

import com.xh.player.action.base.BaseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseSectionEntity {

    /**
     * 当前课件的解压后目录,不包含目录本身的名字,是全路径
     */
    protected String cwpUnZipPath;
    /**
     * 音频文件
     */
    protected String audioFile;

    /**
     * 本小节对应的文件夹名称,资源图片都在此目录中,不含父目录
     */
    protected String directory;

    protected String actionFile;

    protected int courseVersionCode;

    /**
     * 课件总时长
     */
    protected long totalTime;
    /**
     * 所有的动作都存在这个列表中,每个动作都有其自己需要了解的信息,如播放时间等
     */
    protected List<BaseAction> actions = new ArrayList<>();


    /**
     * Called by CwpEntity after parsing with the package root path; it replaces any root set
     * earlier.
     */
    public void init(String cwpUnZipPath) {
        this.cwpUnZipPath = cwpUnZipPath;
    }


    public String getCwpUnZipPath() {
        return cwpUnZipPath;
    }

    public void setCwpUnZipPath(String cwpUnZipPath) {
        this.cwpUnZipPath = cwpUnZipPath;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Joins root and folder with the platform separator, for example /data/c and topic-1 give
     * /data/c/topic-1; a null part appears in the result as the text null.
     */
    public String getDirectoryAbsolutePath() {
        return cwpUnZipPath + File.separator + directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }


    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getActionFile() {
        return actionFile;
    }

    public void setActionFile(String actionFile) {
        this.actionFile = actionFile;
    }


    public int getCourseVersionCode() {
        return courseVersionCode;
    }

    public void setCourseVersionCode(int courseVersionCode) {
        this.courseVersionCode = courseVersionCode;
    }

    /**
     * Returns the list itself, so changes a caller makes are seen by the section.
     */
    public List<BaseAction> getActions() {
        return actions;
    }

    public void setActions(List<BaseAction> actions) {
        this.actions = actions;
    }

    public String getAudioFileFullPath(){
        return null;
    }
}
