package com.bramenia.eprendre.base.utils

/**
 * 书籍列表中的一项
 */
data class Book(
    val title: String,
    val url: String
)
