/*
 * Reports the internet network type as its enum ordinal, and shares one instance created lazily
 * under thread synchronization.
 */
package com.xh.xhcore.common.statistic.connect.times.download

import com.xh.xhcore.common.statistic.connect.BuryNetworkType

class InternetDownloadTimesManager : BaseDownloadTimesManager() {
    override fun getNetworkType(): Int = BuryNetworkType.internet.ordinal

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            InternetDownloadTimesManager()
        }
    }
}
