/*
 * Reports the intranet network type as its enum ordinal, and shares one instance created lazily
 * under thread synchronization.
 */
package com.xh.xhcore.common.statistic.connect.times.download

import com.xh.xhcore.common.statistic.connect.BuryNetworkType

class IntranetDownloadTimesManager : BaseDownloadTimesManager() {
    override fun getNetworkType(): Int = BuryNetworkType.intranet.ordinal

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            IntranetDownloadTimesManager()
        }
    }
}
