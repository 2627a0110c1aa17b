/*
 * Scrapes one comic website's HTML with Jsoup and its chapter JSON API with OkHttp, turning them
 * into ComicInfo, ComicPage and UIInfo values for the UComic framework. The category, home, detail
 * and recommendation methods each fetch a page with config(Jsoup.connect(...), true).get() and
 * walk CSS selectors over it. The episode method is suspend and fetches through the nested
 * NetworkRequest helper on the IO dispatcher. Comic ids are page links with every slash removed,
 * and getComicDetailInfo rebuilds its request URL from such an id. The only state the code keeps
 * is the OkHttpClient held by NetworkRequest.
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
import org.jsoup.nodes.Document
import kotlin.math.min

/**
 * Singleton source for the framework. Every property below is a computed getter, so each read
 * returns its constant again and homeCategory builds a new list on each access.
 */
object MKZY: UComic() {

    override val sourceId: String get() {
        return "f25fcd4c7vbg4c1485c12dfggr3859cb"
    }

    override val url: String get() {
        return "https://www.mkzhan.com"
    }

    override val name: String get() {
        return "漫客栈"
    }

    override val icon: String get() {
        return "https://static.mkzcdn.com/home/assets/images/header/pic_nav_logo.png?v=0504b75"
    }

    override val origin: Int get() {
        return OriginEnums.WEB.type
    }

    override fun getDesc(): String {
        return "中国领先的原创漫画平台，七年来积累了大量的签约作者和好看的漫画作品，斗破苍穹漫画、斗罗大陆漫画，更有APP和漫画下载等精彩内容等你发现，看漫画，就来漫客栈！"
    }

    override fun isCacheable(): Boolean {
        return false
    }


    override suspend fun search(keywords: String, page: Int): ComicPage {
        return ComicPage(emptyList(), 1, 1, "", "", 0)
    }

    /**
     * setUp runs on the shared AudioUrlJsoupExtractor object at every call, before that object is
     * returned. The lambda keeps the part of #playbox's data-vid before the first '$', so
     * "abc$def" gives "abc". A missing element or attribute gives "".
     */
    override fun getAudioUrlExtractor(): AudioUrlExtractor {
        AudioUrlJsoupExtractor.setUp(true) { doc ->
            val dataVid = doc.selectFirst("#playbox")?.attr("data-vid") ?: ""
            return@setUp dataVid.split("$")[0]
        }
        return AudioUrlJsoupExtractor
    }

    /**
     * The first tab is the site root; the other tabs are sort pages on a different host, each
     * keyed by a number in its path.
     */
    override val homeCategory: List<CategoryTab> get() {
        val categories = listOf(
            CategoryTab("推荐", "https://www.mkzhan.com"),
            CategoryTab("热血", "https://www.zymk.cn/sort/5.html"),
            CategoryTab("搞笑", "https://www.zymk.cn/sort/6.html"),
            CategoryTab("穿越", "https://www.zymk.cn/sort/17.html"),
            CategoryTab("都市", "https://www.zymk.cn/sort/20.html"),
            CategoryTab("古风", "https://www.zymk.cn/sort/63.html"),
            CategoryTab("修真", "https://www.zymk.cn/sort/53.html"),
            CategoryTab("玄幻", "https://www.zymk.cn/sort/7.html"),
            CategoryTab("少男", "https://www.zymk.cn/sort/25.html"),
            CategoryTab("少女", "https://www.zymk.cn/sort/26.html"),
            CategoryTab("青年", "https://www.zymk.cn/sort/27.html"),
            CategoryTab("生活", "https://www.zymk.cn/sort/8.html"),
            CategoryTab("恋爱", "https://www.zymk.cn/sort/9.html"),
            CategoryTab("动作", "https://www.zymk.cn/sort/10.html"),
            CategoryTab("科幻", "https://www.zymk.cn/sort/11.html"),
            CategoryTab("战争", "https://www.zymk.cn/sort/12.html"),
            CategoryTab("悬疑", "https://www.zymk.cn/sort/13.html"),
            CategoryTab("校园", "https://www.zymk.cn/sort/15.html"),
            CategoryTab("历史", "https://www.zymk.cn/sort/16.html"),
            CategoryTab("后宫", "https://www.zymk.cn/sort/18.html"),
            CategoryTab("霸总", "https://www.zymk.cn/sort/62.html"),
            CategoryTab("游戏", "https://www.zymk.cn/sort/64.html"),
            CategoryTab("武侠", "https://www.zymk.cn/sort/66.html"),
        )
        return categories
    }

