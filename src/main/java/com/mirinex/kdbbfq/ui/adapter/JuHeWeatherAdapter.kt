/*
 * Binds weather forecast entries to rows of adapter_weather, each showing the date, the weather
 * and the temperature as text. The more icon and the content layout each get a tap handler only if
 * their own listener is set when the row is bound. A tap reports the row's position, the tapped
 * view and the item to that listener.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.WeatherBean
import com.mirinex.kdbbfq.utils.click

class JuHeWeatherAdapter : BaseQuickAdapter<WeatherBean.ResultBean.FutureBean, BaseViewHolder>(R.layout.adapter_weather,null),
    LoadMoreModule {
    /**
     * Public, so it can be assigned directly or through setOnItemClickListener; both paths have
     * the same effect.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    private var mDeleteClickListener: OnDeleteClickLister? = null
    var mOnLayoutListener: OnLayoutListener? = null
    private val folderList: MutableList<WeatherBean.ResultBean.FutureBean> = ArrayList()
    private var type = true
    override fun convert(holder: BaseViewHolder, item: WeatherBean.ResultBean.FutureBean) {
        holder.setText(R.id.tvDate,item.date)
        holder.setText(R.id.tvWeather,item.weather)
        holder.setText(R.id.tvTemperature,item.temperature)
        item?.let {
            // The null check runs at bind time, so a listener set later only affects rows bound
            // after it is set.
            if (mOnItemClickListener != null) {
                holder?.getView<ImageView>(R.id.ivMore).click {
                    // The position is read when the tap happens rather than at bind time, so it
                    // follows the row after items are inserted or removed.
                    val pos = holder.layoutPosition
                    mOnItemClickListener?.onItemClick(pos, holder.getView(R.id.ivMore),item)
                }
            }
            // This handler is independent of the one on ivMore, so either, both or neither can be
            // active.
            if (mOnLayoutListener != null) {
                holder?.getView<LinearLayout>(R.id.llContent).click {
                    val pos = holder.layoutPosition
                    mOnLayoutListener?.onItemClick(pos, holder.getView(R.id.llContent),item)
                }
            }
        }
    }



    /**
     * Returns folderList, a list kept apart from the data the adapter binds.
     */
    fun getList(): List<WeatherBean.ResultBean.FutureBean>  = folderList

    fun clearList(){
        folderList.clear()
    }

    fun setType(b: Boolean) {
        type = b
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: WeatherBean.ResultBean.FutureBean)
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?,position: Int,item:WeatherBean.ResultBean.FutureBean)
    }

   fun setOnDeleteClickListener(listener:OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: WeatherBean.ResultBean.FutureBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }
}
