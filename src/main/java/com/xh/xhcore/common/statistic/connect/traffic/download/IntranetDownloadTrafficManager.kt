/*
 * Intranet counterpart of the download traffic managers: it reports under
 * BuryNetworkType.intranet's ordinal, and instance is built once, on first access, under a lock.
 */
package com.xh.xhcore.common.statistic.connect.traffic.download

import com.xh.xhcore.common.statistic.connect.BuryNetworkType

class IntranetDownloadTrafficManager : BaseDownloadTrafficManager() {
    override fun getNetworkType(): Int = BuryNetworkType.intranet.ordinal

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            IntranetDownloadTrafficManager()
        }
    }
}