    override val categoryMenus: List<CategoryMenu> get() {
        TODO("Not yet implemented")
    }

    /**
     * The page argument is used only as a fallback when the pager's active span holds no number.
     * The next page comes from the scraped link, not from page + 1.
     */
    override suspend fun getCategoryList(url: String, page: Int): ComicPage {
        val baseUrl = this.url
        val doc: Document = config(Jsoup.connect(url), true).get()
        val comicPage = ComicPage()
        val comicList = ArrayList<ComicInfo>()
        val current = doc.select(".pages").select(".mt24").select("span").select(".active")?.text() ?: ""
        println(current)
        // Example: an active span "3" with anchors "1", "2", "4", "5" and "下一页" gives currentPage
        // 3 and, through the loop below, totalPage 5. An empty span falls back to page.
        val currentPage = current.toIntOrNull() ?: page
        var totalPage = currentPage
        var nextUrl = url
        for (item in doc.select(".pages").select(".mt24").select("a")) {
            val pageNum = item.text() ?: ""
            // totalPage ends as the largest numeric anchor text, starting from the current page.
            // Anchors with empty or non-numeric text, such as 下一页, are skipped.
            if (pageNum.isNotEmpty() && totalPage < (pageNum.toIntOrNull() ?: totalPage)) {
                totalPage = pageNum.toInt()
            }
            // This is reassigned on every anchor, so only the last anchor's ".next" href survives.
            // If that anchor has no ".next" child, Jsoup returns "" and the result below is just
            // "/sort/" under url.
            nextUrl = item.select(".next").attr("href") ?: ""
        }
        //下一页的Url
        nextUrl = baseUrl + "/sort/" + nextUrl
        // Each list item becomes one ComicInfo. A link "/123/" gives id "123", which is also used
        // as playUrl. ".webp" is appended to the cover, and a score that does not parse becomes 0.
        for (item in doc.select("#comicListBox .item")) {
            val comicLink = item.selectFirst("a")?.attr("href") ?: ""
            val comicTitle = item.selectFirst("a")?.attr("title") ?: ""
            val comicId = comicLink.replace("/","")
            val feature = item.selectFirst(".desc")?.text() ?: ""
            val score = item.selectFirst(".score")?.text() ?: ""
            val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
            val comicInfo = ComicInfo(
                score = score.toFloatOrNull() ?: 0.0f,
                title =  comicTitle,
                imageUrl =  coverUrl+".webp",
                bannerImage =  coverUrl+".webp",
                description = feature,
                comicId = comicId,
                playUrl = comicId
            )
            comicList.add(comicInfo)
        }
        if(comicList.size!=0){
            var size= comicList.size
            // Keeps a multiple of three: 20 scraped items become 18. With 1 or 2 items the size
            // becomes 0, so a page with an empty list but filled metadata is returned rather than
            // the fallback below.
            size = size - size%3
            val resComicList = comicList.take(size)
            comicPage.currentUrl = url
            comicPage.nextUrl = nextUrl
            comicPage.list = resComicList
            comicPage.size = resComicList.size
            comicPage.totalPage = totalPage
            comicPage.currentPage = currentPage
            return comicPage
        }else{
            // When nothing is scraped, a default ComicPage() is returned with no url, next url or
            // page numbers set.
            return ComicPage()
        }
    }

