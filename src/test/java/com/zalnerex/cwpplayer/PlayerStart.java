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
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.common.util.file.FileUtils;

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
@Config(qualifiers = "w1024dp-h600dp-land", shadows = {RealSleepSystemClock.class, HostVideoDecoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStart {

    private String lastShown = "";
    private String lastScript;
    private int toastsSeen;
    private int tenth;

    @Test
    public void start() throws Exception {
        Bundle extras = extras(System.getProperty("extras", ""));
        if (System.getProperty("path") != null) {
            extras.putString("path", System.getProperty("path"));
        }
        AppHost host = new AppHost();
        host.start(extras.isEmpty() ? null : extras);
        Map<Integer, String> steps = steps(System.getProperty("steps", ""));
        host.pass(Integer.parseInt(System.getProperty("seconds", "20")), () -> {
            show(host, tenth / 10.0);
            if (tenth % 10 == 0 && steps.containsKey(tenth / 10)) {
                host.step(steps.get(tenth / 10));
            }
            tenth++;
        });
        show(host, tenth / 10.0);
        screenshot(host.top(), System.getProperty("png", "target/screen.png"));
        host.close();
        keepAppFiles();
    }

    /**
     * Robolectric deletes the app's folders when the run ends: what the app wrote is copied to
     * target/app-files (its files folder) and target/app-files/sdcard (its folder on external
     * storage, where its log file is).
     */
    private static void keepAppFiles() {
        String out = new File("target", "app-files").getAbsolutePath();
        FileUtils.deleteDir(out);
        FileUtils.copyDir(RuntimeEnvironment.getApplication().getFilesDir().getPath(), out);
        FileUtils.copyDir(FileUtils.getSDCardRoot() + RuntimeEnvironment.getApplication().getPackageName(),
                out + File.separator + "sdcard");
        System.out.println("[host] the app's files copied to " + out);
    }

    /**
     * Prints the texts of the newest screen and its dialog, each new toast, and the page or script
     * the web view last got, when they change.
     */
    private void show(AppHost host, double second) {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
            System.out.printf("[%5.1fs] toast: %s%n", second, text);
        }
        Activity top = host.top();
        if (top == null) {
            return;
        }
        WebView webView = top.findViewById(top.getResources().getIdentifier("web_view", "id", top.getPackageName()));
        String script = webView == null || !webView.isShown() ? null : shadowOf(webView).getLastLoadedUrl();
        if (script != null && !script.equals(lastScript)) {
            lastScript = script;
            System.out.printf("[%5.1fs] web page: %s%n", second, script);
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

    private void screenshot(Activity top, String path) throws IOException {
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
}
