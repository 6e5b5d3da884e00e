package com.mirinex.kdbbfq.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {

    /**
     * True when the soft keyboard is serving the focused view of the activity.
     */
    fun isSoftInputShow(activity: Activity): Boolean {
        val focus = activity.window.currentFocus ?: return false
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isActive(focus)
    }
}