    /**
     * Builds the home screen as ordered UIInfo entries: one banner, then the 热漫 title and grid,
     * then a title and grid for each titled section. Entry lists are serialized to JSON with Gson.
     */
    override fun getHomeRecommendUI(url: String): List<UIInfo> {
        val doc: Document = config(Jsoup.connect(url), true).get()
        val uiInfoList = ArrayList<UIInfo>()
        val bannerList = ArrayList<ComicInfo>()
        // Carousel slides and the .in-banner tiles below go into one banner list. Slides take
        // their title from the link's title attribute, tiles take it from their <p>, and tiles
        // carry no description.
        for (item in doc.select(".layui-carousel .slide-item")) {
            val comicLink = item.selectFirst("a")?.attr("href") ?: ""
            val comicTitle = item.selectFirst("a")?.attr("title") ?: ""
            val comicId = comicLink.replace("/","")
            val feature = item.selectFirst(".chapter")?.text() ?: ""
            val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
            val comicInfo = ComicInfo(
                title =  comicTitle,
                imageUrl =  coverUrl,
                bannerImage =  coverUrl,
                description = feature,
                comicId = comicId,
                playUrl = comicId
            )
            bannerList.add(comicInfo)
        }
        for (item in doc.select(".in-banner .fl")) {
            val comicLink = item.selectFirst("a")?.attr("href") ?: ""
            val comicTitle = item.selectFirst("p")?.text() ?: ""
            val comicId = comicLink.replace("/","")
            val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
            val comicInfo = ComicInfo(
                title =  comicTitle,
                imageUrl =  coverUrl,
                bannerImage =  coverUrl,
                comicId = comicId,
                playUrl = comicId
            )
            bannerList.add(comicInfo)
        }

        // The banner entry is added only when at least one slide or tile was found.
        if(bannerList.size!=0){
            uiInfoList.add(UIInfo(UIEnums.BANNER.type, Gson().toJson(bannerList)))
        }

        val resultList = ArrayList<ComicInfo>()
        for (item in doc.select(".in-fine .in-comic--type-a" )) {
            val comicLink = item.selectFirst("a")?.attr("href") ?: ""
            val comicTitle = item.select(".comic__title").select("a").text()
            val comicId = comicLink.replace("/","")
            val feature = item.selectFirst(".comic__feature")?.text() ?: ""
            val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
            val comicInfo = ComicInfo(
                title =  comicTitle,
                description = feature,
                imageUrl =  coverUrl,
                comicId = comicId,
                playUrl = comicId
            )
            resultList.add(comicInfo)
        }
        if(resultList.size!=0){
            var size= min(resultList.size,8)
            // Caps the hot list at 8 and rounds down to an even count: 7 becomes 6 and 9 becomes
            // 8. A single item becomes 0, and the title plus an empty grid are still added,
            // because emptiness was checked before trimming.
            size = size - size%2
            val resComicList = resultList.take(size)
            uiInfoList.add(
                UIInfo(UIEnums.TITLE1.type, "热漫")
            )
            uiInfoList.add(
                UIInfo(UIEnums.GRIDVIEW1.type, Gson().toJson(resComicList))
            )
        }


        // Sections whose head span text is empty are skipped entirely. This inner resultList
        // shadows the hot-list one above.
        for (section in doc.select(".in-sec-wr")) {
            val listTitle = section.select(".in-sec__head span").text()
            if(listTitle!=""){
                val resultList = ArrayList<ComicInfo>()
                for (item in section.select(".slide-wrapper .in-comic--type-b" )) {
                    val comicLink = item.selectFirst("a")?.attr("href") ?: ""
                    val comicTitle = item.select(".comic__title").select("a").text()
                    val comicId = comicLink.replace("/","")
                    val feature = item.select(".comic__feature")?.text() ?: ""
                    val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
                    val comicInfo = ComicInfo(
                        title =  comicTitle,
                        description = feature,
                        imageUrl =  coverUrl,
                        comicId = comicId,
                        playUrl = comicId
                    )
                    resultList.add(comicInfo)
                }
                if(resultList.size!=0){
                    var size= resultList.size
                    // Section grids are rounded down to a multiple of three with no upper cap,
                    // e.g. 10 becomes 9.
                    size = size - size%3
                    val resComicList = resultList.take(size)
                    // Sections whose title contains 热 reuse the TITLE1/GRIDVIEW1 styles of the hot
                    // list. All other sections get TITLE2/GRIDVIEW2.
                    if(listTitle.contains("热")){
                        uiInfoList.add(
                            UIInfo(UIEnums.TITLE1.type, listTitle)
                        )
                        uiInfoList.add(
                            UIInfo(UIEnums.GRIDVIEW1.type, Gson().toJson(resComicList))
                        )
                    }else{
                        uiInfoList.add(
                            UIInfo(UIEnums.TITLE2.type, listTitle)
                        )
                        uiInfoList.add(
                            UIInfo(UIEnums.GRIDVIEW2.type, Gson().toJson(resComicList))
                        )
                    }
                }

            }

        }

        return uiInfoList
    }

