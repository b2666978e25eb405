package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

/**
 * An empty result has its own callback, separate from showBanners.
 */
interface BannerView : LoadingView {
    fun showBanners(bannerList: BannerList)

    fun onBannersEmpty()
}
