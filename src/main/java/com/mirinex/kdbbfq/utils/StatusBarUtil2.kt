package com.mirinex.kdbbfq.utils

import android.app.Activity

/**
 * StatusBarUtil2.with(activity).init(): transparent status bar with dark icons over the page.
 */
class StatusBarUtil2 private constructor(private val activity: Activity) {

    fun init() {
        StatusBarUtils.setWindowStatusTransparent(activity)
        StatusBarUtils.setWindowStatusBarTitleColor(activity)
    }

    companion object {
        fun with(activity: Activity): StatusBarUtil2 {
            return StatusBarUtil2(activity)
        }
    }
}
