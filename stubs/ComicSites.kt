/*
 * Stand-in for the comic sites the sources read (they cannot be reached from here).
 * One loopback server (okhttp's MockWebServer) that answers `CONNECT host:443`, wraps the tunnel
 * in TLS with a certificate made here for every site host, and renders each host's pages from a
 * catalog file. start() points this JVM at it (https.proxyHost/https.proxyPort and a PKCS12
 * trust store), so the sources' jsoup and OkHttp calls reach it with their URLs unchanged. It also
 * sets HttpsURLConnection's default socket factory (used by jsoup) to trust that certificate, since
 * the JVM's default SSL context may already exist (e.g. under Maven) and ignore the trust store.
 */
package com.bramenia.eprendre.stubs

import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection

data class Chapter(val id: Long, val title: String, val images: List<String>)

data class Comic(
    val id: Long, val title: String, val author: String, val tags: List<String>, val intro: String,
    val score: Float, val status: String, val cover: String, val chapters: List<Chapter>
)

data class Catalog(val comics: List<Comic>)

object ComicSites {
    private val HOSTS = listOf(
        "www.kanman.com", "www.zymk.cn", "www.mkzhan.com", "comic.mkzcdn.com",
        "www.amh1234.com", "cn.baozimhcn.com"
    )
    /**
     * Fixed page size for the JSON lists and sort pages: 10 comics give sort pages of 4, 4 and 2.
     */
    private const val PAGE_SIZE = 4
    private var server: MockWebServer? = null
    private lateinit var catalog: Catalog

