package com.mirinex.kdbbfq.ui.carw

/**
 * One picked item. getCompressionPath() is the compressed copy when compression was asked for,
 * otherwise the picked file itself.
 */
class PhotoResultBean(private val compressionPath: String) {

    fun getCompressionPath(): String {
        return compressionPath
    }
}
