package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.sources.UComic
import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.OriginEnums
import com.bramenia.eprendre.base.utils.UIInfo
import com.bramenia.eprendre.stubs.ComicSites
import com.google.gson.Gson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue

/** The stand-in sites on stubs/catalog.json, started once for the test JVM. */
fun sites() = ComicSites.start()

fun grid(info: UIInfo): List<ComicInfo> = Gson().fromJson(info.data, Array<ComicInfo>::class.java).toList()

val firstTitles = listOf("斗罗大陆", "斗罗大陆外传", "青丘狐传", "星海拾光")
val firstImages = listOf("https://img.comics.test/101/1011/1.jpg", "https://img.comics.test/101/1011/2.jpg")

/** Catalog comic 101 as a source's detail reads it, with its two episodes in page order. */
fun assertComic101(comic: ComicInfo, vodClass: String = "热血,玄幻", remarks: String = "连载中") {
    assertEquals("斗罗大陆", comic.title)
    assertEquals("唐家三少", comic.author)
    assertEquals(vodClass, comic.vodClass)
    assertEquals(remarks, comic.remarks)
    assertEquals(listOf(0, 1), comic.episodes.map { it.sort })
}

/** What a new web source gives the app besides its name and url. */
fun assertWebSourceMetadata(source: UComic) {
    assertTrue(source.sourceId.matches(Regex("[0-9a-f]{32}")))
    assertTrue(source.icon.startsWith(source.url))
    assertEquals(OriginEnums.WEB.type, source.origin)
    assertFalse(source.isCacheable())
    assertEquals("${source.url}/", source.homeCategory[0].url)
}
