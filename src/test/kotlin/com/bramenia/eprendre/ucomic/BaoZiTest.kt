/*
 * Runs the first registered source against the local sites from sites(). It checks metadata, home
 * sections, API category paging, search, detail, episode images, the recommend limit and the
 * extractor against the catalog's known comics and titles.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.sources.AudioUrlJsoupExtractor
import com.bramenia.eprendre.base.utils.UIEnums
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BaoZiTest {
    private val source = SourceEntry.sources[0]

    /**
     * Each test instance calls sites() before its test runs.
     */
    init {
        sites()
    }

    @Test
    fun metadataAndTabs() {
        assertEquals("包子漫画", source.name)
        assertEquals("https://cn.baozimhcn.com", source.url)
        assertWebSourceMetadata(source)
        // Every tab after the root must be the first API page.
        assertTrue(source.homeCategory.drop(1).all { it.url.endsWith("page=1") })
    }

    @Test
    fun homeSectionsPairTitlesWithGrids() {
        val ui = source.getHomeRecommendUI(source.homeCategory[0].url)
        // There are two card sections: the first gets TITLE1/GRIDVIEW1, the second
        // TITLE2/GRIDVIEW2.
        val types = listOf(UIEnums.TITLE1, UIEnums.GRIDVIEW1, UIEnums.TITLE2, UIEnums.GRIDVIEW2).map { it.type }
        assertEquals(types, ui.map { it.type })
        assertEquals("热门漫画", ui[0].data)
        val comic = grid(ui[1])[0]
        assertEquals("斗罗大陆", comic.title)
        // Card hrefs are made absolute with the source url.
        assertEquals("https://cn.baozimhcn.com/comic/101", comic.playUrl)
        assertEquals("https://img.comics.test/cover/101.jpg", comic.imageUrl)
    }

    @Test
    fun categoryListThenNextPage() = runBlocking {
        val page = source.getCategoryList(source.homeCategory[1].url, 1)
        assertEquals(firstTitles, page.list.map { it.title })
        assertEquals("https://static-tw.baozimhcn.com/cover/101.jpg", page.list[0].imageUrl)
        assertEquals("唐家三少", page.list[0].author)
        assertEquals("${source.url}/comic/101", page.list[0].playUrl)
        // Passes the API's next url back in. currentPage 2 comes from its page parameter, with
        // page + 1 as the fallback.
        val next = source.getCategoryList(page.nextUrl, page.currentPage + 1)
        assertEquals(2, next.currentPage)
        assertEquals("剑来江湖", next.list[0].title)
    }

    @Test
    fun searchKeepsMatchingTitles() = runBlocking {
        val page = source.search("斗罗", 1)
        assertEquals(listOf("斗罗大陆", "斗罗大陆外传"), page.list.map { it.title })
        assertEquals("${source.url}/comic/102", page.list[1].playUrl)
    }

    @Test
    fun comicDetail() {
        val comic = source.getComicDetailInfo("${source.url}/comic/101")
        assertComic101(comic)
        assertEquals("唐门外门弟子唐三穿越到斗罗大陆，修炼武魂。", comic.description)
        assertEquals("https://img.comics.test/cover/101.jpg", comic.imageUrl)
        assertEquals(listOf("第1话", "第2话"), comic.episodes.map { it.title })
        // An episode playUrl is the site url joined to the chapter href.
        assertEquals("${source.url}/101/1012.html", comic.episodes[1].playUrl)
    }

    @Test
    fun episodeImagesInPageOrder() = runBlocking {
        assertEquals(firstImages, source.getComicEpisodeInfo("${source.url}/101/1011.html").comics)
    }

    @Test
    fun recommendListStopsAtTotal() {
        val list = source.getRecommendList(3)
        // Only three of the four catalog titles come back.
        assertEquals(firstTitles.take(3), list.map { it.title })
        assertEquals("连载中", list[0].remarks)
    }

    @Test
    fun extractorKeepsLinkBeforeDollar() {
        // extract fills playUrl on the shared extractor object, which is expected to hold the part
        // of the #playbox data-vid before $.
        source.getAudioUrlExtractor().extract("${source.url}/101/1011.html", false, false)
        assertEquals(firstImages[0], AudioUrlJsoupExtractor.playUrl)
    }
}
