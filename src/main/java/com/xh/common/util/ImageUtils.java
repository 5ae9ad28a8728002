package com.xh.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * The picture file decoded with opts, null when it cannot be decoded.
     */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, to fit within maxWidth x maxHeight.
     */
    public static Bitmap zoomBitmapWidthRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * True when no pixel has any red, green or blue, whatever its alpha, as a video surface gives
     * before its first frame.
     */
    public static boolean isEntirelyBlack(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            if ((pixel & 0x00FFFFFF) != 0) {
                return false;
            }
        }
        return true;
    }
}
