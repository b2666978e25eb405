/*
 * Puts a loaded express ad into a list row: the ad layout is detached from any earlier parent and
 * becomes the only child of the row's drawAdFrameLayout. DrawExpressManager is then asked to
 * preload another ad.
 */
package com.ralvemex.supertheater.video.tx.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.DrawExpressManager
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.utils.ViewUtils

class DrawAdCallback(
    private val holder: BaseViewHolder
) : ExpressAdCallback {

    override fun renderSuccess(layout: FrameLayout?): Boolean {
        return false
    }

    override fun loadSuccess(layout: FrameLayout?) {
        layout?.let {
            // A view that already has a parent cannot be added elsewhere, so it is detached first.
            ViewUtils.removeFromParent(it)
            holder.getView<FrameLayout>(R.id.drawAdFrameLayout).apply {
                removeAllViews()
                addView(it)
            }
        }
        // Runs even when layout is null, so every successful load requests a preload.
        DrawExpressManager.getInstance().preloadAd()
    }

    override fun loadFail() {
    }
}
