/*
 * Writes a string to a file, replacing or appending, after making sure the file and its folders
 * exist. Reads a whole file by copying it in 8 KB chunks into memory and then decoding it. Both
 * methods report failure by their return value instead of throwing.
 */
package com.xh.common.util.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files as UTF-8 text.
 */
public class FileIOUtils {

    public static boolean writeFileFromString(String path, String content) {
        return writeFileFromString(path, content, false);
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        // Fails when the path is an existing folder or the file cannot be created.
        if (!FileUtils.createOrExistsFile(path)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's text, null when it cannot be read.
     */
    public static String readFile2String(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            // Decoding waits until every byte is in, so a multibyte character split across two
            // chunks stays whole.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
