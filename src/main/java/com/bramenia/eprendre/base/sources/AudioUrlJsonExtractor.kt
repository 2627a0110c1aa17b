/*
 * Singleton extractor whose setUp takes an optional desktop flag and a function that reads the
 * playback link string out of a FuelJson value.
 */
package com.bramenia.eprendre.base.sources

import com.github.kittinunf.fuel.json.FuelJson

/**
 * 按章节内容url获取音频播放链接，API请求json，json解析url
 */
object AudioUrlJsonExtractor : AudioUrlExtractor {
    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        throw RuntimeException("Stub!")
    }

    @JvmOverloads
    fun setUp(isDesktop: Boolean = false, parse: (json: FuelJson) -> String) {
        throw RuntimeException("Stub!")
    }
}
