/*
 * Implementers expose a single integer type value through getType.
 */
package com.bramenia.eprendre.base.utils

interface IMenu {
    fun getType(): Int
}
