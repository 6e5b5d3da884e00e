package com.mirinex.kdbbfq.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.FileInfo
import java.io.File

/**
 * Grid of pictures or videos found by a scan. Once setBoolean(true) has turned selection on, a tap
 * picks or unpicks a cell; `list` holds the picked items.
 */
class ImgAdapter : FileSelectAdapter<ImgAdapter.ViewHolder>() {

    private var selectMode = false

    private var member = false

    /**
     * Reading gives the picked items, the adapter's own list; assigning shows new data as setList
     * does.
     */
    override var list: ArrayList<FileInfo>
        get() = selectList
        set(value) = setList(value)

    /**
     * true turns selection on: cells show a check box and a tap picks.
     */
    fun setBoolean(select: Boolean) {
        selectMode = select
        notifyDataSetChanged()
    }

    fun setMember(member: Boolean) {
        this.member = member
    }

    override fun picking() = selectMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_img_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        Glide.with(holder.itemView.context)
            .load(File(item.filePath))
            .placeholder(R.drawable.img_empty)
            .error(R.drawable.img_empty)
            .centerCrop()
            .into(holder.image)
        holder.check.visibility = if (selectMode) View.VISIBLE else View.GONE
        holder.check.isChecked = selectList.contains(item)
        bindClicks(holder)
    }

    interface OnItemClickListener : FileSelectAdapter.OnItemClickListener

    interface LongItemClickListener : FileSelectAdapter.LongItemClickListener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivImg)
        val check: CheckBox = view.findViewById(R.id.cbImg)
    }
}
