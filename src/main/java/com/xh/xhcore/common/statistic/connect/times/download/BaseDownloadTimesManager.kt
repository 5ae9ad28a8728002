package com.xh.xhcore.common.statistic.connect.times.download

abstract class BaseDownloadTimesManager {
    /**
     * The BuryNetworkType ordinal the download times are reported under.
     */
    abstract fun getNetworkType(): Int
}
