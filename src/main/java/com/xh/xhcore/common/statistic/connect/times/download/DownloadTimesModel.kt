/*
 * Immutable pair of a download count and an integer download type, compared by value.
 */
package com.xh.xhcore.common.statistic.connect.times.download

data class DownloadTimesModel(
    val downloadTimes: Int,
    val downloadType: Int
)