    override fun getRankAllData(url: String): ComicPage {
        // 没有
        TODO("Not yet implemented")
    }

    /**
     * url here is a comic id as produced by the list methods. It is wrapped as url + "/" + id +
     * "/" to form the detail page address.
     */
    override fun getComicDetailInfo( url: String): ComicInfo {
        val baseUrl = this.url
        val doc: Document = config(Jsoup.connect(baseUrl+"/"+url+"/"), true).get()
        val comicinfo = ComicInfo()
        comicinfo.isPictures = false
        val title = doc.select(".container--response .j-comic-title")?.text()?:""
        comicinfo.title = title
        comicinfo.comicId = url
        val coverUrl = doc.select(".de-info__cover img").attr("data-src")?:""
        comicinfo.imageUrl = coverUrl
        val score = doc.select(".rate-handle .layui-inline").text()?:""
        // score is assigned only when the rating text parses as a float. Otherwise it keeps the
        // ComicInfo default.
        score.toFloatOrNull()?.let { comicinfo.score = it }
        val classTag = doc.select(".comic-status .text").firstOrNull{it.text().startsWith("题材:")}
        // Uses the first status text starting with "题材:". Its <b> tags' text is split on spaces
        // and re-joined with commas, so "热血 玄幻" becomes "热血,玄幻". With no such element the result
        // is "".
        val allTag = classTag?.select("b")?.text()?.split(" ")?.joinToString(",")?:""
        comicinfo.vodClass = allTag
        val lastChapterName = doc.select(".de-chapter__title span")?.text()?: ""
        // remarks holds the text before the first space of the chapter-title spans. Empty text
        // yields "", since split returns a single empty string.
        val remarks = lastChapterName.split(" ")[0]
        comicinfo.remarks = remarks

        val desc = doc.select(".comic-intro .intro")?.text()?:""
        comicinfo.description = desc

        val author = doc.select(".comic-author").select(".name a").text()?:""
        comicinfo.author = author

        val episodeList = ArrayList< ComicInfo >()
        var ix=0
        // Episodes keep document order, and sort numbers them from 0. Spaces are removed from each
        // title, every episode reuses the comic cover, and playUrl is the site url plus
        // data-hreflink.
        for (item in doc.select(".chapter__list-box .j-chapter-item")) {
            val episodeId = item.selectFirst("a")?.attr("data-chapterid") ?: ""
            val episodeTitle = (item.selectFirst("a")?.text() ?: "").replace(" ","")
            val episodeUrl = item.selectFirst("a")?.attr("data-hreflink") ?: ""
            val eps = ComicInfo(
                title = episodeTitle,
                comicId = episodeId,
                playUrl = baseUrl+episodeUrl,
                imageUrl = coverUrl,
                sort = ix
            )
            episodeList.add(eps)
            ix+=1
        }
        comicinfo.episodes = episodeList
        return comicinfo
    }

