package com.zalnerex.cwpplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start, as another app starts the player: launches SplashScreen with the
 * extras given on the command line, lets time pass on the main looper, follows each activity the
 * app starts, taps views or presses back at given seconds, and prints what each screen shows.
 * Not a test of its own (the name keeps it out of the plain test run); README shows the command.
 * <pre>
 * -Dpath=/abs/a.cwp[,/abs/b.cwp]   the course archive(s)
 * -Dextras='k=v;k2=v2'            more extras: true/false are booleans, [a,b] a String[],
 *                                  name:int=3 an int, anything else a String
 * -Dseconds=20                     how long the host lets the app run
 * -Dsteps='6:tap=btnPlay;9:back'   at second N: tap a view by its id name, or press back
 * -Dpng=target/screen.png          where the last screen's PNG goes
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStart {

    private final List<Activity> screens = new ArrayList<>();
    private String lastShown = "";
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(PlayerStart::mediaInfo);
        // the user allows what the player asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle extras = extras(System.getProperty("extras", ""));
        if (System.getProperty("path") != null) {
            extras.putString("path", System.getProperty("path"));
        }
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        screens.add(Robolectric.buildActivity(SplashScreen.class, intent).setup().get());
        Map<Integer, String> steps = steps(System.getProperty("steps", ""));
        int seconds = Integer.parseInt(System.getProperty("seconds", "20"));
        for (int tenth = 0; tenth <= seconds * 10; tenth++) {
            if (tenth % 10 == 0 && steps.containsKey(tenth / 10)) {
                step(steps.get(tenth / 10));
            }
            Thread.sleep(10); // the app's own threads (unpacking, downloads) run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            show(tenth / 10.0);
        }
        screenshot(System.getProperty("png", "target/screen.png"));
    }

    /** Starts each activity that the newest screen asked for, and hands results back. */
    private void follow() {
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
                screens.add(Robolectric.buildActivity(cls, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                screens.remove(i);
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

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private void step(String step) {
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

    /** Prints the texts of the newest screen and its dialog, and each new toast, when they change. */
    private void show(double second) {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
            System.out.printf("[%5.1fs] toast: %s%n", second, text);
        }
        Activity top = top();
        if (top == null) {
            return;
        }
        StringBuilder shown = new StringBuilder(top.getClass().getSimpleName()).append(": ")
                .append(texts(top.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            shown.append(" | dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        if (!shown.toString().equals(lastShown)) {
            lastShown = shown.toString();
            System.out.printf("[%5.1fs] %s%n", second, lastShown);
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void screenshot(String path) throws IOException {
        Activity top = top();
        if (top == null) {
            return;
        }
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[host] screen saved to " + out.getAbsolutePath());
    }

    static Bundle extras(String spec) {
        Bundle extras = new Bundle();
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (key.endsWith(":int")) {
                extras.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                extras.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.startsWith("[") && value.endsWith("]")) {
                extras.putStringArray(key, value.substring(1, value.length() - 1).split(","));
            } else {
                extras.putString(key, value);
            }
        }
        return extras;
    }

    private static Map<Integer, String> steps(String spec) {
        Map<Integer, String> steps = new LinkedHashMap<>();
        for (String step : spec.split(";")) {
            int colon = step.indexOf(':');
            if (colon > 0) {
                steps.put(Integer.parseInt(step.substring(0, colon).trim()), step.substring(colon + 1).trim());
            }
        }
        return steps;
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
