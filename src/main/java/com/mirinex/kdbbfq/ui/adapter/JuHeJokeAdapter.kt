/*
 * Binds joke results into rows of the adapter_juhe_joke layout, showing each item's content in
 * tvTitle, with BaseQuickAdapter's load-more support mixed in. Callers register listeners through
 * the setters before rows are bound, because convert only attaches tap handlers when a listener is
 * already present at bind time. A tap on ivMore goes to OnItemClickListener and a tap on
 * linearLayout goes to OnLayoutListener. Each callback is passed the row's current layout
 * position, the tapped view and the bound item.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.JokeBean
import com.mirinex.kdbbfq.utils.click

class JuHeJokeAdapter :
    BaseQuickAdapter<JokeBean.ResultBean, BaseViewHolder>(R.layout.adapter_juhe_joke),
    LoadMoreModule {

    /**
     * Kept apart from the rows BaseQuickAdapter displays; getList and clearList work on this list
     * only.
     */
    private var folderList:MutableList<JokeBean.ResultBean> = mutableListOf()
    private var mDeleteClickListener: OnDeleteClickLister? = null
    private var type:Boolean = true
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null

    override fun convert(holder: BaseViewHolder, item: JokeBean.ResultBean) {
        holder.setText(R.id.tvTitle,item.content)
        // Checked at bind time, so a listener set later reaches only rows bound or rebound
        // afterwards.
        if (mOnItemClickListener != null) {
            holder.getView<ImageView>(R.id.ivMore).click {
                // Read when tapped, not when bound, so a row shifted by inserts above it reports
                // where it sits now.
                val layoutPosition = holder.layoutPosition
                mOnItemClickListener?.onItemClick(
                    layoutPosition,
                    holder.getView<ImageView>(R.id.ivMore),
                    item
                )
            }
        }
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.linearLayout).click {
                val layoutPosition = holder.layoutPosition
                mOnLayoutListener?.onItemClick(
                    layoutPosition,
                    holder.getView<LinearLayout>(R.id.linearLayout),
                    item
                )
            }
        }

    }

    fun getList(): List<JokeBean.ResultBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(b: Boolean) {
        this.type = b
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: JokeBean.ResultBean)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: JokeBean.ResultBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: JokeBean.ResultBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

}
