package com.zalnerex.cwpplayer.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The external storage root, ending with a separator.
     */
    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
