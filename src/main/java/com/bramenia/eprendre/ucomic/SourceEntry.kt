/*
 * Supplies a fixed list of UComic sources and a description label.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.sources.UComic

object SourceEntry {

    /**
     * The getter builds a fresh list on every read, in the order shown.
     */
    @JvmStatic
    val sources: List<UComic> get() = listOf(
        BaoZi,
        MKZY,
        ZYMKZY,
        KanZY,
        MH1234,
    )

    @JvmStatic
    val desc: String get() = "漫画源"
}
