/*
 * Handles ads for the recommend feed: a loaded express ad layout is detached from any earlier
 * parent and becomes the only child of the row's drawAdFrameLayout. HomeDrawExpressManager is then
 * asked to preload another ad.
 */
package com.ralvemex.supertheater.video.tx.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.HomeDrawExpressManager
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.utils.ViewUtils

/**
 * 推荐流渲染回调
 */
class RecommendDrawAdCallback(
    private val holder: BaseViewHolder
) : ExpressAdCallback {

    override fun renderSuccess(layout: FrameLayout?): Boolean {
        return false
    }

    override fun loadSuccess(layout: FrameLayout?) {
        layout?.let {
            ViewUtils.removeFromParent(it)
            holder.getView<FrameLayout>(R.id.drawAdFrameLayout).apply {
                removeAllViews()
                addView(it)
            }
        }
        // Runs even when layout is null, so every successful load requests a preload.
        HomeDrawExpressManager.getInstance().preloadAd()
    }

    override fun loadFail() {
    }
}
