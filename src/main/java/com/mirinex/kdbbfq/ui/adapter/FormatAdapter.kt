package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.FormatBean

/**
 * Format chips; the checked one is filled with the button colour.
 */
class FormatAdapter : BaseQuickAdapter<FormatBean, BaseViewHolder>(R.layout.adapter_format_item) {

    private var mBtnClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: FormatBean) {
        val chip = holder.getView<TextView>(R.id.tvFormat)
        chip.text = item.name
        chip.setBackgroundColor(ContextCompat.getColor(context, if (item.check) R.color.bt_color else R.color.white))
        chip.setTextColor(ContextCompat.getColor(context, if (item.check) R.color.white else R.color.black))
        chip.setOnClickListener {
            // Read at tap time, so a chip that moved since binding reports where it is now.
            mBtnClickListener?.onItemClick(holder.layoutPosition, chip)
        }
    }

    fun setBtnClickListener(listener: OnItemClickListener) {
        mBtnClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }
}
