package com.velnobex.meghagas

import android.util.Log

/**
 * The app's logging wrapper: every call logs at error level. A null message is logged as "null".
 */
object KLog {
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
