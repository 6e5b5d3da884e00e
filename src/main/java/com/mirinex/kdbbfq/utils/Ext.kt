package com.mirinex.kdbbfq.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

/**
 * Sets the click handler of a view; the handler gets the view back. A null view is left alone.
 */
fun <T : View> T?.click(block: (T) -> Unit) {
    this?.setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

@JvmName("clickOf")
fun <T : View> click(view: T?, block: (T) -> Unit) {
    view.click(block)
}

/**
 * Short toast on the application context. Calls from other threads are posted to the main thread.
 */
fun Context.toast(msg: CharSequence?) {
    val context = applicationContext ?: this
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }
}

@JvmName("toastOf")
fun toast(context: Context, msg: CharSequence?) {
    context.toast(msg)
}

/**
 * False for null and for empty text, true for anything else.
 */
fun Any?.isNotNull(): Boolean {
    return when (this) {
        null -> false
        is CharSequence -> this.isNotEmpty()
        else -> true
    }
}

@JvmName("isNotNullOf")
fun isNotNull(any: Any?): Boolean {
    return any.isNotNull()
}
