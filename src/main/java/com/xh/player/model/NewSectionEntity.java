/*
 * Holds one section of a regular or PDF board course: its position, name, PPT info and pictures,
 * plus the action list inherited from the base class. init runs the base initialization and
 * creates the ActionReader. It then initializes every picture from its own description file under
 * the same unzip path. Finally, only if an action file name is set, it parses that file line by
 * line into actions. Audio and action files are looked up in fixed VoiceFile and VideoRecordFile
 * subfolders of the section directory. Pictures must be added with addPicture before init, because
 * init only loads those already in the list.
 */
package com.xh.player.model;

import android.text.TextUtils;

import com.xh.player.action.base.BaseAction;
import com.xh.player.util.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * @Description: 普通板书和PDF板书实体类
 */
public class NewSectionEntity extends BaseSectionEntity implements Serializable {
    private static final String TAG = "NewSectionEntity";
    static final String DIRECTORY_AUDIO = "VoiceFile";
    private static final String DIRECTORY_RECORD = "VideoRecordFile";

    private int sequence; //当前节在微课中的索引
    private String name; //当前节的名称

    /**
     * 该节中的PPT信息
     */
    private PowerPointEntity powerPointEntity;

    /**
     * 该节中所有图片信息
     */
    private List<PictureEntity> pictures = new ArrayList<>();

    /**
     * Built in init before any action parsing; stays null on a section that was never initialized.
     */
    private ActionReader actionReader;

    /**
     * 获取该节中PPT信息
     */
    public PowerPointEntity getPowerPointEntity() {
        return powerPointEntity;
    }

    public void setPowerPointEntity(PowerPointEntity powerPointEntity) {
        this.powerPointEntity = powerPointEntity;
    }

    @Override
    public void init(String cwpUnZipPath) {
        super.init(cwpUnZipPath);
        // 初始化Action Reader
        actionReader = new ActionReader(this);
        // 遍历初始化Pictures
        for (int i = 0; i < pictures.size(); i++) {
            // Each picture reads its own description file relative to the same unzip path, which
            // fills in its position, size and image fields.
            pictures.get(i).initEntity(cwpUnZipPath);
        }
        // 初始化Action文件
        if (!TextUtils.isEmpty(actionFile)) { // 有些板书可能没有动作集
            // Skipped when the name is null or empty, which leaves the action list as it was.
            initActions();
        }
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Package-private, so only code in this package can set the section's index.
     */
    void setSequence(int iSequence) {
        this.sequence = iSequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取该节音频全路径名称
     */
    @Override
    public String getAudioFileFullPath() {
        // Example: unzip path /data/c, directory p1 and audio file 1.mp3 give
        // /data/c/p1/VoiceFile/1.mp3 where the separator is '/'.
        return cwpUnZipPath + File.separator + getDirectory() + File.separator +
                DIRECTORY_AUDIO + File.separator + audioFile;
    }

    /**
     * 获取动作文件全路径名称
     */
    public String getActionFileFullPath() {
        // Same layout under VideoRecordFile, e.g. /data/c/p1/VideoRecordFile/act.txt.
        return cwpUnZipPath + File.separator + getDirectory() + File.separator +
                DIRECTORY_RECORD + File.separator + actionFile;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public List<PictureEntity> getPictures() {
        return pictures;
    }

    public void addPicture(PictureEntity picture) {
        pictures.add(picture);
    }

    @Override
    public String toString() {
        String strInfo = "";
        // Debug summary: directory, audio file, total time and action file name, then the picture
        // and action counts.
        strInfo = directory +
                "," + "audioFile=" + audioFile +
                "," + "totalTime=" + totalTime +
                ",Action = " + actionFile + ",Pictures = " + pictures.size()
                + ",Actions = " + actions.size();
        return strInfo;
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

                    if (tokenizer.hasMoreElements()) {
                        // Unknown tokens map to UNKNOWN. The reader decides, from the full line
                        // and this section, which action to produce, if any.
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
            // Read failures are only logged; actions parsed before the error are kept.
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
