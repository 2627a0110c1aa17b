/*
 * Book playlist and display details.
 */
package com.bramenia.eprendre.base.utils

data class BookDetail(
    val playList: List<Episode>,
    val intro: String? = "",
    val artist: String = "",
    val author: String = "",
    val episodesCount: Int = 0,
    val coverUrl: String = ""
){
    /**
     * Outside the constructor, so it is always empty and skipped by equals, hashCode and copy.
     */
    val title:String = ""
}
