/*
 * Makes Jsoup requests look like a browser. config sets a desktop or mobile User-Agent. When
 * cookie is true, it also attaches a single file-level cookie store, so every request configured
 * that way sends and keeps the same site cookies.
 */
package com.bramenia.eprendre.base.extensions

import org.jsoup.Connection
import java.net.CookieManager

private const val DESKTOP_USER_AGENT =
    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
private const val MOBILE_USER_AGENT =
    "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

/**
 * 站点的cookie，cookie为true的请求之间共用
 */
private val cookieStore = CookieManager().cookieStore

/**
 * 按浏览器的方式设置请求：桌面或手机的User-Agent；cookie为true时保留并回传站点的cookie
 */
fun config(connection: Connection, cookie: Boolean, isDesktop: Boolean = true): Connection {
    connection.userAgent(if (isDesktop) DESKTOP_USER_AGENT else MOBILE_USER_AGENT)
    if (cookie) connection.cookieStore(cookieStore)
    return connection
}
