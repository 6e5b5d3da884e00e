/*
 * Fills adapter_currency rows with one CurrencyBean.ResultBean.DataBean each. Every field is shown
 * behind a fixed Chinese label, and LoadMoreModule adds paging. The adapter calls convert row by
 * row. convert writes the texts, shows or hides the optional bank conversion price, and wires taps
 * on the relative container to the OnLayoutListener. That listener must be set before rows are
 * bound, or those rows stay without a tap handler.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.utils.click

@ExperimentalStdlibApi
class JuHeCurrencyAdapter : BaseQuickAdapter<CurrencyBean.ResultBean.DataBean, BaseViewHolder>(R.layout.adapter_currency),
    LoadMoreModule {

    private val folderList: MutableList<CurrencyBean.ResultBean.DataBean> = mutableListOf()

    private var mDeleteClickListener: OnDeleteClickLister? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mOnLayoutListener: OnLayoutListener? = null

    private var type = true

    /**
     * Each value is placed raw into a Kotlin string template after its label, so the text is
     * exactly what the bean holds. No number formatting or rounding is applied here.
     */
    override fun convert(holder: BaseViewHolder, item: CurrencyBean.ResultBean.DataBean) {
        holder.setText(R.id.name, "货币名称：${item.name}")
        holder.setText(R.id.tvFBuyPri, "现汇买入价：${item.fBuyPri}")
        holder.setText(R.id.fSellPri, "现汇卖出价：${item.fSellPri}")
        holder.setText(R.id.mBuyPri, "现钞买入价：${item.mBuyPri}")
        holder.setText(R.id.mSellPri, "现钞卖出价：${item.mSellPri}")
        // Both branches set visibility because recycled holders keep their last state. Suppose a
        // row that showed a bank conversion price is reused for an item where it is null. Without
        // the GONE branch, the old text would stay visible.
        if (item.bankConversionPri != null)  {
            holder.getView<TextView>(R.id.bankConversionPri).visibility = View.VISIBLE
            holder.setText(R.id.bankConversionPri, "银行折算价：${item.bankConversionPri}")
        }else {
            holder.getView<TextView>(R.id.bankConversionPri).visibility = View.GONE
        }
        // Date and time are joined with a single space, giving "<date> <time>" after the label.
        holder.setText(R.id.time, "发布时间：${item.date} ${item.time}")
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.relative).click {
                // The position is taken at tap time, so it matches the row's current place in the
                // layout rather than where it was when bound.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView<View>(R.id.relative), item)
            }
        }
    }

    fun getList(): MutableList<CurrencyBean.ResultBean.DataBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(type: Boolean) {
        this.type = type
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

    /**
     * 删除事件回调类
     */
    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: CurrencyBean.ResultBean.DataBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: CurrencyBean.ResultBean.DataBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnLayoutListener {
        /**
         * Gets the tapped row's layout position, its relative container view and the bean bound to
         * that row.
         */
        fun onItemClick(pos: Int, view: View, item: CurrencyBean.ResultBean.DataBean)
    }

}
