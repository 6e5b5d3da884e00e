package com.mirinex.kdbbfq.utils

import android.content.Context

object DensityUtil {

    fun dip2px(context: Context, dpValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * True when the window is shorter than the full screen height stored under "max_size" on first
     * launch, as in split-screen or a floating window.
     */
    fun isSmallWindow(context: Context): Boolean {
        val maxSize = MyMMKV.mmkv.decodeInt("max_size")
        return maxSize > 0 && context.resources.displayMetrics.heightPixels < maxSize
    }
}
