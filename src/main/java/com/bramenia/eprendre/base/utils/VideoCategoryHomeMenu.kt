/*
 * Menu entry with an id, url and title that groups VideoCategoryHome items as tabs.
 */
package com.bramenia.eprendre.base.utils

data class VideoCategoryHomeMenu(
	var id: Int,
	var url: String,
    var title: String,
    var tabs: List<VideoCategoryHome>,
)
