/*
 * A titled category URL, reported as type 1 versus a menu's 0.
 */
package com.bramenia.eprendre.base.utils

data class CategoryTab(
    val title: String,
    val url: String
) : IMenu {
    override fun getType(): Int {
        return 1
    }
}
