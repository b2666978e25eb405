package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

interface RecommendView : LoadingView {
    /**
     * Redeclared without a body, so implementers must supply showLoading even if LoadingView has a
     * default.
     */
    override fun showLoading()

    fun showBanner(bannerList: BannerList)

    fun onAddFailed()

    fun onRemoveFailed()

    fun onRemoveSucceeded()

    fun onAddSucceeded()

}
