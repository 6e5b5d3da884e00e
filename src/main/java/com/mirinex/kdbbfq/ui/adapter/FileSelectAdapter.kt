package com.mirinex.kdbbfq.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.bean.FileInfo

/**
 * The shared part of DeleteAdapter and ImgAdapter: the shown files, the picked ones (`list`), the
 * tap that picks or unpicks a row while picking() holds, and the long press.
 */
abstract class FileSelectAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val data = ArrayList<FileInfo>()

    protected val selectList = ArrayList<FileInfo>()

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mLongItemClickListener: LongItemClickListener? = null

    /**
     * The picked rows, the adapter's own list.
     */
    open val list: ArrayList<FileInfo>
        get() = selectList

    /**
     * Shows these files in place of the old ones; nothing stays picked.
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

    /** Whether a tap picks or unpicks; read at tap time. */
    protected open fun picking() = true

    /** Wires the tap and the long press of a bound row. */
    protected fun bindClicks(holder: VH) {
        holder.itemView.setOnClickListener {
            // Read at tap time, so a row that moved since binding reports where it is now.
            val pos = holder.layoutPosition
            val current = data[pos]
            if (picking()) {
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
     * data is true when the tapped row is picked after the tap.
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }
}
