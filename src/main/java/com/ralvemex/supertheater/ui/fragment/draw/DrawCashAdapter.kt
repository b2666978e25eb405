/*
 * Binds each DrawInfoItemBean to a row that shows its cash amount with a 元 suffix and an optional
 * unitTag label, and marks one row as selected through its background. The selected index is the
 * one piece of shared state. A row tap reports the position to the listener, stores it and then
 * rebinds every row. setSelectedPosition does the same from outside without calling the listener.
 */
package com.ralvemex.supertheater.ui.fragment.draw

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.DrawInfoBean

class DrawCashAdapter : BaseQuickAdapter<DrawInfoBean.DrawInfoItemBean, BaseViewHolder>(R.layout.item_draw_cash) {

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Starts at 0, so the first row shows the selected background before any tap.
     */
    private var selectedPosition = 0

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


    override fun convert(helper: BaseViewHolder, item: DrawInfoBean.DrawInfoItemBean) {
        helper.getView<View>(R.id.root_view).setOnClickListener {
            // The listener runs before selectedPosition changes, so calling getSelectedPosition
            // inside the callback still returns the previous row.
            itemClickListener?.onItemClick(helper.adapterPosition)
            selectedPosition = helper.adapterPosition
            notifyDataSetChanged() // 通知刷新
        }
        helper.setText(R.id.cash_tv, item.cash.toString() + "元")
        if (TextUtils.isEmpty(item.unitTag)) {
            helper.getView<View>(R.id.tv_label).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.tv_label).visibility = View.VISIBLE
            helper.setText(R.id.tv_label, item.unitTag)
        }

        if (selectedPosition == helper.adapterPosition) {
            helper.getView<View>(R.id.root_view)
                .setBackgroundResource(R.drawable.shape_draw_adapter)
        } else {
            helper.getView<View>(R.id.root_view)
                .setBackgroundResource(R.drawable.shape_draw_adapter_none)
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }


    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }
}
