/*
 * Binds each stature entry into a row showing its name and its centimetre and inch values after
 * fixed Chinese labels. Row taps go to the layout listener with the position, the row view and the
 * item. A tap is wired only for rows bound after that listener is set. The adapter also keeps its
 * own list and a type flag apart from the data the base adapter displays.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.StatureBean
import com.mirinex.kdbbfq.utils.click

class JuHeStatureAdapter : BaseQuickAdapter<StatureBean.ResultBean.DateBean, BaseViewHolder>(R.layout.adapter_stature), LoadMoreModule {
    /**
     * getList returns this list and clearList empties it, without touching the displayed rows.
     */
    private var folderList = mutableListOf<StatureBean.ResultBean.DateBean>()
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mDeleteClickListener: OnDeleteClickLister? = null
    private var type: Boolean = true
    override fun convert(helper: BaseViewHolder, item: StatureBean.ResultBean.DateBean) {
        // The name goes to R.id.name, centimetres to tvFBuyPri and inches to fSellPri. Each one is
        // its label joined to the raw field value.
        helper.setText(R.id.name,"名称："+item.str)
        helper.setText(R.id.tvFBuyPri,"公分(厘米)："+item.cm)
        helper.setText(R.id.fSellPri,"英寸(英寸)："+item.yc)

        // Rows bound before setOnLayoutListener is called get no tap handler until they are bound
        // again.
        if (mOnLayoutListener != null) {
            helper.getView<LinearLayout>(R.id.content).click {
                // The position is taken when tapped, so it matches the row's current place in the
                // list.
                val pos = helper.layoutPosition
                mOnLayoutListener?.onItemClick(pos, helper.getView(R.id.content),item)
            }
        }
    }

    fun getList(): List<StatureBean.ResultBean.DateBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(type: Boolean) {
        this.type = type
    }

    interface OnItemClickListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View, item:StatureBean.ResultBean.DateBean)
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int,item:StatureBean.ResultBean.DateBean)
    }

    fun setOnDeleteClickListener(deleteClickLister: OnDeleteClickLister) {
        this.mDeleteClickListener = deleteClickLister
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
    /**
     * This is the listener that convert checks and calls for row taps.
     */
    private var mOnLayoutListener: OnLayoutListener? = null
    interface OnLayoutListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View,item: StatureBean.ResultBean.DateBean)
    }
    fun setOnLayoutListener(onLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = onLayoutListener
    }
}
