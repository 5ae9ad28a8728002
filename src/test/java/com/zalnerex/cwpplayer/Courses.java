package com.zalnerex.cwpplayer;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Course archives for the tests, made as a recording tool packs them: files written under a
 * folder, zipped into a .cwp. The sample lesson in src/test/resources/lesson is one of them.
 */
public class Courses {

    /** Writes a text file (UTF-8) under root, folders included. */
    public static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** AMR-NB audio of the given seconds (mode 0 frames of silence), as a section's VoiceFile. */
    public static void writeAmr(File root, String path, int seconds) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < seconds * 50; i++) {
                out.write(0x04);
                out.write(new byte[12]);
            }
        }
    }

    /**
     * A blackboard course (type CWP, handwriting type 1, or 2 with compile_xh_hand_write) with
     * one section "sec1" whose audio lasts the given seconds and whose actions are the given lines.
     */
    public static File blackboard(File root, boolean makerHandwriting, int seconds, String... actionLines)
            throws IOException {
        write(root, "CourseWare100FenPackage.tmp", "CourseWarecweFileName=lesson.cwe\n");
        write(root, "lesson.tcwe", "ScaleInfo 948 , 768\nNewLayer 1|Lesson,a,b,android_make_1,actions.txt,c,d,sec1,e,f,"
                + (makerHandwriting ? "compile_xh_hand_write" : "g") + ",CWP,122\n");
        writeAmr(root, "sec1/VoiceFile/android_make_1.amr", seconds);
        write(root, "sec1/VideoRecordFile/actions.txt", String.join("\n", actionLines) + "\n");
        return root;
    }

    /** Zips a course folder into a .cwp archive beside it. */
    public static String zip(File folder) throws IOException {
        File cwp = new File(folder.getParentFile(), folder.getName() + ".cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            add(zip, folder, "");
        }
        return cwp.getAbsolutePath();
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                add(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        zip.write(buf, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    /** The extras another app starts the player with: the archive path(s) and the rest. */
    public static Bundle extras(String path) {
        Bundle extras = new Bundle();
        extras.putString("path", path);
        return extras;
    }

    /** A pen stroke as the recorder writes it: down, moves, up, 100 ms apart, from time t. */
    public static String[] stroke(long t, String color, int... xy) {
        String[] lines = new String[xy.length / 2];
        for (int i = 0; i < lines.length; i++) {
            String name = i == 0 ? "WM_LBUTTONDOWN" : i == lines.length - 1 ? "WM_LBUTTONUP" : "WM_MOUSEMOVE";
            long time = t + i * 100;
            lines[i] = name + "," + xy[2 * i] + "," + xy[2 * i + 1] + ",0," + time + ",0,0,0,2,3,0," + color + ",0," + time;
        }
        return lines;
    }
}
