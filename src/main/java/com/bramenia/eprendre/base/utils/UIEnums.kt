/*
 * Lists UI item kinds, each with a numeric type code and a description; codes fall in bands: 0 for
 * the banner, 100s for titles, 200s for grids, 301 for the staggered grid and 1000s for ads.
 */
package com.bramenia.eprendre.base.utils

//ui 类型
enum class UIEnums(val type: Int, val des: String) {
    BANNER(0, "主页轮播banner"),
    TITLE1(100, "热播的Title提示"),
    TITLE2(101, "其他Title"),

    /**
     * TITLE3 through TITLE17 share one description, so only the type code tells them apart.
     */
    TITLE3(102, "短剧更多"),
    TITLE4(103, "短剧更多"),
    TITLE5(104, "短剧更多"),
    TITLE6(105, "短剧更多"),
    TITLE7(106, "短剧更多"),
    TITLE8(107, "短剧更多"),
    TITLE9(108, "短剧更多"),
    /**
     * Codes jump from 108 to 110 here, and 109 is not used.
     */
    TITLE10(110, "短剧更多"),
    TITLE11(111, "短剧更多"),
    TITLE12(112, "短剧更多"),
    TITLE13(113, "短剧更多"),
    TITLE14(114, "短剧更多"),
    TITLE15(115, "短剧更多"),
    TITLE16(116, "短剧更多"),
    TITLE17(117, "短剧更多"),

    GRIDVIEW1(200, "网格布局2列"),
    GRIDVIEW2(201, "网格布局3列"),

    GRIDVIEW3(202, "短剧，横向的网格，1行"),
    GRIDVIEW4(203, "短剧，横向的网格，1行"),
    GRIDVIEW5(204, "短剧，横向的网格，1行"),
    GRIDVIEW6(205, "短剧，横向的网格，1行"),
    GRIDVIEW7(206, "短剧，横向的网格，1行"),
    GRIDVIEW8(207, "短剧，横向的网格，1行"),
    GRIDVIEW9(208, "短剧，横向的网格，1行"),
    GRIDVIEW10(209, "短剧，横向的网格，1行"),
    GRIDVIEW11(210, "短剧，横向的网格，1行"),
    GRIDVIEW12(211, "短剧，横向的网格，1行"),
    GRIDVIEW13(212, "短剧，横向的网格，1行"),
    GRIDVIEW14(213, "短剧，横向的网格，1行"),
    GRIDVIEW15(214, "短剧，横向的网格，1行"),
    GRIDVIEW16(215, "短剧，横向的网格，1行"),
    GRIDVIEW17(216, "短剧，横向的网格，1行"),

    STAGGERDGRIDVIEW1(301, "瀑布布局2列"),

    AD1(1000, "广告1"),
    AD2(1001, "广告2"),
    /**
     * AD3 to AD8 reuse the AD2 description, but their type codes still differ.
     */
    AD3(1002, "广告2"),
    AD4(1003, "广告2"),
    AD5(1004, "广告2"),
    AD6(1005, "广告2"),
    AD7(1006, "广告2"),
    AD8(1007, "广告2"),
}
