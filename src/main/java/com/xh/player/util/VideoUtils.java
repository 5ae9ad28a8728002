/*
 * Wraps a single lazily created MediaMetadataRetriever behind a shared instance. The thumbnail
 * methods set the retriever's data source and then grab a frame, either the exact frame or a
 * faster key frame. getWidth and getHeight read metadata from whatever source was last set, so
 * they belong after a thumbnail call for the same video.
 */
package com.xh.player.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

public class VideoUtils {

    private static VideoUtils instance;

    private MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

    public static VideoUtils getInstance() {
        if (instance == null) {
            synchronized (VideoUtils.class) {
                if (instance == null) {
                    instance = new VideoUtils();
                }
            }
        }
        return instance;
    }

    public Bitmap getThumbnail(String videoPath, int timeMs) {
        String realPath = videoPath.replace("file:///mnt/sdcard", "/storage/emulated/0");
        mediaMetadataRetriever.setDataSource(realPath);
        long time = System.currentTimeMillis();
        Bitmap bitmap;
        if (timeMs < 0) {
            // A negative time takes a frame right at the start instead of seeking.
            bitmap = mediaMetadataRetriever.getFrameAtTime(3); //取3微秒处的帧
        } else {
            // The long multiply keeps large times from overflowing (5000 ms becomes 5,000,000 µs);
            // OPTION_CLOSEST decodes the exact frame, not just a key frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        Log.d("VideoUtils", "截取缩略图，videoPath:" + realPath + " timeMs:" + timeMs + " 耗时:" + (System.currentTimeMillis() - time));
        return bitmap;
    }

    public Bitmap getThumbnailQuick(String videoPath, int timeMs) {
        String realPath = videoPath.replace("file:///mnt/sdcard", "/storage/emulated/0");
        mediaMetadataRetriever.setDataSource(realPath);
        long time = System.currentTimeMillis();
        Bitmap bitmap;
        if (timeMs < 0) {
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } else {
            // Without an option, the retriever returns the nearest sync (key) frame, which is
            // faster but may land away from timeMs.
            bitmap = mediaMetadataRetriever.getFrameAtTime(timeMs * 1000L);
        }
        Log.d("VideoUtils", "截取缩略图(关键帧)，videoPath:" + realPath + " timeMs:" + timeMs + " 耗时:" + (System.currentTimeMillis() - time));
        return bitmap;
    }


    public int getWidth(String videoPath) {
        int result = 0;
        try {
            // A missing value makes parseInt throw; the stack trace is printed and 0 is returned.
            String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            result = Integer.parseInt(videoWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getHeight(String videoPath) {
        int result = 0;
        try {
            String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            result = Integer.parseInt(videoHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
