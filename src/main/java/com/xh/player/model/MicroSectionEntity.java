/*
 * Loads a micro-course section's recorded actions from its action file into the inherited action
 * list when init is called. init first runs the base initialization, then builds an ActionReader
 * bound to this section, then reads the action file line by line. For each non-blank line, the
 * first comma-separated token is mapped to a MouseAction, and the whole line is handed to the
 * reader, which returns an action to keep or null. The file path is built from cwpUnZipPath,
 * directory and actionFile, so those must be set before init. Canvas size, name and course type
 * are plain values kept alongside.
 */
package com.xh.player.model;

import com.xh.player.action.base.BaseAction;
import com.xh.player.util.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * @Description: 微课节实体类
 */
public class MicroSectionEntity extends BaseSectionEntity {
    /**
     * Created in init and used by initActions, so it is null until init runs.
     */
    private ActionReader actionReader;
    private String courseType; // 微课类型
    private String name; // 微课名
    /**
     * Stays 0 unless a caller sets it, as does the height below.
     */
    private int courseCanvasWidth = 0; // 录制时的板书宽
    private int courseCanvasHeight = 0; //录制时的板书高

    public String getCourseType() {
        return courseType;
    }

    @Override
    public void init(String cwpUnZipPath) {
        super.init(cwpUnZipPath);
        // Must come before initActions, which sends every parsed line through this reader.
        actionReader = new ActionReader(this);
        initActions();
    }

    public String getActionFileFullPath() {
        return cwpUnZipPath + File.separator + directory + File.separator + actionFile;
    }

    @Override
    public String getAudioFileFullPath() {
        return cwpUnZipPath + File.separator + directory + File.separator + audioFile;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseCanvasWidth() {
        return courseCanvasWidth;
    }

    public void setCourseCanvasWidth(int courseCanvasWidth) {
        this.courseCanvasWidth = courseCanvasWidth;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    public void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }

    /**
     * 初始化动作列表
     */
    private void initActions() {
        BufferedReader br = null;
        try {
            // 获取Action文件全路径
            String fullActionFileName = getActionFileFullPath();

            br = new BufferedReader(new FileReader(new File(fullActionFileName)));

            BaseAction action;
            MouseAction mouseAction;
            String actionLine = br.readLine();
            while (actionLine != null) {
                actionLine = actionLine.trim();
                if (actionLine != null && actionLine.length() != 0) {
                    StringTokenizer tokenizer = new StringTokenizer(actionLine, ",");

                    if (tokenizer != null && tokenizer.hasMoreElements()) {
                        // An unrecognized first token becomes UNKNOWN rather than null, so the
                        // reader always receives a constant.
                        mouseAction = MouseAction.toEnum(tokenizer.nextToken());
                        // 根据不同的动作字符串，切换到不同的Action Reader上读取Actions
                        action = actionReader.switchReadAction(actionLine, mouseAction);
                        if (action != null) {
                            addAction(action);
                        }
                    }
                }
                actionLine = br.readLine();
            }

        } catch (FileNotFoundException e) {
            // A missing or unreadable file is only logged. Actions read before the failure stay in
            // the list, and init still returns normally.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIOQuietly(br);
        }
    }

    /**
     * 添加行为
     */
    private void addAction(BaseAction action) {
        actions.add(action);
    }
}
