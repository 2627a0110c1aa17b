/*
 * Shared contract for turning a chapter URL into audio; isDebug defaults to false.
 */
package com.bramenia.eprendre.base.sources

interface AudioUrlExtractor {
    fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean = false)
}
