/*
 * Derives a Long id by hashing the current time and a random number.
 */
package com.bramenia.eprendre.base.utils

fun generateUniqueId():Long{
    val timestamp = System.currentTimeMillis()
    val random = (Math.random()*1000000).toInt()
    val uniqueIdString = "$timestamp-$random"
    // The Int hash is widened to Long before abs, so the id ranges from 0 to 2147483648.
    val  uniqueId = uniqueIdString.hashCode().toLong()
    return Math.abs(uniqueId)
}
