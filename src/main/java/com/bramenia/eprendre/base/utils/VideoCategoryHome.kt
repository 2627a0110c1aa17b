/*
 * Category record with a fixed title and url, and reassignable id and pid.
 */
package com.bramenia.eprendre.base.utils

data class VideoCategoryHome(
	val title: String,
	val url: String,
	var id: Int,
	var pid: Int,
)
