/*
 * Abstract base for a video source, the counterpart of UComic but with getter methods instead of
 * properties. Identity, icon, origin and the menus are required. Search, home recommendations,
 * channel detail, paged lists and recommendations are suspend functions that default to an empty
 * VideoPage, Channel or list.
 */
package com.bramenia.eprendre.base.sources

import com.bramenia.eprendre.base.utils.Channel
import com.bramenia.eprendre.base.utils.UIInfo
import com.bramenia.eprendre.base.utils.VideoCategoryHomeMenu
import com.bramenia.eprendre.base.utils.VideoPage

abstract class UVideo {
    abstract fun getSourceId(): String
    abstract fun getName(): String
    abstract fun getUrl(): String
    open fun getDesc(): String = ""
    abstract fun getIcon(): String
    abstract fun getHomeCategory(): List<VideoCategoryHomeMenu>
    abstract fun getCategoryMenus(): List<VideoCategoryHomeMenu>

    open suspend fun search(keywords: String, page: Int): VideoPage = VideoPage()

    open suspend fun getHomeRecommendUI(url: String, type: Int): List<UIInfo> = emptyList()
    /**
     * 获取多集详情
     */
    open suspend fun getChannelDetailInfo(url: String): Channel = Channel()

    open suspend fun getAllDataList(page: Int, parentType: Int): VideoPage = VideoPage()
    /**
     * 获取推荐频道列表
     */
    open suspend fun getRecommendList(total: Int = 10, typeId: Int = 0): List<Channel> {
        return emptyList()
    }

    open fun isSearchable(): Boolean = true

    abstract fun getOrigin(): Int
}
