/*
 * Runs the third entry of SourceEntry.sources, ZYMKZY, through each call it offers and compares
 * the results with fixed values, some of them shared (firstTitles, firstImages, assertComic101).
 * Comics are addressed by bare ids, while episodes carry full chapter URLs under the source's url.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.sources.AudioUrlJsoupExtractor
import com.bramenia.eprendre.base.utils.UIEnums
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ZYMKZYTest {
    /**
     * Index 2 is ZYMKZY only because of the order SourceEntryTest fixes, so reordering
     * SourceEntry.sources breaks every test here.
     */
    private val source = SourceEntry.sources[2]

    /**
     * JUnit 5 makes a new instance for each test method by default, so sites() runs before every
     * test.
     */
    init {
        sites()
    }

    @Test
    fun metadataAndTabs() {
        assertEquals("知音漫客", source.name)
        assertEquals("https://www.zymk.cn", source.url)
        assertWebSourceMetadata(source)
        // Only the first tab may differ from MKZY's; every later tab must match it, in order.
        assertEquals(MKZY.homeCategory.drop(1), source.homeCategory.drop(1))
    }

    @Test
    fun homeBannerThenSections() {
        val ui = source.getHomeRecommendUI(source.homeCategory[0].url)
        val types = listOf(UIEnums.BANNER, UIEnums.TITLE1, UIEnums.GRIDVIEW1, UIEnums.TITLE2, UIEnums.GRIDVIEW2).map { it.type }
        assertEquals(types, ui.take(5).map { it.type })
        assertEquals("https://img.comics.test/cover/101.jpg", grid(ui[0])[0].bannerImage)
        val comic = grid(ui[2])[1]
        assertEquals("斗罗大陆外传", comic.title)
        // A comic's playUrl is its bare id, and getComicDetailInfo takes that id as it is.
        assertEquals("102", comic.playUrl)
        assertEquals(8.8f, comic.score)
        assertEquals("https://img.comics.test/cover/102.jpg", comic.imageUrl)
    }

    @Test
    fun categoryListThenNextPage() = runBlocking {
        val page = source.getCategoryList(source.homeCategory[1].url, 1)
        assertEquals(firstTitles, page.list.map { it.title })
        assertEquals(3, page.totalPage)
        assertEquals("${source.url}/sort/5.html?page=2", page.nextUrl)
        // The next link is the sort page with page=2, and passing it back with page 2 must report
        // currentPage 2.
        val next = source.getCategoryList(page.nextUrl, 2)
        assertEquals(2, next.currentPage)
        assertEquals("105", next.list[0].playUrl)
    }

    @Test
    fun comicDetail() {
        val comic = source.getComicDetailInfo("101")
        assertComic101(comic)
        assertEquals("${source.url}/101/1011.html", comic.episodes[0].playUrl)
    }

    @Test
    fun episodeImagesFromChapterApi() = runBlocking {
        val chapter = source.getComicEpisodeInfo("${source.url}/101/1011.html")
        assertEquals("第1话", chapter.title)
        assertEquals(firstImages, chapter.comics)
    }

    @Test
    fun recommendListStopsAtTotal() {
        val list = source.getRecommendList(2)
        assertEquals(firstTitles.take(2), list.map { it.title })
        assertEquals("https://img.comics.test/cover/101.jpg", list[0].imageUrl)
    }

    @Test
    fun searchIsEmptyAndExtractorKeepsLink() = runBlocking {
        assertTrue(source.search("斗罗", 1).list.isEmpty())
        source.getAudioUrlExtractor().extract("${source.url}/101/1011.html", false, false)
        // The extractor's result is read from the static AudioUrlJsoupExtractor.playUrl, which
        // here holds the chapter's first image.
        assertEquals(firstImages[0], AudioUrlJsoupExtractor.playUrl)
    }
}
