/*
 * Holds one task's identifiers, state, sizes, channel and watch progress as plain mutable fields.
 */
package com.bramenia.eprendre.base.utils

/**
 * Every field has a default, so a no-argument call gives zeros and nulls.
 */
data class M3u8DownloadingInfoBean(
    var id: Int = 0,
    var taskId: String? = null,
    var taskName: String? = null,
    var taskPoster: String? = null,
    var taskState: Int = 0,
    var taskSize: Int = 0,
    var fileSize: Int = 0,
    var taskData: String? = null,
    var channelType: Int = 0,
    var watchPosition: Long = 0,//看到了哪儿
    var watchDuration: Long = 0,//总时长
    var sort: Int = 0,
    var channelId: Int = 0,
)
