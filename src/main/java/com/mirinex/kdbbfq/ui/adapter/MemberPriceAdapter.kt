/*
 * Lists VIP plans, each with its price after a ¥ sign, its length in days and how many users chose
 * it. A tap on the purchase button reports the row position and the button.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.VipListResponse
import com.mirinex.kdbbfq.utils.StringUtil

class MemberPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.adapter_member_price,null),
    LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        // The amount is formatted by StringUtil.ifMoney before the currency sign is added.
        holder.setText(R.id.tvPrice,"¥"+ StringUtil.ifMoney(item.money))
        holder.setText(R.id.tvContent,"${item.day_time}"+"天")
        holder.setText(R.id.tvRemark,"已有"+"${item.user_num}"+"位用户选择")

        // The purchase handler is attached only when a listener is already set at bind time.
        mOnItemClickListener?.let {
            holder.getView<TextView>(R.id.purchase).setOnClickListener {
                // Reading the position at tap time keeps it correct after the list changes.
                val pos = holder.layoutPosition
                mOnItemClickListener?.onItemClick(pos, holder.getView(R.id.purchase))
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

}
