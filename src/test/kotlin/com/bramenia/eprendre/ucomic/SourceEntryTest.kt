/*
 * Checks that SourceEntry lists its five sources in a fixed order, each with its own sourceId, and
 * gives its description text.
 */
package com.bramenia.eprendre.ucomic

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SourceEntryTest {
    @Test
    fun sourcesInOrderWithDistinctIds() {
        val sources = SourceEntry.sources
        assertEquals(listOf(BaoZi, MKZY, ZYMKZY, KanZY, MH1234), sources)
        assertEquals(5, sources.map { it.sourceId }.toSet().size)
        assertEquals("漫画源", SourceEntry.desc)
    }
}
