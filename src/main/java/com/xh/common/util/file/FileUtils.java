package com.xh.common.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * True for an empty path and for a path that is not an existing file.
     */
    public static boolean invalidFile(String path) {
        return TextUtils.isEmpty(path) || !new File(path).isFile();
    }

    /**
     * Creates the folder (and its parents) when missing and returns its absolute path.
     */
    public static String getFilePath(String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    public static void deleteDir(String dirPath) {
        delete(new File(dirPath));
    }

    /**
     * Deletes everything in the folder and keeps the folder.
     */
    public static void deleteFilesInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    /**
     * Creates the file and its folders when missing.
     */
    public static boolean createOrExistsFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
