/*
 * Called once for each piece, in order, as a string is split.
 */
package com.pelnotor.xh_handwriting.inner;

/**
 * 字符串切分回调: 片段序号(从0开始)及片段内容
 */
public interface SplitCallback {
    void onSplit(int index, String value);
}
