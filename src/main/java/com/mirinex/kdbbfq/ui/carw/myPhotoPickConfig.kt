package com.mirinex.kdbbfq.ui.carw

import android.app.Activity

/**
 * Settings of the in-app photo picker. Builder(activity)...build() opens the picker; the callback
 * gets the picked items once maxPickSize items are picked or the user taps 完成.
 */
class myPhotoPickConfig {

    class Builder(internal val activity: Activity) {
        internal var imageLoader: ImageLoader? = null
        internal var spanCount = GRID_SPAN_COUNT
        internal var maxPickSize = 1
        internal var mimeType = MIME_IMAGE
        internal var startCompression = false
        internal var callback: ((List<PhotoResultBean>) -> Unit)? = null

        fun imageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoader = imageLoader
            return this
        }

        fun spanCount(spanCount: Int): Builder {
            this.spanCount = spanCount
            return this
        }

        /**
         * MODE_PICK_MORE: up to maxPickSize items.
         */
        fun pickMode(pickMode: Int): Builder {
            return this
        }

        fun maxPickSize(maxPickSize: Int): Builder {
            this.maxPickSize = maxPickSize
            return this
        }

        /**
         * 0 images and videos, 1 images, 2 videos.
         */
        fun setMimeType(mimeType: Int): Builder {
            this.mimeType = mimeType
            return this
        }

        /**
         * This picker has no camera tile, circular clip or original-size switch: the next three
         * settings are accepted and stay off.
         */
        fun showCamera(showCamera: Boolean): Builder {
            return this
        }

        fun clipCircle(clipCircle: Boolean): Builder {
            return this
        }

        fun showOriginal(showOriginal: Boolean): Builder {
            return this
        }

        /**
         * Compresses each pick into PhotoPickOptions.filePath, the folder PhotoPick.init was given.
         */
        fun startCompression(startCompression: Boolean): Builder {
            this.startCompression = startCompression
            return this
        }

        fun setCallback(callback: (List<PhotoResultBean>) -> Unit): Builder {
            this.callback = callback
            return this
        }

        fun build() {
            PhotoPickDialog(this).show()
        }
    }

    companion object {
        const val GRID_SPAN_COUNT = 3
        const val MODE_PICK_MORE = 1
        const val MIME_ALL = 0
        const val MIME_IMAGE = 1
        const val MIME_VIDEO = 2
    }
}
