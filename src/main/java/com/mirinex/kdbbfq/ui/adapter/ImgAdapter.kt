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
class ImgAdapter : RecyclerView.Adapter<ImgAdapter.ViewHolder>() {

    private val data = ArrayList<FileInfo>()

    private val selectList = ArrayList<FileInfo>()

    private var selectMode = false

    private var member = false

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mLongItemClickListener: LongItemClickListener? = null

    /**
     * Reading gives the picked items, the adapter's own list; assigning shows new data as setList
     * does.
     */
    var list: ArrayList<FileInfo>
        get() = selectList
        set(value) = setList(value)

    /**
     * Shows these items in place of the old ones; nothing stays picked.
     */
    fun setList(list: Collection<FileInfo>?) {
        data.clear()
        selectList.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        selectList.clear()
        notifyDataSetChanged()
    }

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
        holder.itemView.setOnClickListener {
            // Read at tap time, so a cell that moved since binding reports where it is now.
            val pos = holder.layoutPosition
            val current = data[pos]
            if (selectMode) {
                if (!selectList.remove(current)) selectList.add(current)
                notifyItemChanged(pos)
            }
            mOnItemClickListener?.onItemClick(pos, current, selectList.contains(current))
        }
        holder.itemView.setOnLongClickListener {
            val pos = holder.layoutPosition
            mLongItemClickListener?.onItemLongClick(pos, data[pos])
            true
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setLongItemClickListener(listener: LongItemClickListener) {
        mLongItemClickListener = listener
    }

    /**
     * data is true when the tapped item is picked after the tap.
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivImg)
        val check: CheckBox = view.findViewById(R.id.cbImg)
    }
}
