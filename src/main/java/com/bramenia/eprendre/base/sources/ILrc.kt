/*
 * Lyrics contract: implementers must supply downloadLrc, which returns text for a URL, while
 * saveLrcConfig has a default body.
 */
package com.bramenia.eprendre.base.sources

import java.util.HashMap

interface ILrc {
    /**
     * 保存歌词配置
     */
    fun saveLrcConfig(
        hashMap: HashMap<String, String>,
        sourceId: String,
        bookUrl: String
    ) {
        throw RuntimeException("Stub!")
    }

    /**
     * 下载歌词
     */
    fun downloadLrc(url: String): String
}
