package com.bramenia.eprendre.base.utils

/**
 * 已经缓存的文件信息
 */
data class M3u8DoneInfoBean(
    var id: Int = 0,
    var taskId: String? = null,
    var taskData: String? = null,
    var taskName: String? = null,
    var taskPoster: String? = null, // 海报
    var taskSize: Int = 0,          // 任务缓存大小
    var fileSize: Int = 0,          // 文件真实大小
    var channelType: Int = 0,
    var watchPosition: Long = 0,    // 待续播的时间点
    var watchDuration: Long = 0,    // 观看持续时长
    var sort: Int = 0,              // 排序
    var channelId: Int = 0
)