    @Synchronized
    fun start(catalogFile: String = "stubs/catalog.json") {
        catalog = Gson().fromJson(File(catalogFile).readText(), Catalog::class.java)
        // A repeated start reloads the catalog but keeps the running server, certificate and JVM
        // properties; after stop, start builds them all again.
        if (server != null) return
        val certificate = HeldCertificate.Builder().apply { HOSTS.forEach { addSubjectAlternativeName(it) } }.build()
        val trustStore = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("sites", certificate.certificate) }
        val trustFile = Files.createTempFile("comic-sites", ".p12").toFile().apply { deleteOnExit() }
        trustFile.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        server = MockWebServer().apply {
            protocols = listOf(Protocol.HTTP_1_1)
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    if (request.method == "CONNECT") MockResponse().apply { socketPolicy = SocketPolicy.UPGRADE_TO_SSL_AT_END }
                    else page("https://${request.getHeader("Host")}${request.path}".toHttpUrl())

                override fun peek() = MockResponse().apply { socketPolicy = SocketPolicy.UPGRADE_TO_SSL_AT_END }
            }
            start(java.net.InetAddress.getLoopbackAddress(), 0)
        }
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server!!.port.toString())
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        HttpsURLConnection.setDefaultSSLSocketFactory(HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().sslSocketFactory())
    }

    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    private fun comic(id: String?) = catalog.comics.firstOrNull { it.id.toString() == id }

    private fun chapter(comicId: String?, chapterId: String?) =
        comic(comicId)?.chapters?.firstOrNull { it.id.toString() == chapterId }

    private fun html(body: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>$body</body></html>")

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(value))

    private val notFound get() = MockResponse().setResponseCode(404).setBody("not found")

    private fun noScheme(link: String) = link.substringAfter(":")

    private fun page(url: HttpUrl): MockResponse {
        val path = url.encodedPath
        val host = url.host
        // A missing or non-numeric page parameter reads as page 1.
        val number = url.queryParameter("page")?.toIntOrNull() ?: 1
        return when {
            path == "/" -> html(when (host) {
                "www.amh1234.com" -> mhHome(url)
                "cn.baozimhcn.com" -> baoziHome()
                "www.mkzhan.com" -> mkzHome()
                else -> kanmanHome()
            })
            path == "/api/getchapterinfov2" -> {
                val chapter = chapter(url.queryParameter("comic_id"), url.queryParameter("chapter_newid"))
                if (chapter == null) json(mapOf("status" to 1, "message" to "chapter not found"))
                else json(mapOf("status" to 0, "data" to mapOf("current_chapter" to
                        mapOf("chapter_name" to chapter.title, "chapter_img_list" to chapter.images))))
            }
            path == "/chapter/content/v1/" -> {
                val chapter = chapter(url.queryParameter("comic_id"), url.queryParameter("chapter_id"))
                if (chapter == null) json(mapOf("code" to 404, "message" to "chapter not found"))
                else json(mapOf("code" to 200, "data" to mapOf("page" to chapter.images.map { mapOf("image" to it) })))
            }
            path == "/api/comic_list" || path.startsWith("/comic/list/") -> {
                // Page n skips (n-1)*4 comics; next is the request URL with page n+1 only while
                // more than 4 remain, so 10 comics give a next on pages 1 and 2 and an empty next
                // on page 3.
                val comics = catalog.comics.drop((number - 1) * PAGE_SIZE)
                json(mapOf(
                    "items" to comics.take(PAGE_SIZE).map {
                        mapOf("comic_id" to it.id, "name" to it.title, "author" to it.author, "topic_img" to it.cover.substringAfterLast("/"))
                    },
                    "next" to if (comics.size > PAGE_SIZE) url.newBuilder().setQueryParameter("page", "${number + 1}").build().toString() else ""
                ))
            }
            path == "/search" -> {
                val keyword = url.queryParameter("q") ?: ""
                // The q parameter is matched case-sensitively against titles only; the page
                // parameter is ignored and all matches come back at once.
                html("<div class=\"classify-items\">${cards(catalog.comics.filter { it.title.contains(keyword) })}</div>")
            }
            path == "/list/new/" -> html(baoziSection("最新上架"))
            // The bare /sort/ lists the whole catalog with scheme-less cover links and no paging.
            path == "/sort/" -> html("<ul id=\"J_comicList\">" + catalog.comics.joinToString("") {
                "<li><a href=\"/${it.id}/\" title=\"${it.title}\"><img data-src=\"${noScheme(it.cover)}\"></a></li>"
            } + "</ul>")
            // The sort id only builds the page links, so every id lists the same catalog slice.
            path.startsWith("/sort/") -> html(sortPage(path.substringAfterLast("/"), number))
            path.startsWith("/comic/") -> comic(path.removePrefix("/comic/"))?.let { html(mhDetail(it)) } ?: notFound
            else -> {
                val parts = path.trim('/').split("/")
                val comic = comic(parts[0])
                when {
                    comic == null || parts.size > 2 -> notFound
                    parts.size == 1 -> html(if (host == "www.mkzhan.com") mkzDetail(comic) else kanmanDetail(comic))
                    else -> chapter(parts[0], parts[1].removeSuffix(".html"))?.let { html(chapterPage(comic, it)) } ?: notFound
                }
            }
        }
    }

    private fun kanmanItem(comic: Comic) = "<li><div class=\"comic-cell pic-wave\">" +
        "<a href=\"/${comic.id}/\"><img class=\"bg\" data-src=\"${noScheme(comic.cover).removePrefix("//")}\"></a>" +
        "<p class=\"name\"><a href=\"/${comic.id}/\" title=\"${comic.title}\">${comic.title}</a></p>" +
        "<p class=\"desc\">${comic.intro}</p><span class=\"num-strong\">${comic.score}</span></div></li>"

    private fun kanmanHome(): String {
        val banner = catalog.comics.joinToString("") {
            "<li><a href=\"/${it.id}/\" title=\"${it.title}\">" +
                "<img class=\"pic-img\" style=\"background-image:url(${noScheme(it.cover)}-cover70)\" alt=\"${it.intro}\"></a></li>"
        }
        val sections = listOf("m_2228_1070_1167" to "热播推荐", "m_2243_1070_1171" to "精品推荐", "m_2252_1070_1173" to "新作推荐")
        return "<ul class=\"block-items\">$banner</ul>" + sections.joinToString("") { (id, title) ->
            "<div class=\"mod\" id=\"$id\"><h2 class=\"mod-title\">$title</h2>" +
                "<ul class=\"brace-x\">${catalog.comics.joinToString("") { kanmanItem(it) }}</ul></div>"
        }
    }

    private fun kanmanDetail(comic: Comic) = "<div class=\"description\"><h1 class=\"title\">${comic.title}</h1>" +
        "<div class=\"tags\">${comic.tags.joinToString("") { "<a class=\"tag\">$it</a>" }}</div>" +
        "<p class=\"username\"><a title=\"${comic.author}\">${comic.author}</a></p>" +
        "<p class=\"update-info\"><span class=\"status\">·${comic.status}</span></p>" +
        "<div class=\"desc-box\"><p class=\"content\">${comic.intro}</p></div></div>" +
        "<ul id=\"j_chapter_list\">" + comic.chapters.joinToString("") {
            "<li class=\"item\" data-chapter=\"${it.id}\"><a href=\"/${comic.id}/${it.id}.html\" title=\"${it.title}\">${it.title}</a></li>"
        } + "</ul>"

    private fun sortPage(name: String, number: Int): String {
        val sortId = name.removeSuffix(".html")
        // Ceiling division: 10 comics give (10 + 3) / 4 = 3 pages; an empty catalog gives 0 pages
        // and no links.
        val pageCount = (catalog.comics.size + PAGE_SIZE - 1) / PAGE_SIZE
        val links = (1..pageCount).joinToString("") {
            if (it == number) "<span class=\"active\">$it</span>" else "<a href=\"$sortId.html?page=$it\">$it</a>"
        } + if (number < pageCount) "<a class=\"next\" href=\"$sortId.html?page=${number + 1}\">下一页</a>" else ""
        val items = catalog.comics.drop((number - 1) * PAGE_SIZE).take(PAGE_SIZE).joinToString("") {
            "<li class=\"item\"><a href=\"/${it.id}/\" title=\"${it.title}\"><img data-src=\"${it.cover}\"></a>" +
                "<p class=\"desc\">${it.intro}</p>${if (it.score > 0) "<span class=\"score\">${it.score}</span>" else ""}</li>"
        }
        return "<ul id=\"comicListBox\">$items</ul><div class=\"pages mt24\">$links</div>"
    }

    private fun mkzComic(type: String, comic: Comic) = "<div class=\"in-comic in-comic--type-$type\">" +
        "<a href=\"/${comic.id}/\"><img data-src=\"${comic.cover}\"></a>" +
        "<p class=\"comic__title\"><a href=\"/${comic.id}/\">${comic.title}</a></p>" +
        "<p class=\"comic__feature\">${comic.intro}</p></div>"

    private fun mkzHome(): String {
        val slides = catalog.comics.joinToString("") {
            "<div class=\"slide-item\"><a href=\"/${it.id}/\" title=\"${it.title}\"><img data-src=\"${it.cover}\"></a>" +
                "<p class=\"chapter\">${it.chapters.lastOrNull()?.title ?: ""}</p></div>"
        }
        val sections = listOf("热门连载", "新作上架").joinToString("") { title ->
            "<div class=\"in-sec-wr\"><div class=\"in-sec__head\"><span>$title</span></div>" +
                "<div class=\"slide-wrapper\">${catalog.comics.joinToString("") { mkzComic("b", it) }}</div></div>"
        }
        return "<div class=\"layui-carousel\">$slides</div>" +
            "<div class=\"in-fine\">${catalog.comics.joinToString("") { mkzComic("a", it) }}</div>$sections"
    }

    private fun mkzDetail(comic: Comic) = "<div class=\"container--response\"><div class=\"title-warper\">" +
        "<h1 class=\"j-comic-title\" data-comic_id=\"${comic.id}\">${comic.title}</h1></div>" +
        "<div class=\"de-info__cover\"><img data-src=\"${comic.cover}\"></div>" +
        "<div class=\"rate-handle\"><span class=\"layui-inline\">${comic.score}</span></div>" +
        "<div class=\"comic-status\"><span class=\"text\">题材:${comic.tags.joinToString(" ") { "<b>$it</b>" }}</span></div>" +
        "<div class=\"comic-intro\"><p class=\"intro\">${comic.intro}</p></div>" +
        "<div class=\"comic-author\"><span class=\"name\"><a>${comic.author}</a></span></div>" +
        "<div class=\"de-chapter__title\"><span>${comic.chapters.lastOrNull()?.title ?: ""} ${comic.status}</span></div></div>" +
        "<ul class=\"chapter__list-box\">" + comic.chapters.joinToString("") {
            "<li class=\"j-chapter-item\"><a data-chapterid=\"${it.id}\" data-hreflink=\"/${comic.id}/${it.id}.html\">${it.title}</a></li>"
        } + "</ul>"

    private fun mhHome(url: HttpUrl): String {
        fun items(comics: List<Comic>) = comics.joinToString("") {
            "<li class=\"item\"><a href=\"https://${url.host}/comic/${it.id}\"><img alt=\"${it.title}\" src=\"${it.cover}\"></a></li>"
        }
        val texts = catalog.comics.joinToString("") {
            "<li class=\"item\"><a href=\"https://${url.host}/comic/${it.id}\" i=\"${it.cover}\">${it.title}</a></li>"
        }
        // The first cover list holds the first five comics and the second the rest, so five or
        // fewer comics leave the second empty.
        return "<ul id=\"hotUpdateList\">${items(catalog.comics)}</ul><ul class=\"icmd_cover_list\">${items(catalog.comics.take(5))}</ul>" +
            "<ul class=\"icmd_txt_list\">$texts</ul><ul class=\"icmd_cover_list\">${items(catalog.comics.drop(5))}</ul>"
    }

    private fun mhDetail(comic: Comic) = "<div class=\"info_cover\"><img class=\"pic\" src=\"${comic.cover}\" title=\"${comic.title}\"></div>" +
        "<p><span>原著作者：</span>${comic.author}</p>" +
        "<p><span>剧情类别：</span>${comic.tags.joinToString("") { "<a>$it</a>" }}</p>" +
        "<div class=\"tag-list\"><span class=\"tag\">${comic.status}</span></div>" +
        "<p id=\"intro\"><span>简　　介：</span>${comic.intro}<a>&gt;&gt;更多</a></p>" +
        "<ul id=\"chapter-list-1\">" + comic.chapters.joinToString("") {
            "<li><a href=\"/${comic.id}/${it.id}.html\">${it.title}</a></li>"
        } + "</ul>"

    private fun cards(comics: List<Comic>) = comics.joinToString("") {
        "<div class=\"comics-card\"><a href=\"/comic/${it.id}\" title=\"${it.title}\"><amp-img src=\"${it.cover}\"></amp-img></a>" +
            "<small>${it.status}</small></div>"
    }

    private fun baoziSection(title: String) =
        "<div class=\"index-recommend-items\"><h2 class=\"catalog-title\">$title</h2>${cards(catalog.comics)}</div>"

    private fun baoziHome() = baoziSection("热门漫画") + baoziSection("最新上架")

    private fun chapterPage(comic: Comic, chapter: Chapter): String {
        val files = chapter.images.joinToString(",") { "\"${it.substringAfterLast("/")}\"" }
        // data-vid joins the first image URL (empty when the chapter has none), the comic id and
        // the chapter id with dollar signs.
        return "<h1>${comic.title} ${chapter.title}</h1>" +
            "<div id=\"playbox\" data-vid=\"${chapter.images.firstOrNull() ?: ""}\$${comic.id}\$${chapter.id}\"></div>" +
            "<div class=\"comic-contain\">${chapter.images.joinToString("") { "<amp-img src=\"$it\"></amp-img>" }}</div>" +
            "<script>var chapterImages = [$files];var chapterPath = \"images/comic/${comic.id}/${chapter.id}/\";</script>"
    }
}
