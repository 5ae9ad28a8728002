/*
 * Collects Long traffic values and turns them into one traffic model tagged with the
 * download-traffic type and name. Subclasses supply only the network type, and getInstance sends a
 * URL to the matching shared subclass instance.
 */
package com.xh.xhcore.common.statistic.connect.traffic.download

import com.xh.xhcore.common.statistic.BaseBuryProcessManager
import com.xh.xhcore.common.statistic.BuryUtil
import com.xh.xhcore.common.statistic.ConstStatistics
import com.xh.xhcore.common.statistic.connect.BuryNetworkType

abstract class BaseDownloadTrafficManager : BaseBuryProcessManager<Long>() {

    override fun getBuryDataModel(): Any {
        // Sums every collected value, so an empty list yields 0.
        return DownloadTrafficModel(getBuryDataList().sum(), getNetworkType())
    }

    override fun getBuryType(): Int {
        return ConstStatistics.DOWNLOAD_TRAFFIC_TYPE
    }

    override fun getBuryName(): String {
        return ConstStatistics.DOWNLOAD_TRAFFIC_NAME
    }

    abstract fun getNetworkType(): Int

    companion object {
        @JvmStatic
        fun getInstance(url: String): BaseDownloadTrafficManager {
            val networkTypeByUrl = BuryUtil.getNetworkTypeFromUrl(url)
            // Any type other than internet, including unrecognised ones, goes to the intranet
            // manager.
            return if (BuryNetworkType.internet.ordinal == networkTypeByUrl) {
                InternetDownloadTrafficManager.instance
            } else {
                IntranetDownloadTrafficManager.instance
            }
        }
    }
}
