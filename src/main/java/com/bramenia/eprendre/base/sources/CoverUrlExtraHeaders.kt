/*
 * Hook for a cover image URL: it takes the URL and a header map and returns a Boolean.
 */
package com.bramenia.eprendre.base.sources

interface CoverUrlExtraHeaders {
    fun coverHeaders(coverUrl: String, headers: Map<String, String>): Boolean
}
