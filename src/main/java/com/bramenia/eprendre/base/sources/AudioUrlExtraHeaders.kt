/*
 * Lets a source give extra HTTP headers for a given audio URL.
 */
package com.bramenia.eprendre.base.sources

interface AudioUrlExtraHeaders {
    fun headers(audioUrl: String): Map<String, String>
}
