/*
 * Binds each FileInfo row to name text, size and date text, and a check box that mirrors whether
 * the row is in selectList. The shown data, the picking and the click wiring all come from
 * FileSelectAdapter, and this class only inflates and fills rows.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * List of files (name, size, date) where a tap picks or unpicks a row; `list` holds the picked
 * rows. A long press goes to the long-item listener.
 */
class DeleteAdapter : FileSelectAdapter<DeleteAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_delete_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Date reads time as milliseconds since the epoch, and the date is formatted in the
        // device's default locale.
        val item = data[position]
        val context = holder.itemView.context
        holder.name.text = item.fileName
        holder.info.text = Formatter.formatFileSize(context, item.fileSize) + "  " +
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.time))
        // contains relies on FileInfo equality by path, so a row stays checked across rebinds as
        // long as an entry with the same path is picked.
        holder.check.isChecked = selectList.contains(item)
        // The listeners are rewired on every bind and read the position at tap time, so the
        // position passed to this method is never captured.
        bindClicks(holder)
    }

    /**
     * Re-declared as subtypes of the base listener types, so callers can name them through
     * DeleteAdapter.
     */
    interface OnItemClickListener : FileSelectAdapter.OnItemClickListener

    interface LongItemClickListener : FileSelectAdapter.LongItemClickListener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val info: TextView = view.findViewById(R.id.tvInfo)
        val check: CheckBox = view.findViewById(R.id.cbDelete)
    }
}
