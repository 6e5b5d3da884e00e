package com.mirinex.kdbbfq.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.ui.carw.ImageLoader

/**
 * Thumbnails for the photo picker, loaded from a file path by Glide.
 */
class GlideImageLoaderUtil : ImageLoader {

    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.img_empty)
            .error(R.drawable.img_empty)
            .centerCrop()
            .into(imageView)
    }
}
