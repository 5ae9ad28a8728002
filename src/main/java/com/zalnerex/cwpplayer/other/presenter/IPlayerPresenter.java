/*
 * Contract for the courseware player presenter that the player screen calls into. It covers setup
 * from launch extras, canvas size and a path, as well as key, touch and animation input. It also
 * covers play, pause, progress preview and recovery, plus checks on resource downloads and on
 * whether the back button and progress control are allowed. Teardown goes through onDestroy.
 */
package com.zalnerex.cwpplayer.other.presenter;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import com.xh.player.action.base.BasePenAction;
import com.zalnerex.cwpplayer.bean.Action;

public interface IPlayerPresenter {
    void handlerExtras(Bundle extras);

    void onInitCourseCanvasSize(int width, int height);

    void onInitPlayer(String path);

    void onKeyClick(Integer code);

    void initWindowParams(WindowManager.LayoutParams lp);

    void onEndAnimation(View view, int action);

    void obtainMotionEvent(BasePenAction basePenAction);

    boolean btnBackVisible();

    void onInitCwpError();

    int convertAction(Action action);

    boolean progressControlEnable();

    void onPlayClick();

    void checkDownloadVideoResource();

    void previewCurrentTimeActions(int maxPlayerProgress);

    void firstStartPlay(boolean needCheck);

    void onPause();

    void recoverProgress();

    int getHandWritingType();

    void onDestroy();

    Pair<Integer, Integer> getCoursewareIndex();

    void showSectionUnFull();
}
