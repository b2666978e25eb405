/*
 * Reserves header space above each row the WatchRecordAdapter reports as first of its group, then,
 * after the rows are drawn, paints headers over them: one for each such row in view, plus one for
 * the topmost visible row, pinned at the top. Both steps do nothing when the list has another
 * adapter.
 */
package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.ui.adapter.WatchRecordAdapter

/**
 * Group headers for the watch history: a header with the row's date remark above the first row of
 * each group, and the current group's header pinned at the top, pushed up by the next one.
 */
class StickHeaderDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val headerHeight = (32 * density).toInt()
    private val bgPaint = Paint().apply { color = 0xFFF5F5F5.toInt() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF333333.toInt()
        textSize = 14 * density
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? WatchRecordAdapter ?: return
        if (adapter.isFirstInTab(parent.getChildAdapterPosition(view))) {
            outRect.top = headerHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? WatchRecordAdapter ?: return
        if (adapter.data.isEmpty()) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= adapter.data.size) continue
            // The first child is the topmost row, whatever its adapter position; its header is
            // drawn even when that row does not start a group.
            if (i == 0) {
                // Pinned header: pushed up by the next group's header as it arrives.
                var bottom = maxOf(headerHeight, child.top)
                // When the next row starts a new group and this row's bottom is above the header's
                // height, the header rides on that bottom: with a 96px header at density 3 and
                // child.bottom 60, it spans from -36 to 60.
                if (adapter.isFirstInTab(position + 1) && child.bottom < headerHeight) {
                    bottom = child.bottom
                }
                drawHeader(c, parent, bottom, adapter.getTopTabsRemark(position))
            } else if (adapter.isFirstInTab(position)) {
                drawHeader(c, parent, child.top, adapter.getTopTabsRemark(position))
            }
        }
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, bottom: Int, text: String) {
        val top = bottom - headerHeight
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), bgPaint)
        // The baseline sits half the spare height above the bottom, less 2dp: at density 3, a 96px
        // header with 42px text puts it 33px above the bottom.
        c.drawText(text, parent.paddingLeft + 16 * density, bottom - (headerHeight - textPaint.textSize) / 2 - 2 * density, textPaint)
    }
}
