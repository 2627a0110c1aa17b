/*
 * Holds one program's display details and playback history as a mutable data class, and builds one
 * from a MacChannel record. createChannel copies the record's fields and calls parseSources to
 * turn the packed play-URL and play-from strings into ChannelStreamTitle groups. Each group holds
 * episode Channels that have only title, sort and playUrl set, so the same type serves both for a
 * program and for each of its episodes. Neither method reads or changes the instance it is called
 * on; each builds and returns new objects.
 */
package com.bramenia.eprendre.base.utils

import java.util.Locale
import kotlin.random.Random

/**
 * <pre>
 *     desc   : 频道信息
 * </pre>
 */
data class Channel(
    var id: Long = 0,//频道Id
    var title: String = "",//频道名
    var imageUrl: String = "",
    var bannerImage: String = "",//封面图
    var description: String = "",//简介
    var focus: String = "",//焦点
    var typeId: Long = 0,
    var typeId1: Long = 0,
    var score: Float = 0.0f,//评分
    var videoCount: Int = 0,//总集数
    var latestOrder: Int = 0,//最新集数
    var vodClass: String = "",//剧情
    var director: String = "",//导演
    var mainCharactor: String = "",//主演
    var playUrl: String = "",//播放地址
    var duration: String = "",//时长
    var remarks: String = "",//状态：全xx集 更新至xx集
    var channelType: Int = 0,//节目类型
    var channelCat: String = "",//类别(剧情) 如爱情 科幻
    var sort: Int = 0,
    var year: String = "",//年份
    var region: String = "",//产地
    var sourceName: String = "",//采集频道名
    var historyEpisode: Int = 0,//播放进度(第几集)
    var historyEpisodeIntro: String = "",//播放进度(第几集)内容
    var historyPosition: Long = 0,//播放进度
    var historyDuration: Long = 0,//总进度
    var isFavior: Boolean = false,//是否收藏
    var isChecked: Boolean = false,//是否选中
    var isVault: Boolean = false,//锁定状态
    var updateTime: String = "",//更新时间
    var doneInfo: M3u8DoneInfoBean? = null,
    val downloadingInfo: M3u8DownloadingInfoBean? = null,
    var episode: List<Channel> = emptyList(),
    var sources: List<ChannelStreamTitle> = emptyList()
) {
    /**
     * Each !! field access throws NullPointerException if that record field is null, so the record
     * must be fully filled. The result's sources are built by parseSources before latestOrder is
     * derived from them.
     */
    fun createChannel(macChannel: MacChannel, sourceName: String, playDes: String, playTitle: String, playSort: Int, channelCat: Int): Channel {
        var channel = Channel()
        channel.id = macChannel.vodId!!.toLong()
        channel.sources = parseSources(macChannel.vodPlayUrl, macChannel.vodPlayFrom, playDes, playTitle, playSort)
        channel.title = macChannel.vodName!!
        channel.imageUrl = macChannel.vodPic!!
        channel.description = macChannel.vodBlurb!!
        channel.focus = macChannel.vodSub!!
        channel.typeId = macChannel.typeId!!.toLong()
        channel.typeId1 = macChannel.typeId1!!.toLong()
        // 随机评分 4.0 ~ 10.0
        channel.score = String.format(Locale.ROOT, "%.1f", Random.nextFloat() * 6 + 4).toFloat()
        channel.videoCount = macChannel.vodTotal!!
        // Counts the episodes in the first source group, or 0 when there are no groups.
        channel.latestOrder = channel.sources.firstOrNull()?.streams?.size ?: 0
        channel.year = macChannel.vodYear!!
        channel.vodClass = macChannel.vodClass!!
        channel.director = macChannel.vodDirector!!
        channel.mainCharactor = macChannel.vodActor!!
        channel.duration = macChannel.vodDuration!!
        channel.remarks = macChannel.vodRemarks!!
        channel.channelType = channelCat
        channel.channelCat = macChannel.typeName!!
        channel.region = macChannel.vodArea!!
        channel.sourceName = sourceName
        return channel
    }

    /**
     * Returns an empty list when either string is empty; both must be non-null, or !! throws.
     */
    fun parseSources(vodPlayUrl: String?, vodPlayFrom: String?, playDes: String, playTitle: String, playSort: Int): List<ChannelStreamTitle> {
        var streamList: MutableList<ChannelStreamTitle> = mutableListOf()

        if (vodPlayUrl!!.isNotEmpty()) {
            if (vodPlayFrom!!.isNotEmpty()) {
                val channelStreamTitles = mutableListOf<ChannelStreamTitle>()
                val sourcesUrl = vodPlayUrl.split("\$\$\$")
                val playFrom = vodPlayFrom.split("\$\$\$")
                for (i in sourcesUrl.indices) {
                    // Only a segment whose play-from name equals playDes is kept, so several
                    // groups appear only if that name occurs more than once.
                    if (playDes == playFrom[i]) {
                        val streamUrl = sourcesUrl[i].split("#")
                        val streams = mutableListOf<Channel>()
                        for ((index, url) in streamUrl.withIndex()) {
                            // Entries without a dollar sign are skipped, but sort still takes the
                            // entry's position in the split, so the sort values can have gaps.
                            if (url.isNotEmpty() && url.contains("\$")) {
                                val urls = url.split("\$")
                                val streamModel = Channel()
                                // For the entry "第12集$u", urls is ["第12集", "u"], which gives the
                                // title "12" and the playUrl "u".
                                streamModel.title = urls[0].replace("第", "").replace("期", "").replace("集", "").replace(".", "")
                                streamModel.sort = index
                                streamModel.playUrl = urls[1]
                                streams.add(streamModel)
                            }

                        }
                        val streamTitle = ChannelStreamTitle(playTitle, playSort, streams)
                        channelStreamTitles.add(streamTitle)
                    }
                }
                if (channelStreamTitles.size > 1)
                    // Orders groups by sort, highest first; groups with equal sort values keep
                    // their split order.
                    channelStreamTitles.sortWith(Comparator { a, b ->
                        compareValues(b.sort, a.sort)
                    })
                streamList = channelStreamTitles
            }
        }

        return streamList
    }
}
