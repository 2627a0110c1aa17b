/*
 * Holds one page of ComicInfo results, with paging counters, current and next URLs.
 */
package com.bramenia.eprendre.base.utils

data class ComicPage(
        var list: List<ComicInfo> = listOf(),
        var currentPage: Int = 1,
        var totalPage: Int = 1,
        var currentUrl: String = "",
        var nextUrl: String = "",
        var size: Int = 0
)
