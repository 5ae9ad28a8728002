/*
 * Progress record for one archive. The archive index and the entry total are fixed at
 * construction, and only the completed count can change afterwards, through setCompletedCount.
 */
package com.zalnerex.cwpplayer.bean;

/**
 * How far the unpacking of one archive has got: entries done of its total.
 */
public class UnZipCwpProgressBean {

    private final int cwpIndex;
    private final int totalCount;
    private int completedCount;

    public UnZipCwpProgressBean(int cwpIndex, int totalCount, int completedCount) {
        this.cwpIndex = cwpIndex;
        this.totalCount = totalCount;
        this.completedCount = completedCount;
    }

    public int getCwpIndex() {
        return cwpIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }
}
