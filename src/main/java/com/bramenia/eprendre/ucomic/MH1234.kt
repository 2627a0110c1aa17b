/*
 * Scrapes one comic website into the host app's ComicInfo, ComicPage, CategoryTab and UIInfo
 * models. HTML pages are fetched with Jsoup through the shared config helper, while category pages
 * are read as JSON through the nested OkHttp wrapper. A typical path starts with homeCategory,
 * whose tab URLs go to getHomeRecommendUI or getCategoryList. The comics found there lead to
 * getComicDetailInfo, and each episode playUrl from that list feeds getComicEpisodeInfo, which
 * returns the page image URLs. Shared state is limited to the single OkHttpClient and the
 * AudioUrlJsoupExtractor singleton, which getAudioUrlExtractor configures.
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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jsoup.Jsoup

/**
 * Kept as a singleton object so that every caller uses the same source identity and the same HTTP
 * client.
 */
object MH1234 : UComic() {

    /**
     * Both methods switch to the IO dispatcher because OkHttp's execute() blocks the thread. A
     * non-2xx response is closed and turned into a failed ResultNet that carries its status code.
     * Exceptions such as connection errors are not caught, so they reach the caller.
     */
    object NetworkRequest {

        /**
         * One client serves every request, so its connection pool and thread pool are shared
         * across calls.
         */
        private val client = OkHttpClient()

        /**
         * 发送 GET 请求
         *
         * @param url 请求地址
         * @return 请求结果，成功时返回响应内容，失败时返回错误信息
         */
        suspend fun get(url: String): ResultNet {
            return withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(url)
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // OkHttp's string() reads the whole body and closes it. A response with no
                    // body gives an empty success instead of a failure.
                    ResultNet.success(response.body?.string() ?: "")
                } else {
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }

