/*
 * Key-value string accessors; both methods throw RuntimeException whenever called.
 */
package com.bramenia.eprendre.base.utils

object ExternalSourcePrefs {
    fun putString(key: String, value: String?) { throw RuntimeException("Stub!") }
    fun getString(key: String, defValue: String?): String = throw RuntimeException("Stub!")
}
