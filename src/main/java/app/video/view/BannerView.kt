package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

/**
 * A failed load has its own callback, separate from onVideoListLoaded.
 */
interface BannerView : LoadingView {
    fun onVideoListLoaded(bean: BannerList)

    fun onBannerListFail() {}
}