    override suspend fun getComicEpisodeInfo(url: String): ComicInfo {
        val comic = ComicInfo()
        // The leading .* is greedy, so the captures are the last numeric directory and the final
        // file name. Example: ".../123/456.html" gives ComicId "123" and EpsCode "456". A URL that
        // does not match returns an empty ComicInfo.
        val pattern = Regex(""".*/(\d+)/(.*).html""")
        val matchResult = pattern.find(url)
        println("matchResult:  "+matchResult)
        if (matchResult != null) {
            val (ComicId, EpsCode) = matchResult.destructured
            // The chapter code goes into chapter_id and the numeric id into comic_id. The
            // remaining query parameters are fixed text.
            val questUrl = "https://comic.mkzcdn.com/chapter/content/v1/?chapter_id=${EpsCode}&comic_id=${ComicId}&format=1&quality=1&sign=SIGN_PLACEHOLDER&type=1&uid=UID_PLACEHOLDER"
            println("ID: $ComicId, Code: $EpsCode")
            val result = NetworkRequest.get(questUrl)
            // Two checks must pass before images are read: the ResultNet code, and the JSON body's
            // own "code" field. jsonPrimitive.content yields "200" whether that field is a JSON
            // number or a string.
            if (result.code == 200) {
                val jsonElement = result.data?.let { Json.parseToJsonElement(it.toString()) }
                val status = jsonElement?.jsonObject?.get("code")?.jsonPrimitive?.content
                if(status == "200"){
                    val chapter = jsonElement?.jsonObject?.get("data")?.jsonObject
                    val chapterImgList = chapter?.get("page")?.jsonArray
                    // Each entry of data.page contributes its "image" value in page order. Entries
                    // without an image map to null.
                    val imageUrls = chapterImgList?.map { m -> m.jsonObject["image"]?.jsonPrimitive?.content }
                    comic.comics = (imageUrls?: emptyList()) as List<String>
                }
            }
        }
        // When the URL, request or status check fails, the comic is returned with comics left at
        // its default.
        return comic
    }

    /**
     * Reads a sort page on another host and keeps the first total items in document order. The
     * loop still visits the remaining items without adding them, and total <= 0 gives an empty
     * list. Each cover gets "https:" prefixed to its data-src.
     */
    override fun getRecommendList(total: Int): List<ComicInfo> {
        val url = "https://www.kanman.com/sort/"
        val doc = config(Jsoup.connect(url), true).get()

        var comics = ArrayList<ComicInfo>()
        var ix = 0
        for (item in doc.select("#J_comicList >li")) {
            if(ix<total){
                val comicLink = item.selectFirst("a")?.attr("href") ?: ""
                val comicTitle = item.selectFirst("a")?.attr("title") ?: ""
                val coverUrl = item.selectFirst("img")?.attr("data-src") ?: ""
                val comicId = comicLink.replace("/","")
                comics.add(ComicInfo(
                    title = comicTitle,
                    imageUrl = "https:"+coverUrl,
                    playUrl = comicId
                ))
                ix += 1
            }
        }

        return comics
    }

    /**
     * Both calls share one OkHttpClient, so they share its connection pool. Each blocking
     * execute() runs on Dispatchers.IO, and exceptions it throws reach the caller.
     */
    object NetworkRequest {
        private val client = OkHttpClient()

        suspend fun get(url: String): ResultNet {
            return withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(url)
                    .build()

                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // string() reads the whole body and closes the response. A null body is stored
                    // as "".
                    ResultNet.success(response.body?.string()?:"")
                } else {
                    // Only the failure branch closes explicitly, since the success branch is
                    // closed by string(). The fail message carries the HTTP status code.
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }

        suspend fun post(url: String, json: String): ResultNet {
            return withContext(Dispatchers.IO) {
                // The JSON string is sent as the request body with a UTF-8 application/json media
                // type. Success and failure are handled exactly as in get.
                val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())

                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()

                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    ResultNet.success(response.body?.string()?:"")
                } else {
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }
    }


}
