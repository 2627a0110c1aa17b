/*
 * Login details a source exposes; the desktop flag defaults to false.
 */
package com.bramenia.eprendre.base.sources

interface ILogin {
    /**
     * 登录链接
     */
    val loginUrl: String

    /**
     * 登录链接是否加载桌面版
     */
    val isLoginDesktop: Boolean get() = false
}
