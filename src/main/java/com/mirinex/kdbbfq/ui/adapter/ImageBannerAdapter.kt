/*
 * Supplies the pages of a banner carousel. onCreateHolder builds one full-size ImageView per page,
 * and onBindView loads that page's data into it as a drawable resource.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner pages, each a drawable resource id shown across the whole page.
 */
class ImageBannerAdapter(data: MutableList<Any>) : BannerAdapter<Any, ImageBannerAdapter.BannerViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        // ViewPager2 requires pages that fill it.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // CENTER_CROP fills the page without distortion and trims whichever edges overflow its
        // aspect ratio.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Any, position: Int, size: Int) {
        // Each data entry must be an Int resource id; any other type throws ClassCastException
        // here.
        holder.imageView.setImageResource(data as Int)
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
