/*
 * One page of a book listing, with current and next page URLs.
 */
package com.bramenia.eprendre.base.utils

data class Category(
    val list: List<Book>,
    val currentPage: Int,
    val totalPage: Int,
    val currentUrl: String,
    val nextUrl: String
)
