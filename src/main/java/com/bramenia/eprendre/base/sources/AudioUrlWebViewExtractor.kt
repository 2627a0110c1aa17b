/*
 * Singleton extractor set up with a desktop flag, a JavaScript snippet and a parse function from
 * HTML text to the link.
 */
package com.bramenia.eprendre.base.sources

/**
 * 通过webView提取到的html代码，parse解析出播放链接
 */
object AudioUrlWebViewExtractor : AudioUrlExtractor {
    override fun extract(url: String, autoPlay: Boolean, isCache: Boolean, isDebug: Boolean) {
        throw RuntimeException("Stub!")
    }

    /**
     * The default script returns the html element's innerHTML wrapped in html tags.
     */
    @JvmOverloads
    fun setUp(isDeskTop: Boolean = false,
              script: String = "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
         parse: (html: String) -> String) {
        throw RuntimeException("Stub!")
    }

}
