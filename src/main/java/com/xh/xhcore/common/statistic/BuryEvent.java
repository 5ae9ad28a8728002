package com.xh.xhcore.common.statistic;

/**
 * One statistics event: its type code, its name and its data (JSON).
 */
public class BuryEvent {

    private final int type;
    private final String name;
    private final String data;

    public BuryEvent(int type, String name, String data) {
        this.type = type;
        this.name = name;
        this.data = data;
    }
}
