/*
 * Shows episodes in rows, where each row is a list of EpisodeBean displayed in a nested six-column
 * grid. A tap on an episode becomes one overall index, computed from the row position and the tap
 * position, and is passed to OnEpisodeClickListener.
 */
package com.ralvemex.supertheater.ui.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.EpisodeBean

class VideoEpisodeAdapter : BaseQuickAdapter<MutableList<EpisodeBean>, BaseViewHolder>(R.layout.item_video_epsiode) {

    /**
     * Reports every row, so 31 rows show as 31.
     */
    override fun getItemCount(): Int = data.size

    private var onEpisodeClickListener: OnEpisodeClickListener? = null

    override fun convert(holder: BaseViewHolder, item: MutableList<EpisodeBean>) {
        val recyclerView = holder.getView<RecyclerView>(R.id.item_rv)
        recyclerView.layoutManager = GridLayoutManager(context, 6)
        // Every bind builds a new inner adapter and layout manager, so a recycled row carries
        // nothing over from its previous row.
        val adapter = ItemVideoEpisodeAdapter()
        recyclerView.setAdapter(adapter)
        // The inner adapter receives its own list, separate from the row's list.
        val episodes: MutableList<EpisodeBean> = ArrayList<EpisodeBean>()
        adapter.addChildClickViewIds(R.id.item_tv)
        adapter.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            // each row holds 30 episodes
            val index = position + holder.adapterPosition * 30
            onEpisodeClickListener?.onEpisodeClick(index)
        }
        episodes.addAll(item)
        adapter.setList(episodes)
    }

    fun setOnEpisodeClickListener(listener: OnEpisodeClickListener?) {
        onEpisodeClickListener = listener
    }

    interface OnEpisodeClickListener {
        fun onEpisodeClick(position: Int)
    }
}
