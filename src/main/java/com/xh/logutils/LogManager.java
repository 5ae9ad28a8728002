package com.xh.logutils;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports logs. There is no log server: each report is kept as a file in the "uploaded" folder
 * of the application's files folder.
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void uploadLog(String log) {
        File dir = new File(XhBaseApplication.mContext.getFilesDir(), "uploaded");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"), true)) {
            out.write(log.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
