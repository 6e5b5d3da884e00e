/*
 * Shows each string in the list as the title of an adapter_city_list row. It gets paging support
 * through the BaseQuickAdapter LoadMoreModule. Taps on a row's relative container go to the
 * OnLayoutListener, but only if setOnLayoutListener was called before that row was bound.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.utils.click

@ExperimentalStdlibApi
class JuHeCityAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_city_list),
    LoadMoreModule {

    private val folderList: MutableList<String> = mutableListOf()

    private var mDeleteClickListener: OnDeleteClickLister? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mOnLayoutListener: OnLayoutListener? = null

    private var type = true

    /**
     * The adapter calls this for every row that appears, and again when a recycled holder is
     * reused. The tap handler is attached only when a layout listener exists at bind time, so rows
     * bound before the listener was set report nothing until they are bound again.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTitle, item)
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.relative).click {
                // The position is read when the user taps, not stored at bind time. A row that
                // shifted after inserts or removals therefore reports where it sits now.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView<View>(R.id.relative), item)
            }
        }
    }

    fun getList(): MutableList<String> {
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
        fun onDeleteClick(view: View?, position: Int, item: String)
    }

    /**
     * 点击事件回调类
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: String)
    }

    /**
     * 点击事件回调类
     */
    interface OnLayoutListener {
        /**
         * The view passed in is the row's relative container, and the item is the string bound to
         * that row.
         */
        fun onItemClick(pos: Int, view: View, item: String)
    }

}
