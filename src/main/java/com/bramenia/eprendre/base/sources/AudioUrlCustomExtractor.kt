/*
 * Singleton extractor that setUp configures with a function turning a URL string into the playback
 * link string.
 */
package com.bramenia.eprendre.base.sources

/**
 * 自定义实现获取播放链接
 * 播放链接：parse返回
 */
object AudioUrlCustomExtractor : AudioUrlExtractor {
    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        throw RuntimeException("Stub!")
    }

    fun setUp(parse: (url: String) -> String) {
        throw RuntimeException("Stub!")
    }
}
