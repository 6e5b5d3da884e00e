package com.mirinex.kdbbfq.utils

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A link span for agreement titles inside running text: link colour, no underline. The user of
 * the span supplies onClick.
 */
abstract class MyClickText : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
