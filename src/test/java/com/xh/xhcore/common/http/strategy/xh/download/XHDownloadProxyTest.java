/*
 * Runs XHDownloadProxy against a local JDK HttpServer and records the callbacks it makes.
 * serveVideo starts the server on a free port with one 300 KiB file. download issues a request and
 * pumps Robolectric's main looper until a success or failure callback arrives. record notes each
 * callback and whether any ran off the main thread. The tests then check the order of the calls,
 * the thread and the saved bytes.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xh.xhcore.common.http.XHRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XHDownloadProxyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] video = new byte[300 * 1024];
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();
    private boolean offMainThread;

    @Before
    public void serveVideo() throws Exception {
        for (int i = 0; i < video.length; i++) {
            // Each byte is its index cast to a byte, a pattern repeating every 256 bytes, so a
            // shifted or cut copy would not match.
            video[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/v/a.mp4");
            // Only /v/a.mp4 is served, with its full length sent first; any other path gets 404
            // with -1, which in HttpServer means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? video.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(video);
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void download(String url, String savePath) throws InterruptedException {
        // With exchange to the main thread set, the tests expect every callback to run on the main
        // looper.
        XHDownloadProxy.createOkHttp().setUrl(url).setSavePath(savePath).setExchangeToMainThread(true)
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String path) {
                        record("success " + path);
                    }

                    @Override
                    public void onProgress(int id, double total, double current, String response) {
                        super.onProgress(id, total, current, response);
                        record("progress " + (long) current + "/" + (long) total);
                    }

                    @Override
                    public void failed(int id, String response) {
                        record("failed " + id);
                    }
                }).request();
        // Callbacks posted to the main looper run only when the test idles it. The loop therefore
        // idles it every 10 ms until the last call is something other than progress, and gives up
        // after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && (calls.isEmpty() || calls.get(calls.size() - 1).startsWith("progress"))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void record(String call) {
        // Once a callback runs off the main looper, the flag stays true, so one stray call fails
        // the test.
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        calls.add(call);
    }

    @Test
    public void savesTheFileReportingProgressThenSuccessOnTheMainThread() throws Exception {
        // The course and video folders do not exist yet, and the download is expected to save
        // there anyway.
        String savePath = folder.getRoot() + "/course/video/a.mp4";
        download(url("/v/a.mp4"), savePath);

        assertEquals("success " + savePath, calls.get(calls.size() - 1));
        // The last progress call reports the whole file, 307200 of 307200 bytes, just before
        // success.
        assertEquals("progress " + video.length + "/" + video.length, calls.get(calls.size() - 2));
        assertTrue(calls.get(0).startsWith("progress "));
        assertFalse(offMainThread);
        assertArrayEquals(video, Files.readAllBytes(new File(savePath).toPath()));
    }

    @Test
    public void aMissingFileFailsWithTheHttpStatus() throws Exception {
        download(url("/v/missing.mp4"), folder.getRoot() + "/video/missing.mp4");

        // A path the server does not have gives only the failure, with the HTTP status 404 as its
        // id and no progress calls.
        assertEquals("[failed 404]", calls.toString());
        assertFalse(offMainThread);
    }
}
