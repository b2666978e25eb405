/*
 * Binds episode rows: a playing episode gets red text and a play icon, and a locked episode gets a
 * lock icon.
 */
package com.ralvemex.supertheater.ui.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.EpisodeBean

class ItemVideoEpisodeAdapter : BaseQuickAdapter<EpisodeBean, BaseViewHolder>(R.layout.item_item_video_epsiode) {
    override fun convert(holder: BaseViewHolder, item: EpisodeBean) {
        holder.setText(R.id.item_tv, item.title)
        // The colour and both icons are set in every bind, both when shown and when hidden, so a
        // recycled row never keeps the previous episode's highlight or lock.
        if (item.playing) {
            holder.setTextColor(R.id.item_tv, Color.RED)
        } else {
            holder.setTextColor(R.id.item_tv, Color.BLACK)
        }
        holder.getView<View>(R.id.item_iv_lock).visibility =
            if (item.lock) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.item_iv_play).visibility =
            if (item.playing) View.VISIBLE else View.GONE
    }
}
