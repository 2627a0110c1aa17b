package com.bramenia.eprendre.base.sources

import org.jsoup.nodes.Document

/**
 * jsoup获取播放链接
 * 播放链接：parse返回
 */
object AudioUrlJsoupExtractor : AudioUrlExtractor {
    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        throw RuntimeException("Stub!")
    }

    @JvmOverloads
    fun setUp(isDesktop: Boolean = false, parse: (doc: Document) -> String) {
        throw RuntimeException("Stub!")
    }
}
