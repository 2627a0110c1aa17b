/*
 * Scrapes a second comic website for UComic. Home, category, detail and recommend pages are parsed
 * as HTML through Jsoup and config, and chapter images come from a JSON API through the nested
 * NetworkRequest; search makes no request. Every comic playUrl is an href with all slashes
 * removed, a bare id that getComicDetailInfo turns back into a page address. The absolute episode
 * playUrl it builds is then split by getComicEpisodeInfo into comic id and chapter code. Category
 * pages link to the following one through nextUrl.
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

object ZYMKZY : UComic() {
    override val sourceId: String
        get() = "25b307766afe478697b94a268df52941"
    override val url: String
        get() = "https://www.zymk.cn"
    override val name: String
        get() = "知音漫客"
    override val icon: String
        get() = "https://www.zymk.cn/favicon.ico"
    override val origin: Int
        get() = OriginEnums.WEB.type

    override fun getDesc(): String = "知音漫客，原创国漫连载平台，热血、玄幻、古风、恋爱等漫画在线阅读。"

    override fun isCacheable(): Boolean = false

    /**
     * Both arguments are ignored; an empty one-page result is built without any request.
     */
    override suspend fun search(keywords: String, page: Int): ComicPage {
        return ComicPage(listOf(), 1, 1, "", "", 0)
    }

    /**
     * The shared extractor is set up again each time this is called. split always yields at least
     * one element, so a missing data-vid gives an empty string.
     */
    override fun getAudioUrlExtractor(): AudioUrlExtractor {
        // 取 #playbox 的 data-vid 中 "$" 之前的部分
        AudioUrlJsoupExtractor.setUp(true) { doc ->
            (doc.selectFirst("#playbox")?.attr("data-vid") ?: "").split("$")[0]
        }
        return AudioUrlJsoupExtractor
    }

    /**
     * The first tab is the site root, read by getHomeRecommendUI; every other tab is a sort page
     * that getCategoryList parses as HTML.
     */
    override val homeCategory: List<CategoryTab>
        get() = listOf(
            CategoryTab("推荐", "${url}/"),
            CategoryTab("热血", "${url}/sort/5.html"),
            CategoryTab("搞笑", "${url}/sort/6.html"),
            CategoryTab("穿越", "${url}/sort/17.html"),
            CategoryTab("都市", "${url}/sort/20.html"),
            CategoryTab("古风", "${url}/sort/63.html"),
            CategoryTab("修真", "${url}/sort/53.html"),
            CategoryTab("玄幻", "${url}/sort/7.html"),
            CategoryTab("少男", "${url}/sort/25.html"),
            CategoryTab("少女", "${url}/sort/26.html"),
            CategoryTab("青年", "${url}/sort/27.html"),
            CategoryTab("生活", "${url}/sort/8.html"),
            CategoryTab("恋爱", "${url}/sort/9.html"),
            CategoryTab("动作", "${url}/sort/10.html"),
            CategoryTab("科幻", "${url}/sort/11.html"),
            CategoryTab("战争", "${url}/sort/12.html"),
            CategoryTab("悬疑", "${url}/sort/13.html"),
            CategoryTab("校园", "${url}/sort/15.html"),
            CategoryTab("历史", "${url}/sort/16.html"),
            CategoryTab("后宫", "${url}/sort/18.html"),
            CategoryTab("霸总", "${url}/sort/62.html"),
            CategoryTab("游戏", "${url}/sort/64.html"),
            CategoryTab("武侠", "${url}/sort/66.html"),
        )

    override val categoryMenus: List<CategoryMenu>
        get() {
            TODO("Not yet implemented")
        }

    /**
     * Everything is read from the pagination block .pages.mt24. Without that block or its
     * span.active, currentPage falls back to the page argument.
     */
    override suspend fun getCategoryList(url: String, page: Int): ComicPage {
        val doc = config(Jsoup.connect(url), true).get()
        val pages = doc.select(".pages.mt24")
        val currentPage = pages.select("span.active").text().toIntOrNull() ?: page
        // 页码取最大的数字链接，最后一个链接是文字为空的下一页
        val totalPage = pages.select("a").mapNotNull { it.text().toIntOrNull() }.plus(currentPage).max()
        // This is empty when there is no a.next link, which makes nextUrl empty.
        val next = pages.select("a.next").attr("href")
        // Removing every slash turns an href like /101/ into 101, stored as both comicId and
        // playUrl for getComicDetailInfo. score falls back to 0f, and .webp is appended to the
        // lazy data-src.
        val comicList = doc.select("#comicListBox .item").map { item ->
            val comicId = (item.selectFirst("a")?.attr("href") ?: "").replace("/", "")
            ComicInfo(
                score = item.selectFirst(".score")?.text()?.toFloatOrNull() ?: 0f,
                title = item.selectFirst("a")?.attr("title") ?: "",
                imageUrl = (item.selectFirst("img")?.attr("data-src") ?: "") + ".webp",
                description = item.selectFirst(".desc")?.text() ?: "",
                comicId = comicId,
                playUrl = comicId
            )
        }
        // The next href is joined under /sort/, so 5.html?page=2 becomes url/sort/5.html?page=2.
        return ComicPage(
            list = comicList,
            currentPage = currentPage,
            totalPage = totalPage,
            currentUrl = url,
            nextUrl = if (next.isEmpty()) "" else "${this.url}/sort/${next}",
            size = comicList.size
        )
    }

    override fun getHomeRecommendUI(url: String): List<UIInfo> {
        val doc = config(Jsoup.connect(url), cookie = true).get()
        val banner = doc.select(".block-items > li").map {
            val style = it.selectFirst(".pic-img")?.attr("style") ?: ""
            val imageUrl = """background-image:url\((.*?)\)""".toRegex().find(style)?.groupValues?.get(1) ?: ""
            ComicInfo(
                title = it.selectFirst("a")?.attr("title") ?: "",
                bannerImage = "https:" + imageUrl.replace("-cover70", ""),
                description = it.selectFirst(".pic-img")?.attr("alt") ?: "",
                playUrl = (it.selectFirst("a")?.attr("href") ?: "").replace("/", "")
            )
        }
        // The banner entry is always first, even with no items, so uiInfo.size == 1 means no
        // section has been added yet.
        val uiInfo = mutableListOf(UIInfo(UIEnums.BANNER.type, Gson().toJson(banner)))
        for (section in doc.select(".mod")) {
            val gridView = section.select(".brace-x > li").map { item ->
                ComicInfo(
                    title = item.selectFirst(".name a")?.text() ?: "",
                    imageUrl = "https://" + (item.selectFirst("img.bg")?.attr("data-src") ?: ""),
                    description = item.selectFirst(".desc")?.text() ?: "",
                    score = item.selectFirst(".num-strong")?.text()?.toFloatOrNull() ?: 0.0f,
                    playUrl = (item.selectFirst("a")?.attr("href") ?: "").replace("/", "")
                )
            }
            // A section with no items adds neither a title nor a grid.
            if (gridView.isNotEmpty()) {
                val title = section.selectFirst(".mod-title")?.text() ?: ""
                val first = uiInfo.size == 1
                uiInfo.add(UIInfo(if (first) UIEnums.TITLE1.type else UIEnums.TITLE2.type, title))
                uiInfo.add(UIInfo(if (first) UIEnums.GRIDVIEW1.type else UIEnums.GRIDVIEW2.type, Gson().toJson(gridView)))
            }
        }
        return uiInfo
    }

    override fun getRankAllData(url: String): ComicPage {
        TODO("Not yet implemented")
    }

    /**
     * For id 101 this requests url + /101/, and the result keeps the id unchanged as comicId.
     */
    override fun getComicDetailInfo(url: String): ComicInfo {
        // url 为去掉斜杠的漫画id
        val doc = config(Jsoup.connect(this.url + "/" + url + "/"), cookie = true).get()
        // Episode titles come from the anchor's title attribute, playUrl is the site url plus the
        // href, and sort is the 0-based index.
        val episodes = doc.select("#j_chapter_list .item").mapIndexed { index, info ->
            ComicInfo(
                title = info.selectFirst("a")?.attr("title") ?: "",
                playUrl = this.url + (info.selectFirst("a")?.attr("href") ?: ""),
                sort = index
            )
        }
        return ComicInfo(
            isPictures = true,
            comicId = url,
            title = doc.select(".description .title").text(),
            vodClass = doc.select(".tags .tag").joinToString(",") { it.text() },
            remarks = doc.select(".update-info .status").text().replace("·", ""),
            description = doc.select(".desc-box .content").text(),
            author = doc.select(".username a").attr("title"),
            episodes = episodes
        )
    }

    override suspend fun getComicEpisodeInfo(url: String): ComicInfo {
        val comicInfo = ComicInfo()
        // The greedy .* makes the last /digits/ segment the comic id and the rest up to .html the
        // chapter code, so url/101/1011.html gives 101 and 1011. A url that does not match returns
        // an empty ComicInfo.
        val matchResult = ".*/(\\d+)/(.*).html".toRegex().find(url) ?: return comicInfo
        val (id, code) = matchResult.destructured
        val questUrl = "${this.url}/api/getchapterinfov2?product_id=2&productname=zymk&platformname=pc&comic_id=${id}&chapter_newid=${code}&isWebp=1&quality=middle"
        val result = NetworkRequest.get(questUrl)
        if (result.code == 200) {
            val json = Json.parseToJsonElement(result.data.toString()).jsonObject
            // title and comics are filled only for result code 200 with a status of 0; any other
            // reply keeps ComicInfo()'s defaults.
            if (json["status"]?.jsonPrimitive?.content == "0") {
                val currentChapter = json["data"]?.jsonObject?.get("current_chapter")?.jsonObject
                comicInfo.title = currentChapter?.get("chapter_name")?.jsonPrimitive?.content ?: ""
                comicInfo.comics = currentChapter?.get("chapter_img_list")?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
            }
        }
        return comicInfo
    }

    override fun getRecommendList(total: Int): List<ComicInfo> {
        val doc = config(Jsoup.connect("${url}/sort/"), cookie = true).get()
        // Only the first total items of #J_comicList are mapped, and playUrl is the slash-free id,
        // as in the category list.
        return doc.select("#J_comicList > li").take(total).map { item ->
            ComicInfo(
                title = item.selectFirst("a")?.attr("title") ?: "",
                imageUrl = "https:" + (item.selectFirst("img")?.attr("data-src") ?: ""),
                playUrl = (item.selectFirst("a")?.attr("href") ?: "").replace("/", "")
            )
        }
    }

    // 数据请求工具类
    object NetworkRequest {
        private val client = OkHttpClient()

        /**
         * Follows the same flow as BaoZi.NetworkRequest.get, with its own client. It runs a
         * blocking execute on the IO dispatcher, returns the full body text on 2xx, and otherwise
         * returns only the status code.
         */
        suspend fun get(url: String): ResultNet {
            return withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(url)
                    .build()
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
}
