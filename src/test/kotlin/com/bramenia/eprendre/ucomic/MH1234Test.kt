/*
 * Runs the fifth registered source against the local sites. It checks four titled home sections
 * and category paging driven by the page argument. It also checks the default page on a failed
 * request, search, detail, chapter images read from a script, and the recommend limit.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.utils.ComicPage
import com.bramenia.eprendre.base.utils.UIEnums
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MH1234Test {
    private val source = SourceEntry.sources[4]

    init {
        sites()
    }

    @Test
    fun homeSections() {
        val ui = source.getHomeRecommendUI(source.homeCategory[0].url)
        // Even indexes hold the section titles, and odd ones hold the grids.
        assertEquals(listOf("热门漫画", "大陆漫画", "日韩漫画", "欧美漫画"), ui.filterIndexed { i, _ -> i % 2 == 0 }.map { it.data })
        // Only the first section is TITLE1/GRIDVIEW1; later titles switch to TITLE2.
        assertEquals(listOf(UIEnums.TITLE1.type, UIEnums.GRIDVIEW1.type, UIEnums.TITLE2.type), ui.take(3).map { it.type })
        assertEquals(listOf("斗罗大陆", "都市修真录"), listOf(ui[3], ui[7]).map { grid(it)[0].title })
        val text = grid(ui[5])[0]
        assertEquals("斗罗大陆", text.title)
        assertEquals("https://img.comics.test/cover/101.jpg", text.imageUrl)
        assertEquals("https://www.amh1234.com/comic/101", text.playUrl)
    }

    @Test
    fun categoryListTakesPageArgumentThenNextUrl() = runBlocking {
        val page = source.getCategoryList(source.homeCategory[1].url, 1)
        assertEquals(1, page.currentPage)
        assertEquals(firstTitles, page.list.map { it.title })
        assertEquals("https://cn.baozimhcn.com/comic/101", page.list[0].playUrl)
        // The second page is requested through nextUrl with page 2.
        val next = source.getCategoryList(page.nextUrl, 2)
        assertEquals(2, next.currentPage)
        assertEquals("剑来江湖", next.list[0].title)
    }

    @Test
    fun categoryListOnFailedRequestIsDefaultPage() = runBlocking {
        // A path the local site does not serve must give back a page equal to ComicPage().
        assertEquals(ComicPage(), source.getCategoryList("${source.url}/missing/", 1))
    }

    @Test
    fun searchKeepsMatchingTitles() = runBlocking {
        val page = source.search("外传", 1)
        assertEquals(listOf("斗罗大陆外传"), page.list.map { it.title })
        assertEquals("https://www.amh1234.com/comic/102", page.list[0].playUrl)
    }

    @Test
    fun comicDetailOfListedComic() {
        // Detail is given the playUrl that a category list returned, yet episode urls still use
        // this source's url.
        val comic = source.getComicDetailInfo("https://cn.baozimhcn.com/comic/101")
        assertComic101(comic, vodClass = "热血")
        assertEquals("唐门外门弟子唐三穿越到斗罗大陆，修炼武魂。", comic.description)
        assertEquals("https://www.amh1234.com/101/1011.html", comic.episodes[0].playUrl)
    }

    @Test
    fun episodeImagesFromChapterScript() = runBlocking {
        val images = source.getComicEpisodeInfo("https://www.amh1234.com/101/1011.html").comics
        // Images are numbered 1 and 2 under the comic and chapter ids.
        assertEquals(listOf(1, 2).map { "https://gmh1234.wszwhg.net/images/comic/101/1011/$it.jpg" }, images)
    }

    @Test
    fun recommendListStopsAtTotal() {
        val list = source.getRecommendList(2)
        assertEquals(firstTitles.take(2), list.map { it.title })
        assertEquals("https://www.amh1234.com/comic/101", list[0].playUrl)
        // Recommend cards also carry the status as remarks.
        assertEquals("连载中", list[0].remarks)
    }
}
