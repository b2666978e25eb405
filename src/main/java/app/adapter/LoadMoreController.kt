/*
 * Decides when a quick adapter should ask its listener for more items. Callers set the listener,
 * enable loading, pass bound positions to tryLoadMore, and call setLoadMoreEnd once no data
 * remains.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

open class LoadMoreController(private val adapter: BaseQuickAdapter<*, *>) {

    private var loadMoreEnabled = false
    private var loadMoreEnd = false
    private var loadMoreListener: OnLoadMoreListener? = null
    private var preloadPosition: Int = 1

    open fun setLoadMoreListener(listener: OnLoadMoreListener?) {
        this.loadMoreListener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        this.loadMoreEnabled = enabled
    }

    fun setLoadMoreEnd(end: Boolean) {
        this.loadMoreEnd = end
    }

    fun tryLoadMore(position: Int) {
        // Both flags start false, so nothing fires until setLoadMoreEnabled(true) is called.
        if (!loadMoreEnabled || loadMoreEnd) return
        // With preloadPosition 1, the last position triggers; of 20 items, position 5 does nothing.
        val trigger = position >= adapter.itemCount - preloadPosition
        if (trigger) {
            // No in-progress flag is kept, so every call near the end fires again.
            loadMoreListener?.onLoadMore()
        }
    }
}
