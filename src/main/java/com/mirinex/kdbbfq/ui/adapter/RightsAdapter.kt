/*
 * Shows rights entries in rows of adapter_rights, with the content as text and an image loaded by
 * Glide from the item's id.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PublicBean

class RightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_rights,null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent,item.content)
        // Glide binds the request to this view, so a reused row drops its previous image request.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
