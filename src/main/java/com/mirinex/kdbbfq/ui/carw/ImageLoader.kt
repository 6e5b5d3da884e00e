package com.mirinex.kdbbfq.ui.carw

import android.content.Context
import android.widget.ImageView

/**
 * Shows the picture at path in the picker's grid cell.
 */
interface ImageLoader {
    fun displayImage(context: Context, path: String, imageView: ImageView)
}
