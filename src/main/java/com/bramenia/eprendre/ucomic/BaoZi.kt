/*
 * Scrapes one comic website for UComic. Home, search, detail, episode and recommend pages are
 * parsed as HTML through Jsoup and config, while category tabs call the site's JSON list API
 * through the nested NetworkRequest. cardInfo turns the cards on search, home and recommend pages
 * into ComicInfo with an absolute playUrl. getComicDetailInfo takes that playUrl, and each episode
 * playUrl it builds goes on to getComicEpisodeInfo.
 */
package com.bramenia.eprendre.ucomic

import com.google.gson.Gson
import com.bramenia.eprendre.base.extensions.config
import com.bramenia.eprendre.base.sources.AudioUrlExtractor
import com.bramenia.eprendre.base.sources.AudioUrlJsoupExtractor
import com.bramenia.eprendre.base.sources.UComic
import com.bramenia.eprendre.base.utils.CategoryMenu
import com.bramenia.eprendre.base.utils.CategoryTab
import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.ComicPage
import com.bramenia.eprendre.base.utils.OriginEnums
import com.bramenia.eprendre.base.utils.ResultNet
import com.bramenia.eprendre.base.utils.UIEnums
import com.bramenia.eprendre.base.utils.UIInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

object BaoZi : UComic() {

    object NetworkRequest {

        private val client = OkHttpClient()

        /**
         * 发送 GET 请求，非2xx的响应返回失败结果
         */
        suspend fun get(url: String): ResultNet {
            return withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(url)
                    .build()
                // execute blocks, here on the IO dispatcher. A 2xx body is read whole, or becomes
                // an empty string when null; any other response is closed and reported only by its
                // status code.
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    ResultNet.success(response.body?.string() ?: "")
                } else {
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }
    }

    override val sourceId = "51ef3e4f61ba423b9c0102d73b323441"
    override val url = "https://cn.baozimhcn.com"
    override val name = "包子漫画"
    override val icon = "https://cn.baozimhcn.com/favicon.ico"
    override fun getDesc() = "包子漫画，国漫、日漫、韩漫在线免费阅读，每日更新。"
    override val origin = OriginEnums.WEB.type
    override fun isCacheable(): Boolean = false

    override val categoryMenus: List<CategoryMenu>
        get() = TODO("Not yet implemented")

    /**
     * The first tab is the site root, read by getHomeRecommendUI; the others are page 1 of the
     * JSON list API, read by getCategoryList.
     */
    override val homeCategory: List<CategoryTab>
        get() = listOf(
            CategoryTab("推荐", "${url}/"),
            CategoryTab("国漫", "${url}/api/comic_list?region=cn&page=1"),
            CategoryTab("日本", "${url}/api/comic_list?region=jp&page=1"),
            CategoryTab("韩国", "${url}/api/comic_list?region=kr&page=1"),
            CategoryTab("欧美", "${url}/api/comic_list?region=en&page=1"),
        )

    // 漫画卡片：a[title][href]，amp-img封面，small为状态
    private fun cardInfo(card: Element): ComicInfo {
        // Missing parts become empty strings. playUrl puts the site url in front of the raw href,
        // so /comic/101 becomes url + /comic/101.
        return ComicInfo(
            title = card.selectFirst("a")?.attr("title") ?: "",
            imageUrl = card.selectFirst("amp-img")?.attr("src") ?: "",
            remarks = card.selectFirst("small")?.text() ?: "",
            playUrl = "${url}${card.selectFirst("a")?.attr("href") ?: ""}"
        )
    }

    /**
     * page is ignored and the result is always one page. The request sends q through data(), so
     * Jsoup encodes the keywords, while searchUrl, recorded as currentUrl and nextUrl, holds them
     * raw.
     */
    override suspend fun search(keywords: String, page: Int): ComicPage {
        val searchUrl = "${url}/search?q=${keywords}"
        val doc = config(Jsoup.connect("${url}/search").data("q", keywords).timeout(10000), true).get()
        val comicList = doc.select(".classify-items .comics-card").map { cardInfo(it) }
        return ComicPage(
            currentPage = 1,
            totalPage = 1,
            list = comicList,
            currentUrl = searchUrl,
            nextUrl = searchUrl,
            size = comicList.size,
        )
    }

    override fun getAudioUrlExtractor(): AudioUrlExtractor {
        // Sets up the shared extractor again on every call. The lambda keeps the #playbox data-vid
        // text before its first $, so a$b gives a; split always yields at least one element, so a
        // missing attribute gives an empty string.
        AudioUrlJsoupExtractor.setUp(true) { doc ->
            (doc.selectFirst("#playbox")?.attr("data-vid") ?: "").split("$")[0]
        }
        return AudioUrlJsoupExtractor
    }

