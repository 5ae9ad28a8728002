/*
 * Downloads one URL with HttpURLConnection to a file and reports progress, success or failure to
 * an XHDownloadCallBack. The setters fill in the url, save path, callback and thread choice, and
 * each returns the same proxy. request() then starts a new thread that runs download(), so every
 * field must be set before it is called. Every report goes through deliver, which either posts it
 * to the main looper or runs it in place on the download thread.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a background thread. Set it up with the setters, then request().
 */
public class XHDownloadProxy {
    private static final String TAG = "XHDownloadProxy";
    private String url;
    private String savePath;
    private boolean exchangeToMainThread;
    private XHRequestCallBack.XHDownloadCallBack callback;

    /**
     * Each call returns a new, unconfigured proxy; no state is shared between proxies.
     */
    public static XHDownloadProxy createOkHttp() {
        return new XHDownloadProxy();
    }

    public XHDownloadProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHDownloadProxy setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * true: the callback is called on the main thread; false: on the download thread.
     */
    public XHDownloadProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHDownloadProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns at once, and the work runs on a new thread named after TAG. That thread reads the
     * fields when it runs, not when request() is called.
     */
    public void request() {
        new Thread(this::download, TAG).start();
    }

    private void download() {
        // Stays -1 as the reported code when openConnection or getResponseCode throws before any
        // answer arrives.
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            code = connection.getResponseCode();
            // Only status 200 is downloaded. Any other status, 206 included, goes to failed with
            // the server's status message, and nothing is written.
            if (code != HttpURLConnection.HTTP_OK) {
                String message = connection.getResponseMessage();
                connection.disconnect();
                // The lambda needs an effectively final copy of code.
                final int failedCode = code;
                deliver(() -> callback.failed(failedCode, message));
                return;
            }
            final int okCode = code;
            // Is -1 when the response has no Content-Length, and this is the total passed to every
            // onProgress.
            final long total = connection.getContentLengthLong();
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long current = 0;
                long reportedPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // At most one report per whole percent (every chunk when the length is unknown).
                    long percent = total > 0 ? current * 100 / total : current;
                    // For example, with a total of 1,000,000 bytes, a first read of 65,536 bytes
                    // gives percent 6 and a report. A later read that leaves percent at 6 reports
                    // nothing.
                    if (percent != reportedPercent) {
                        reportedPercent = percent;
                        final long saved = current;
                        deliver(() -> callback.onProgress(okCode, total, saved, null));
                    }
                }
            } finally {
                // Disconnects whether the copy finished or threw. An exception still reaches the
                // catch below, so success is not reported.
                connection.disconnect();
            }
            // Reached only after the whole stream has been copied and both streams are closed.
            deliver(() -> callback.success(savePath));
        } catch (IOException e) {
            // code is still -1 here if the failure came before the status line, or 200 if the copy
            // itself failed.
            XHLog.e(TAG, "download %s failed: %s", url, e);
            final int failedCode = code;
            deliver(() -> callback.failed(failedCode, e.toString()));
        }
    }

    private void deliver(Runnable call) {
        if (exchangeToMainThread) {
            // Creates a new Handler for each report. Posts run later and in order, so the download
            // thread never waits for the callback.
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
