/*
 * Binds each event result into a card showing its date and title after fixed Chinese labels. Card
 * taps go to the layout listener with the row position, the card view and the bound item. A tap is
 * wired only if that listener is already set when the row is bound. The adapter also keeps its own
 * list and a type flag, both separate from the data the base adapter displays.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.QueryEventListBean
import com.mirinex.kdbbfq.utils.click

class JuHeQueryEventAdapter : BaseQuickAdapter<QueryEventListBean.ResultBean, BaseViewHolder>(R.layout.adapter_query_event), LoadMoreModule {
    /**
     * getList returns this list and clearList empties it; neither changes the rows on screen.
     */
    private var folderList = mutableListOf<QueryEventListBean.ResultBean>()
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mDeleteClickListener: OnDeleteClickLister? = null
    private var type: Boolean = true
    override fun convert(helper: BaseViewHolder, item: QueryEventListBean.ResultBean) {
        helper.setText(R.id.date,"事件日期："+item.date)
        helper.setText(R.id.title,"事件名称："+item.title)

        // The item handed to the listener is the one captured for this row at bind time, while the
        // position is read when tapped.
        if (mOnLayoutListener != null) {
            helper.getView<CardView>(R.id.content).click {
                val pos = helper.layoutPosition
                mOnLayoutListener?.onItemClick(pos, helper.getView(R.id.content),item)
            }
        }
    }

    fun getList(): List<QueryEventListBean.ResultBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(type: Boolean) {
        this.type = type
    }

    /**
     * Callback shape for item clicks, stored by setOnItemClickListener.
     */
    interface OnItemClickListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View, item:QueryEventListBean.ResultBean)
    }

    /**
     * Callback shape for delete clicks, stored by setOnDeleteClickListener.
     */
    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int,item:QueryEventListBean.ResultBean)
    }

    fun setOnDeleteClickListener(deleteClickLister: OnDeleteClickLister) {
        this.mDeleteClickListener = deleteClickLister
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
    /**
     * This is the listener that convert checks and calls for card taps.
     */
    private var mOnLayoutListener: OnLayoutListener? = null
    interface OnLayoutListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View,item: QueryEventListBean.ResultBean)
    }
    fun setOnLayoutListener(onLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = onLayoutListener
    }
}
