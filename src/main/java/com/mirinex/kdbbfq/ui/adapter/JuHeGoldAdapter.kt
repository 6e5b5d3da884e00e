/*
 * Fills adapter_gold rows with one GoldBran.ResultBean.DataBean each. The rows show variety,
 * latest, opening, high, low and previous-close prices, change, total volume and update time, and
 * LoadMoreModule adds paging. The adapter calls convert for every bound row. Taps on the row's
 * relative container reach the OnLayoutListener only if it was set before binding.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.GoldBran
import com.mirinex.kdbbfq.utils.click

@ExperimentalStdlibApi
class JuHeGoldAdapter : BaseQuickAdapter<GoldBran.ResultBean.DataBean, BaseViewHolder>(R.layout.adapter_gold),
    LoadMoreModule {

    private val folderList: MutableList<GoldBran.ResultBean.DataBean> = mutableListOf()

    private var mDeleteClickListener: OnDeleteClickLister? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mOnLayoutListener: OnLayoutListener? = null

    private var type = true

    /**
     * Every value is inserted into its labelled template as the bean holds it. Any units, signs or
     * decimal places come from the data, not from this method.
     */
    override fun convert(holder: BaseViewHolder, item: GoldBran.ResultBean.DataBean) {
        holder.setText(R.id.variety, "品种：${item.variety}")
        holder.setText(R.id.latestpri, "最新价：${item.latestpri}")
        holder.setText(R.id.openpri, "开盘价：${item.openpri}")
        holder.setText(R.id.maxpri, "最高价：${item.maxpri}")
        holder.setText(R.id.minpri, "最低价：${item.minpri}")
        // The change value gets no percent sign or sign prefix here. Whatever string or number the
        // bean carries appears after the label unchanged.
        holder.setText(R.id.limit, "涨跌幅：${item.limit}")
        holder.setText(R.id.yespri, "昨收价：${item.yespri}")
        holder.setText(R.id.totalvol, "总成交量：${item.totalvol}")
        holder.setText(R.id.time, "更新时间：${item.time}")
        // The tap handler is attached only when a listener is already set. Rows bound earlier are
        // wired up only when they are rebound.
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.relative).click {
                // The position is read on tap, so it follows the row through later list changes.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView<View>(R.id.relative), item)
            }
        }
    }

    fun getList(): MutableList<GoldBran.ResultBean.DataBean> {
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
        fun onDeleteClick(view: View?, position: Int, item: GoldBran.ResultBean.DataBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: GoldBran.ResultBean.DataBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnLayoutListener {
        /**
         * Gets the tapped row's layout position, its relative container view and the bean bound to
         * that row.
         */
        fun onItemClick(pos: Int, view: View, item: GoldBran.ResultBean.DataBean)
    }

}
