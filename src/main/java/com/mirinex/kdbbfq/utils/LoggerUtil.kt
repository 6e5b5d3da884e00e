package com.mirinex.kdbbfq.utils

import android.util.Log

object LoggerUtil {

    fun d(tag: String?, msg: Any?) {
        Log.d(tag, msg.toString())
    }

    fun v(tag: String?, msg: Any?) {
        Log.v(tag, msg.toString())
    }
}

/**
 * Logs the text as a debug line under the tag "trace".
 */
fun String.trace() {
    LoggerUtil.d("trace", this)
}
