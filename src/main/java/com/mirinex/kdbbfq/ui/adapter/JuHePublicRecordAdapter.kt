/*
 * Binds each video record into a row showing its thumbnail, title, duration and size, and opens a
 * playback screen with the item's link when the row is tapped. Publish and delete buttons pass the
 * row position and the tapped view to two listeners. convert only wires those buttons when the
 * matching listener is already set, so listeners should be registered before rows are bound. The
 * constructor flag decides whether the button area is shown.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirinex.kdbbfq.PlayVideoActivity
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.VideoListResponse
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull

/**
 * isPublish is applied on every bind, showing functionLayout when true and hiding it with GONE
 * when false.
 */
class JuHePublicRecordAdapter(val isPublish: Boolean) : BaseQuickAdapter<VideoListResponse.DataBean.ListBean, BaseViewHolder>(
    R.layout.adapter_recoder_public), LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    override fun convert(helper: BaseViewHolder, item: VideoListResponse.DataBean.ListBean) {
        if (item?.image_long_link?.isNotNull() == true){
            Glide.with(context).load(item?.image_long_link).into(helper.getView<ImageView>(R.id.imageView))
        } else Glide.with(context).clear(helper.getView<ImageView>(R.id.imageView))
        if (item?.title?.isNotNull() == true){
            helper.setText(R.id.tvTitle,item?.title)
        }else{
            helper.setText(R.id.tvTitle,"标题")
        }
        // Duration is split into whole minutes and leftover seconds. For example, 125 gives m = 2
        // and s = 5, shown as "2:05"; 60 shows "1:00"; 30 shows "00:30". Minutes are not padded,
        // so only a zero minute count becomes "00".
        val m = item?.time?.div(60)
        val s = item?.time?.rem(60)
        var time = ""
        if (m != 0L) time = "$m:" else time = "00:"
        if (s != 0L) {
            // Seconds below ten get a leading zero, so 5 shows as "05".
            if (s!! < 10) {
                time += "0"
            }
            time += s
        } else {
            time += "00"
        }
        helper.setText(R.id.tvTime,time)
        if (item?.size?.isNotNull() == true){
            // The size is shown with an "M" suffix, and "0M" is shown when it is missing.
            helper.setText(R.id.tvSize,item?.size.toString()+"M")
        }else{
            helper.setText(R.id.tvSize,"0M")
        }
        // Rows bound before this listener is registered get no publish handler until they are
        // bound again.
        if (mOnItemClickListener != null) {
            helper.getView<TextView>(R.id.tvPublish).click {
                // The position is read at tap time, so it reflects where the row sits now rather
                // than where it was when bound.
                val pos = helper.layoutPosition
                mOnItemClickListener?.onItemClick(pos, helper.getView(R.id.tvPublish))
            }
        }
        if (mOnLayoutListener != null) {
            helper.getView<TextView>(R.id.tvDelete).click {
                val pos = helper.layoutPosition
                mOnLayoutListener?.onItemClick(pos, helper.getView(R.id.tvDelete))
            }
        }
        if(isPublish){
            helper.getView<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }else{
            helper.getView<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        }
        // The row tap does not depend on any listener; it always starts PlayVideoActivity with
        // long_link under the "url" extra.
        helper.getView<LinearLayout>(R.id.rootLayout).click {
            val intent = Intent(context, PlayVideoActivity::class.java)
            intent.putExtra("url", item.long_link)
            context.startActivity(intent)
        }
    }

    /**
     * Receives taps on the publish button.
     */
    interface OnItemClickListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View)
    }

    /**
     * Receives taps on the delete button; it has the same shape as the publish callback.
     */
    interface OnLayoutListener {
        //view 是被点击的那个view
        fun onItemClick(pos: Int, view: View)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun setOnLayoutListener(onLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = onLayoutListener
    }
}
