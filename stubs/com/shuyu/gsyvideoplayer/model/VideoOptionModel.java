// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.model;

/** One decoder option: category, name and value. */
public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
