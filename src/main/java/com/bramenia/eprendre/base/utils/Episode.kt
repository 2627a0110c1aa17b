/*
 * Episode identified by title and URL; equality ignores the mutable body fields.
 */
package com.bramenia.eprendre.base.utils

data class Episode constructor(
        val title: String,
        val url: String) {
    var id: Int = 0
    /**
     * The backing field is transient, so Java serialization skips it.
     */
    @Transient var isCached: Boolean = false
    var progress: Int = 0
    var isFree: Boolean = true
    var coverUrl: String = ""
    var transcript: String = ""
}
