package com.mirinex.kdbbfq.utils

import android.os.SystemClock

/**
 * Guards against double taps: doing() answers false when the same object was passed less than
 * INTERVAL ms ago, true otherwise.
 */
class ObjectOperateUtil {

    private var lastObject: Any? = null

    private var lastTime = 0L

    fun doing(obj: Any?): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (obj === lastObject && now - lastTime < INTERVAL) {
            return false
        }
        lastObject = obj
        lastTime = now
        return true
    }

    companion object {
        const val INTERVAL = 1000L
    }
}
