/*
 * Loads a course package from a path into a CwpEntity, takes its first section and drives that
 * section's audio through an IPlayerManager whose callbacks go to the PlayerPresenter. initCwpData
 * must run first: it builds the entity, resets the status to IDLE, creates the media manager once
 * and seeks it to previewTimePoint. Later reads (canvas size, background pictures, actions, PPT
 * index file, stroke note paths) all come from currCwpEntity or the stored section. currentStatus
 * is shared state, and setCurrentStatus reports each change to the presenter.
 */
package com.xh.player.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.xh.player.action.base.BaseAction;
import com.xh.player.action.pdf.PDFStrokesAction;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.MediaPlayerManager;
import com.xh.player.presenter.PlayerPresenter;
import com.xh.player.util.Base64;
import com.xh.common.util.ImageUtils;

import java.io.File;
import java.util.List;

public class PlayerModel implements IPlayerModel, CwpEntity.CwpEntityInitError {

    private static final String TAG = PlayerModel.class.getSimpleName();
    /**
     * Fallback canvas of 1024x768, used when the entity reports a zero width or height.
     */
    private static final int DEFAULT_COURSE_HEIGHT = 768;
    private static final int DEFAULT_COURSE_WIDTH = 1024;
    // this model presenter
    private PlayerPresenter playerPresenter;

    // mediaPlayer control
    private IPlayerManager mIPlayerManager;

    /**
     * Status values held in currentStatus; initPlayer resets it to IDLE, and startPlayer and
     * pausePlayer set the other two.
     */
    public static final int IDLE = -1, PLAY_ING = 0, PLAY_PAUSE = 1;
    private int currentStatus = IDLE;

    private String cwpPath;

    private CwpEntity currCwpEntity;

    /**
     * Position in milliseconds: initPlayer seeks to it, seekTo updates it and getRecordTimePoint
     * returns it.
     */
    private int previewTimePoint;

    private BaseSectionEntity baseSectionEntity;

    public PlayerModel(PlayerPresenter playerPresenter, String cwpPath) {
        this.playerPresenter = playerPresenter;
        this.cwpPath = cwpPath;
    }

    /**
     * Passes this as the entity's CwpEntityInitError listener, so its onError goes to the
     * presenter as an init error.
     */
    private CwpEntity initCWPEntityData() {
        currCwpEntity = new CwpEntity(cwpPath, this);
        currCwpEntity.initCourse();
        return currCwpEntity;
    }

    private void initPlayer(CwpEntity cwpEntity) {
        // Reset to IDLE before the section and player are set up again.
        currentStatus = IDLE;
        // update section in cwp
        initSection(cwpEntity);
        // get section audioPath
        if(baseSectionEntity == null){
            return;
        }
        String audioPath = baseSectionEntity.getAudioFileFullPath();
        // The manager is built once and reused on later inits; the presenter callback is set only
        // when it is created.
        if (mIPlayerManager == null) {
            mIPlayerManager = new MediaPlayerManager();
            // register playerPresenter to mediaPlayerManager
            mIPlayerManager.setCallBack(playerPresenter);
        }
        mIPlayerManager.initMediaPlayer(audioPath);
        // Starts at previewTimePoint, which is 0 unless a time was set before init.
        mIPlayerManager.seekToProgress(previewTimePoint);
    }

    @Override
    public int getDuration() {
        return mIPlayerManager.getDuration();
    }

    public void seekTo(int msec) {
        // Stores the time before seeking, so a later initPlayer resumes at the same point.
        setPreviewTimePoint(msec);
        mIPlayerManager.seekToProgress(msec);

        playerPresenter.callOnProgressChange(msec);
    }

    @Override
    public void initCwpData() {
        // The canvas-size notice comes after the entity is loaded, so currCwpEntity is already set
        // when the presenter is told.
        initPlayer(initCWPEntityData());
        playerPresenter.onInitCourseCanvasSize();
    }

    @Override
    public int[] getCourseWidthHeight() {
        int courseCanvasWidth = currCwpEntity.getCourseCanvasWidth();
        int courseCanvasHeight = currCwpEntity.getCourseCanvasHeight();
        // Either dimension at zero replaces both, e.g. 1280x0 gives {1024, 768}, never a mix of
        // real and default values.
        if (courseCanvasWidth == 0 || courseCanvasHeight == 0) {
            courseCanvasHeight = DEFAULT_COURSE_HEIGHT;
            courseCanvasWidth = DEFAULT_COURSE_WIDTH;
        }

        return new int[]{courseCanvasWidth, courseCanvasHeight};
    }

    private void initSection(CwpEntity cwpEntity) {
        // Only the first section (index 0) is played; a null or empty entity is reported as an
        // init error instead.
        if (cwpEntity == null || cwpEntity.isEmpty()) {
            playerPresenter.onInitCwpError();
            return;
        }
        baseSectionEntity = cwpEntity.getSection(0);
        playerPresenter.onInitPlayer(cwpPath);
    }


