/*
 * Fills adapter_environmer rows with the air-quality figures of one EnvironmentBean.ResultBean per
 * city, and LoadMoreModule adds paging. The adapter calls convert for each shown row. It writes
 * ten labelled text fields, then attaches a tap handler on the relative container that forwards to
 * the OnLayoutListener. The listener has to be registered before binding for rows to get that
 * handler.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.EnvironmentBean
import com.mirinex.kdbbfq.utils.click

@ExperimentalStdlibApi
class JuHeEnvironmerAdapter : BaseQuickAdapter<EnvironmentBean.ResultBean, BaseViewHolder>(R.layout.adapter_environmer),
    LoadMoreModule {

    private val folderList: MutableList<CurrencyBean.ResultBean.DataBean> = mutableListOf()

    private var mDeleteClickListener: OnDeleteClickLister? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mOnLayoutListener: OnLayoutListener? = null

    private var type = true

    /**
     * Each label carries its unit in parentheses, ug/m3 for most pollutants and mg/m3 for carbon
     * monoxide. Values go into the templates unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: EnvironmentBean.ResultBean) {
        holder.setText(R.id.city, "城市：${item.city}")
        // PM2.5 is read through the `get_$PM25170` accessor, used under that exact name. PM10, NO2
        // and SO2 use explicit getter calls, and the remaining fields are read as properties.
        // Renaming bean members means updating these calls to match.
        holder.setText(R.id.PM2, "PM2.5指数(ug/m3)：${item.`get_$PM25170`()}")
        holder.setText(R.id.AQI, "空气质量指数：${item.aqi}")
        holder.setText(R.id.quality, "空气质量：${item.quality}")
        holder.setText(R.id.PM10, "PM10(ug/m3)：${item.getPM10()}")
        holder.setText(R.id.CO, "一氧化碳(mg/m3)：${item.co}")
        holder.setText(R.id.NO2, "二氧化氮(ug/m3)：${item.getNO2()}")
        holder.setText(R.id.O3, "臭氧(ug/m3)：${item.o3}")
        holder.setText(R.id.SO2, "二氧化硫(ug/m3)：${item.getSO2()}")
        holder.setText(R.id.time, "发布时间：${item.time}")
        // The handler is only installed when a listener is present at bind time. Setting the
        // listener later affects only rows bound from then on.
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.relative).click {
                // The layout position is read inside the click block, so it reflects the row's
                // position when tapped, not when bound.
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
        fun onDeleteClick(view: View?, position: Int, item: EnvironmentBean.ResultBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: EnvironmentBean.ResultBean)
    }

    /**
     * 点击事件回调类
     */
    interface OnLayoutListener {
        /**
         * Receives the tapped row's layout position, its relative container view and the city's
         * bean.
         */
        fun onItemClick(pos: Int, view: View, item: EnvironmentBean.ResultBean)
    }

}
