/*
 * Singleton extractor set up with a desktop flag and an optional predicate over URL strings;
 * validateUrl defaults to null.
 */
package com.bramenia.eprendre.base.sources

/**
 * 通过webView加载网页并拦截请求，解析出包含播放链接的Url 然后提取
 */
object AudioUrlWebViewSniffExtractor : AudioUrlExtractor {
    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        throw RuntimeException("Stub!")
    }

    @JvmOverloads
    fun setUp(
        isDeskTop: Boolean = false,
        validateUrl: ((String) -> Boolean)? = null
    ) {
        throw RuntimeException("Stub!")
    }
}