    public Pair<Bitmap, int[]>[] getCwpBgPictures() {
        // Only NewSectionEntity carries pictures; other section types give null, not an empty
        // array.
        if(!(baseSectionEntity instanceof NewSectionEntity)){
            return null;
        }
        NewSectionEntity section = (NewSectionEntity) baseSectionEntity;
        List<PictureEntity> pictures = section.getPictures();
        int size = pictures.size();
        Pair<Bitmap, int[]>[] results = new Pair[size];
        // This local shadows the field and holds the section's unzip directory, which graphic file
        // names are resolved against.
        String cwpPath = section.getCwpUnZipPath();
        for (int i = 0; i < size; i++) {
            PictureEntity pictureEntity = pictures.get(i);
            Bitmap bitmap = null;
            if (pictureEntity.hasGraphic()) {
                String imgPath = cwpPath + File.separator + pictureEntity.getGraphic();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // ARGB_4444 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving
                // background memory at some color loss.
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = ImageUtils.getBitmapByPath(imgPath, opts);
            } else if (pictureEntity.hasImage()) {
                // A decode failure is printed and leaves bitmap null; an entry with neither a
                // graphic nor an image also keeps a null bitmap.
                try {
                    byte[] bytes = Base64.decode(pictureEntity.getImage());
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Casting truncates toward zero, e.g. a left of 12.7 becomes x 12; each pair holds the
            // bitmap and its {x, y} offset.
            int X = (int) pictureEntity.getLeft();
            int Y = (int) pictureEntity.getTop();
            results[i] = new Pair(bitmap, new int[]{X, Y});
        }

        return results;
    }


    public boolean equalsStatus(int status) {
        return status == currentStatus;
    }

    // 播放器的状态发生变化，回调
    @Override
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
        // 设定播放器的状态，回调出去，最好使用监听器设计模式
        playerPresenter.onPlayerStatusChange(currentStatus);
    }

    @Override
    public int getCurrentStatus() {
        return currentStatus;
    }

    public List<BaseAction> getAllActions() {
        return baseSectionEntity.getActions();
    }

    public void startPlayer() {
        // Status is set and reported before the media player starts, so listeners see PLAY_ING
        // first.
        setCurrentStatus(PLAY_ING);
        mIPlayerManager.startMediaPlayer();

    }

    public void pausePlayer() {
        setCurrentStatus(PLAY_PAUSE);
        mIPlayerManager.pauseMediaPlayer();
    }

    public void onDestroy() {
        // Releases only if initPlayer ever created a manager.
        if (mIPlayerManager != null) {
            mIPlayerManager.releaseMediaPlayer();
        }
    }

    public void setPreviewTimePoint(int previewTimePoint) {
        this.previewTimePoint = previewTimePoint;
    }

    public int getRecordTimePoint() {
        return previewTimePoint;
    }

    @Override
    public void onError() {
        playerPresenter.onInitCwpError();
    }

    @Override
    public String getCourseType() {
        // Gives an empty string, not null, when no course has been loaded.
        return currCwpEntity != null?currCwpEntity.getCourseWareType(): "";
    }

    @Override
    public int getHandWiringViewType() {
        return currCwpEntity.getHandWritingType();
    }

    public void setPlayerSpeed(float playerSpeed)
    {
        mIPlayerManager.setSpeed(playerSpeed);
    }

    public int getPowerPointCanvasHeight()
    {
        // Gives 0 when the section is not a NewSectionEntity or has no PowerPoint entity.
        if(!(baseSectionEntity instanceof NewSectionEntity)){
            return 0;
        }
        PowerPointEntity powerPointEntity = ((NewSectionEntity)baseSectionEntity).getPowerPointEntity();
        return powerPointEntity != null? powerPointEntity.getCourseCanvasHeight():0;
    }

    @Override
    public String getPptIndexFile() {

        if(!(baseSectionEntity instanceof NewSectionEntity)){
            return null;
        }
        NewSectionEntity newSectionEntity = (NewSectionEntity) baseSectionEntity;
        PowerPointEntity powerPointEntity = newSectionEntity.getPowerPointEntity();
        if(powerPointEntity != null){
            // The index file name is resolved against the section's unzip directory.
            return newSectionEntity.getCwpUnZipPath()+File.separator+powerPointEntity.getPptIndexFile();
        }
        return null;
    }

    @Override
    public String getStrokeActionNotePath(PDFStrokesAction pdfStrokesAction) {
        // The action's note directory is resolved under the section's directory.
        return baseSectionEntity.getDirectoryAbsolutePath() + File.separator + pdfStrokesAction.getNoteDir();
    }
}
