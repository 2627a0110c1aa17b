/*
 * Holds Channel items with paging state; by default it is an empty page one of one.
 */
package com.bramenia.eprendre.base.utils

data class VideoPage(
    var list: List<Channel> = listOf(),
    var currentPage: Int = 1,
    var totalPage: Int = 1,
    var currentUrl: String = "",
    var nextUrl: String = "",
    var size: Int = 0,
)
