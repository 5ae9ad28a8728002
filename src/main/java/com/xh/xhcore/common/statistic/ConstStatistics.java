package com.xh.xhcore.common.statistic;

/**
 * Types and names of the bury (statistics) events.
 */
public class ConstStatistics {
    public static final int HTTPDNS_LOOKUP_TYPE = 3001;
    public static final String HTTPDNS_LOOKUP_NAME = "HttpDNS解析方式";
    public static final int DOWNLOAD_TRAFFIC_TYPE = 3002;
    public static final String DOWNLOAD_TRAFFIC_NAME = "下载流量";
}
