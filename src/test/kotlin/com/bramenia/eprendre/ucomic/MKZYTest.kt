/*
 * Runs the second registered source against the local sites. It checks a home page with caps on
 * its grids, and sort pages trimmed to threes with their page links read. It also checks the
 * default page for a page without links, detail, chapter images only for a successful code, and
 * the recommend limit.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.utils.ComicPage
import com.bramenia.eprendre.base.utils.UIEnums
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MKZYTest {
    private val source = SourceEntry.sources[1]

    init {
        sites()
    }

    @Test
    fun homeCapsHotGridAtEightAndSectionsAtThrees() {
        val ui = source.getHomeRecommendUI(source.homeCategory[0].url)
        // The second section repeats TITLE1/GRIDVIEW1; only the third switches to
        // TITLE2/GRIDVIEW2.
        val types = listOf(UIEnums.BANNER, UIEnums.TITLE1, UIEnums.GRIDVIEW1, UIEnums.TITLE1, UIEnums.GRIDVIEW1, UIEnums.TITLE2, UIEnums.GRIDVIEW2)
        assertEquals(types.map { it.type }, ui.map { it.type })
        assertEquals(listOf("热漫", "热门连载", "新作上架"), listOf(ui[1].data, ui[3].data, ui[5].data))
        // The banner holds 10 items, the hot grid is capped at 8, and the other sections hold 9
        // each.
        assertEquals(listOf(10, 8, 9, 9), listOf(ui[0], ui[2], ui[4], ui[6]).map { grid(it).size })
        assertEquals("101", grid(ui[2])[0].playUrl)
    }

    @Test
    fun categoryListTrimsToThreesAndReadsPageLinks() = runBlocking {
        val page = source.getCategoryList(source.homeCategory[1].url, 1)
        assertEquals(firstTitles.take(3), page.list.map { it.title })
        assertEquals(9.6f, page.list[0].score)
        assertEquals("https://img.comics.test/cover/101.jpg.webp", page.list[0].imageUrl)
        assertEquals(1, page.currentPage)
        // totalPage 3 comes from the page links, and nextUrl is a sort page with a page query.
        assertEquals(3, page.totalPage)
        assertEquals("https://www.mkzhan.com/sort/5.html?page=2", page.nextUrl)
        val next = source.getCategoryList(page.nextUrl, 2)
        assertEquals(2, next.currentPage)
        assertEquals(listOf("105", "106", "107"), next.list.map { it.playUrl })
        // A missing score reads as 0f.
        assertEquals(0f, next.list[2].score)
    }

    @Test
    fun categoryListOfPageWithoutPageLinksIsDefaultPage() = runBlocking {
        // The root page has no page links, so the result must equal ComicPage().
        assertEquals(ComicPage(), source.getCategoryList(source.homeCategory[0].url, 1))
    }

    @Test
    fun comicDetail() {
        val comic = source.getComicDetailInfo("101")
        assertComic101(comic, remarks = "第2话")
        assertEquals(9.6f, comic.score)
        assertEquals("https://www.mkzhan.com/101/1011.html", comic.episodes[0].playUrl)
    }

    @Test
    fun episodeImagesOnlyForCode200() = runBlocking {
        assertEquals(firstImages, source.getComicEpisodeInfo("https://www.mkzhan.com/101/1011.html").comics)
        // An unknown chapter id gives no images.
        assertEquals(emptyList<String>(), source.getComicEpisodeInfo("https://www.mkzhan.com/101/9999.html").comics)
    }

    @Test
    fun recommendListStopsAtTotal() {
        assertEquals(firstTitles.take(2), source.getRecommendList(2).map { it.title })
    }
}
