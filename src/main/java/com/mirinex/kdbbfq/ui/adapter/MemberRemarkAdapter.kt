/*
 * Shows each PublicBean's content text in a row of adapter_member_remark; the adapter has no click
 * handling.
 */
package com.mirinex.kdbbfq.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PublicBean

class MemberRemarkAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_member_remark,null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent,item.content)
    }


}
