/*
 * Lists channel categories, each with a type, a Chinese display label and a typeId.
 */
package com.bramenia.eprendre.base.utils

// 频道分类
enum class ChannelEnums(val type: Int, val des: String, val typeId: Int) {

    /**
     * Shares type and typeId -1 with RECOMMEND, so numeric lookups cannot separate them.
     */
    ALL(-1, "全部", -1),
    RECOMMEND(-1, "推荐", -1),
    TV(0, "电视剧", 2),// 电视剧
    MOVIE(1, "电影", 1),// 电影
    VARIETY(2, "综艺", 3),// 综艺
    CARTOON(3, "动漫", 4), // 动漫
    SHORTPLAY(4, "短剧", 38),// 短剧
    DOCUMENTARY(5, "纪录片", 30), //纪录片
    SPORTS(8, "体育", -1),
    KOREAN(10, "韩剧", 15),
    AMERICAN(11, "美剧", 16),
    THAILAND(12, "泰剧", 17);//泰剧
}
