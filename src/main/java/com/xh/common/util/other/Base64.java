package com.xh.common.util.other;

/**
 * Base64 text to bytes, through android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
