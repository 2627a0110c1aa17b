/*
 * Abstract base for a comic source plugin. Subclasses supply identity properties, home navigation,
 * recommendation, category and detail lookups, and the AudioUrlExtractor used to resolve playback
 * links. The suspend lookups for search, category list and episode info default to an empty
 * ComicPage or ComicInfo, so a source overrides only those it supports. The capability flags
 * default to searchable, discoverable and cacheable, with the WebView and feature options off.
 */
package com.bramenia.eprendre.base.sources

import com.bramenia.eprendre.base.utils.CategoryMenu
import com.bramenia.eprendre.base.utils.CategoryTab
import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.ComicPage
import com.bramenia.eprendre.base.utils.UIInfo

/**
 * 漫画插件基类
 */
abstract class UComic {
    /**
     * 源别名
     */
    abstract val sourceId: String
    /**
     * 源名称
     */
    abstract val name: String
    /**
     * 源网址
     */
    abstract val url: String
    /**
     * 插件描述
     */
    open fun getDesc(): String = ""
    /**
     * 源图标
     */
    abstract val icon: String
    /**
     * 源类型，OriginEnums的type
     */
    abstract val origin: Int
    /**
     * 首页分类导航
     */
    abstract val homeCategory: List<CategoryTab>
    /**
     * 首页分类信息
     */
    abstract val categoryMenus: List<CategoryMenu>
    /**
     * 获取首页个分类列表页对应的UI数据列表，其中包含更多按钮对应的分类列表url
     * @return UIInfo数组
     */
    abstract fun getHomeRecommendUI(url: String): List<UIInfo>
    /**
     * 分类首页数据，全部分类按钮点击以后跳转页面的信息
     * @return ComicPage
     */
    abstract fun getRankAllData(url: String): ComicPage

    /**
     * Returns an empty ComicPage for any keywords and page unless a source overrides it.
     */
    open suspend fun search(keywords: String, page: Int): ComicPage = ComicPage()

    /**
     * 获取分类列表
     * @return ComicPage
     */
    open suspend fun getCategoryList(url: String, page: Int): ComicPage = ComicPage()
    /**
     * 有些网站返回结果url是基于章节内容页的，而有些网站返回结果则是基于书籍链接详情的
     */
    open val isMultipleEpisodePages: Boolean get() = false
    /**
     * 获取书籍详情（章节信息，书籍介绍等）
     * @return ComicInfo
     */
    abstract fun getComicDetailInfo(url: String): ComicInfo
    /**
     * 按内容url获取章节信息
     */
    open suspend fun getComicEpisodeInfo(url: String): ComicInfo = ComicInfo()

    /**
     * 获取猜你喜欢推荐列表
     */
    abstract fun getRecommendList(total: Int = 10): List<ComicInfo>

    /**
     * Does nothing by default; subclasses may override it.
     */
    open fun reset() {
    }

    open fun isSearchable(): Boolean = true

    open fun isDiscoverable(): Boolean = true

    open fun isCacheable(): Boolean = true

    open fun isWebViewNotRequired(): Boolean = false

    open fun isWebViewCompatible(): Boolean = false

    open fun isFeatureEnabled(): Boolean = false

    open fun isSecondaryFeatureEnabled(): Boolean = false

    /**
     * Every concrete source must return one extractor. AudioUrlJsoupExtractor, for example, is a
     * singleton, so the settings passed to its setUp are shared by every source that returns it.
     */
    abstract fun getAudioUrlExtractor(): AudioUrlExtractor

}
