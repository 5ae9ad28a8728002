package com.xh.xhcore.common.http.dns

/**
 * One HttpDNS bury record: the host, how it was looked up, and the lookup's response message.
 */
data class HTTPDNSStatistics(
    val hostName: String,
    val buryType: Int,
    val responseMsg: String
)
