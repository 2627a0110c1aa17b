package com.bramenia.eprendre.base.utils

//频道标题小标签
data class ChannelStreamTitle(
    var title: String? = null,
    var sort: Int? = 0,
    var streams: List<Channel>? = emptyList()
)