        /**
         * 发送 POST 请求，支持 JSON 字符串
         *
         * @param url 请求地址
         * @param json JSON 格式的字符串数据
         * @return 请求结果，成功时返回响应内容，失败时返回错误信息
         */
        suspend fun post(url: String, json: String): ResultNet {
            return withContext(Dispatchers.IO) {
                // The JSON string is sent exactly as given. Nothing is parsed or validated before
                // the request is built.
                val mediaType = "application/json; charset=utf-8".toMediaType()
                val requestBody = json.toRequestBody(mediaType)
                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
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

    /**
     * A fixed identifier; the host presumably uses it to tell this source apart from others, so it
     * should not change.
     */
    override val sourceId = "3286ba40e03744339095735e610e987b"
    override val url = "https://www.amh1234.com"
    override val name = "快看漫画"
    override val icon = "https://www.amh1234.com/assets/d7ea17eb/images/logo.png"
    override fun getDesc() = "漫画1234网（www.amh1234.com）是一个在线漫画网站,快看漫画专人24小时不间断更新最新漫画,倾国妖宠漫画，扶摇皇后漫画，兽王的专宠漫画，三生三世十里桃花漫画在线看漫画就到漫画1234网! "
    override val origin = OriginEnums.WEB.type
    /**
     * Returns false unconditionally.
     */
    override fun isCacheable(): Boolean = false

    override val categoryMenus: List<CategoryMenu>
        get() = TODO("Not yet implemented")

    /**
     * The query goes through Jsoup's data("q", ...), which encodes the keywords. The hand-built
     * searchUrl only fills currentUrl and nextUrl. The result is always reported as a single page
     * of one.
     */
    override suspend fun search(keywords: String, page: Int): ComicPage {

        val comicList = ArrayList<ComicInfo>()

        val searchUrl = "${url}/search?q=${keywords}"
        val jsoupRequest = config(Jsoup.connect("${url}/search").data("q", keywords).timeout(10000), true)
        val doc = jsoupRequest.get()
        // Each .comics-card inside .classify-items becomes one ComicInfo. A card missing its
        // anchor or amp-img still produces an entry, with empty strings in those fields.
        val elements = doc.select(".classify-items .comics-card")
        for (ele in elements) {
            // Parse information into ComicInfo and add to comicList
            val title = ele.selectFirst("a")?.attr("title") ?: ""
            val playUrl = ele.selectFirst("a")?.attr("href") ?: ""
            val imageUrl = ele.selectFirst("amp-img")?.attr("src") ?: ""
            val comicInfo = ComicInfo(
                title = title, imageUrl = imageUrl, playUrl = "${url}${playUrl}"
            )
            comicList.add(comicInfo)
        }
        return ComicPage(
            currentPage = 1,
            totalPage = 1,
            list = comicList,
            currentUrl = searchUrl,
            nextUrl = searchUrl,
            size = comicList.size,
        )
    }

    /**
     * setUp runs on every call before the shared extractor is returned. The lambda reads data-vid
     * from #playbox and keeps the text before the first "$". For example, "a.m3u8$x$y" yields
     * "a.m3u8", a value with no "$" is returned whole, and a missing element yields "".
     */
    override fun getAudioUrlExtractor(): AudioUrlExtractor {
        AudioUrlJsoupExtractor.setUp(true) { doc ->
            val dataVid = doc.selectFirst("#playbox")?.attr("data-vid") ?: ""
            val playurl = dataVid.split("$")[0]
            playurl
        }
        return AudioUrlJsoupExtractor
    }

    /**
     * The list is rebuilt on each access. The first tab is the site root, which getHomeRecommendUI
     * parses, and the other tabs are list pages given in a fixed order.
     */
    override val homeCategory: List<CategoryTab> get() {
        val categoryList = ArrayList<CategoryTab>()
        categoryList.add(CategoryTab(title = "推荐", url = "${url}/"))
        categoryList.add(CategoryTab(title = "少年热血", url = "${url}/comic/list/1/"))
        categoryList.add(CategoryTab(title = "武侠格斗", url = "${url}/comic/list/2/"))
        categoryList.add(CategoryTab(title = "科幻魔幻", url = "${url}/comic/list/3/"))
        categoryList.add(CategoryTab(title = "侦探推理", url = "${url}/comic/list/6/"))
        categoryList.add(CategoryTab(title = "恐怖灵异", url = "${url}/comic/list/7/"))
        categoryList.add(CategoryTab(title = "耽美人生", url = "${url}/comic/list/8/"))
        categoryList.add(CategoryTab(title = "少女爱情", url = "${url}/comic/list/9/"))
        categoryList.add(CategoryTab(title = "恋爱生活", url = "${url}/comic/list/10/"))
        categoryList.add(CategoryTab(title = "生活漫画", url = "${url}/comic/list/11/"))
        categoryList.add(CategoryTab(title = "战争漫画", url = "${url}/comic/list/12/"))
        return categoryList
    }

    //获取分类下数据
    override suspend fun getCategoryList(
        url: String,
        page: Int
    ): ComicPage {
        // If the response code is not 200, this default ComicPage is returned unchanged.
        val comicPage = ComicPage()
        val result = NetworkRequest.get(url)
        if (result.code == 200) {
            // The body must be a JSON object with "next" and "items". Malformed JSON makes
            // parseToJsonElement throw.
            val jsonElement = result.data?.let { Json.parseToJsonElement(it.toString()) }
            val next = jsonElement?.jsonObject?.get("next")?.jsonPrimitive?.content ?: ""
            val itemList = jsonElement?.jsonObject?.get("items")?.jsonArray
            val comicList = ArrayList<ComicInfo>()
            val comicBaseUrl = "https://cn.baozimhcn.com/comic/"
            val coverBaseUrl = "https://static-tw.baozimhcn.com/cover/"
            // Each item's comic_id is appended to the comic base URL. Its topic_img becomes a
            // cover URL with fixed w=285, h=375 and q=100 query values.
            itemList?.forEach { item ->
                // Parse information into ComicInfo and add to comicList
                val comic_id = item.jsonObject["comic_id"]?.jsonPrimitive?.content
                val name = item.jsonObject["name"]?.jsonPrimitive?.content ?: ""
                val topic_img = item.jsonObject["topic_img"]?.jsonPrimitive?.content

                val comicInfo = ComicInfo(
                    title = name,
                    imageUrl = "${coverBaseUrl}${topic_img}?w=285&h=375&q=100",
                    playUrl = "${comicBaseUrl}${comic_id}"
                )
                comicList.add(comicInfo)
            }
            // 正则表达式提取 page 参数（如果 URL 中有 page 参数）
            val regex = Regex("""[?&]page=(\d+)""")
            val matchResult = regex.find(url)
            // "…/list?page=3" gives 3; a url without a page number takes the page argument.
            comicPage.currentPage = matchResult?.groups?.get(1)?.value?.toIntOrNull() ?: page
            comicPage.currentUrl = url
            comicPage.nextUrl = next
            comicPage.list = comicList
            // Paging relies on nextUrl rather than a real page count, so totalPage is set high. A
            // missing "next" field leaves nextUrl as "".
            comicPage.totalPage = 10000
            comicPage.size = comicList.size
        }
        return comicPage
    }


    /**
     * Builds up to four sections in a fixed order: hot, mainland, Japanese/Korean, and Western.
     * Each non-empty section adds a title UIInfo followed by a grid UIInfo holding the Gson JSON
     * of its ComicInfo list. A section with no items adds nothing, so the result can be empty.
     * Only the hot section uses the TITLE1/GRIDVIEW1 types. The playUrl values are kept as the
     * href attributes stand.
     */
    override fun getHomeRecommendUI(url: String): List<UIInfo> {
        val jsoupRequest = Jsoup.connect(url)
        val doc = config(jsoupRequest, true).get()
        val result = ArrayList<UIInfo>()
        // 热点漫画
        val hotList = ArrayList<ComicInfo>()
        var elements = doc.select("#hotUpdateList .item")
        for (ele in elements) {
            val title = ele.selectFirst("img")?.attr("alt") ?: ""
            val playUrl = ele.selectFirst("a")?.attr("href") ?: ""
            val imageUrl = ele.selectFirst("img")?.attr("src") ?: ""
            hotList.add(
                ComicInfo(title = title, imageUrl = imageUrl, playUrl = playUrl)
            )
        }
        if (hotList.size != 0) {
            result.add(UIInfo(UIEnums.TITLE1.type, "热门漫画"))
            result.add(UIInfo(UIEnums.GRIDVIEW1.type, Gson().toJson(hotList)))
        }
        //大陆漫画
        var daluList = ArrayList<ComicInfo>()
        // eq(0) limits the search to the first .icmd_cover_list. If the page has no such block,
        // the selection is empty and the mainland section is skipped.
        elements = doc.select(".icmd_cover_list").eq(0).select(".item")
        for (ele in elements) {
            val title = ele.selectFirst("img")?.attr("alt") ?: ""
            val playUrl = ele.selectFirst("a")?.attr("href") ?: ""
            val imageUrl = ele.selectFirst("img")?.attr("src") ?: ""
            daluList.add(
                ComicInfo(title = title, imageUrl = imageUrl, playUrl = playUrl)
            )
        }
        if (daluList.size != 0) {
            result.add(UIInfo(UIEnums.TITLE2.type, "大陆漫画"))
            result.add(UIInfo(UIEnums.GRIDVIEW2.type, Gson().toJson(daluList)))
        }
        //日韩漫画
        var rihanList = ArrayList<ComicInfo>()
        // These text-list items carry no img. The title comes from the anchor text, and the image
        // comes from the anchor's "i" attribute.
        elements = doc.select(".icmd_txt_list .item")
        for (ele in elements) {
            val title = ele.selectFirst("a")?.text() ?: ""
            val playUrl = ele.selectFirst("a")?.attr("href") ?: ""
            val imageUrl = ele.selectFirst("a")?.attr("i") ?: ""
            rihanList.add(
                ComicInfo(title = title, imageUrl = imageUrl, playUrl = playUrl)
            )
        }
        if (rihanList.size != 0) {
            result.add(UIInfo(UIEnums.TITLE2.type, "日韩漫画"))
            result.add(UIInfo(UIEnums.GRIDVIEW2.type, Gson().toJson(rihanList)))
        }
        //欧美漫画
        var oumeiList = ArrayList<ComicInfo>()
        // eq(1) takes the second .icmd_cover_list. If the page has fewer than two, the Western
        // section is skipped.
        elements = doc.select(".icmd_cover_list").eq(1).select(".item")
        for (ele in elements) {
            val title = ele.selectFirst("img")?.attr("alt") ?: ""
            val playUrl = ele.selectFirst("a")?.attr("href") ?: ""
            val imageUrl = ele.selectFirst("img")?.attr("src") ?: ""
            oumeiList.add(
                ComicInfo(title = title, imageUrl = imageUrl, playUrl = playUrl)
            )
        }
        if (oumeiList.size != 0) {
            result.add(UIInfo(UIEnums.TITLE2.type, "欧美漫画"))
            result.add(UIInfo(UIEnums.GRIDVIEW2.type, Gson().toJson(oumeiList)))
        }
        return result
    }

    override fun getRankAllData(url: String): ComicPage {
        TODO("Not yet implemented")
    }

    /**
     * Metadata fields are found by their label text with :contains, and any field that is not
     * found becomes "". Episodes keep document order and receive sort values 0, 1, 2 and so on.
     * Each one reuses the cover image as its imageUrl.
     */
    override fun getComicDetailInfo(url: String): ComicInfo {
        val jsoupRequest = Jsoup.connect(url)
        val doc = config(jsoupRequest, true).get()
        val comicInfo = ComicInfo()
        // Elements.attr returns the attribute of the first matched element that has it, or "" when
        // nothing matches.
        val img = doc.select(".info_cover .pic").attr("src")
        val title = doc.select(".info_cover .pic").attr("title")
        // ownText takes only the paragraph's own text nodes, so text inside child elements is left
        // out.
        val author = doc.selectFirst("p:contains(原著作者)")?.ownText() ?: ""
        val remark = doc.select(".tag-list .tag").firstOrNull()?.text() ?: ""
        val classes = doc.selectFirst("p:contains(剧情类别) > a")?.text() ?: ""
        // The intro label and the trailing "more" link text are removed so that only the synopsis
        // remains.
        val desc = doc.selectFirst("p#intro")?.text()
            ?.replace("简　　介：", "")
            ?.replace(">>更多", "") ?: ""
        val updateTime =
            doc.selectFirst("p:contains(更新时间) > span.red")?.text() ?: ""
        val period = doc.selectFirst("p:contains(加入时间)")?.ownText() ?: ""
        val episodeList = ArrayList<ComicInfo>()
        val elements = doc.select("#chapter-list-1 >li")
        var index = 0
        for (ele in elements) {
            val title_item = ele.selectFirst("a")?.text() ?: ""
            val play_url = ele.selectFirst("a")?.attr("href") ?: ""
            episodeList.add(
                ComicInfo(title = title_item, imageUrl = img, playUrl = "${this.url}${play_url}", sort = index)
            )
            index++
        }
        comicInfo.title = title
        comicInfo.author = author
        comicInfo.remarks = remark
        comicInfo.vodClass = classes
        comicInfo.description = desc
        comicInfo.isPictures = false
        comicInfo.episodes = episodeList
        comicInfo.updateTime = updateTime
        comicInfo.period = period
        return comicInfo

    }

    /**
     * Reads image names from an inline script instead of the DOM. If no script mentions
     * chapterImages, or the array pattern is not found, the method returns an empty ComicInfo with
     * comics left unset.
     */
    override suspend fun getComicEpisodeInfo(url: String): ComicInfo {
        val imageBaseUrl = "https://gmh1234.wszwhg.net/"
        val jsoupRequest = Jsoup.connect(url)
        val doc = config(jsoupRequest, true).get()
        val comicInfo = ComicInfo()
        val picList = ArrayList<String>()
        //动态数据在script中，需要正则获取
        // 获取包含 chapterImages 和 chapterPath 的 script 标签内容
        val scriptContent =
            doc.select("script").firstOrNull { it.data().contains("chapterImages") }?.data()
                ?: return comicInfo
        // 正则表达式匹配 chapterImages 和 chapterPath
        val imagesRegex = Regex("""chapterImages\s*=\s*\[(.*?)\]""", RegexOption.DOT_MATCHES_ALL)
        val pathRegex = Regex("""chapterPath\s*=\s*"(.*?)";""")
        // 提取 chapterImages
        val imagesMatch = imagesRegex.find(scriptContent)
        val chapterImages = if (imagesMatch != null) {
            val imagesString = imagesMatch.groupValues[1]
            // Every double-quoted string inside the array is captured. For example,
            // ["01.jpg","a\/02.jpg"] yields 01.jpg and a\/02.jpg.
            Regex("\"(.*?)\"").findAll(imagesString).map { it.groupValues[1] }.toList()
        } else {
            return comicInfo
        }
        // 提取 chapterPath
        val pathMatch = pathRegex.find(scriptContent)
        // chapterPath is relative to imageBaseUrl, so each image becomes imageBaseUrl +
        // chapterPath + file name.
        val chapterPath = imageBaseUrl + pathMatch?.groupValues?.get(1)
        // 拼接 chapterPath 和每个图片
        val images = chapterImages.map { "$chapterPath${it.replace("\\/", "/")}" }
        picList.addAll(images)
        println(picList)
        comicInfo.comics = picList
        return comicInfo
    }

    /**
     * Reads a fixed listing page rather than one chosen by the caller, and keeps at most total
     * cards in page order. A total of zero or less returns an empty list.
     */
    override fun getRecommendList(total: Int): List<ComicInfo> {
        val new_url = "https://cn.baozimhcn.com/list/new/"
        val jsoupRequest = Jsoup.connect(new_url)
        val doc = config(jsoupRequest, true).get()
        val comicList = ArrayList<ComicInfo>()
        var index = 0
        val elements = doc.select(".index-recommend-items .comics-card")
        for (ele in elements) {
            // Parse information into ComicInfo and add to comicList
            if (index < total) {
                val play_url = ele.selectFirst("a")?.attr("href") ?: ""
                val title = ele.selectFirst("a")?.attr("title") ?: ""
                val imageUrl = ele.selectFirst("amp-img")?.attr("src") ?: ""
                val remark =
                    ele.selectFirst("small")?.text() ?: ""
                val comicInfo = ComicInfo(
                    title = title,
                    imageUrl = imageUrl,
                    remarks = remark,
                    playUrl = "${url}${play_url}"
                )
                comicList.add(comicInfo)
                index++
            }

        }
        return comicList
    }
}
