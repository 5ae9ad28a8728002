package com.xh.player.util;

import android.graphics.Bitmap;

public class ImageUtils {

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
