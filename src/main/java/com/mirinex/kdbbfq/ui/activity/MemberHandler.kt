/*
 * Handler whose handleMessage is empty, so sent messages have no effect.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

class MemberHandler: Handler() {
    @SuppressLint("HandlerLeak")
    override fun handleMessage(msg: Message) {
    }
}
