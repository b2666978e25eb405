/*
 * Binds a nullable list of VedioBean records to rows of item_rv_top. Each row shows the title, the
 * total episode count ("共…集"), the episode watched up to ("观看至第…集") and the cover image. A tap on
 * a row is reported as a position to an OnItemClickListener. onCreateViewHolder stores the
 * parent's context, and onBindViewHolder later hands that context to ImageLoader, so binding
 * depends on a holder having been created first.
 */
package com.ralvemex.supertheater.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.VedioBean
import logging.ImageLoader

class TopAdapter(private val data: List<VedioBean>?) : RecyclerView.Adapter<TopAdapter.ViewHolder>() {

    /**
     * Lateinit, so setItemClickListener must be called before any row is tapped.
     */
    lateinit var mOnItemClickListener: OnItemClickListener
    lateinit var context: Context

    /**
     * A null list counts as zero rows, so onBindViewHolder is never called.
     */
    override fun getItemCount(): Int = data?.size ?: 0
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data?.get(position)
        // For a null entry, the texts and image keep whatever an earlier bind put there, but the
        // click handler is still replaced below.
        if (bean != null) {
            holder.titleView.text = "${bean.title}"
            holder.subtitleView.text = "共" + bean.vedioTotal + "集"
            holder.curTextView.text = "观看至第" + bean.seeIndex + "集"
            ImageLoader.loadImage(context, bean.coverImage, holder.coverImage)
        }
        holder.rootLayout.setOnClickListener { mOnItemClickListener.onItemClick(position) }
        // The tag holds the position the row was bound at.
        holder.itemView.setTag(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_rv_top, parent, false)
        return ViewHolder(view)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val rootLayout = view.findViewById<LinearLayout>(R.id.rlTopItemRoot)
        val coverImage = view.findViewById<ImageView>(R.id.ivTopItem)
        val titleView = view.findViewById<TextView>(R.id.tvTopItemTitle)
        val subtitleView = view.findViewById<TextView>(R.id.tvTopItemText)
        val curTextView = view.findViewById<TextView>(R.id.tvTopCurText)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
