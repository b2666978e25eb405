/*
 * Binds hot-style video cards in a `RecyclerView` and reports taps through `OnItemClickListener`
 * with the adapter position. Each card shows an episode status, a title, a description and a cover
 * image.
 */
package com.ralvemex.supertheater.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.VedioBean

import logging.ImageLoader

import java.util.ArrayList

/**
 * Lists hot-style videos; items and context come from the constructor.
 */
class HotStyleAdapter(context: Context, items: ArrayList<VedioBean>) : RecyclerView.Adapter<HotStyleAdapter.ViewHolder>() {

    private var items: ArrayList<VedioBean>? = items
    /**
     * Must be assigned before the user taps any row, because the click handler reads it without a
     * check and throws if it is still uninitialized.
     */
    lateinit var mOnItemClickListener: OnItemClickListener

    var context: Context? = context
        private set

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topBean = items?.get(position)
        if (topBean != null) {
            with(holder) {
                // A `completeStatus` of 0 shows "已完结" (finished). Otherwise it shows "更新至N集"
                // (updated to episode N); for example, `vedioTotal` 12 gives "更新至12集".
                countText.text = "${if (topBean.completeStatus == 0) "已完结" else "更新至${topBean.vedioTotal}集"}"
                titleText.text = "${topBean.title}"
                descText.text = "${topBean.vedioDesc}"
                ImageLoader.display(context, topBean.coverImage, cover)
            }
        }

        // The position is captured at bind time, so the click reports the position the row had
        // when it was last bound.
        holder.itemView.setOnClickListener { mOnItemClickListener.onItemClick(position) }
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_hot_style, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivVedioItem)
        val countText: TextView = view.findViewById(R.id.tvVedioItemCount)
        val titleText: TextView = view.findViewById(R.id.tvVedioItemTitle)
        val descText: TextView = view.findViewById(R.id.tvVedioItemText)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


}
