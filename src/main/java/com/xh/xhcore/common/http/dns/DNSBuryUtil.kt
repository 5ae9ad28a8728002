/*
 * Sends a JSON bury event for one DNS lookup type, but only when the host passes the suffix check
 * and the current lookup model allows burying.
 */
package com.xh.xhcore.common.http.dns

import com.xh.xhcore.common.statistic.BuryEvent
import com.xh.xhcore.common.statistic.ConstStatistics
import com.xh.xhcore.common.statistic.DataCollectionUtil
import com.xh.xhcore.common.util.JsonUtil

object DNSBuryUtil {
    /**
     * 上报[hostName]某种解析方式埋点
     */
    @JvmStatic
    fun buryDNSEvent(
        hostName: String,
        buryType: Int,
        responseMsg: String = ""
    ) {
        // Hosts outside the list return here, so no event is sent for them.
        if (!isHostNameNeedHttpDNS(hostName))
            return
        if (DNSLookupTypeManager.currentModel.allowBury)
            DataCollectionUtil.setBury(
                BuryEvent(
                    ConstStatistics.HTTPDNS_LOOKUP_TYPE,
                    ConstStatistics.HTTPDNS_LOOKUP_NAME,
                    JsonUtil.toJsonString(HTTPDNSStatistics(hostName, buryType, responseMsg))
                )
            )
    }

    /**
     * [hostName] 域名是否需要使用HttpDNS方式进行解析
     *
     */
    @JvmStatic
    fun isHostNameNeedHttpDNS(hostName: String): Boolean {
        // Plain substring check with a leading dot, so the bare domain itself does not match,
        // while any subdomain does.
        return hostName.contains(".homework-app.example") || hostName.contains(".oss-cn-hangzhou.aliyuncs.com") || hostName
            .contains(".vendor-tech.example")
    }
}
