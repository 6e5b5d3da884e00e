/*
 * Shows each string as the text of one row, and binding does nothing else. A name and a button
 * listener can be stored through setName and setBtnClickListener, but convert reads neither of
 * them.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R

class JuHeQueryIdiomAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_query_idiom), LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null
    private var name = ""
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.text,item)
    }

    interface OnItemClickListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View)
    }
    fun setName(name: String){
        this.name = name
    }

    fun setBtnClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
