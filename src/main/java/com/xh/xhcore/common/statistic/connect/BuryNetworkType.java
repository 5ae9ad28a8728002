package com.xh.xhcore.common.statistic.connect;

/**
 * Network a request goes over; the ordinal is what gets reported, so the order must stay.
 */
public enum BuryNetworkType {
    internet, intranet
}
