/*
 * Holds the playback state of a courseware player and connects launch extras, courseware parsing,
 * audio playback and key-point data for PlayerPresenter. handlerExtras is the entry point: it
 * builds control flags, takes keys and paths from the Bundle, then loads the courseware at
 * curCwpPos, picks the section at curSection and prepares MediaPlayerManager with that section's
 * audio. Key points are kept in two forms. keyInfoArray holds rows split from key strings and is
 * persisted through keyFilePath. keyCwpPosSpares assigns keys to courseware indexes with generated
 * values. Playback position is saved to and restored from a small XML file at playProgressPath,
 * and both sides rely on the same element order.
 */
package com.zalnerex.cwpplayer.other.model.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.xh.common.constants.Config;
import com.xh.common.util.ImageUtils;
import com.xh.common.util.file.FileIOUtils;
import com.xh.common.util.file.FileUtils;
import com.xh.common.util.other.Base64;
import com.xh.logutils.LogManager;
import com.xh.player.action.base.BaseAction;
import com.xh.player.model.BaseSectionEntity;
import com.xh.player.model.CwpEntity;
import com.xh.player.model.NewSectionEntity;
import com.xh.player.model.PdfSectionEntity;
import com.xh.player.model.PictureEntity;
import com.xh.player.model.PowerPointEntity;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.bean.OutSideSetControlBean;
import com.zalnerex.cwpplayer.other.model.IPlayerModel;
import com.zalnerex.cwpplayer.other.presenter.IPlayerPresenter;
import com.zalnerex.cwpplayer.other.presenter.impl.PlayerPresenter;
import com.zalnerex.cwpplayer.utils.MediaPlayerManager;
import com.zalnerex.cwpplayer.utils.XmlParseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements CwpEntity.CwpEntityInitError so it can hand itself to CwpEntity as the error
 * callback; onError sets initError.
 */
public class PlayerModel implements IPlayerModel, CwpEntity.CwpEntityInitError {
    private static final String TAG = "PlayerModel";

    /**
     * Values held in currentStatus; writeProgressToFile checks for PLAY_ING to decide whether an
     * unpaused save is written.
     */
    public static final int IDLE = -1;
    public static final int PLAY_ING = 0;
    public static final int PLAY_PAUSE = 1;
    public static final int PLAY_FINISH = 2;

    private String playProgressPath;  //播放进度文件
    private String keyFilePath = "";  //关键点保存文件
    private CwpEntity cwpEntity;
    private BaseSectionEntity sectionEntity;
    private PlayerPresenter playerPresenter;
    private MediaPlayerManager mMediaPlayerManager;
    private String[] cwpPaths;
    private int[] recoverProgressData = new int[3]; //恢复播放需要的信息，0课件下标  1单元下标  2播放进度
    private int[] times;  //每个关键点的时间点
    private Object[] keys;//关键点数组可能是String类型，可能是Int类型
    private int currentStatus = IDLE;
    private boolean initError;
    /**
     * Shared by the preview and record setters; initPlayer seeks the new player to it, and seekTo
     * updates it so a later initPlayer starts from the same point.
     */
    private int previewTimePoint;
    private int entitySize;//课件节点个数
    private PlayerInfo playerInfo;
    /**
     * Maps a courseware index to the key pairs that createMultipleCWPKeyIds placed in it; after
     * calculateKeyTime each pair holds a key and a generated value in 0..99.
     */
    private SparseArray<Pair<Integer, Integer>[]> keyCwpPosSpares = new SparseArray<>();

    /**
     * 关键点信息，每行为关键点字符串按"_"拆分后的前4项，
     * 下标3为作答状态（默认为"false"）
     */
    private String keyInfoArray[][] = new String[3][4]; //关键点信息
    public boolean isInitError() {
        return initError;
    }

    public void setInitError(boolean initError) {
        this.initError = initError;
    }

