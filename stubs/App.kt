/*
 * Stand-in for the reading app that loads this plug-in (the README's example).
 * Starts the stand-in comic sites on the catalog in argument 1 (default stubs/catalog.json) and,
 * for each of SourceEntry.sources, runs the calls the app makes, printing each result; a call that
 * throws prints its error and the next one runs.
 */
package com.bramenia.eprendre.stubs

import com.bramenia.eprendre.base.sources.AudioUrlJsoupExtractor
import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.ComicPage
import com.bramenia.eprendre.ucomic.SourceEntry
import kotlinx.coroutines.runBlocking

/**
 * A failing call is caught, Errors included, and printed as its result, so one broken call never
 * stops the remaining ones.
 */
private inline fun job(name: String, block: () -> Any?) {
    val result = try {
        block()
    } catch (e: Throwable) {
        "error: $e"
    }
    println("  $name: $result")
}

private fun titles(list: List<ComicInfo>) = list.joinToString(", ") { "${it.title} <${it.playUrl}>" }

fun main(args: Array<String>) = runBlocking {
    ComicSites.start(args.getOrElse(0) { "stubs/catalog.json" })
    val keyword = args.getOrElse(1) { "" }
    println(SourceEntry.desc)
    for (source in SourceEntry.sources) {
        val found = mutableListOf<ComicInfo>()
        println("${source.name} (${source.sourceId}) ${source.url} origin=${source.origin}")
        job("desc") { source.getDesc() }
        job("icon") { source.icon }
        job("tabs") { source.homeCategory.joinToString(" ") { it.title } }
        job("home") { source.getHomeRecommendUI(source.homeCategory[0].url).joinToString(" | ") { "${it.type}: ${it.data.take(120)}" } }
        var next = ComicPage()
        job("category") {
            source.getCategoryList(source.homeCategory[1].url, 1).also { found += it.list; next = it }
                .let { "page ${it.currentPage}/${it.totalPage}: ${titles(it.list)}" }
        }
        if (next.nextUrl.isNotEmpty()) job("next page") {
            source.getCategoryList(next.nextUrl, next.currentPage + 1).let { "page ${it.currentPage}: ${titles(it.list)}" }
        }
        job("search") { source.search(keyword, 1).list.also { found += it }.let(::titles) }
        job("recommend") { source.getRecommendList(3).also { found += it }.let(::titles) }
        // Detail, images and extract run only when category, search or recommend found a comic,
        // using the first episode of the first comic found.
        val episode = found.firstOrNull()?.let { comic ->
            var first: ComicInfo? = null
            job("detail") {
                source.getComicDetailInfo(comic.playUrl).also { first = it.episodes.firstOrNull() }.let {
                    "${it.title} by ${it.author} [${it.vodClass}] ${it.remarks}: ${it.description}; episodes: ${titles(it.episodes)}"
                }
            }
            first
        }
        if (episode != null) {
            job("images") { source.getComicEpisodeInfo(episode.playUrl).comics }
            job("extract") { source.getAudioUrlExtractor().extract(episode.playUrl, false, false); AudioUrlJsoupExtractor.playUrl }
        }
    }
    ComicSites.stop()
}
