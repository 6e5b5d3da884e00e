/*
 * Fills layout_mine rows with an image, loaded by Glide from the item's id, and the item's content
 * text.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PublicBean

class MineAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_mine,null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // Glide replaces any earlier request on the recycled image view, so an old image does not
        // land in a reused row.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent,item.content)
    }
}
