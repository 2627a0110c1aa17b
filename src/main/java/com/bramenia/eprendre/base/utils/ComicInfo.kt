/*
 * Holds one mutable record of a title's display details, viewing history and favourite, checked
 * and vault flags, with every field defaulted; episodes nests further ComicInfo records, so one
 * type serves a title and its parts.
 */
package com.bramenia.eprendre.base.utils

/**
 * Data class equality includes id, so records that differ only in generated ids compare unequal.
 */
data class ComicInfo(
    var id: Long = generateUniqueId(),
    var comicId:String ="",
    var title: String = "",
    var imageUrl: String = "",
    var bannerImage: String = "",
    var description: String = "",
    var focus: String = "",
    var score: Float = 0f,
    var videoCount: Int = 0,
    var latestOrder: Int = 0,
    var period: String = "",
    var playUrl: String = "",
    var remarks: String = "",
    var sort: Int = 0,
    var author: String = "",
    var vodClass: String = "",
    var isPictures:Boolean=false,
    var historyEpisode:Int=0,
    var historyEpisodeIntro:String="",
    var historyPosition:Long=0L,
    var historyDuration:Long=0L,
    var isFavior:Boolean=false,
    var isChecked:Boolean=false,
    var isVault:Boolean=false,
    var updateTime: String = "",

    //漫画单独的
    var comics: List<String> = emptyList(),
    var episodes: List<ComicInfo> = emptyList()
)
