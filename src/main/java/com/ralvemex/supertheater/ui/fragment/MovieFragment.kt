/*
 * Shows one video category as a paged list of three-item rows, with express ads spliced in, and
 * loads more pages when the user pulls up. newInstance stores the category and position in
 * arguments, and initViewsAndEvents reads them back after it sets up the list and the refresh
 * layout. Each onResume restarts from page 1 through refreshData, which asks BannerPresenter for
 * the page and MainExpressManager for an ad. The presenter answers in onVideoListLoaded, which
 * replaces or appends rows. Each rendered ad view goes through insertAdItem.
 */
package com.ralvemex.supertheater.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.launch.VideoLauncher
import app.presenter.BannerPresenter
import app.video.view.BannerView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.MainExpressManager
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.VideoRowMultiItemEntity
import com.ralvemex.supertheater.ui.adapter.NewHotStyleAdapter
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.utils.AppUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_movie.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import config.AppConfig

class MovieFragment : LazyLoadBaseFragment(), BannerView, OnLoadMoreListener {

    private var videoType = 0
    private var videoPosition = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_movie
    }

    private lateinit var hotStyleAdapter: NewHotStyleAdapter
    private val picContentPresenter by lazy { BannerPresenter() }
    private var page = 1
    private var pageSize = 12

    companion object {
        fun newInstance(videoType: Int, videoPosition: Int): Fragment {

            val bundle = Bundle()
            // These keys are read back in initViewsAndEvents, which keeps 0 when a key is missing.
            bundle.putInt("VIDEO_TYPE", videoType)
            bundle.putInt("VIDEO_POSITION", videoPosition)
            return MovieFragment().apply {
                arguments = bundle
            }
        }
    }


    /**
     *插入广告3个数据块插入一条广告
     */
    private fun insertAdItem(bottomLayout: FrameLayout) {
        // Returns early on an empty list, so an ad that renders before any rows exist is dropped.
        val oldItems = this.hotStyleAdapter.data
        if (oldItems.size == 0) {
            return
        }
        //准备插入的index
        //规则，从开头算起0位置数据块开始

        var indexToAdd = 3
        // Each ad already present pushes the target four slots further: three rows after the
        // previous ad, plus that ad. Example: six items with one ad at index 3 give 3 + 4 = 7,
        // which is clamped to 6, so the new ad is appended.
        for (i in oldItems.size - 1 downTo 0) {
            if (oldItems[i].itemType == 3) {
                //如果本身是广告则跳步
                indexToAdd += 4
            }
        }
        if (indexToAdd >= oldItems.size) {
            indexToAdd = oldItems.size
        }

        //指示是否已经是末尾广告
        if (oldItems[oldItems.size - 1].itemType == 3) {
            return
        }
        val adItem = VideoRowMultiItemEntity(3, null, bottomLayout)
        hotStyleAdapter.addData(indexToAdd, adItem)
    }

    private fun buildItems(list: List<VedioBean>): MutableList<VideoRowMultiItemEntity> {
        val items = mutableListOf<VideoRowMultiItemEntity>()
        // Each chunk from AppUtils.partition(3, list) becomes one item of type 1 with no layout;
        // type 3 is used for ad items.
        for (row in AppUtils.partition(3, list)) {
            items.add(VideoRowMultiItemEntity(1, row, null))
        }
        return items
    }

    private fun initRefreshLayout() {
        // Only load-more is enabled; page 1 comes from refreshData, not from a pull-down.
        srlMainPage.setEnableRefresh(false)
        srlMainPage.setOnLoadMoreListener(this)
    }

    override fun initViewsAndEvents() {
        picContentPresenter.attachView(this)
        initRecyclerView()
        initRefreshLayout()
        arguments?.let {
            videoType = it.getInt("VIDEO_TYPE", videoType)
            videoPosition = it.getInt("VIDEO_POSITION", videoPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        picContentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad manager is a shared lazy instance, so its ads are freed with the view, while the
        // presenter stays attached until onDestroy.
        MainExpressManager.getLazyInstance().release()
    }

    override fun onResume() {
        super.onResume()
        // 9 replaces the initial 12 before this class makes its first request, so the short-page
        // check in onVideoListLoaded compares against 9.
        pageSize = 9
        refreshData()
    }

    fun refreshData() {
        // When AppConfig.status is not 0, nothing is requested and the list keeps its old rows.
        if (AppConfig.status == 0) {
            println("mcg _______")
            page = 1
            srlMainPage.resetNoMoreData()
            // Old ad views are released before a new ad is requested. Resetting page and the
            // no-more-data flag lets load-more work again.
            MainExpressManager.getLazyInstance().release()
            loadExpressAd()
            picContentPresenter.loadBanners(videoType, page, pageSize)
        }
    }

    private fun loadExpressAd() {
        MainExpressManager.getLazyInstance().loadFeedAds(object : ExpressAdCallback {
            override fun loadSuccess(mFeedLayout: FrameLayout?) {

            }

            override fun renderSuccess(view: FrameLayout?): Boolean {
                if (view != null) {
                    insertAdItem(view)
                }
                return false
            }

            override fun loadFail() {

            }
        })
    }

    private fun initRecyclerView() {
        rv_pic_list.layoutManager = LinearLayoutManager(context)
        hotStyleAdapter = NewHotStyleAdapter()
        hotStyleAdapter.animationEnable = false
        rv_pic_list.setAdapter(hotStyleAdapter)
        var emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.item_empty_data, null)
        hotStyleAdapter.setEmptyView(emptyView)
        hotStyleAdapter.setOnCustomChildClickListener(object : NewHotStyleAdapter.OnVideoItemClickListener {
            override fun onItemClick(view: View, vedioBean: VedioBean) {
                VideoLauncher.openVideo(requireActivity(), vedioBean)
            }
        })
    }

    override fun onLazyLoad() {
    }

    override fun onVideoListLoaded(bean: BannerList) {
        // A result that arrives after the activity is gone only stops the refresh indicator and is
        // discarded.
        if (activity == null || activity!!.isFinishing) {
            srlMainPage?.finishRefresh(true)
            return
        }
        if (this::hotStyleAdapter.isInitialized) {
            if (page == 1) {
                srlMainPage?.finishRefresh(true)

                val list = bean.list
                // setList replaces every item, including ads inserted earlier.
                hotStyleAdapter.setList(buildItems(list))
            } else {
                // A page shorter than pageSize ends paging; for example, 5 videos with pageSize 9
                // shows no-more-data. A full page instead requests another ad, so one can follow
                // the newly appended rows.
                if (bean.list.size < pageSize) {
                    srlMainPage?.finishLoadMoreWithNoMoreData()
                } else {
                    loadExpressAd()
                    srlMainPage?.finishLoadMore()
                }
                val list = bean.list
                hotStyleAdapter.addData(buildItems(list))
            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is advanced before the request, so the first load-more after a refresh asks for
        // page 2.
        page++
        picContentPresenter.loadBanners(videoType, page, pageSize)
    }

}
