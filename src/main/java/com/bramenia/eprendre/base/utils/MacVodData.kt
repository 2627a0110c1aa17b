/*
 * Gson maps a paged response onto this class: status code, message, paging counts and a list of
 * MacChannel entries.
 */
package com.bramenia.eprendre.base.utils

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an explicit JSON null is accepted; limit is read as a String
 * while the other counts are Int.
 */
data class MacVodData(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("page")
    var page: Int? = null,
    @SerializedName("pagecount")
    var pageCount: Int? = null,
    @SerializedName("limit")
    var limit: String? = null,
    @SerializedName("total")
    var total: Int? = null,
    @SerializedName("list")
    var list: List<MacChannel>? = listOf()
)
