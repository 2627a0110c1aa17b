/*
 * Pairs an Int type code, defaulting to -1, with a string payload.
 */
package com.bramenia.eprendre.base.utils

data class UIInfo(
    var type: Int = -1,
    var data: String = "",
)
