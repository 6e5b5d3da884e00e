/*
 * Shows VIP rights as rows of adapter_rights_vip. Each row has the item's content as text and its
 * id loaded through Glide into an image view.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PublicBean

class MemberRightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_rights_vip,null),
    LoadMoreModule {
    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // The text is set before the image request starts, so the label appears while the image is
        // still loading.
        holder.setText(R.id.tvContent,item.content)
        // item.id holds a drawable resource id
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
