package com.xh.player.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Deletes the directory with everything in it. True when it no longer exists.
     */
    public static boolean deleteDir(String dirPath) {
        return deleteDir(new File(dirPath));
    }

    private static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete() || !dir.exists();
    }

    /**
     * Copies the directory tree under srcDirPath into destDirPath, replacing files of the same
     * name. False when the source is not a directory or a copy fails.
     */
    public static boolean copyDir(String srcDirPath, String destDirPath) {
        return copyDir(new File(srcDirPath), new File(destDirPath));
    }

    private static boolean copyDir(File srcDir, File destDir) {
        File[] files = srcDir.listFiles();
        if (files == null || !(destDir.isDirectory() || destDir.mkdirs())) {
            return false;
        }
        for (File file : files) {
            File dest = new File(destDir, file.getName());
            if (!(file.isDirectory() ? copyDir(file, dest) : copyFile(file, dest))) {
                return false;
            }
        }
        return true;
    }

    private static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIOQuietly(in, out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Replaces the file's content with the text in UTF-8.
     */
    public static boolean writeFile(String filePath, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            out.write(content.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIOQuietly(out);
        }
    }

    /**
     * The file's text read as UTF-8, or null when it cannot be read.
     */
    public static String readFile(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIOQuietly(in);
        }
    }
}
