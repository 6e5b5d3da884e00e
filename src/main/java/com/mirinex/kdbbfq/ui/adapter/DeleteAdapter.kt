package com.mirinex.kdbbfq.ui.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.bean.FileInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * List of files (name, size, date) where a tap picks or unpicks a row; `list` holds the picked
 * rows. A long press goes to the long-item listener.
 */
class DeleteAdapter : RecyclerView.Adapter<DeleteAdapter.ViewHolder>() {

    private val data = ArrayList<FileInfo>()

    private val selectList = ArrayList<FileInfo>()

    private var mOnItemClickListener: OnItemClickListener? = null

    private var mLongItemClickListener: LongItemClickListener? = null

    /**
     * The picked rows, the adapter's own list.
     */
    val list: ArrayList<FileInfo>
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_delete_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val context = holder.itemView.context
        holder.name.text = item.fileName
        holder.info.text = Formatter.formatFileSize(context, item.fileSize) + "  " +
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.time))
        holder.check.isChecked = selectList.contains(item)
        holder.itemView.setOnClickListener {
            // Read at tap time, so a row that moved since binding reports where it is now.
            val pos = holder.layoutPosition
            val current = data[pos]
            if (!selectList.remove(current)) selectList.add(current)
            notifyItemChanged(pos)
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

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val info: TextView = view.findViewById(R.id.tvInfo)
        val check: CheckBox = view.findViewById(R.id.cbDelete)
    }
}
