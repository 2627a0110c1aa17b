/*
 * Result envelope of code, message and payload; the shorthand factories default success to 200 and
 * failure to 400 with null data.
 */
package com.bramenia.eprendre.base.utils

data class ResultNet(
    var code: Int,
    var msg: String,
    var data: Any?,
) {

    companion object {

        fun success(data: Any?): ResultNet {
            return success(200, "success", data)
        }

        fun success(code: Int, msg: String, data: Any?): ResultNet {
            return ResultNet(code, msg, data)
        }

        fun fail(msg: String): ResultNet {
            return fail(400, msg, null)
        }

        /**
         * Builds exactly what success does; no code range is enforced.
         */
        fun fail(code: Int, msg: String, data: Any?): ResultNet {
            return ResultNet(code, msg, data)
        }
    }

}
