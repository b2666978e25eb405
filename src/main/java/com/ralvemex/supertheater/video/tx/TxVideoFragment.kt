package com.ralvemex.supertheater.video.tx

import app.presenter.VideoPresenter

import android.view.View

import app.launch.VideoLauncher

import app.launch.UserPrefs

import app.video.view.RecommendView

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.HomeDrawExpressManager
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.RecommendMultiItemEntity
import com.ralvemex.supertheater.ui.fragment.base.BaseFragment
import com.ralvemex.supertheater.video.tx.adapter.TxRecommendVideoAdapter

import config.AppConfig

import kotlinx.android.synthetic.main.fragment_tx_video.*

class TxVideoFragment : BaseFragment(), RecommendView {

    companion object

    // Starts at 1 for the first page; each load-more increments it before requesting the next
    // page.
    private var page = 1

    private val recommendPresenter by lazy { VideoPresenter() }

    override fun getLayoutId(): Int = R.layout.fragment_tx_video

    override fun showBanners(bannerList: BannerList) {
        // Page 1 replaces the list; later pages append and close the load-more indicator.
        if (page == 1) {
            recommend_view.setNewData(bannerList.list)
        } else {
            recommend_view.addData(bannerList.list)
            recommend_view.finishLoadMore()
        }
    }

    override fun onLoadStart() {

    }

    override fun onRecommendFail() {

    }

    override fun onEmpty() {

    }

    override fun onNetworkError() {

    }

    override fun onRefreshDone() {

    }

    override fun initViewsAndEvents() {
        // The view is attached before the first load so results reach showBanners.
        recommendPresenter.attachView(this)
        recommendPresenter.loadBannerList()
        recommend_view.setOnLoadMoreListener { refreshLayout ->
            page++
            recommendPresenter.loadBannerList()
        }
        // When a video ends, the item at the current position is opened in the player.
        recommend_view.setOnVideoEndListener {
            VideoLauncher.openVideo(
                requireActivity(),
                (recommend_view.data[recommend_view.currentPosition] as RecommendMultiItemEntity).video,
                true
            )
        }

        recommend_view.setOnCustomChildClickListener(object : TxRecommendVideoAdapter.RecommendChildClickListener {
            override fun onChildClick(view: View, position: Int) {
                when (view.id) {
                    R.id.ll_bottom -> {
                        VideoLauncher.openVideo(
                            requireActivity(),
                            (recommend_view.data[position] as RecommendMultiItemEntity).video,
                            true
                        )
                    }

                    R.id.ll_collect -> {
                        val isCollected =
                            (recommend_view.data[position]
                                    as RecommendMultiItemEntity).video?.collect != 0
                        // The local collect flag flips before the request is sent, so the item
                        // shows the new state at once.
                        if (isCollected) {
                            (recommend_view.data[position]
                                    as RecommendMultiItemEntity).video?.collect = 0
                            recommendPresenter.unfavoriteVideo(
                                (recommend_view.data[position]
                                        as RecommendMultiItemEntity).video?.vedioId.toString()
                            )
                        } else {
                            (recommend_view.data[position]
                                    as RecommendMultiItemEntity).video?.collect = 1
                            recommendPresenter.favoriteVideo(
                                (recommend_view.data[position]
                                        as RecommendMultiItemEntity).video?.vedioId.toString()
                            )
                        }
                    }
                }
            }
        })
    }


    override fun onDestroyView() {
        // Playback stops before the view is torn down; release follows afterwards.
        recommend_view.stop()
        super.onDestroyView()
        recommend_view.release()
        HomeDrawExpressManager.getLazyInstance().release()
    }

    override fun onDetach() {
        super.onDetach()
        // Detaching here pairs with the attachView call in initListeners.
        recommendPresenter.detachView()
    }

    // Hiding or showing a fragment does not call onPause or onResume, so they are called here to
    // pause or resume playback.
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            onPause()
        } else onResume()
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        recommend_view.pause()
    }

    override fun onResume() {
        super.onResume()

        // Only video mode 1 preloads ads and resumes playback; other modes return early and leave
        // the view paused.
        if (AppConfig.videoMode != 1) {
            return
        }

        // Draw ads are preloaded only when the user's new flag is unset.
        if (!UserPrefs.getInstance().isNewFlag) {
            HomeDrawExpressManager.getLazyInstance().preloadAd()
        }

        recommend_view.resume()
    }


}
