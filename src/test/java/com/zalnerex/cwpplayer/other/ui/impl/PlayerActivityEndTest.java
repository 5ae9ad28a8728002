package com.zalnerex.cwpplayer.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotor.xh_handwriting.HandWritingCoreView;
import com.xh.common.constants.Setting;
import com.xh.common.util.file.FileIOUtils;
import com.xh.xhcore.common.statistic.DataCollectionUtil;
import com.zalnerex.cwpplayer.AppHost;
import com.zalnerex.cwpplayer.Courses;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.RealSleepSystemClock;
import com.zalnerex.cwpplayer.utils.ColorUtil;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The end of a course and leaving the player, from the start as another app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityEndTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppHost host = new AppHost();

    private File progressFile;

    private PlayerActivity player;

    /** The system ends the player as it does after finish (AppHost leaves that out). */

    /** Starts the player on the archives and lets it open; returns the player screen. */
    private PlayerActivity start(Bundle extras) throws InterruptedException {
        progressFile = new File(folder.getRoot(), "progress.xml");
        extras.putString("play_progress_path", progressFile.getPath());
        extras.putString("packageName", "com.host");
        extras.putInt("nodeNum", 3);
        host.start(extras);
        host.passUntil(() -> host.top() instanceof PlayerActivity);
        host.pass(0.5);
        player = (PlayerActivity) host.top();
        return player;
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static Intent broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void sectionsThenArchivesPlayInOrderAndTheEndIsShownBroadcastAndSaved() throws Exception {
        File first = Courses.blackboard(folder.newFolder("first"), false, 1, Courses.stroke(300, "clRed", 10, 10, 90, 90));
        Courses.write(first, "lesson.tcwe", "ScaleInfo 948 , 768\n"
                + "NewLayer 1|One,a,b,android_make_1,actions.txt,c,d,sec1,e,f,g,CWP,122\n"
                + "NewLayer 2|Two,a,b,android_make_2,actions.txt,c,d,sec2,e,f,g,CWP,122\n");
        Courses.writeAmr(first, "sec2/VoiceFile/android_make_2.amr", 2);
        Courses.write(first, "sec2/VideoRecordFile/actions.txt", "");
        String maker = Courses.zip(Courses.blackboard(folder.newFolder("maker"), true, 3,
                Courses.stroke(300, "clBlue", 100, 100, 150, 150, 200, 200)));
        Bundle extras = Courses.extras(Courses.zip(first) + "," + maker);
        extras.putBoolean("outSideSetSwitch", true);
        extras.putBoolean("endPlayAnimation", true);
        PlayerActivity player = start(extras);

        // outside settings without backBtnEnabled: no back button, and system back does nothing
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btn_back).getVisibility());
        host.step("back");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        List<String> totals = new ArrayList<>();
        host.pass(7.5, () -> {
            String total = text(player, R.id.tv_total_time);
            if (totals.isEmpty() || !totals.get(totals.size() - 1).equals(total)) {
                totals.add(total);
            }
        });
        assertEquals("[00:01, 00:02, 00:03]", totals.toString());

        // the last archive's strokes are on the board the maker's handwriting view shows
        ViewGroup board = player.findViewById(R.id.hand_write_view_zalnerex);
        assertEquals(View.VISIBLE, board.getVisibility());
        Bitmap ink = ((HandWritingCoreView) board.getChildAt(0)).getBitmap();
        int blue = 0;
        for (int x = 0; x < ink.getWidth(); x++) {
            for (int y = 0; y < ink.getHeight(); y++) {
                blue += ink.getPixel(x, y) == ColorUtil.BLUE ? 1 : 0;
            }
        }
        assertTrue(blue > 0);

        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_play_finished_animation).getVisibility());
        Intent end = broadcast("CwpPlayEnd");
        assertEquals("com.host", end.getStringExtra("packageName"));
        assertEquals("3", end.getStringExtra("nodeNum"));
        String progress = FileIOUtils.readFile2String(progressFile.getPath());
        assertTrue(progress, progress.contains("<playState>true</playState><curCwpPos>1</curCwpPos>"));

        // back is offered at the end; leaving a finished course reports 100 %
        host.step("tap=btn_back");
        host.step("tap=btn_hint_dialog_confirm");
        host.pass(0.2);
        assertEquals(-1000, shadowOf(player).getResultCode());
        assertEquals(100, shadowOf(player).getResultIntent().getIntExtra("PlayProgress", -1));
    }

    @Test
    public void backAsksThenExitReturnsTheProgressCleansUpAndBroadcasts() throws Exception {
        String lesson = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 10,
                Courses.stroke(300, "clRed", 10, 10, 90, 90)));
        Bundle extras = Courses.extras(lesson);
        extras.putString("play_bury_extras", "{\"courseId\":7}");
        PlayerActivity player = start(extras);
        String[] unpacked = player.getIntent().getStringArrayExtra("cwpPaths");

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        host.step("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.step("tap=btn_hint_dialog_cancle");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int before = seekBar.getProgress();
        host.pass(2);
        assertTrue("still playing", seekBar.getProgress() >= before + 1500);

        host.step("tap=btn_back");
        host.step("tap=btn_hint_dialog_confirm");
        host.pass(0.2);
        assertTrue(player.isFinishing());
        int percent = shadowOf(player).getResultIntent().getIntExtra("PlayProgress", -1);
        assertTrue("" + percent, percent >= 20 && percent < 40);
        assertEquals(-1000, shadowOf(player).getResultCode());
        assertFalse(new File(unpacked[0]).exists());
        assertFalse(new File(Setting.PLAYINGS_PATH).exists());
        Intent exit = broadcast("CwpPlayExit");
        assertEquals("com.host", exit.getStringExtra("packageName"));
        assertEquals(progressFile.getPath(), exit.getStringExtra("play_progress_path"));
        assertTrue(FileIOUtils.readFile2String(progressFile.getPath()).contains("<playState>false</playState>"));
        String bury = FileIOUtils.readFile2String(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), DataCollectionUtil.BURY_FILE).getPath());
        assertTrue(bury, bury.contains("\"type\":2010"));
        // the log file sits beside the unpack folder, and stays
        assertTrue(new File(new File(Setting.PLAYER_UNZIP_ROOT).getParent(), "xh_player_log_info").isFile());
    }

    @Test
    public void aCourseWithAnInsertedVideoStartsAndSeeksAndTheLauncherExitClosesIt() throws Exception {
        String lesson = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 10,
                "WM_INSERT_STANDARDVIDEO,0,0,0,8000,0,0,0,2,3,0,clRed,0,8000,0,0,0,0,0,0,0,v.mp4,0,Video"));
        PlayerActivity player = start(Courses.extras(lesson));
        host.pass(1);
        assertTrue(player.findViewById(R.id.seekBar).isEnabled());
        drag(player.findViewById(R.id.seekBar), 0.5f); // to 5 s; the seek marks the videos before it played
        host.pass(0.5);
        assertEquals("00:05", text(player, R.id.tv_current_time));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xh.launcher.exit"));
        host.pass(0.2);
        assertTrue(player.isFinishing());
    }

    /** The user drags the seek bar thumb from its start to the given fraction and lets go. */
    private static void drag(SeekBar seekBar, float fraction) {
        float y = seekBar.getHeight() / 2f;
        float to = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(0, i, actions[i], i == 0 ? seekBar.getPaddingLeft() : to, y, 0);
            seekBar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
