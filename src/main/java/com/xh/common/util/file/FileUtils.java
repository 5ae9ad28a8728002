package com.xh.common.util.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The external storage root, ending with a separator.
     */
    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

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

    /**
     * Copies the folder tree under srcDirPath into destDirPath, replacing files of the same
     * name. False when the source is not a folder or a copy fails.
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
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String filePath, String content) {
        return FileIOUtils.writeFileFromString(filePath, content);
    }

    public static String readFile(String filePath) {
        return FileIOUtils.readFile2String(filePath);
    }

    /**
     * Gives the file a new name in its own folder.
     */
    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParent(), newName));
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
