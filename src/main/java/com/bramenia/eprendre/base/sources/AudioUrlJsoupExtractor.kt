/*
 * Loads a page with Jsoup and turns it into a playback link. setUp stores the desktop flag and the
 * parse function. Each later extract call fetches the URL and keeps the parsed result in playUrl.
 */
package com.bramenia.eprendre.base.sources

import com.bramenia.eprendre.base.extensions.config
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * jsoup获取播放链接
 * 播放链接：parse返回
 */
object AudioUrlJsoupExtractor : AudioUrlExtractor {
    private var isDesktop = false
    /**
     * The default returns an empty string, so calling extract before setUp leaves playUrl empty.
     */
    private var parse: (doc: Document) -> String = { "" }

    /**
     * 最近一次extract得到的播放链接，交给播放器
     */
    var playUrl: String = ""
        private set

    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        val doc = config(Jsoup.connect(url), true, isDesktop).get()
        playUrl = parse(doc)
    }

    @JvmOverloads
    fun setUp(isDesktop: Boolean = false, parse: (doc: Document) -> String) {
        this.isDesktop = isDesktop
        this.parse = parse
    }
}
