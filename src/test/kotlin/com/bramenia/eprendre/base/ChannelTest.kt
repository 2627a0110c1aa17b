/*
 * Checks Channel.createChannel on a MacChannel that Gson reads from one JSON record. In that
 * record, vod_play_from names two play sources, and vod_play_url holds one episode group per
 * source in the same order.
 */
package com.bramenia.eprendre.base

import com.bramenia.eprendre.base.utils.Channel
import com.bramenia.eprendre.base.utils.MacChannel
import com.google.gson.Gson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ChannelTest {
    /**
     * ${'$'} writes a literal $ in the raw string, so sources are separated by $$$, episodes by #,
     * and each episode's name from its url by $.
     */
    private val record = """{"vod_id": 7, "type_id": 4, "type_id_1": 2, "vod_name": "斗罗大陆", "vod_sub": "动画",
        "vod_pic": "https://img.test/7.jpg", "vod_blurb": "简介", "vod_total": 3, "vod_year": "2018", "vod_class": "玄幻",
        "vod_director": "导演", "vod_actor": "主演", "vod_duration": "20", "vod_remarks": "更新至第2集", "type_name": "动漫",
        "vod_area": "大陆", "vod_play_from": "a${'$'}${'$'}${'$'}b",
        "vod_play_url": "第1集${'$'}https://a.test/1.m3u8${'$'}${'$'}${'$'}第01集${'$'}https://b.test/1.m3u8#第02集${'$'}https://b.test/2.m3u8#"}"""

    @Test
    fun createChannelKeepsTheMatchingPlaySource() {
        val mac = Gson().fromJson(record, MacChannel::class.java)
        // The fourth argument, b, picks the second group; only that group's episodes are expected.
        val channel = Channel().createChannel(mac, "源", "b", "线路B", 1, 3)
        assertEquals(1, channel.sources.size)
        val streams = channel.sources[0].streams!!
        assertEquals(listOf("01", "02"), streams.map { it.title })
        assertEquals(listOf("https://b.test/1.m3u8", "https://b.test/2.m3u8"), streams.map { it.playUrl })
        assertEquals(listOf(0, 1), streams.map { it.sort })
        assertEquals("线路B", channel.sources[0].title)
        assertEquals(2, channel.latestOrder)
        assertEquals(7L, channel.id)
        assertEquals("斗罗大陆", channel.title)
        assertEquals("动漫", channel.channelCat)
        assertEquals(3, channel.channelType)
    }

    @Test
    fun createChannelWithoutMatchingPlaySourceHasNoEpisodes() {
        // c is not in vod_play_from, so no source is kept and latestOrder stays 0.
        val channel = Channel().createChannel(Gson().fromJson(record, MacChannel::class.java), "源", "c", "线路C", 1, 3)
        assertEquals(emptyList<Any>(), channel.sources)
        assertEquals(0, channel.latestOrder)
    }
}