    override suspend fun getCategoryList(url: String, page: Int): ComicPage {
        val comicPage = ComicPage()
        // Any result code other than 200 returns the default ComicPage() untouched.
        val result = NetworkRequest.get(url)
        if (result.code == 200) {
            val json = Json.parseToJsonElement(result.data.toString()).jsonObject
            val comicList = json["items"]?.jsonArray?.map { item ->
                val comic = item.jsonObject
                ComicInfo(
                    title = comic["name"]?.jsonPrimitive?.content ?: "",
                    author = comic["author"]?.jsonPrimitive?.content ?: "",
                    imageUrl = "https://static-tw.baozimhcn.com/cover/${comic["topic_img"]?.jsonPrimitive?.content}",
                    playUrl = "${this.url}/comic/${comic["comic_id"]?.jsonPrimitive?.content}"
                )
            } ?: emptyList()
            // For example, ...&page=3 gives 3; without a numeric page parameter, the page argument
            // is used.
            comicPage.currentPage = Regex("""[?&]page=(\d+)""").find(url)?.groupValues?.get(1)?.toIntOrNull() ?: page
            comicPage.currentUrl = url
            comicPage.nextUrl = json["next"]?.jsonPrimitive?.content ?: ""
            comicPage.list = comicList
            comicPage.totalPage = 10000
            comicPage.size = comicList.size
        }
        return comicPage
    }

    /**
     * Each .index-recommend-items section with cards adds a title entry, then a grid entry holding
     * the cards as Gson JSON; a section without cards adds nothing.
     */
    override fun getHomeRecommendUI(url: String): List<UIInfo> {
        val doc = config(Jsoup.connect(url), true).get()
        val result = ArrayList<UIInfo>()
        for (section in doc.select(".index-recommend-items")) {
            val comicList = section.select(".comics-card").map { cardInfo(it) }
            if (comicList.isNotEmpty()) {
                val title = section.selectFirst(".catalog-title")?.text() ?: ""
                // Only the first section that is emitted gets TITLE1/GRIDVIEW1; later ones get
                // TITLE2/GRIDVIEW2.
                if (result.isEmpty()) {
                    result.add(UIInfo(UIEnums.TITLE1.type, title))
                    result.add(UIInfo(UIEnums.GRIDVIEW1.type, Gson().toJson(comicList)))
                } else {
                    result.add(UIInfo(UIEnums.TITLE2.type, title))
                    result.add(UIInfo(UIEnums.GRIDVIEW2.type, Gson().toJson(comicList)))
                }
            }
        }
        return result
    }

    override fun getRankAllData(url: String): ComicPage {
        TODO("Not yet implemented")
    }

    override fun getComicDetailInfo(url: String): ComicInfo {
        val doc = config(Jsoup.connect(url), true).get()
        // attr gives the first matched element's value, or an empty string; this one cover is
        // reused as every episode's image.
        val cover = doc.select(".info_cover .pic").attr("src")
        // sort is the 0-based index, so episodes keep page order.
        val episodes = doc.select("#chapter-list-1 > li").mapIndexed { index, ele ->
            ComicInfo(
                title = ele.selectFirst("a")?.text() ?: "",
                imageUrl = cover,
                playUrl = "${this.url}${ele.selectFirst("a")?.attr("href") ?: ""}",
                sort = index
            )
        }
        // The title comes from the cover image's title attribute. ownText skips the text of child
        // elements, and vodClass joins the category link texts with commas, for example 热血,玄幻.
        return ComicInfo(
            title = doc.select(".info_cover .pic").attr("title"),
            imageUrl = cover,
            author = doc.selectFirst("p:contains(原著作者)")?.ownText() ?: "",
            remarks = doc.selectFirst(".tag-list .tag")?.text() ?: "",
            vodClass = doc.select("p:contains(剧情类别) > a").joinToString(",") { it.text() },
            description = doc.selectFirst("p#intro")?.ownText() ?: "",
            isPictures = true,
            episodes = episodes
        )
    }

    override suspend fun getComicEpisodeInfo(url: String): ComicInfo {
        val doc = config(Jsoup.connect(url), true).get()
        return ComicInfo(comics = doc.select(".comic-contain amp-img").map { it.attr("src") })
    }

    override fun getRecommendList(total: Int): List<ComicInfo> {
        val doc = config(Jsoup.connect("${url}/list/new/"), true).get()
        // take runs before map, so only the first total cards are parsed; a negative total makes
        // take throw.
        return doc.select(".index-recommend-items .comics-card").take(total).map { cardInfo(it) }
    }
}
