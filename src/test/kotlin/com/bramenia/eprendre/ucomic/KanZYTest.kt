/*
 * Runs the fourth registered source against the local sites. Its home must give a banner and two
 * titled grids, and category and search must stay empty. Detail, chapter API, recommend and
 * extractor results must match the catalog.
 */
package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.sources.AudioUrlJsoupExtractor
import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.UIEnums
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class KanZYTest {
    private val source = SourceEntry.sources[3]

    init {
        sites()
    }

    @Test
    fun homeTrimsSharedGridToNines() {
        val ui = source.getHomeRecommendUI(source.homeCategory[0].url)
        val types = listOf(UIEnums.BANNER, UIEnums.TITLE1, UIEnums.GRIDVIEW1, UIEnums.TITLE2, UIEnums.GRIDVIEW2).map { it.type }
        assertEquals(types, ui.map { it.type })
        // Banner images come from the catalog cover.
        assertEquals("https://img.comics.test/cover/101.jpg", grid(ui[0])[0].bannerImage)
        // The first grid keeps all 10 items, and its playUrl is a bare id.
        assertEquals(10, grid(ui[2]).size)
        assertEquals("101", grid(ui[2])[0].playUrl)
        // the second and third sections share one list: 10 + 10 items trimmed to 18
        assertEquals(18, grid(ui[4]).size)
    }

    @Test
    fun categoryListAndSearchAreEmpty() = runBlocking {
        // Neither call may throw, and both lists must be empty.
        assertTrue(source.getCategoryList(source.homeCategory[1].url, 1).list.isEmpty())
        assertTrue(source.search("斗罗", 1).list.isEmpty())
    }

    @Test
    fun comicDetail() {
        // Detail takes a bare comic id rather than a page url.
        val comic = source.getComicDetailInfo("101")
        assertComic101(comic)
        assertEquals("唐门外门弟子唐三穿越到斗罗大陆，修炼武魂。", comic.description)
        assertEquals("https://www.kanman.com/101/1012.html", comic.episodes[1].playUrl)
        assertEquals("https://image.yqmh.com/chapter_cover/101/1012.jpg-300x150.webp", comic.episodes[1].imageUrl)
    }

    @Test
    fun episodeImagesFromChapterApi() = runBlocking {
        val chapter = source.getComicEpisodeInfo("https://www.kanman.com/101/1011.html")
        assertEquals("第1话", chapter.title)
        assertEquals(firstImages, chapter.comics)
    }

    @Test
    fun episodeInfoIsEmptyOnUnmatchedUrlOrFailedStatus() = runBlocking {
        // A url with no chapter page yields no images.
        assertEquals(emptyList<String>(), source.getComicEpisodeInfo("https://www.kanman.com/101/").comics)
        // An unknown chapter leaves the title and comics at their defaults.
        val unknown = source.getComicEpisodeInfo("https://www.kanman.com/101/9999.html")
        assertEquals("", unknown.title)
        assertEquals(emptyList<String>(), unknown.comics)
    }

    @Test
    fun recommendListStopsAtTotal() {
        val list: List<ComicInfo> = source.getRecommendList(3)
        assertEquals(firstTitles.take(3), list.map { it.title })
        // Recommend items also use the bare id as playUrl.
        assertEquals("103", list[2].playUrl)
        assertEquals("https://img.comics.test/cover/103.jpg", list[2].imageUrl)
    }

    @Test
    fun extractorKeepsLinkBeforeDollar() {
        // Extraction reads a chapter page, and the shared extractor's playUrl then holds that
        // chapter's first image link.
        source.getAudioUrlExtractor().extract("https://www.kanman.com/101/1012.html", false, false)
        assertEquals("https://img.comics.test/101/1012/1.jpg", AudioUrlJsoupExtractor.playUrl)
    }
}
