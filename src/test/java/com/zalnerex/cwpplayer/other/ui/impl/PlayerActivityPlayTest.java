/*
 * Robolectric tests that launch the course player through AppHost with course archives that
 * Courses builds in a temporary folder. Each test moves playback forward with passUntil until the
 * seek bar reaches a given millisecond, then checks the outcome. It checks the board by counting
 * drawn pixels near a colour, and also checks the control bars, the play icon, the seek rules, the
 * progress file, the recovery dialog and the key popups. The host field is shared state: start
 * closes the previous host before opening a new one, and leave closes the last one after each
 * test.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.zalnerex.cwpplayer.AppHost;
import com.zalnerex.cwpplayer.Courses;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.RealSleepSystemClock;
import com.zalnerex.cwpplayer.utils.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A blackboard course played from the start (SplashScreen -> PlayerActivity): the replay on both
 * handwriting views, the controls, the seek rules, the progress file and the key points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityPlayTest {

    /**
     * Colours to look for on the board. Red and blue come from course colour names; yellow and
     * green fill the generated pictures. Yellow and green differ by 200+110+0 = 310 in summed
     * channels, far above the tolerance of 60 used in pixels.
     */
    private static final int RED = ColorUtil.toColor("clRed"), BLUE = ColorUtil.toColor("clBlue");
    private static final int YELLOW = Color.rgb(200, 200, 0), GREEN = Color.rgb(0, 90, 0);

    /**
     * Holds each test's lesson folders, progress files and key files, and is removed after every
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The host started last; start replaces it and leave closes it.
     */
    private AppHost host;

    @After
    public void leave() throws InterruptedException {
        host.close(); // while its display is there: a key dialog still open pauses with the player
    }

    @Test
    public void typeOneBoardShowsBackgroundStrokesAndPicturesAndIsCleared() throws Exception {
        // Events run at 300 ms (red stroke), 800 ms (picture in), 2000 ms (picture out) and 2800
        // ms (canvas cleared), so the checks at 1300, 2200 and 3000 ms each fall between two of
        // them.
        File root = Courses.blackboard(folder.newFolder("lesson"), false, 4, concat(
                Courses.stroke(300, "clRed", 100, 200, 200, 260, 300, 300, 400, 320),
                picture("WM_INSERT_STANDARDPICTURES", 800), picture("WM_DELETE_PICTURES", 2000),
                new String[]{"CLEAR_CANVAS,2800"}));
        png(root, "sec1/StandardPicture/pic.png", 200, 150, YELLOW);
        // A 948 by 768 green background, described by bg.txt and referenced from the course file
        // through the appended object line.
        png(root, "sec1/bg.png", 948, 768, GREEN);
        Courses.write(root, "sec1/bg.txt", "X1=0\nY1=0\nX2=948\nY2=768\nGraphic=[sec1\\bg.png]\n");
        Files.write(new File(root, "lesson.tcwe").toPath(), "ObjectName sec1\\bg.txt\n".getBytes(),
                StandardOpenOption.APPEND);
        AppHost host = start(Courses.extras(Courses.zip(root)));

        PlayerActivity player = passUntil(host, 1300);
        // The background has 948*768 = 728064 pixels, so more than 500000 green pixels means most
        // of it is on the board.
        assertTrue(pixels(player, GREEN) > 500000);
        assertTrue(pixels(player, RED) > 50);
        // The 200 by 150 picture has 30000 pixels; more than 10000 yellow ones means it is drawn.
        assertTrue(pixels(player, YELLOW) > 10000);
        passUntil(host, 2200);
        assertEquals(0, pixels(player, YELLOW));
        assertTrue(pixels(player, RED) > 50);
        passUntil(host, 3000);
        assertEquals(0, pixels(player, RED));
    }

    @Test
    public void typeTwoBoardShowsStrokesRevokeRecoveryAreaAndClear() throws Exception {
        // The area clear at 3600 ms covers x 50 to 450 and y 150 to 350. This holds every red
        // point (x 100 to 400, y 200 to 320) but no blue point (y 420 to 460), so red goes and
        // blue stays. The revoke at 2000 ms removes the last stroke, blue, and the recovery at
        // 2800 ms restores it.
        AppHost host = start(Courses.extras(Courses.zip(Courses.blackboard(folder.newFolder("lesson"), true, 5,
                concat(Courses.stroke(300, "clRed", 100, 200, 200, 260, 300, 300, 400, 320),
                        Courses.stroke(900, "clBlue", 120, 420, 260, 440, 420, 460, 420, 460),
                        new String[]{"HANDWRITING_REVOKE,2000", "HANDWRITING_RECOVERY,2800",
                                "AREA_CLEAR,3600,50,150,450,350,0,0,0,0", "CLEAR_CANVAS,4400"})))));

        PlayerActivity player = passUntil(host, 1400);
        assertTrue(pixels(player, RED) > 50);
        assertTrue(pixels(player, BLUE) > 50);
        passUntil(host, 2200);
        assertEquals(0, pixels(player, BLUE));
        passUntil(host, 3000);
        assertTrue(pixels(player, BLUE) > 50);
        passUntil(host, 3800);
        assertEquals(0, pixels(player, RED));
        assertTrue(pixels(player, BLUE) > 50);
        passUntil(host, 4600);
        assertEquals(0, pixels(player, BLUE));
    }

    @Test
    public void playPauseBarsTimeLabelsAndSeekBarWork() throws Exception {
        AppHost host = start(Courses.extras(Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 6,
                concat(Courses.stroke(200, "clRed", 100, 200, 200, 260, 300, 300, 400, 320),
                        Courses.stroke(1700, "clBlue", 120, 420, 260, 440, 420, 460))))));
        PlayerActivity player = passUntil(host, 500);
        // The total time label matches the 6 passed to blackboard.
        assertEquals("00:06", text(player, R.id.tv_total_time));
        int boardLeft = left(player, R.id.frame_layout_main);
        // The board is centred across the 1024 wide window; a board 800 wide would start at 112.
        assertEquals((1024 - player.findViewById(R.id.frame_layout_main).getWidth()) / 2, boardLeft);
        assertEquals(R.drawable.ic_media_pause, icon(player));

        // A tap on the board toggles both control bars, so a second tap restores them.
        tapBoard(player);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.top_control).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_control).getVisibility());
        tapBoard(player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_control).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_control).getVisibility());

        // While paused the icon shows play, and a full second passing must leave the progress
        // unchanged.
        host.step("tap=btnPlay");
        assertEquals(R.drawable.ic_media_play, icon(player));
        int paused = seekBar(player).getProgress();
        host.pass(1);
        assertEquals(paused, seekBar(player).getProgress());
        host.step("tap=btnPlay");
        assertEquals(R.drawable.ic_media_pause, icon(player));
        passUntil(host, 2500);
        assertEquals("00:02", text(player, R.id.tv_current_time));
        assertTrue(pixels(player, BLUE) > 50);

        // drag back to 0.7 s: playback pauses while held, then goes on from there with the board
        // drawn as it was at that time
        drag(player, 700, () -> assertEquals(R.drawable.ic_media_play, icon(player)));
        // Waits up to 20 steps of 0.1 s for playback to restart after the release.
        for (int tenth = 0; tenth < 20 && icon(player) != R.drawable.ic_media_pause; tenth++) {
            host.pass(0.1);
        }
        assertEquals("00:00", text(player, R.id.tv_current_time));
        // Resumed near 700 ms: the red stroke at 200 ms is drawn again, and the blue one at 1700
        // ms is not yet.
        assertTrue(seekBar(player).getProgress() < 1200);
        assertEquals(boardLeft, left(player, R.id.frame_layout_main)); // back where it was
        assertTrue(pixels(player, RED) > 50);
        assertEquals(0, pixels(player, BLUE));
    }

    @Test
    public void aStudentSeeksOnlyWhenTheHostAllowsIt() throws Exception {
        String cwp = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 8,
                Courses.stroke(200, "clRed", 100, 200, 200, 260)));
        // user_type "0" is a student: the seek bar is off and a drag does nothing
        Bundle student = Courses.extras(cwp);
        student.putString("user_type", "0");
        PlayerActivity player = passUntil(start(student), 1500);
        assertFalse(seekBar(player).isEnabled());
        // A drag to 300 ms is ignored, so playback stays at or past 1500 ms.
        drag(player, 300, () -> { });
        assertTrue(seekBar(player).getProgress() >= 1500);

        // the host's own settings may allow it
        Bundle allowed = Courses.extras(cwp);
        allowed.putString("user_type", "0");
        allowed.putBoolean("outSideSetSwitch", true);
        allowed.putBoolean("progressControlEnabled", true);
        AppHost host = start(allowed);
        player = passUntil(host, 1500);
        assertTrue(seekBar(player).isEnabled());
        drag(player, 300, () -> { });
        // Here the same drag takes effect, so progress falls below 1000 ms.
        assertTrue(seekBar(player).getProgress() < 1000);

        // or up to the furthest point played so far
        Bundle cached = Courses.extras(cwp);
        cached.putString("user_type", "0");
        cached.putBoolean("progressDragCacheEnabled", true);
        host = start(cached);
        player = passUntil(host, 2000);
        assertTrue(seekBar(player).isEnabled());
        // The secondary progress marks the furthest point played, at least the 2000 ms reached.
        int furthest = seekBar(player).getSecondaryProgress();
        assertTrue(furthest >= 2000);
        drag(player, 300, () -> { });
        // Lets playback run on from 300 ms to 900 ms. Progress below 1500 then shows the backward
        // drag held.
        passUntil(host, 900);
        assertTrue(seekBar(player).getProgress() < 1500);
        drag(player, 7000, () -> { });
        // A drag to 7000 ms stops near the furthest point; the 100 ms allows for playback in
        // between.
        assertTrue(seekBar(player).getProgress() <= furthest + 100);
    }

    @Test
    public void progressIsSavedWhilePlayingAndAtExitAndResumedOnTheNextStart() throws Exception {
        File file = new File(folder.getRoot(), "progress.xml");
        Bundle extras = Courses.extras(Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 8,
                concat(Courses.stroke(300, "clRed", 100, 200, 200, 260, 300, 300),
                        Courses.stroke(5000, "clBlue", 120, 420, 260, 440, 420, 460)))));
        // The progress file path and the package name go to the player through the extras.
        extras.putString("play_progress_path", file.getPath());
        extras.putString("packageName", "com.example.host");
        AppHost host = start(extras);
        passUntil(host, 1000);
        // written every 5 s of real time while playing (the host's clock stands still meanwhile)
        for (int tenth = 0; tenth < 80 && !read(file).endsWith("</cwpPlayer>"); tenth++) {
            Thread.sleep(100);
        }
        String saved = read(file);
        assertTrue(saved, saved.contains("<cwpPlayer><playState>false</playState><curCwpPos>0</curCwpPos>"
                + "<curSection>0</curSection><playProgress>"));
        assertTrue(saved, saved.contains("<appPackageName>com.example.host</appPackageName>"));
        // Playback stood at about 1000 ms during the real-time wait, so the saved value lies
        // between 1000 and 1600.
        assertTrue(saved, savedProgress(file) >= 1000 && savedProgress(file) < 1600);

        passUntil(host, 4000);
        // Leaving asks for confirmation; confirming exits the player and saves the progress of at
        // least 4000 ms.
        host.step("back");
        host.step("tap=btn_hint_dialog_confirm");
        int atExit = savedProgress(file);
        assertTrue(read(file), atExit >= 4000);

        // A second start with the same extras finds the saved progress and asks whether to
        // continue.
        host = start(extras);
        assertEquals("Continue from where the last playback stopped?",
                text(waitForDialog(host).getWindow().getDecorView(), R.id.tv_hint_dialog_content));
        host.step("tap=btn_hint_dialog_confirm");
        PlayerActivity player = (PlayerActivity) host.top();
        for (int tenth = 0; tenth < 20 && icon(player) != R.drawable.ic_media_pause; tenth++) {
            host.pass(0.1);
        }
        // resumed 2 s before the saved point, with the board as it was then
        int resumed = seekBar(player).getProgress();
        // Resumes 1400 to 2000 ms before the saved point; a saved 4100 gives 2100 to 2699 ms. That
        // is after the red stroke at 300 ms and before the blue one at 5000 ms.
        assertTrue(resumed + " after " + atExit, resumed >= atExit - 2000 && resumed < atExit - 1400);
        assertTrue(pixels(player, RED) > 50);
        assertEquals(0, pixels(player, BLUE));
    }

    @Test
    public void recoverDialogCancelledOrLeftToTimeOutStartsFromTheBeginning() throws Exception {
        File file = new File(folder.getRoot(), "progress.xml");
        // A saved progress of 5000 ms is written beforehand, so the recovery dialog appears at
        // start.
        Courses.write(folder.getRoot(), "progress.xml", "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"
                + "<cwpPlayer><playState>false</playState><curCwpPos>0</curCwpPos><curSection>0</curSection>"
                + "<playProgress>5000</playProgress><playStartTime>1</playStartTime><playEndTime>2</playEndTime>"
                + "<appPackageName></appPackageName></cwpPlayer>");
        Bundle extras = Courses.extras(Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 8,
                Courses.stroke(300, "clRed", 100, 200, 200, 260, 300, 300))));
        extras.putString("play_progress_path", file.getPath());

        AppHost host = start(extras);
        waitForDialog(host);
        // Cancelling the dialog starts playback from the beginning.
        host.step("tap=btn_hint_dialog_cancle");
        PlayerActivity player = passUntil(host, 300);
        assertTrue(seekBar(player).getProgress() < 1000);

        host = start(extras);
        Dialog dialog = waitForDialog(host);
        // Left unanswered for 5.5 s, the dialog closes on its own and playback starts at the
        // beginning.
        host.pass(5.5);
        assertFalse(dialog.isShowing());
        player = (PlayerActivity) host.top();
        assertEquals(R.drawable.ic_media_pause, icon(player));
        assertTrue(seekBar(player).getProgress() < 1000);
    }

    @Test
    public void keyPointsPopUpAtTheirPercentageAndAClickIsRecorded() throws Exception {
        File keyFile = new File(folder.getRoot(), "keys.txt");
        // Keys are given as name, 1 and percentage. The checks at 500, 1300 and 3300 ms bracket
        // Alpha at 20 % and Beta at 60 % of this course.
        Courses.write(folder.getRoot(), "keys.txt", "Alpha_1_20_true,Beta_1_60_false,"); // Alpha clicked before
        Bundle extras = Courses.extras(Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 5,
                Courses.stroke(300, "clRed", 100, 200, 200, 260))));
        extras.putStringArray("keys", new String[]{"Alpha_1_20", "Beta_1_60"});
        extras.putString("keyFilePath", keyFile.getPath());
        extras.putBoolean("needShowKey", true);
        AppHost host = start(extras);

        PlayerActivity player = passUntil(host, 500);
        assertNull(keyPopup(player, "Alpha"));
        passUntil(host, 1300);
        assertEquals("Alpha", text(keyPopup(player, "Alpha").getView(), R.id.toast_key));
        assertNull(keyPopup(player, "Beta"));
        passUntil(host, 3300);
        keyPopup(player, "Beta").getView().performClick();
        // The click rewrites the whole key file in exactly this form, with both entries now ending
        // in true.
        assertEquals("Alpha_1_null_true,Beta_1_null_true,null_null_null_null,", read(keyFile));
    }

    @Test
    public void numberedKeysPopUpAndAHostMayHideKeys() throws Exception {
        String cwp = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 5,
                Courses.stroke(300, "clRed", 100, 200, 200, 260)));
        Bundle numbered = Courses.extras(cwp);
        // Keys given as numbers are shown by their number.
        numbered.putIntArray("keys", new int[]{7, 8});
        PlayerActivity player = passUntil(start(numbered), 1000); // the first comes at 3-13 %
        assertEquals("7", text(keyPopup(player, "7").getView(), R.id.toast_key));

        Bundle hidden = Courses.extras(cwp);
        hidden.putStringArray("keys", new String[]{"Alpha_1_20", "Beta_1_60"});
        // With these settings neither key appears, even at 3500 ms, which is past both 20 % and 60
        // %.
        hidden.putBoolean("outSideSetSwitch", true);
        hidden.putBoolean("needShowKey", false);
        player = passUntil(start(hidden), 3500);
        assertNull(keyPopup(player, "Alpha"));
        assertNull(keyPopup(player, "Beta"));
    }

    /**
     * Builds one picture event line at the given time. The picture name matches the file written
     * under sec1/StandardPicture.
     */
    private static String[] picture(String action, long time) {
        return new String[]{action + ",0,0,0," + time + ",0,0,0,2,3,0,clRed,0," + time
                + ",1,500,100,0,0,700,250,pic.png"};
    }

    /**
     * Joins the event lines in argument order, which is the order they appear in the course.
     */
    private static String[] concat(String[]... parts) {
        List<String> lines = new ArrayList<>();
        for (String[] part : parts) {
            lines.addAll(Arrays.asList(part));
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Writes a solid-colour PNG, creating any missing folders on the path first.
     */
    private static void png(File root, String path, int width, int height, int color) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the player; one started before in this test is left first, as its user would. */
    private AppHost start(Bundle extras) throws InterruptedException {
        if (host != null) {
            host.close();
        }
        host = new AppHost();
        host.start(extras);
        return host;
    }

    /** Lets time pass until the player's seek bar has reached the given millisecond. */
    private static PlayerActivity passUntil(AppHost host, int millis) throws InterruptedException {
        // Requires the player to be on top, because the launch passes through another screen
        // first, and then returns that player.
        host.passUntil(() -> host.top() instanceof PlayerActivity && seekBar((PlayerActivity) host.top()).getProgress() >= millis);
        return (PlayerActivity) host.top();
    }

    private static String read(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static int savedProgress(File file) throws IOException {
        String saved = read(file);
        // Replaces the whole text with the digits of the playProgress element. If there is no such
        // element the text comes back unchanged, parseInt throws, and the test fails.
        return Integer.parseInt(saved.replaceFirst(".*<playProgress>(\\d+)</playProgress>.*", "$1"));
    }

    private static Dialog waitForDialog(AppHost host) throws InterruptedException {
        // Waits until the latest dialog is showing and the player is on top.
        host.passUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && host.top() instanceof PlayerActivity);
        return ShadowDialog.getLatestDialog();
    }

    private static SeekBar seekBar(PlayerActivity player) {
        return (SeekBar) player.findViewById(R.id.seekBar);
    }

    private static String text(PlayerActivity player, int id) {
        return text(player.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static DialogFragment keyPopup(PlayerActivity player, String label) {
        // Each key popup is tagged with a fixed prefix plus its label; null means that popup is
        // not shown.
        return (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("AlertKeyDialogFragment" + label);
    }

    private static int left(PlayerActivity player, int id) {
        int[] at = new int[2];
        player.findViewById(id).getLocationInWindow(at);
        // The x position in window coordinates, matching where the touch events land.
        return at[0];
    }

    private static int icon(PlayerActivity player) {
        // Gives the resource id the play button's drawable was created from, read through its
        // Robolectric shadow.
        return shadowOf(((ImageView) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    private static void tapBoard(PlayerActivity player) {
        // Taps at (500, 300) in the window, a point inside the board.
        touch(player, MotionEvent.ACTION_DOWN, 500, 300);
        touch(player, MotionEvent.ACTION_UP, 500, 300);
    }

    /** Drags the seek bar's thumb to the given millisecond; whileHeld runs before the release. */
    private static void drag(PlayerActivity player, int millis, Runnable whileHeld) {
        SeekBar bar = seekBar(player);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Maps milliseconds to a thumb x position along the padded track. With a track 800 wide
        // and a maximum of 8000, 700 ms lies 70 pixels past the left padding.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = at[0] + bar.getPaddingLeft() + track * (float) bar.getProgress() / bar.getMax();
        float to = at[0] + bar.getPaddingLeft() + track * (float) millis / bar.getMax();
        float y = at[1] + bar.getHeight() / 2f;
        touch(player, MotionEvent.ACTION_DOWN, from, y);
        // Moves through the midpoint and then to the target, so the bar sees a drag rather than a
        // jump.
        touch(player, MotionEvent.ACTION_MOVE, (from + to) / 2, y);
        touch(player, MotionEvent.ACTION_MOVE, to, y);
        // Runs before the finger lifts, while the bar is still held.
        whileHeld.run();
        touch(player, MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(Activity activity, int action, float x, float y) {
        // Uses the same uptime for the down time and the event time of each single event.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Pixels of the board (the course canvas as drawn) close to the colour. */
    private static int pixels(PlayerActivity player, int color) {
        View board = player.findViewById(R.id.frame_layout_main);
        // Renders the board into an offscreen bitmap; the class runs in NATIVE graphics mode, so
        // the pixels are really drawn.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        int[] row = new int[bitmap.getWidth()];
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int pixel : row) {
                // Counts a pixel when the red, green and blue differences sum to under 60,
                // ignoring alpha. For example, (190, 205, 10) against yellow (200, 200, 0) sums to
                // 25 and is counted.
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
