/*
 * A plain RecyclerView adapter that shows one icon per row from a list of drawable resource ids.
 * It inflates adapter_rvone for each holder and sets the icon by position.
 */
package com.mirinex.kdbbfq.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R

class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>(){
    /**
     * Starts as an empty list, so getItemCount returns 0 and no rows are bound.
     */
    private var list: List<Int>? = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_rvone,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each Int is passed to setImageResource as a drawable resource id.
        holder.ivIcon.setImageResource(list!![position])
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The icon view is looked up once, when the holder is created, and reused on every bind.
         */
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)

    }

}