    /**
     * Indexes into cwpPaths and into the current courseware's entity list; initCWPEntityData and
     * initSection read them, and writeProgressToFile saves them.
     */
    private int curCwpPos = 0;
    private int curSection = 0;
    private final String ONE = "1";

    /**
     * The cast means the presenter passed in must be a PlayerPresenter; any other IPlayerPresenter
     * implementation throws ClassCastException here.
     */
    public PlayerModel(IPlayerPresenter iPlayerPresenter) {
        playerPresenter = (PlayerPresenter) iPlayerPresenter;
    }

    @Override
    public void handlerExtras(Bundle extras) {
        OutSideSetControlBean controlBean = new OutSideSetControlBean();
        // If another app's proxy settings file exists and its parsed value is "1", every control
        // flag below is forced on whatever the extras say; a read or parse error leaves the flags
        // to the extras.
        File file = new File("/data/data/com.zalnerex.proxy.proxysetting/shared_prefs/zalnerex_proxy.xml");
        boolean haSProxySetting = file.exists();
        boolean isLocationSet = false;
        if(haSProxySetting){
            try {
                FileInputStream inputStream = new FileInputStream(
                        new File("/data/data/com.zalnerex.proxy.proxysetting/shared_prefs/zalnerex_proxy.xml"));
                isLocationSet = "1".equals(XmlParseUtil.getPlayerDate(inputStream)) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        playerInfo = new PlayerInfo(extras);
        controlBean.setOutSideSetSwitch(isLocationSet || extras.getBoolean("outSideSetSwitch",false));
        controlBean.setBackBtnEnabled(isLocationSet || extras.getBoolean("backBtnEnabled",false));
        controlBean.setProgressControlEnabled(isLocationSet || extras.getBoolean("progressControlEnabled",false));
        controlBean.setWebVideoProgressControlEnabled(isLocationSet || extras.getBoolean("webVideoProgressControlEnabled",false));
        controlBean.setWebVideoBackBtnEnabled(isLocationSet || extras.getBoolean("webVideoBackBtnEnabled",false));
        controlBean.setEndPlayAnimation(isLocationSet || extras.getBoolean("endPlayAnimation",false));
        controlBean.setNeedShowKey(isLocationSet || extras.getBoolean("needShowKey",false));
        controlBean.setSendSyncInfo(isLocationSet || extras.getBoolean("sendSyncInfo",false));
        controlBean.setProgressDragCacheEnable(isLocationSet || extras.getBoolean("progressDragCacheEnabled",false));
        playerPresenter.setOutSideSetControlBean(controlBean);
        setValParameter();
        try {
            // Failures while parsing keys are swallowed so the courseware still loads, leaving
            // keys and times as they were.
            handlerKeys(extras.get("keys"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cwpPaths = extras.getStringArray("cwpPaths");
        playProgressPath = extras.getString("play_progress_path");
        keyFilePath = extras.getString("keyFilePath");
        initCwpData();
        readKeysFromFile();
    }

    /**
     * Runs only when Config.path contains a fixed package string. It appends the tr_id and li_id
     * query pairs of Config.url and the user id to Config.parameter. Example: url
     * "p?a=1&tr_id=7&li_id=9" with usId "5" appends "&tr_id=7&li_id=9&us_id=5". Each call appends
     * again.
     */
    private void setValParameter(){
        if(!TextUtils.isEmpty(Config.path) && Config.path.contains("com.velrotro.stuhomework")){
            Config.parameter = Config.parameter + "&" + getTrId(Config.url) + "&" + getLiId(Config.url) +"&us_id="+Config.usId;
        }
    }
    /**
     * Returns the first "&"-separated query segment containing "tr_id", with its name included, or
     * "" if none. Without a "?", indexOf gives -1, so the substring starts at 0 and the whole url
     * is scanned.
     */
    private String getTrId(String url){
        String trId = "";
        String data = url.substring(url.indexOf("?") + 1);
        String[] split = data.split("&");
        for (String s : split) {
            if (s.contains("tr_id")) {
                trId = s;
                break;
            }
        }
        return trId;
    }
    /**
     * Same scan as getTrId, but for the text "li_id".
     */
    private String getLiId(String url){
        String trId = "";
        String data = url.substring(url.indexOf("?") + 1);
        String[] split = data.split("&");
        for (String s : split) {
            if (s.contains("li_id")) {
                trId = s;
                break;
            }
        }
        return trId;
    }

    @Deprecated
    private void oldKeyTimeCalculate() {
        times = new int[keys.length];

        for (int i = 0; i < keys.length; i++) {
            switch (i) {
                case 0:
                    times[i] = (int) (Math.random() * 10 + 3);
                    break;
                case 1:
                    times[i] = (int) (Math.random() * 8 + 45);
                    break;
                case 2:
                    times[i] = (int) (Math.random() * 8 + 85);
                    break;
                case 3:
                    times[2] = (int) (Math.random() * 10 + 25);
                    times[i] = (int) (Math.random() * 10 + 65);
                    break;
            }
        }
    }

    /**
     * A String[] keeps the strings and fills keyInfoArray; an int[] is boxed into keys and given
     * times by oldKeyTimeCalculate. Null or any other type leaves keys unchanged.
     */
    private void handlerKeys(Object objKey) {
        if (null == objKey) return;

        if (objKey instanceof String[]) {
            keys = (String[]) objKey;
            keyRules((String[]) keys);
        } else if (objKey instanceof int[]) {
            int[] tempKeys = (int[]) objKey;
            keys = new Object[tempKeys.length];
            for (int i = 0; i < tempKeys.length; i++) {
                keys[i] = tempKeys[i];
            }
            oldKeyTimeCalculate();
        }
    }

    /**
     * Fills at most three rows, one per key. Arrays.copyOf pads a short split with nulls or drops
     * parts past the fourth, then slot 3 is set to "false": "x_y" becomes ["x","y",null,"false"].
     */
    private void keyRules(String[] keys) {
        for (int i = 0; i < keys.length && i < keyInfoArray.length; i++) {
            String key = keys[i];
            String keyItem[] = key.split("_");
            keyInfoArray[i] = Arrays.copyOf(keyItem, 4);
            keyInfoArray[i][3] = "false";
        }
    }

    @Override
    public void initCwpData() {
        cwpEntity = initCWPEntityData();

        if (isInitError()) return;

        initPlayer(cwpEntity);

        playerPresenter.onInitCourseCanvasSize(cwpEntity.getCourseCanvasWidth(), cwpEntity.getCourseCanvasHeight());
    }

    @Override
    public int getCurrCwpEntitySize() {
        return entitySize;
    }

    /**
     * Loads the courseware at curCwpPos and records its entity count for getCurrCwpEntitySize.
     */
    private CwpEntity initCWPEntityData() {
        String unzipPath = cwpPaths[curCwpPos];
        XHLog.i(TAG, "initCWPEntityData unzipPath = " + unzipPath);
        CwpEntity cwpEntity = new CwpEntity(unzipPath, this);
        cwpEntity.initCourse();

        entitySize = cwpEntity.getEntities().size();
        return cwpEntity;
    }

    @Override
    public String getCourseRootPath() {
        return sectionEntity.getDirectoryAbsolutePath();
    }

    /**
     * Resets the status to IDLE, then selects the section. An existing MediaPlayerManager is
     * reused and reinitialised with the section's audio, and the player seeks to previewTimePoint.
     */
    private void initPlayer(CwpEntity cwpEntity) {
        currentStatus = IDLE;
        initSection(cwpEntity);
        if (sectionEntity == null) {
            playerPresenter.showSectionUnFull();
            return;
        }
        String audioFileFullPath = sectionEntity.getAudioFileFullPath();
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager();
        }
        mMediaPlayerManager.initMediaPlayer(audioFileFullPath, curCwpPos, curSection);
        mMediaPlayerManager.seekToProgress(previewTimePoint);
    }

    @Override
    public int[] getTimes() {
        return times;
    }

    @Override
    public Pair<Integer, Integer>[] getKeyPairs() {
        return keyCwpPosSpares.get(curCwpPos);
    }

    @Override
    public String[][] getKeyInfoArray() {
        return keyInfoArray;
    }

    @Override
    public String getKeyString() {
        StringBuilder builder = new StringBuilder();
        for (String[] keys : keyInfoArray) {
            for (int i = 0; i < keys.length; i++) {
                builder.append(keys[i]);
                if (i != keys.length - 1) {
                    builder.append("_");
                }
            }
            builder.append(",");
        }

        return builder.toString();
    }

    @Override
    public int getDuration() {
        return mMediaPlayerManager.getDuration();
    }

    @Override
    public void seekTo(int position) {
        setPreviewTimePoint(position);
        mMediaPlayerManager.seekToProgress(position);
    }

    @Override
    public void onPlayFinished() {
        setCurrentStatus(IDLE);
    }

    @Override
    public int getCurrentMediaPlayerProgress() {
        return this.mMediaPlayerManager.getCurrentPosition();
    }

    @Override
    public void setCurSectionPos(int position) {
        curSection = position;
    }

    /**
     * Picks entity curSection of the courseware and tells the presenter which courseware path is
     * playing. An out-of-range index ends in the catch, which uploads a log listing all paths.
     */
    private void initSection(CwpEntity cwpEntity) {
        // An empty entity list is reported but not returned from. The get below then throws, and
        // the catch reports again. On any failure sectionEntity is cleared.
        if (cwpEntity == null || cwpEntity.getEntities().size() == 0) {
            playerPresenter.showSectionUnFull();
        }
        try {
            sectionEntity = cwpEntity.getEntities().get(curSection);
            playerPresenter.onInitPlayer(cwpPaths[curCwpPos]);
        } catch (Exception e) {
            e.printStackTrace();
            sectionEntity = null;
            playerPresenter.showSectionUnFull();
            LogManager.getInstance().uploadLog("initSection异常,当前课件路径:" + Arrays.toString(cwpPaths) + " " + e.getMessage());
            XHLog.e(TAG, "initSection: e.getMessage()=" + e.getMessage());
        }
    }

    @Override
    public void setCurrCwpPosition(int position) {
        curCwpPos = position;
        curSection = 0;
    }

    @Override
    public int getCwpLength() {
        return cwpPaths.length;
    }

    /**
     * 当有多个课件需要关键点回显时，把关键点按课件下标保存到keyCwpPosSpares中
     * <p>
     * 课件个数     关键点所在课件下标
     * 6        1,3,5
     * 5        1,3,4
     * 4        0,2,3
     * 3        0,1,2
     * 2        0,0,1
     */
    @Override
    public void createMultipleCWPKeyIds() {
        if (keys == null || keys.length == 0) return;

        // Only the first three keys are placed, since each table has three entries; a courseware
        // count outside 2..6 maps nothing.
        int[] cwpKeys = null;
        switch (cwpPaths.length) {
            case 2:
                cwpKeys = new int[]{0, 0, 1};
                break;
            case 3:
                cwpKeys = new int[]{0, 1, 2};
                break;
            case 4:
                cwpKeys = new int[]{0, 2, 3};
                break;
            case 5:
                cwpKeys = new int[]{1, 3, 4};
                break;
            case 6:
                cwpKeys = new int[]{1, 3, 5};
                break;
        }

        if (cwpKeys == null) return;

        // Appends a (key, null) pair to the array of courseware j by copying it one slot longer.
        // With two coursewares, keys 0 and 1 land in courseware 0 and key 2 in courseware 1. Each
        // call appends again.
        for (int i = 0; i < keys.length && i < cwpKeys.length; i++) {
            int j = cwpKeys[i];
            Pair<Integer, Integer>[] keyPairs = keyCwpPosSpares.get(j);
            if(keyPairs == null){
                keyPairs = new Pair[0];
            }
            int len = keyPairs.length;
            Pair<Integer, Integer> pair = new Pair(keys[i], null);
            keyPairs = Arrays.copyOf(keyPairs, len + 1);
            keyPairs[len] = pair;
            keyCwpPosSpares.put(j, keyPairs);
        }
        // Every courseware's pairs then get their second value from calculateKeyTime, spread by
        // their position within that courseware.
        for (int i = 0; i < keyCwpPosSpares.size(); i++) {
            int keyAt = keyCwpPosSpares.keyAt(i);
            calculateKeyTime(keyCwpPosSpares.get(keyAt));
        }
    }

    @Override
    public Pair<Bitmap, int[]>[] getCwpBgPictures() {
        if (sectionEntity == null) {
            playerPresenter.showSectionUnFull();
            return null;
        }
        if (!(sectionEntity instanceof NewSectionEntity)) return null;
        List<PictureEntity> pictures = ((NewSectionEntity) sectionEntity).getPictures();
        int size = pictures.size();
        Pair<Bitmap, int[]>[] pairs = new Pair[size];
        String cwpUnZipPath = sectionEntity.getCwpUnZipPath();
        for (int i = 0; i < size; i++) {
            PictureEntity pictureEntity = pictures.get(i);
            Bitmap bitmap = null;

            if (pictureEntity.hasGraphic()) {
                String imgFileFullPath = cwpUnZipPath + File.separator + pictureEntity.getGraphic();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // ARGB_4444 stores two bytes per pixel instead of the four of the default
                // ARGB_8888, at the cost of colour depth.
                opts.inPreferredConfig=Bitmap.Config.ARGB_4444;
                bitmap = ImageUtils.getBitmapByPath(imgFileFullPath, opts);
            } else if (pictureEntity.hasImage()) {
                try {
                    // Inline images are Base64 text, decoded to raw bytes before bitmap decoding.
                    byte[] bitmapArray = Base64.decode(pictureEntity.getImage());
                    bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The int cast truncates positions toward zero.
            int left = (int) pictureEntity.getLeft();
            int top = (int) pictureEntity.getTop();
            Pair<Bitmap, int[]> bitmapPair = new Pair<>(bitmap, new int[]{left, top});
            pairs[i] = bitmapPair;
        }
        return pairs;
    }

    /**
     * The +5 and -5 cancel, so pair i gets i*100/n plus a random 0..100/n-1, which is one band of
     * 100 split into n. With n = 3 (band 33), pair 0 gets 0..32, pair 1 gets 33..65 and pair 2
     * gets 66..98; with n = 1 it gets 0..99.
     */
    private void calculateKeyTime(Pair<Integer, Integer>[] pairs) {
        for (int i = 0; i < pairs.length; i++) {
            int temp = 5 + (i * 100 / pairs.length) + new Random().nextInt(100 / pairs.length) - 5;
            pairs[i] = new Pair<>(pairs[i].first, temp);
        }
    }

    @Override
    public boolean equalsStatus(int status) {
        return status == currentStatus;
    }

    @Override
    public void setCurrentStatus(int status) {
        this.currentStatus = status;
    }

    @Override
    public int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public Object[] getKeys() {
        return keys;
    }

    @Override
    public List<BaseAction> getAllActions() {
        return sectionEntity.getActions();
    }

    @Override
    public void startPlayer() {
        setCurrentStatus(PLAY_ING);
        mMediaPlayerManager.startMediaPlayer();
    }

    @Override
    public void pausePlayer() {
        setCurrentStatus(PLAY_PAUSE);
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.pauseMediaPlayer();
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.releaseMediaPlayer();
        }
    }

    @Override
    public void setPreviewTimePoint(int previewTimePoint) {
        this.previewTimePoint = previewTimePoint;
    }

    @Override
    public void setRecordTimePoint(int recordTimePoint) {
        this.previewTimePoint = recordTimePoint;
    }

    @Override
    public int getRecordTimePoint() {
        return previewTimePoint;
    }

    @Override
    public int getCurCwpPos() {
        return curCwpPos;
    }

    @Override
    public int getCurSectionPos() {
        return curSection;
    }

    /**
     * playState              播放状态
     * curCwpPos              当前播放的课件下标
     * curSection             当前播放的单元
     * playProgress           当前播放到的时间点
     * playStartTime          开始播放时间
     * playEndTime            结束播放时间
     * appPackageName         应用包名
     */
    @Override
    public boolean readProgressFromFile() {
        // Reads children by position (0 playState, 1 curCwpPos, 2 curSection, 3 playProgress),
        // matching the order writeProgressToFile uses. This relies on no whitespace nodes between
        // elements. It returns true only when the file parses and playState is false.
        // recoverProgressData is written only after all values parse, so on failure it keeps its
        // old contents.
        boolean recover = false;
        if (FileUtils.invalidFile(playProgressPath)) {
            XHLog.d(TAG, "readProgressToFile: xml文件不存在");
            return recover;
        }

        try {
            FileInputStream in = new FileInputStream(playProgressPath);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            Document document = dbf.newDocumentBuilder().parse(in);
            Element documentElement = document.getDocumentElement();
            NodeList childNodes = documentElement.getChildNodes();
            //读取播放状态
            Node nodePlayState = childNodes.item(0).getFirstChild();
            boolean playedStatus = Boolean.valueOf(nodePlayState.getNodeValue());

            //如果当前播放完成，不显示恢复关键点
            if (playedStatus) return recover;

            Node nodePlayProgress = childNodes.item(3).getFirstChild();
            int progress = Integer.parseInt(nodePlayProgress.getNodeValue());
            // Resumes 2000 earlier in the player's position units, clamped at 0: 9000 becomes 7000
            // and 1500 becomes 0.
            progress = progress - 2000;
            if(progress<= 0){
                progress = 0;
            }

            Node nodeCwpPos = childNodes.item(1).getFirstChild();
            int curCwpPos = Integer.parseInt(nodeCwpPos.getNodeValue());

            Node nodeCurSection = childNodes.item(2).getFirstChild();
            int curSection = Integer.parseInt(nodeCurSection.getNodeValue());

            recoverProgressData[0] = curCwpPos;
            recoverProgressData[1] = curSection;
            recoverProgressData[2] = progress;
            recover = true;
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.e(TAG, "writeProgressToFile: e.printStackTrace()=" + e.getMessage());
        }
        return recover;
    }

    @Override
    public int[] getRecoverProgressData() {
        return recoverProgressData;
    }

    @Override
    public void writeProgressToFile(boolean paused) {
        if (TextUtils.isEmpty(playProgressPath)) {
            XHLog.e(TAG, "writeProgressToFile: 读写播放进度文件不存在");
            return;
        }

        if (!paused && getCurrentStatus() != PlayerModel.PLAY_ING)
            return;

        // Creates the file if missing; the whole XML is built in memory and written in one call.
        FileUtils.createOrExistsFile(playProgressPath);
        StringWriter writer = new StringWriter();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(writer);//设置文本存放位置
            xmlSerializer.startDocument("utf-8", true);//设置文档开始
            xmlSerializer.startTag(null, "cwpPlayer");//节点
            xmlSerializer.startTag(null, "playState");
            xmlSerializer.text(String.valueOf(paused));
            xmlSerializer.endTag(null, "playState");

            xmlSerializer.startTag(null, "curCwpPos");
            xmlSerializer.text(String.valueOf(curCwpPos));
            xmlSerializer.endTag(null, "curCwpPos");

            xmlSerializer.startTag(null, "curSection");
            xmlSerializer.text(String.valueOf(curSection));
            xmlSerializer.endTag(null, "curSection");

            xmlSerializer.startTag(null, "playProgress");
            xmlSerializer.text(String.valueOf(mMediaPlayerManager.getCurrentPosition()));
            xmlSerializer.endTag(null, "playProgress");

            xmlSerializer.startTag(null, "playStartTime");
            xmlSerializer.text(String.valueOf(playerInfo.getStartPlayTime()));
            xmlSerializer.endTag(null, "playStartTime");

            xmlSerializer.startTag(null, "playEndTime");
            xmlSerializer.text(String.valueOf(playerInfo.updateEndPlayTime()));
            xmlSerializer.endTag(null, "playEndTime");

            xmlSerializer.startTag(null, "appPackageName");
            xmlSerializer.text(playerInfo.getAppPackageName());
            xmlSerializer.endTag(null, "appPackageName");
            xmlSerializer.endTag(null, "cwpPlayer");
            xmlSerializer.endDocument();

            FileIOUtils.writeFileFromString(playProgressPath,writer.toString());
        } catch (XmlPullParserException | IOException e) {
            XHLog.e(TAG, "writeProgressToFile: e.printStackTrace()=" + e.getMessage());
        }
    }

    /**
     * Restores up to three rows from getKeyString's format; split drops the empty piece after the
     * last comma. Entries with fewer than four parts are skipped. From the others, parts 0, 1 and
     * 3 replace the row's values, while slot 2 keeps what keyRules set.
     */
    private void readKeysFromFile() {
        if (FileUtils.invalidFile(keyFilePath)) return;

        String keyString = FileIOUtils.readFile2String(keyFilePath);

        if (TextUtils.isEmpty(keyString)) return;

        String[] keyInfo = keyString.split(",");
        for (int i = 0; i < keyInfo.length && i < keyInfoArray.length; i++) {
            Log.d(TAG, "keyString[" + i + "]:" + keyInfo[i]);
            String[] s = keyInfo[i].split("_");
            if (s.length < 4) continue;
            keyInfoArray[i][0] = s[0];
            keyInfoArray[i][1] = s[1];
            keyInfoArray[i][3] = s[3];
        }
    }

    @Override
    public void writeKeysToFile() {
        if (TextUtils.isEmpty(keyFilePath)) return;
        Log.d(TAG, "writeKeysToFile:" + getKeyString());
        FileIOUtils.writeFileFromString(keyFilePath, getKeyString(), false);
    }

    @Override
    public void onError() {
        setInitError(true);
        playerPresenter.onInitCwpError();
    }

    @Override
    public int getHandWritingType() {
        return cwpEntity.getHandWritingType();
    }

    @Override
    public String getCourseType() {
        return cwpEntity != null ? cwpEntity.getCourseWareType() : "";
    }

    @Override
    public int getPowerPointCanvasHeight() {

        if (!(sectionEntity instanceof NewSectionEntity)) return 0;
        PowerPointEntity powerPointEntity = ((NewSectionEntity) sectionEntity).getPowerPointEntity();

        return powerPointEntity != null ? powerPointEntity.getCourseCanvasHeight() : 0;
    }

    @Override
    public String getPdfFilePath() {

        if (sectionEntity instanceof PdfSectionEntity) {
            // Builds <unzip path>/<section directory>/pdf/<pdf name>; non-PDF sections give null.
            String pdfPathUnzip = sectionEntity.getCwpUnZipPath() + File.separator + sectionEntity.getDirectory() + File.separator + "pdf";
            return pdfPathUnzip + File.separator + ((PdfSectionEntity) sectionEntity).getPdfPath();
        }
        return null;
    }

    @Override
    public String getPptIndexFile() {

        if (!(sectionEntity instanceof NewSectionEntity)) return null;
        PowerPointEntity powerPointEntity = ((NewSectionEntity) sectionEntity).getPowerPointEntity();

        if (powerPointEntity != null) {
            return sectionEntity.getCwpUnZipPath() + File.separator + powerPointEntity.getPptIndexFile();
        }
        return null;
    }
}
