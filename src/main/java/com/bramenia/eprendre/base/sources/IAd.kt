/*
 * Ad settings for a source; by default the ad URL is empty and no ad is shown.
 */
package com.bramenia.eprendre.base.sources

interface IAd {
    fun adUrl(): String = ""

    fun showAdByDefault(): Boolean = false
}
