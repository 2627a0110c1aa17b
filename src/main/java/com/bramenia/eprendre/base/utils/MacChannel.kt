/*
 * Holds one video record parsed from JSON by Gson, with each Kotlin property bound to a snake_case
 * JSON key through @SerializedName. The key names, not the property names, must match the payload,
 * so renaming a property is harmless but changing an annotation string breaks the mapping for that
 * field. Every constructor parameter has a null default, so Kotlin also emits a no-argument
 * constructor, and Gson can build an instance with it before filling in the keys that are present.
 * Keys missing from the JSON leave their property null, and JSON keys with no matching annotation
 * are ignored. Callers therefore have to null-check every field before use.
 */
package com.bramenia.eprendre.base.utils

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy cover all of these properties, so two
 * records compare equal only when every field matches. All properties are var, so any holder of an
 * instance can change it after parsing. Int? fields take JSON numbers, and Gson also accepts
 * numeric strings for them; any other value makes the whole parse fail. vodScore and
 * vodDoubanScore are String, so their text is kept as written rather than parsed as numbers.
 * vodPicScreenshot is Any?, so Gson fills it with whatever shape arrives: a String, a Double for
 * numbers, an ArrayList for arrays or a LinkedTreeMap for objects.
 */
data class MacChannel(
    @SerializedName("vod_id")
    var vodId: Int? = null,
    @SerializedName("type_id")
    var typeId: Int? = null,
    @SerializedName("type_id_1")
    var typeId1: Int? = null,
    @SerializedName("group_id")
    var groupId: Int? = null,
    @SerializedName("vod_name")
    var vodName: String? = null,
    @SerializedName("vod_sub")
    var vodSub: String? = null,
    @SerializedName("vod_en")
    var vodEn: String? = null,
    @SerializedName("vod_status")
    var vodStatus: Int? = null,
    @SerializedName("vod_letter")
    var vodLetter: String? = null,
    @SerializedName("vod_color")
    var vodColor: String? = null,
    @SerializedName("vod_tag")
    var vodTag: String? = null,
    @SerializedName("vod_class")
    var vodClass: String? = null,
    @SerializedName("vod_pic")
    var vodPic: String? = null,
    @SerializedName("vod_pic_thumb")
    var vodPicThumb: String? = null,
    @SerializedName("vod_pic_slide")
    var vodPicSlide: String? = null,
    @SerializedName("vod_pic_screenshot")
    var vodPicScreenshot: Any? = null,
    @SerializedName("vod_actor")
    var vodActor: String? = null,
    @SerializedName("vod_director")
    var vodDirector: String? = null,
    @SerializedName("vod_writer")
    var vodWriter: String? = null,
    @SerializedName("vod_behind")
    var vodBehind: String? = null,
    @SerializedName("vod_blurb")
    var vodBlurb: String? = null,
    @SerializedName("vod_remarks")
    var vodRemarks: String? = null,
    @SerializedName("vod_pubdate")
    var vodPubdate: String? = null,
    @SerializedName("vod_total")
    var vodTotal: Int? = null,
    @SerializedName("vod_serial")
    var vodSerial: String? = null,
    @SerializedName("vod_tv")
    var vodTv: String? = null,
    @SerializedName("vod_weekday")
    var vodWeekday: String? = null,
    @SerializedName("vod_area")
    var vodArea: String? = null,
    @SerializedName("vod_lang")
    var vodLang: String? = null,
    @SerializedName("vod_year")
    var vodYear: String? = null,
    @SerializedName("vod_version")
    var vodVersion: String? = null,
    @SerializedName("vod_state")
    var vodState: String? = null,
    @SerializedName("vod_author")
    var vodAuthor: String? = null,
    @SerializedName("vod_jumpurl")
    var vodJumpurl: String? = null,
    @SerializedName("vod_tpl")
    var vodTpl: String? = null,
    @SerializedName("vod_tpl_play")
    var vodTplPlay: String? = null,
    @SerializedName("vod_tpl_down")
    var vodTplDown: String? = null,
    @SerializedName("vod_isend")
    var vodIsend: Int? = null,
    @SerializedName("vod_lock")
    var vodLock: Int? = null,
    @SerializedName("vod_level")
    var vodLevel: Int? = null,
    @SerializedName("vod_copyright")
    var vodCopyright: Int? = null,
    @SerializedName("vod_points")
    var vodPoints: Int? = null,
    @SerializedName("vod_points_play")
    var vodPointsPlay: Int? = null,
    @SerializedName("vod_points_down")
    var vodPointsDown: Int? = null,
    @SerializedName("vod_hits")
    var vodHits: Int? = null,
    @SerializedName("vod_hits_day")
    var vodHitsDay: Int? = null,
    @SerializedName("vod_hits_week")
    var vodHitsWeek: Int? = null,
    @SerializedName("vod_hits_month")
    var vodHitsMonth: Int? = null,
    @SerializedName("vod_duration")
    var vodDuration: String? = null,
    @SerializedName("vod_up")
    var vodUp: Int? = null,
    @SerializedName("vod_down")
    var vodDown: Int? = null,
    @SerializedName("vod_score")
    var vodScore: String? = null,
    @SerializedName("vod_score_all")
    var vodScoreAll: Int? = null,
    @SerializedName("vod_score_num")
    var vodScoreNum: Int? = null,
    @SerializedName("vod_time")
    var vodTime: String? = null,
    @SerializedName("vod_time_add")
    var vodTimeAdd: Int? = null,
    @SerializedName("vod_time_hits")
    var vodTimeHits: Int? = null,
    @SerializedName("vod_time_make")
    var vodTimeMake: Int? = null,
    @SerializedName("vod_trysee")
    var vodTrysee: Int? = null,
    @SerializedName("vod_douban_id")
    var vodDoubanId: Int? = null,
    @SerializedName("vod_douban_score")
    var vodDoubanScore: String? = null,
    @SerializedName("vod_reurl")
    var vodReurl: String? = null,
    @SerializedName("vod_rel_vod")
    var vodRelVod: String? = null,
    @SerializedName("vod_rel_art")
    var vodRelArt: String? = null,
    @SerializedName("vod_pwd")
    var vodPwd: String? = null,
    @SerializedName("vod_pwd_url")
    var vodPwdUrl: String? = null,
    @SerializedName("vod_pwd_play")
    var vodPwdPlay: String? = null,
    @SerializedName("vod_pwd_play_url")
    var vodPwdPlayUrl: String? = null,
    @SerializedName("vod_pwd_down")
    var vodPwdDown: String? = null,
    @SerializedName("vod_pwd_down_url")
    var vodPwdDownUrl: String? = null,
    @SerializedName("vod_content")
    var vodContent: String? = null,
    @SerializedName("vod_play_from")
    var vodPlayFrom: String? = null,
    @SerializedName("vod_play_server")
    var vodPlayServer: String? = null,
    @SerializedName("vod_play_note")
    var vodPlayNote: String? = null,
    @SerializedName("vod_play_url")
    var vodPlayUrl: String? = null,
    @SerializedName("vod_down_from")
    var vodDownFrom: String? = null,
    @SerializedName("vod_down_server")
    var vodDownServer: String? = null,
    @SerializedName("vod_down_note")
    var vodDownNote: String? = null,
    @SerializedName("vod_down_url")
    var vodDownUrl: String? = null,
    @SerializedName("vod_plot")
    var vodPlot: Int? = null,
    @SerializedName("vod_plot_name")
    var vodPlotName: String? = null,
    @SerializedName("vod_plot_detail")
    var vodPlotDetail: String? = null,
    @SerializedName("type_name")
    var typeName: String? = null
)
