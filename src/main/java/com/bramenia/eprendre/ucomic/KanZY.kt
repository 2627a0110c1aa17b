/*
 * Scrapes a web comic site into ComicInfo and UIInfo values: Jsoup pages feed the home screen, the
 * category tabs, the recommend list and comic details, and a JSON chapter API gives each chapter's
 * page images. List methods store a comic as a slash-free id in playUrl. getComicDetailInfo turns
 * that id back into a page path and gives each episode an absolute playUrl. getComicEpisodeInfo
 * takes that episode URL, pulls the numeric comic id and chapter code out of it, and queries the
 * API through NetworkRequest. The Jsoup methods block on the caller's thread, while the episode
 * lookup suspends and runs its request on Dispatchers.IO.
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

object KanZY : UComic() {
    override val sourceId: String
        get() = "f25fcd4c74154c1485c1297e8f0859cb"
    override val url: String
        get() = "https://www.kanman.com"
    override val name: String
        get() = "看漫画"
    override val icon: String
        get() = "https://resource.mhxk.com/kanman_pc/static/images/comm/logo-kmh.png"
    override val origin: Int
        get() = OriginEnums.WEB.type
    override fun getDesc(): String =
        "看漫画致力于打造国内知名的正版漫画阅读平台，拥有偷星九月天、斗罗大陆、斗破苍穹、浪漫传说、暴走邻家等大批优秀国产漫画的正版授权。看漫画网一直坚持提供漫画免费阅读。看漫画，为漫画而生，看偷星九月天漫画、斗罗大陆漫画、斗破苍穹漫画就上看漫画网。"
    override fun isCacheable(): Boolean =
        false
    override suspend fun search(keywords: String, page: Int): ComicPage {
        return ComicPage(listOf(), 1, 1, "", "", 0)
    }

    /**
     * The extractor is set up again on every call. The value before the first "$"
     * is returned, so "a$b" gives "a". A value without "$" is returned whole.
     */
    override fun getAudioUrlExtractor(): AudioUrlExtractor {
            // 取 #playbox 的 data-vid 中 "$" 之前的部分
            AudioUrlJsoupExtractor.setUp(true) { doc ->
                val playbox = doc.selectFirst("#playbox")
                // A page without #playbox, or a #playbox without data-vid, gives an empty string,
                // so the extractor then yields "".
                val dataVid = playbox?.attr("data-vid") ?: ""
                val audioUrl = dataVid.split("$")[0]
                audioUrl
            }

            return AudioUrlJsoupExtractor
        }

    /**
     * The getter builds a new list on each access. The first tab points at the site root and the
     * others at sort pages under it.
     */
    override val homeCategory: List<CategoryTab>
        get() {
            return listOf(
                CategoryTab("推荐", "${url}/"),
                CategoryTab("热血", "${url}/sort/rexue.html"),
                CategoryTab("恋爱", "${url}/sort/lianai.html"),
                CategoryTab("玄幻", "${url}/sort/xuanhuan.html"),
                CategoryTab("古风", "${url}/sort/gufeng.html"),
                CategoryTab("穿越", "${url}/sort/chuanyue.html"),
                CategoryTab("都市", "${url}/sort/dushi.html")
            )
        }
    override val categoryMenus: List<CategoryMenu>
        get() {
            TODO("Not yet implemented")
        }

    override suspend fun getCategoryList(url: String, page: Int): ComicPage {
        return ComicPage()
    }

    override fun getHomeRecommendUI(url: String): List<UIInfo> {
        // Jsoup's get blocks until the page is fetched and parsed, and its IOException reaches the
        // caller unchanged.
        val api = config(Jsoup.connect(url), cookie = true)
        val doc = api.get()
        val banner = mutableListOf<ComicInfo>()
        // Each banner item reads its link and title from the first anchor, and its image and
        // description from the .pic-img style and alt attributes.
        val swipeContainer = doc.select(".block-items > li")
        swipeContainer.forEach {
            val link = it.selectFirst("a")?.attr("href") ?: ""
            val title = it.selectFirst("a")?.attr("title") ?: ""
            val backgroundStyle = it.selectFirst(".pic-img")?.attr("style") ?: ""
            val focus = it.selectFirst(".pic-img")?.attr("alt") ?: ""
            // 使用正则表达式提取链接
            val imgRegex = """background-image:url\((.*?)\)""".toRegex()
            val matchResult = imgRegex.find(backgroundStyle)
            val imageUrl = matchResult?.groupValues?.get(1)?.replace("//", "https://")?.replace(")", "")?.trim() ?: ""

            // The "-cover70" marker is removed from the cover URL. The playUrl drops every slash, so
            // "/123/" becomes "123". getComicDetailInfo rebuilds the page path from this form.
            val comicInfo = ComicInfo(title = title, bannerImage = imageUrl.replace("-cover70", ""), description = focus, playUrl = link.replace("/", ""))
            banner.add(comicInfo)
        }

        // 定义你的第一个数据集
        val gridView1 = mutableListOf<ComicInfo>()
        // Only the list under this block id becomes the first grid.
        val data1 = doc.select("#m_2228_1070_1167 .brace-x > li")
        for (item in data1) {
            val title = item.selectFirst(".name a")?.text() ?: item.selectFirst(".name a")?.attr("title") ?: ""
            val focus = item.selectFirst(".desc")?.text() ?: ""

            val score = item.selectFirst(".num-strong")?.text() ?: ""
            // A score of "8.5" becomes 8.5f, while text that isn't a number, or a missing
            // .num-strong, becomes 0.0f.
            val rating = score.toFloatOrNull() ?: 0.0f
            val link = item.selectFirst("a")?.attr("href") ?: ""
            val image = item.selectFirst("img.bg")
            val imageUrl = "https://" + (image?.attr("data-src") ?: "")
            println(image)

            val comicInfo = ComicInfo(title = title, imageUrl = imageUrl, description = focus, score = rating, playUrl = link.replace("/", ""))
            gridView1.add(comicInfo)
        }

        // 定义你的第三个数据集
        val dataSet3 = mutableListOf<ComicInfo>()
        val data3 = doc.select("#m_2243_1070_1171 .brace-x > li")
        for (item in data3) {
            val title = item.selectFirst(".name a")?.text() ?: item.selectFirst(".name a")?.attr("title") ?: ""
            val focus = item.selectFirst(".desc")?.text() ?: ""

            val score = item.selectFirst(".num-strong")?.text() ?: ""
            val rating = score.toFloatOrNull() ?: 0.0f
            val link = item.selectFirst("a")?.attr("href") ?: ""
            val image = item.selectFirst("img.bg")
            val imageUrl = "https://" + (image?.attr("data-src") ?: "")

            val comicInfo = ComicInfo(title = title, imageUrl = imageUrl, description = focus, score = rating, playUrl = link.replace("/", ""))
            dataSet3.add(comicInfo)
        }

        // 第五个数据集与第三个数据集共用同一个列表
        val dataSet5 = dataSet3
        val data5 = doc.select("#m_2252_1070_1173 .brace-x > li")
        for (listItem in data5) {
            // In this block the text fields come from the inner .comic-cell.pic-wave cell, but the
            // image is still looked up on the outer li. If the cell is missing, title, description
            // and link are all "" and the score is 0.0f.
            val item = listItem.selectFirst(".comic-cell.pic-wave")
            val title = item?.selectFirst(".name a")?.text() ?: item?.selectFirst(".name a")?.attr("title") ?: ""
            val focus = item?.selectFirst(".desc")?.text() ?: ""

            val score = item?.selectFirst(".num-strong")?.text() ?: ""
            val rating = score.toFloatOrNull() ?: 0.0f
            val link = item?.selectFirst("a")?.attr("href") ?: ""
            val image = listItem.selectFirst("img.bg")
            val imageUrl = "https://" + (image?.attr("data-src") ?: "")

            val comicInfo = ComicInfo(title = title, imageUrl = imageUrl, description = focus, score = rating, playUrl = link.replace("/", ""))
            dataSet5.add(comicInfo)
        }

        // 查看第五个数据集的大小
        val sizeOfDataSet5 = dataSet5.size
        // The joined list is cut down to a multiple of 9, dropping items from its end. For
        // example, 12 items from the third block plus 10 from the fifth make 22, and 22 / 9 * 9 =
        // 18 keeps the first 18. A list of 8 becomes empty, so the second grid is then left out.
        val remainder = sizeOfDataSet5 % 9 // 计算余数
        if (remainder != 0) { // 如果尺寸不是9的倍数
            val newSize = sizeOfDataSet5 / 9 * 9 // 新的尺寸，舍弃最后几个元素
            val newDataSet5 = dataSet5.take(newSize) // 创建一个新的列表，包含原列表的前 newSize 个元素
            dataSet5.clear() // 清空原列表
            dataSet5.addAll(newDataSet5) // 将新列表的元素添加到原列表
        }

        val uiInfo = mutableListOf<UIInfo>()
        // 将每个数据集转换为 JSON 字符串并添加到 uiInfo 列表中
        uiInfo.add(UIInfo(type = UIEnums.BANNER.type, data = Gson().toJson(banner)))
        if (gridView1.size != 0) {
            uiInfo.add(UIInfo(type = UIEnums.TITLE1.type, data = "热播推荐"))
            uiInfo.add(UIInfo(type = UIEnums.GRIDVIEW1.type, data = Gson().toJson(gridView1)))
        }
        if (dataSet5.size != 0) {
            uiInfo.add(UIInfo(type = UIEnums.TITLE2.type, data = "精品！精品！"))
            uiInfo.add(UIInfo(type = UIEnums.GRIDVIEW2.type, data = Gson().toJson(dataSet5)))
        }
        return uiInfo
    }

    override fun getRankAllData(url: String): ComicPage {
        TODO("Not yet implemented")
    }

    override fun getComicDetailInfo(url: String): ComicInfo {
        // url is the slash-free comic id from playUrl. It is wrapped back into "/<id>/" under the site
        // root.
        val api = config(Jsoup.connect(this.url+"/"+url+"/"), cookie = true)
        val doc = api.get()
        val comicInfo = ComicInfo()

        // This marks the comic as made of pictures, and its chapters then carry page images
        // through getComicEpisodeInfo.
        comicInfo.isPictures = true
        val title = doc.select(".description .title").text()
        comicInfo.title = title

        // Tag texts are joined with commas, so the tags "A" and "B" give "A,B", and no tags give
        // "".
        val vodClass = doc.select(".tags .tag").joinToString(",") { it.text() }
        comicInfo.vodClass = vodClass

        // Every "·" is removed from the status text.
        val remarks = doc.select(".update-info .status").text().replace("·", "")
        comicInfo.remarks = remarks

        val description = doc.select(".desc-box .content").text()
        comicInfo.description = description

        val author = doc.select(".username a").attr("title")
        comicInfo.author = author

        // 获取分集
        val episodes = mutableListOf<ComicInfo>()

        var count = 0
        // Each .item in the chapter list becomes one episode, in page order.
        val elements = doc.select("#j_chapter_list .item")

        for (info in elements) {
            val id = info.attr("data-chapter")
            val title = info.selectFirst("a")?.attr("title") ?: ""
            val link = info.selectFirst("a")?.attr("href") ?: ""
            val imageUrlPrefix = "https://image.yqmh.com/chapter_cover/"
            // The cover is the fixed prefix plus the comic id and the data-chapter value. For
            // example, comic "123" and chapter "456" give the prefix followed by
            // "123/456.jpg-300x150.webp".
            val imageUrl = imageUrlPrefix + url + "/" + "$id.jpg-300x150.webp"
            // sort follows the page order from 0. The playUrl is an absolute URL made from the
            // site root plus the href.
            episodes.add(ComicInfo(title=title, imageUrl=imageUrl, playUrl=this.url+link, sort=count))
            count++
        }
        comicInfo.episodes = episodes
        return comicInfo
    }

    override suspend fun getComicEpisodeInfo(url: String): ComicInfo {
        // Dropping "https:" leaves a scheme-relative form such as "//host/123/abc.html", which the
        // pattern below still matches.
        val url1 = url.replace("https:", "")
        println("url1:  $url1")
        val comicInfo = ComicInfo()
        // 使用 Regex 提取 ID 和 Code
        val pattern = ".*/(\\d+)/(.*).html".toRegex()
        val matchResult = pattern.find(url1)
        println("matchResult:  $matchResult")

        val questUrl: String
        if (matchResult != null) {
            val (id, code) = matchResult.destructured
            // The comic id and chapter code become query parameters; the other parameters are
            // fixed.
            questUrl = "https://www.kanman.com/api/getchapterinfov2?product_id=1&productname=kmh&platformname=pc&comic_id=${id}&chapter_newid=${code}&isWebp=1&quality=middle"
            println("ID: $id, Code: $code")
        } else {
            return comicInfo
        }

        val result = NetworkRequest.get(questUrl)

        // The title and images are filled in only when result.code is 200 and the JSON "status" is
        // "0". In every other case the empty ComicInfo is returned.
        if (result.code == 200) {
            val jsonElement = result.data?.let { Json.parseToJsonElement(it.toString()) }

            val status = jsonElement?.jsonObject?.get("status")?.jsonPrimitive?.content

            if (status == "0") {
                val data = jsonElement?.jsonObject?.get("data")
                val currentChapter = data?.jsonObject?.get("current_chapter")?.jsonObject
                val chapterName = currentChapter?.get("chapter_name")?.jsonPrimitive?.content

                val chapterImgList = currentChapter?.get("chapter_img_list")?.jsonArray

                // Each entry of chapter_img_list is taken as a string URL, in array order. A
                // missing list gives no images.
                val imageUrls = chapterImgList?.map { it.jsonPrimitive.content } ?: emptyList()

                comicInfo.title = chapterName!!
                comicInfo.comics = imageUrls
            }
        }

        return comicInfo
    }

    override fun getRecommendList(total: Int): List<ComicInfo> {
        // The list is always read from the first sort page, so at most as many items as that page
        // holds can be returned.
        val url = "https://www.kanman.com/sort/"
        val api = config(Jsoup.connect(url), cookie = true)
        val doc = api.get()
        val recommendList = mutableListOf<ComicInfo>()

        var count = 0
        // Items are read in page order, and the loop stops once total items are collected, so a
        // total of 0 or less gives an empty list.
        val elements = doc.select("#J_comicList >li")

        // 遍历每个列表元素
        for (item in elements) {
            // 如果已经获取到足够数量的数据，就停止循环
            if (count >= total) break
            val link = item.selectFirst("a")?.attr("href") ?: ""
            val title = item.selectFirst("a")?.attr("title") ?: ""
            val image = item.selectFirst("img")
            val src = image?.attr("data-src")

            // playUrl uses the same slash-free form as the home lists, so these items can also be
            // opened through getComicDetailInfo.
            val comicInfo = ComicInfo(title=title, imageUrl="https:"+(src ?: ""), playUrl=link.replace("/", ""))

            // 将ComicInfo对象添加到列表中
            recommendList.add(comicInfo)

            count++
        }
        return recommendList
    }

    // 数据请求工具类
    object NetworkRequest {
        /**
         * One client serves both get and post, so they share its connection pool.
         */
        private val client = OkHttpClient()

        // 发送 get 请求
        suspend fun get(url: String): ResultNet {
            // 在 Dispatchers.IO 上执行网络请求
            return withContext(Dispatchers.IO) {
                val request = Request.Builder()
                        .url(url)
                    .build()

                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // 获取响应的字符串内容
                    val responseBody = response.body?.string() ?: ""
                    ResultNet.success(responseBody)
                } else {
                    // On a non-2xx reply the response is closed here, since its body is never
                    // read.
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }

        // 发送 post 请求
        suspend fun post(url: String, json: String): ResultNet {
            // 在 Dispatchers.IO 上执行网络请求
            return withContext(Dispatchers.IO) {
                // The JSON string is sent as the request body with the "application/json;
                // charset=utf-8" media type. The response is handled the same way as in get.
                val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                        .url(url)
                        .post(requestBody)
                    .build()

                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // 获取响应的字符串内容
                    val responseBody = response.body?.string() ?: ""
                    ResultNet.success(responseBody)
                } else {
                    response.close()
                    ResultNet.fail("Request failed with code: ${response.code}")
                }
            }
        }
    }
}
