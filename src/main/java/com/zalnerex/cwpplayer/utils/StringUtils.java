/*
 * Hands splitting straight to StrokeTools.splitString with the same arguments. How pieces are
 * found and reported is decided there.
 */
package com.zalnerex.cwpplayer.utils;

import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;

public class StringUtils {

    /**
     * 按分隔符切分字符串，回调中传入片段序号及片段内容 (see {@link StrokeTools#splitString})
     */
    public static void splitString(String str, String splitAtom, SplitCallback callback) {
        StrokeTools.splitString(str, splitAtom, callback);
    }
}
