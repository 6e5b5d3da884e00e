package com.mirinex.kdbbfq.utils

import com.tencent.mmkv.MMKV

object MyMMKV {
    /**
     * Taken on first use, after the application has initialised MMKV.
     */
    val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
}
