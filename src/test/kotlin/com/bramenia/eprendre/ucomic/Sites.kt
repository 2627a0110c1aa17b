package com.bramenia.eprendre.ucomic

import com.bramenia.eprendre.base.utils.ComicInfo
import com.bramenia.eprendre.base.utils.UIInfo
import com.bramenia.eprendre.stubs.ComicSites
import com.google.gson.Gson

/** The stand-in sites on stubs/catalog.json, started once for the test JVM. */
fun sites() = ComicSites.start()

fun grid(info: UIInfo): List<ComicInfo> = Gson().fromJson(info.data, Array<ComicInfo>::class.java).toList()

val firstTitles = listOf("斗罗大陆", "斗罗大陆外传", "青丘狐传", "星海拾光")
val firstImages = listOf("https://img.comics.test/101/1011/1.jpg", "https://img.comics.test/101/1011/2.jpg")
