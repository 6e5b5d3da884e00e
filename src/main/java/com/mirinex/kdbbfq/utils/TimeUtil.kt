package com.mirinex.kdbbfq.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /**
     * Milliseconds since the epoch, as text, to "yyyy-MM-dd HH:mm" in the local time zone.
     */
    fun TimeYMDHM(time: String): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time.trim().toLong()))
    }
}
