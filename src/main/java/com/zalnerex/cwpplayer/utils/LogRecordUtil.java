/*
 * Buffers log text in memory and appends it to a file under the SD card root, kept near 1 MiB. A
 * lazily created singleton opens the append stream on construction; recordLog and
 * forceWriteLogContent queue work on one single-thread executor, so the shared buffer and stream
 * are touched by that thread once logging runs. recordMethod and getStack format short call-site
 * traces for logging.
 */
package com.zalnerex.cwpplayer.utils;

import com.xh.common.base.PlayerApplication;
import com.xh.common.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * LogRecordUtil
 */
public class LogRecordUtil {
    private static final String LOG_FILE = "xh_player_log_info";
    /**
     * Size limit in bytes (1 MiB), checked both when opening the file and before each flush.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024;
    /**
     * The buffer is flushed once it exceeds this many characters, so each normal write carries a
     * little over 10000 characters.
     */
    private static final int LOG_BUFFER_SIZE = 10000;
    private static LogRecordUtil logRecordUtil;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private FileOutputStream fileOutputStream;
    private StringBuilder logContent;

    /**
     * 私有构造函数
     */
    private LogRecordUtil() {
        this.logContent = new StringBuilder();
        init();
    }

    /**
     * 获取日志工具类实例
     *
     * @return LogRecordUtil
     */
    public static synchronized LogRecordUtil get() {
        // get is synchronized so concurrent first calls create only one instance and one file
        // stream.
        if (logRecordUtil == null) {
            logRecordUtil = new LogRecordUtil();
        }
        return logRecordUtil;
    }

    /**
     * 记录方法调用情况，传入的值，当前时间，当前线程等情况
     *
     * @param objects 参数
     */
    public void recordMethod(Object... objects) {
        StringBuilder recordLog = new StringBuilder();
        recordLog.setLength(0);
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Header example: "##main##<time> params:a,1," then a newline; each argument gets a
        // trailing comma, and the params part is absent when no arguments are passed.
        recordLog.append("##").append(Thread.currentThread().getName()).append("##").append(
                TimeUtil.getYear2SecondMsFromDate(new Date()));
        for (int i = 0; objects != null && i < objects.length; i++) {
            if (i == 0) {
                recordLog.append(" params:");
            }
            recordLog.append(objects[i]).append(",");
        }
        recordLog.append("\n");
        for (int i = 0; i < stackTraceElements.length; i++) {
            // Frames 0 to 2 are skipped and only indices 3 to 5 are kept, at most three caller
            // frames, each printed as SimpleClassName.method.
            if (i > 2) {
                if (i < 6) {
                    recordLog.append(stackTraceElements[i].getClassName().substring(stackTraceElements[i].getClassName().lastIndexOf(".") + 1))
                            .append(".").append(stackTraceElements[i].getMethodName()).append("\n");
                } else {
                    break;
                }
            }
        }
        recordLog.append("\n");
        recordLog(recordLog.toString());
    }

    /**
     * 初始化文件流
     */
    private synchronized void init() {
        String appLogPath = FileUtils.getSDCardRoot() + PlayerApplication.getAppContext().getPackageName() + File.separator + LOG_FILE;
        File file = new File(appLogPath);
        try {
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                // available() is taken as the file size; a file over the limit is deleted so the
                // checks below create a fresh empty one.
                if (inputStream.available() > MAX_FILE_SIZE) {
                    FileUtils.deleteFile(appLogPath);
                }
                inputStream.close();
            }
            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                if (!parentFile.exists()) {
                    // If the directory or file cannot be created, the stream stays null and later
                    // flushes write nothing.
                    if (!parentFile.mkdirs()) return;
                }
                if (!file.createNewFile()) return;
            }
            // Append mode keeps entries from earlier runs while the file is under the size limit.
            fileOutputStream = new FileOutputStream(file, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录日志内容
     *
     * @param log 日志内容
     */
    public void recordLog(final String log) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so appends keep the order in which recordLog was
                // called.
                logContent.append(log);
                if (logContent.length() > LOG_BUFFER_SIZE) {
                    writeData();
                }
            }
        });
    }

    /**
     * 数据写入文件
     */
    private void writeData() {
        if (fileOutputStream != null) {
            try {
                // Once the file has reached the limit, init runs again, which deletes it and opens
                // a fresh stream before this write.
                if (fileOutputStream.getChannel().size() >= MAX_FILE_SIZE) {
                    init();
                }
                fileOutputStream.write(logContent.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The buffer is cleared even if the write threw, so that text is dropped rather than
            // retried.
            logContent.setLength(0);
        }
    }

    /**
     * 直接写入记录的内容
     */
    public void forceWriteLogContent() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Queued on the same executor, so it flushes after any recordLog calls made before
                // it.
                if (logContent.length() == 0)
                    return;
                writeData();
            }
        });
    }

    /**
     * 获取当前Throwable对应的堆栈信息
     *
     * @param throwable Throwable
     * @return String
     */
    private static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
        return writer.toString();
    }

    public static String getStack() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuilder stackTrace = new StringBuilder();
        for (int i = 0; i < stackTraceElements.length; i++) {
            // Same framing as recordMethod but keeps indices 3 to 7, up to five frames, ending
            // with a blank line.
            if (i > 2) {
                if (i < 8) {
                    stackTrace.append(stackTraceElements[i].getClassName().substring(stackTraceElements[i].getClassName().lastIndexOf(".") + 1))
                            .append(".").append(stackTraceElements[i].getMethodName()).append("\n");
                } else {
                    break;
                }
            }
        }
        stackTrace.append("\n");
        return stackTrace.toString();
    }
}
