/*
 * Lists postal-code lookup results from PostaBean, filling three text views per adapter_posta row
 * with a labelled postal code, location and address, with load-more support from LoadMoreModule.
 * Only OnLayoutListener is wired into convert. When that listener is set before binding, a tap on
 * linearLayout passes it the current layout position, that view and the bound entry.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.PostaBean
import com.mirinex.kdbbfq.utils.click

class JuHePostaAdapter :
    BaseQuickAdapter<PostaBean.ResultBean.ListBean, BaseViewHolder>(R.layout.adapter_posta),
    LoadMoreModule {

    private var folderList: MutableList<PostaBean.ResultBean.ListBean> = mutableListOf()
    private var mDeleteClickListener: OnDeleteClickLister? = null
    private var type: Boolean = true
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null

    override fun convert(holder: BaseViewHolder, item: PostaBean.ResultBean.ListBean) {
        // Labels are Chinese prefixes, 邮编 (postal code), 城市 (city) and 地址 (address), each followed
        // by a full-width colon.
        holder.setText(R.id.postNumber, "邮编：" + item.postNumber)
        // Province, city and district are joined with no separator, so province "P", city "C" and
        // district "D" show as 城市：PCD.
        holder.setText(R.id.city, "城市：" + item.province + item.city + item.district)
        holder.setText(R.id.address, "地址：" + item.address)

        // No handler is attached when the listener is null at bind time, so a later registration
        // reaches only rows rebound afterwards.
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.linearLayout).click {
                // Taken at tap time, so the position matches the row's current place after the
                // list changes.
                val layoutPosition = holder.layoutPosition
                mOnLayoutListener?.onItemClick(
                    layoutPosition,
                    holder.getView<LinearLayout>(R.id.linearLayout),
                    item
                )
            }
        }

    }

    fun getList(): List<PostaBean.ResultBean.ListBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(b: Boolean) {
        this.type = b
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: PostaBean.ResultBean.ListBean)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: PostaBean.ResultBean.ListBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: PostaBean.ResultBean.ListBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }


}
