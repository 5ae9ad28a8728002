package com.zalnerex.cwpplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.xh.xhcore.common.statistic.DataCollectionUtil;
import com.zalnerex.cwpplayer.ppt.PowerPointJsInterface;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as another app and the device would do it under Robolectric: starts
 * SplashScreen with extras, lets time pass on the main looper while the app's own threads run,
 * starts each activity the app asks for and hands results back, taps views and presses back,
 * and answers a PPT page's bridge (Robolectric's WebView runs no JavaScript).
 * Used by the start command (PlayerStart) and the tests; run with RealSleepSystemClock.
 */
public class AppHost {

    public final List<Activity> screens = new ArrayList<>();
    /** Every screen a host started, until FreshStart ends them before the next test. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private String lastPageUrl;
    private boolean pageThere;

    public AppHost() {
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // the user allows what the player asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Starts the player as another app does; null extras start it with none. */
    public SplashScreen start(Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return (SplashScreen) run(Robolectric.buildActivity(SplashScreen.class, intent));
    }

    /** Lets the given seconds pass, a tenth at a time; each tenth runs the given step first. */
    public void pass(double seconds, Runnable eachTenth) throws InterruptedException {
        for (int tenth = 0; tenth < Math.round(seconds * 10); tenth++) {
            if (eachTenth != null) {
                eachTenth.run();
            }
            Thread.sleep(10); // the app's own threads (unpacking, downloads) run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            answerPage();
        }
    }

    public void pass(double seconds) throws InterruptedException {
        pass(seconds, null);
    }

    /** Lets time pass until the condition holds; past 20 s it fails (the app's threads run in real time). */
    public void passUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tenth = 0; !condition.getAsBoolean(); tenth++) {
            if (tenth == 200) {
                throw new AssertionError("waited 20 s");
            }
            pass(0.1);
        }
    }

    /** Starts each activity that the newest screen asked for, and hands results back. */
    public void follow() {
        // what is posted runs first (it may start a screen, and what a finishing screen posted
        // runs before it goes); nothing runs between the look for a started screen and the end of
        // the finished ones
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = top();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("[host] start " + cls.getSimpleName());
                run(Robolectric.buildActivity(cls, next));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                screens.remove(i);
                for (ActivityController<? extends Activity> controller : started) {
                    if (controller.get() == a && !a.isDestroyed()) {
                        controller.pause().stop().destroy();
                    }
                }
                System.out.println("[host] " + a.getClass().getSimpleName() + " finished, result "
                        + shadowOf(a).getResultCode());
                if (i > 0 && i == screens.size()) {
                    // startActivityForResult: the screen under it gets the result
                    shadowOf(screens.get(i - 1)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                }
            }
        }
    }

    /**
     * The PPT page's part, as its script would call the bridge: a page just loaded from a file
     * that exists reports its first time line (page 0, no step), and its animations are always
     * done (the app asks for that report with javascript:callOnAnimateComplete(), and the bridge
     * runs it once).
     */
    private void answerPage() {
        WebView webView = top() == null ? null : top().findViewById(
                top().getResources().getIdentifier("web_view", "id", top().getPackageName()));
        ShadowWebView page = webView == null ? null : shadowOf(webView);
        PowerPointJsInterface bridge = page == null ? null
                : (PowerPointJsInterface) page.getJavascriptInterface("powerPointUtil");
        if (bridge == null) {
            return;
        }
        String url = page.getLastLoadedUrl();
        if (url != null && url.startsWith("file:") && !url.equals(lastPageUrl)) {
            pageThere = new File(Uri.parse(url).getPath()).isFile(); // a missing page runs no script
            if (pageThere) {
                bridge.sendCurrentTimeLine(0, -1, -1, false, 0);
            }
        }
        lastPageUrl = url;
        if (pageThere) {
            bridge.callOnAnimateComplete();
        }
    }

    /**
     * Ends the screens the hosts of earlier tests started (their players stop) and drops what the
     * app keeps in statics (event bus, statistics events), so that a test finds the app as a new
     * process would.
     */
    static void endStarted() {
        for (ActivityController<? extends Activity> controller : started) {
            // the last test's display is gone, so the controller's destroy (which also removes
            // the window) cannot run: the activity alone is destroyed
            if (!controller.get().isDestroyed()) {
                new Instrumentation().callActivityOnDestroy(controller.pause().stop().get());
            }
        }
        started.clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<List<?>>getStaticField(DataCollectionUtil.class, "sEvents").clear();
    }

    /** The user leaves: each screen still open goes, its player stops, and what it posted is delivered. */
    public void close() throws InterruptedException {
        for (ActivityController<? extends Activity> controller : started) {
            if (screens.contains(controller.get()) && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        screens.clear();
        Thread.sleep(100); // the player's progress thread sees it stopped
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity run(ActivityController<? extends Activity> controller) {
        started.add(controller.setup());
        screens.add(controller.get());
        return controller.get();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** "back" presses back; "tap=name" taps the view with that id name (a showing dialog first). */
    public void step(String step) {
        Activity top = top();
        if (top == null) {
            return;
        }
        System.out.println("[host] " + step);
        if (step.equals("back")) {
            top.onBackPressed();
            return;
        }
        String name = step.substring(step.indexOf('=') + 1);
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            System.out.println("[host] no view " + name);
        } else {
            view.performClick();
        }
    }

    /** The real duration of an audio file the app opens: AMR frames are 20 ms, WMA (ASF) says it. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        int duration = 0;
        try (InputStream in = new FileInputStream(path.replaceFirst("^file://", ""))) {
            duration = path.toLowerCase().endsWith(".amr") ? amrDuration(in) : asfDuration(in);
        } catch (IOException e) {
            System.out.println("[host] no duration for " + path + ": " + e);
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    private static final int[] AMR_NB_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private static int amrDuration(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[6];
        data.readFully(header);
        int frames = 0;
        int toc;
        while ((toc = data.read()) >= 0) {
            data.skipBytes(AMR_NB_FRAME_BYTES[(toc >> 3) & 0x0f]);
            frames++;
        }
        return frames * 20;
    }

    /** ASF File Properties Object: play duration (100 ns) less preroll (ms). */
    private static int asfDuration(InputStream in) throws IOException {
        byte[] head = new byte[64 * 1024];
        int n = in.read(head);
        byte[] guid = {(byte) 0xA1, (byte) 0xDC, (byte) 0xAB, (byte) 0x8C, 0x47, (byte) 0xA9, (byte) 0xCF, 0x11,
                (byte) 0x8E, (byte) 0xE4, 0x00, (byte) 0xC0, 0x0C, 0x20, 0x53, 0x65};
        for (int i = 0; i + 104 <= n; i++) {
            boolean match = true;
            for (int j = 0; j < 16 && match; j++) {
                match = head[i + j] == guid[j];
            }
            if (match) {
                long play = little(head, i + 64);
                long preroll = little(head, i + 80);
                return (int) (play / 10000 - preroll);
            }
        }
        return 0;
    }

    private static long little(byte[] b, int at) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }
}
