/*
 * Binds followed-video rows that show a title, the last watched episode, a finished or updating
 * label, a cover image and a selection checkbox. Each checkbox writes straight back to its item's
 * `isChecked`, so the selection lives in the data list rather than in the views.
 */
package com.ralvemex.supertheater.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.VedioBean

import logging.ImageLoader

class FollowAdapter protected constructor() :
    BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_follow, null) {
    private var maskVisible = false
    var activity: Activity? = null
        private set

    override fun convert(holder: BaseViewHolder, item: VedioBean) {
        // A recycled view still carries the listener of its previous item
        holder.getView<CheckBox>(R.id.cb).setOnCheckedChangeListener(null)
        // The checked state is restored before the new listener is attached, so restoring it does
        // not write back into the item.
        holder.getView<CheckBox>(R.id.cb).isChecked = item.isChecked
        holder.getView<CheckBox>(R.id.cb).setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked
        }
        // The mask's visibility follows `maskVisible` on every bind, so recycled rows always match
        // the current flag.
        holder.getView<View>(R.id.fm_mask).visibility =
            if (maskVisible) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.item_tv_name).text =
            item.title
        holder.getView<TextView>(R.id.item_tv_tips).text =
            "观看至第" + item.seeIndex + "集"
        // A `completeStatus` of 0 shows "已完结" (finished), and any other value shows "更新中"
        // (updating).
        holder.getView<TextView>(R.id.complete_tv).text =
            if (item.completeStatus == 0) "已完结" else "更新中"
        ImageLoader.display(context, item.coverImage, holder.getView<ImageView>(R.id.image_iv))
    }
}
