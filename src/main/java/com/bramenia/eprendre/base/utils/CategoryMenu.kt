/*
 * A titled group of category tabs, reported as type 0.
 */
package com.bramenia.eprendre.base.utils

data class CategoryMenu(
    val title: String,
    val tabs: List<CategoryTab>
) : IMenu {

    override fun getType(): Int {
        return 0
    }
}
