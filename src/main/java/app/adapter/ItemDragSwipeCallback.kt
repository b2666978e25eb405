/*
 * Declares the drag and swipe hooks of a quick adapter as a base class with no working behaviour.
 * A subclass can override the open members, which are isLongPressDragEnabled and the onItemDrag
 * and onItemSwipe callbacks, so that they do something.
 */
package app.adapter

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Drag and swipe hooks of a quick adapter. Every member throws a
 * [NullPointerException] when it is called.
 */
open class ItemDragSwipeCallback {

    /**
     * This is not open, so no subclass can replace the throw, and every call fails.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        throw NullPointerException()
    }

    open val isLongPressDragEnabled: Boolean
        get() = throw NullPointerException()

    fun initViewHolder(holder: BaseViewHolder) {
        throw NullPointerException()
    }

    /**
     * isDragEnabled and isSwipeEnabled are final, so reading either one fails even in a subclass.
     */
    val isDragEnabled: Boolean
        get() = throw NullPointerException()

    val isSwipeEnabled: Boolean
        get() = throw NullPointerException()

    open fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemDragMoving(
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) {
        throw NullPointerException()
    }

    open fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
        throw NullPointerException()
    }

    open fun onItemSwipeEnd(
        viewHolder: RecyclerView.ViewHolder?
    ) {
        throw NullPointerException()
    }

    open fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder) {
        throw NullPointerException()
    }

    open fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemSwipeMoving(
        canvas: Canvas,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        isCurrentlyActive: Boolean
    ) {
        throw NullPointerException()
    }
}
