/*
 * Fills staggered grid cells with a cover image and an avatar for each video entry. When the cover
 * link passes isNotNull, the cover is loaded as a bitmap. The cell is then sized to half the
 * screen width, with a height that keeps the bitmap's aspect ratio. A missing link shows img_empty
 * instead. The avatar is fetched without memory or disk caching and falls back to img_empty on
 * error.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PublicVideoResponse
import com.mirinex.kdbbfq.utils.isNotNull

class MaterialStaggeredAdapter : BaseQuickAdapter<PublicVideoResponse.DataBean, BaseViewHolder>(R.layout.adapter_home_2_staggered,null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicVideoResponse.DataBean) {
        val res = R.drawable.img_empty
        if(isNotNull(item.image_long_link)){
            val view: ImageView = holder.getView(R.id.imageView)
            val options = RequestOptions()
            Glide.with(context)
                .asBitmap()
                .load(item.image_long_link)
                .apply(options)
                // A target bound to the view, so a later load into the recycled view cancels this one.
                .into(object : BitmapImageViewTarget(view) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Half the screen width, height keeps the bitmap's aspect ratio
                        val layoutParams = view.layoutParams
                        // Multiplying by 1.0 makes this double division; integer division would
                        // round most ratios down to 0 or 1. For example, a 600x900 bitmap on a
                        // 1080-pixel-wide screen gives v = 1.5, a height of 810 and a width of
                        // 540.
                        val v = resource.height * 1.0 / resource.width
                        layoutParams.height = (v * getScreenWidth(context) / 2).toInt()
                        layoutParams.width = getScreenWidth(context) / 2
                        view.layoutParams = layoutParams
                        view.setImageBitmap(resource)
                    }
                })
        }else{
            // Loading through Glide, rather than setting the drawable directly, replaces any
            // pending cover request on this recycled view.
            Glide.with(context).load(res).into(holder.getView<ImageView>(R.id.imageView))
        }

        if (isNotNull(item.avatar)) {
            // With both caches off, every bind fetches the avatar again.
            Glide.with(context).load(item.avatar).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.img_empty)
                .into(holder.getView<ImageView>(R.id.ivAvater))
        } else {
            Glide.with(context).load(res).into(holder.getView<ImageView>(R.id.ivAvater))
        }
    }

    /**
     * Reads the default display's width in pixels; the layout code above calls it twice for each
     * loaded cover.
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

}
