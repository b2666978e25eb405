package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

/**
 * Receives the add, remove and banner results that VideoDetailPresenter delivers.
 */
interface VideoDetailView : LoadingView {
    fun showMessage(msg: String?)

    //加载轮播图
    fun showBanners(bannerList: BannerList)

    //点赞失败
    fun onAddFailed()

    //取消点赞失败
    fun onRemoveFailed()

    //取消点赞成功
    fun onRemoveSucceeded()

    //点赞成功
    fun onAddSucceeded()

    //加载横幅失败
    fun onBannerFailed()
}
