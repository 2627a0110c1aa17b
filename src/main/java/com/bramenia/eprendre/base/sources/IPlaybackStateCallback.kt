/*
 * Callback that receives each playback state change as a string.
 */
package com.bramenia.eprendre.base.sources

interface IPlaybackStateCallback {
    fun onPlaybackStateChanged(state: String)
}
