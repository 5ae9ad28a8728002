package com.xh.xhcore.common.statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the values of one kind of bury event; subclasses turn them into the reported model and
 * give the event's type and name.
 */
public abstract class BaseBuryProcessManager<T> {
    private final List<T> buryDataList = new ArrayList<>();

    public abstract Object getBuryDataModel();

    public abstract int getBuryType();

    public abstract String getBuryName();

    public List<T> getBuryDataList() {
        return buryDataList;
    }
}
