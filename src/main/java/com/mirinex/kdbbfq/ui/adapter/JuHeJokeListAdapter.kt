/*
 * Shows joke list entries in the same adapter_juhe_joke row layout, putting each entry's content
 * into tvTitle, and supports paged loading through LoadMoreModule. Two listener setters route
 * taps: ivMore reaches OnItemClickListener and linearLayout reaches OnLayoutListener. Each
 * callback gets the holder's layout position at the moment of the tap, the tapped view and the
 * entry captured when the row was bound. Listeners must be registered before binding to take
 * effect on a row.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.JokeListBean
import com.mirinex.kdbbfq.utils.click

class JuHeJokeListAdapter :
    BaseQuickAdapter<JokeListBean.ResultBean.DataBean, BaseViewHolder>(R.layout.adapter_juhe_joke),
    LoadMoreModule {

    private var folderList: MutableList<JokeListBean.ResultBean.DataBean> = mutableListOf()
    private var mDeleteClickListener: OnDeleteClickLister? = null
    private var type: Boolean = true
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null

    override fun convert(holder: BaseViewHolder, item: JokeListBean.ResultBean.DataBean) {
        holder.setText(R.id.tvTitle, item.content)
        // With no item listener at bind time no handler is attached, so registering one later
        // needs the row to be rebound.
        if (mOnItemClickListener != null) {
            holder.getView<ImageView>(R.id.ivMore).click {
                val layoutPosition = holder.layoutPosition
                // The ?. re-reads the field when tapped, so a listener replaced after binding is
                // the one invoked.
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

    fun getList(): List<JokeListBean.ResultBean.DataBean> {
        return folderList
    }

    fun clearList() {
        // Empties only folderList; the displayed rows are untouched and no change is notified.
        folderList.clear()
    }

    fun setType(b: Boolean) {
        this.type = b
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: JokeListBean.ResultBean.DataBean)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: JokeListBean.ResultBean.DataBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: JokeListBean.ResultBean.DataBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

}
