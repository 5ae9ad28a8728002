/*
 * Plays lessons whose actions open videos served by a local HTTP server and checks how the player
 * downloads, shows and times them. serve starts the server before each test and leave stops it
 * after; the handler counts its requests in requests. One test follows floating video windows
 * through insert, start, pause and delete on the lesson clock. The other opens an embedded video
 * in VideoPlayerActivity and checks that the lesson waits until back is tapped. shown, visible and
 * window read dialogs and views for the host's wait conditions.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sun.net.httpserver.HttpServer;
import com.xh.player.widget.CwpFloatingVideoView;
import com.zalnerex.cwpplayer.AppHost;
import com.zalnerex.cwpplayer.Courses;
import com.zalnerex.cwpplayer.HostVideoDecoder;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.RealSleepSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A course's videos, played from the start (SplashScreen -> PlayerActivity) through AppHost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
public class PlayerActivityVideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String url;
    /**
     * Handler threads share it; getAndIncrement lets exactly one request see 0 even if two arrive
     * together, and each new test instance starts it at 0 again.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final AppHost host = new AppHost();

    /** /clip.mp4: the first request fails (500), later ones get 2048 bytes in two halves 0.3 s apart. */
    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            if (requests.getAndIncrement() == 0) {
                // Length -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // A declared length of 2048 lets the client see the total, so after the first half the
            // save dialog reads 50.
            exchange.sendResponseHeaders(200, 2048);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1024]);
                out.flush();
                Thread.sleep(300);
                out.write(new byte[1024]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
    }

    @After
    public void leave() {
        server.stop(0);
    }

    @Test
    public void videoWindowsAreDownloadedThenInsertedStartedPausedAndDeleted() throws Exception {
        // Times on the lesson clock in ms: insert at 1000 at 40,100 sized 320x180, start at 2500,
        // pause at 4000 at video position 1500, delete at 5500; each is checked just after.
        String cwp = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 7,
                "VIDEO_INSERT,1000," + url + ",40,100,320,180",
                "VIDEO_START,2500," + url + ",0",
                "VIDEO_PAUSE,4000," + url + ",1500",
                "VIDEO_DELETE,5500," + url));
        host.start(Courses.extras(cwp));
        host.passUntil(() -> host.top() instanceof PlayerActivity);
        PlayerActivity player = (PlayerActivity) host.top();
        SeekBar lessonTime = player.findViewById(R.id.seekBar);
        // where PlayerPresenter saves it: <section>/video + "/" + "/clip.mp4"; a device gives its frames
        String local = player.getIntent().getStringArrayExtra("cwpPaths")[0] + "/sec1/video//clip.mp4";
        // The frame and duration are registered for the path before the download writes the file
        // there.
        ShadowMediaMetadataRetriever.addFrame(local, 3, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(local, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        // the first download fails: the retry dialog, and the lesson waits
        host.passUntil(() -> shown(R.id.btn_hint_dialog_confirm));
        // With the dialog open for half a second the lesson clock stays at 0: play waits for the
        // video.
        host.pass(0.5);
        assertEquals(0, lessonTime.getProgress());
        // Confirming retries; this request succeeds, and after its first 1024 bytes the progress
        // dialog reads 50.
        host.step("tap=btn_hint_dialog_confirm");
        host.passUntil(() -> shown(R.id.save_progress)
                && ((NumberProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.save_progress)).getProgress() == 50);

        host.passUntil(() -> lessonTime.getProgress() >= 1200);
        // By then the progress dialog has closed and all 2048 bytes are in the local file.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2048, new File(local).length());
        CwpFloatingVideoView window = window(player);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) window.getLayoutParams();
        assertEquals("40,100 320x180", place.leftMargin + "," + place.topMargin + " " + place.width + "x" + place.height);
        assertFalse(window.isPlaying());

        host.passUntil(() -> lessonTime.getProgress() >= 3000);
        assertTrue(window.isPlaying());
        host.passUntil(() -> lessonTime.getProgress() >= 4500);
        assertFalse(window.isPlaying());
        assertEquals(1500, window.getPlayer().getPlayer().getCurrentPosition());
        host.passUntil(() -> lessonTime.getProgress() >= 6000);
        // After the delete no floating window is left in the container.
        assertNull(window(player));
    }

    /** The host's decoder opens the address: the server's first answer (500) is an error. */
    @Test
    @Config(shadows = HostVideoDecoder.class)
    public void anEmbeddedVideoPlaysInItsOwnScreenAndTheLessonGoesOn() throws Exception {
        String cwp = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 5,
                "WM_INSERT_STANDARDVIDEO,100,200,0,1500,0,0,0,1000,3,0,clRed,0,1500,0,0,0,0,0,0,0," + url + ",0,Clip"));
        host.start(Courses.extras(cwp));
        host.passUntil(() -> host.top() instanceof VideoPlayerActivity);
        Activity video = host.top();
        // The lesson is the screen just below the video in the host's stack.
        PlayerActivity lesson = (PlayerActivity) host.screens.get(host.screens.size() - 2);
        SeekBar lessonTime = lesson.findViewById(R.id.seekBar);
        assertNotNull(((ViewGroup) lesson.findViewById(R.id.layout_image_container)).findViewById(R.id.floatVideoViewChild));
        // The lesson's time when the video opened; the asserts below check that it does not move
        // while the video is on top.
        int pausedAt = lessonTime.getProgress();
        assertTrue(pausedAt >= 1500);
        assertEquals("Clip", ((TextView) video.findViewById(R.id.title)).getText().toString());
        // The first request meets the 500, so the no-network panel appears.
        host.passUntil(() -> visible(video, R.id.rl_nowifi_player_background));

        // Reset drops all registered metadata; the duration is then set for the URL itself, which
        // the retry opens.
        ShadowMediaMetadataRetriever.reset();
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        host.step("tap=btn_try_connect_again");
        SeekBar videoTime = video.findViewById(R.id.progress);
        host.passUntil(() -> videoTime.getProgress() >= 20);
        assertFalse(visible(video, R.id.rl_nowifi_player_background));
        // iv_start pauses the video: half a second later its bar has not moved, and the next tap
        // resumes it.
        host.step("tap=iv_start");
        int stoppedAt = videoTime.getProgress();
        host.pass(0.5);
        assertEquals(stoppedAt, videoTime.getProgress());
        host.step("tap=iv_start");
        host.passUntil(() -> visible(video, R.id.rl_online_video_play_finished));
        // Replaying hides the finished panel; the top bar stays hidden until the video is tapped.
        host.step("tap=btn_again_player");
        host.pass(0.2);
        assertFalse(visible(video, R.id.rl_online_video_play_finished));
        assertFalse(visible(video, R.id.layout_top));
        host.step("tap=video_player");
        assertTrue(visible(video, R.id.layout_top));
        assertEquals(pausedAt, lessonTime.getProgress());

        host.step("tap=back");
        host.passUntil(() -> host.top() == lesson);
        host.pass(1);
        // Back closes the video screen and the lesson resumes: one second later it is more than
        // 500 ms past where it paused.
        assertTrue(lessonTime.getProgress() > pausedAt + 500);
        assertTrue(host.top() == lesson);
    }

    /**
     * Only the latest dialog is looked at, and it counts only while it is showing and holds the
     * view.
     */
    private static boolean shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The first CwpFloatingVideoView in the picture container, or null when there is none, as
     * after a delete.
     */
    private static CwpFloatingVideoView window(PlayerActivity player) {
        ViewGroup container = player.findViewById(R.id.layout_image_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CwpFloatingVideoView) {
                return (CwpFloatingVideoView) container.getChildAt(i);
            }
        }
        return null;
    }
}
