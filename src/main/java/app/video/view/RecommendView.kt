/*
 * Only showBanners and onRecommendFail must be implemented; every other hook here defaults to
 * doing nothing.
 */
package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

interface RecommendView : LoadingView {
    fun showBanners(bannerList: BannerList)

    fun onRecommendFail()

    fun onLoadStart() {}

    fun onEmpty() {}

    fun onNetworkError() {}

    fun onRefreshDone() {}

    fun onFavoriteFail() {}

    fun onUnfavoriteFail() {}

    fun onUnfavoriteSuccess() {}

    fun onFavoriteSuccess() {}

}
