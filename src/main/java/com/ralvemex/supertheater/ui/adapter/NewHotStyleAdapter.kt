/*
 * Binds a list whose rows are either a strip of up to three videos (type 1) or an express ad view
 * (type 3), each taken from a VideoRowMultiItemEntity. convert dispatches on the view type.
 * bindVideoItems fills the item1 to item3 slots in order from the row's video list and hides the
 * unused ones, and bindAdView moves the supplied ad view into the row's container. A tap on a
 * filled slot goes to the OnVideoItemClickListener set through setOnCustomChildClickListener, with
 * that slot's VedioBean.
 */
package com.ralvemex.supertheater.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.VideoRowMultiItemEntity
import com.ralvemex.supertheater.utils.ViewUtils
import logging.ImageLoader

/**
 * 热门风格列表适配器：视频列表与广告两种类型
 */
class NewHotStyleAdapter : BaseMultiItemQuickAdapter<VideoRowMultiItemEntity, BaseViewHolder>(null) {

    /**
     * Null until set; each click lambda reads it at click time, so setting it after binding still
     * works.
     */
    private var listener: OnVideoItemClickListener? = null

    // 注册两种类型
    init {
        addItemType(1, R.layout.item_hot_style_root)
        addItemType(3, R.layout.item_express_ad)
    }

    /** 绑定广告视图 */
    private fun bindAdView(helper: BaseViewHolder, adView: FrameLayout?) {
        // A null adView leaves the container as it was.
        adView?.let {
            // An Android View can have only one parent, so the ad is detached from any earlier row
            // before addView; otherwise addView throws IllegalStateException.
            ViewUtils.removeFromParent(it)
            val adContainer = helper.getView<FrameLayout>(R.id.adsParent)
            // This clears any ad a recycled holder still holds.
            adContainer.removeAllViews()
            adContainer.addView(it)
        }
    }

    /** 绑定视频列表项 */
    private fun bindVideoItems(helper: BaseViewHolder, videos: List<VedioBean>?) {
        // A null list returns before touching any slot, so the holder keeps its previous contents.
        if (videos == null) return
        if (videos.isEmpty()) {
            // INVISIBLE rather than GONE keeps each slot's space, so the row keeps its size.
            helper.getView<View>(R.id.item1).visibility = View.INVISIBLE
            helper.getView<View>(R.id.item2).visibility = View.INVISIBLE
            helper.getView<View>(R.id.item3).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.item1).visibility = View.VISIBLE
            // A completeStatus of 0 shows the finished label; any other value shows the episode
            // count, so vedioTotal 24 gives 更新至24集.
            helper.getView<View>(R.id.item1).findViewById<TextView>(R.id.tvVedioItemCount)
                .text = if (videos[0].completeStatus == 0) {
                "已完结"
            } else {
                "更新至${videos[0].vedioTotal}集"
            }
            helper.getView<View>(R.id.item1).findViewById<TextView>(R.id.tvVedioItemTitle)
                .text = videos[0].title.toString()
            helper.getView<View>(R.id.item1).findViewById<TextView>(R.id.tvVedioItemText)
                .text = videos[0].vedioDesc.toString()

            ImageLoader.loadImage(
                context,
                videos[0].coverImage,
                helper.getView<View>(R.id.item1)
                    .findViewById<ImageView>(R.id.ivVedioItem)
            )

            // 第一个视频点击事件
            helper.getView<View>(R.id.item1).setOnClickListener {
                // The lambda captures this bind's list, so the click reports the bean that is
                // shown now.
                listener?.onItemClick(it, videos[0])
            }

            // Example: two videos fill item1 and item2 and hide item3; any entries past the third
            // are never shown.
            if (videos.size < 2) {
                helper.getView<View>(R.id.item2).visibility = View.INVISIBLE
                helper.getView<View>(R.id.item3).visibility = View.INVISIBLE
            } else {
                helper.getView<View>(R.id.item2).visibility = View.VISIBLE
                helper.getView<View>(R.id.item2).findViewById<TextView>(R.id.tvVedioItemCount)
                    .text = if (videos[1].completeStatus == 0) {
                    "已完结"
                } else {
                    "更新至${videos[1].vedioTotal}集"
                }

                helper.getView<View>(R.id.item2).findViewById<TextView>(R.id.tvVedioItemTitle)
                    .text = videos[1].title.toString()

                helper.getView<View>(R.id.item2).findViewById<TextView>(R.id.tvVedioItemText)
                    .text = videos[1].vedioDesc.toString()
                ImageLoader.loadImage(
                    context,
                    videos[1].coverImage,
                    helper.getView<View>(R.id.item2).findViewById<ImageView>(R.id.ivVedioItem)
                )

                // 第二个视频点击事件
                helper.getView<View>(R.id.item2).setOnClickListener {
                    listener?.onItemClick(it, videos[1])
                }

                if (videos.size < 3) {
                    helper.getView<View>(R.id.item3).visibility = View.INVISIBLE
                } else {
                    helper.getView<View>(R.id.item3).visibility = View.VISIBLE
                    helper.getView<View>(R.id.item3).findViewById<TextView>(R.id.tvVedioItemCount)
                        .text = if (videos[2].completeStatus == 0) {
                        "已完结"
                    } else {
                        "更新至${videos[2].vedioTotal}集"
                    }

                    helper.getView<View>(R.id.item3).findViewById<TextView>(R.id.tvVedioItemTitle)
                        .text = videos[2].title.toString()

                    helper.getView<View>(R.id.item3).findViewById<TextView>(R.id.tvVedioItemText)
                        .text = videos[2].vedioDesc.toString()
                    ImageLoader.loadImage(
                        context,
                        videos[2].coverImage,
                        helper.getView<View>(R.id.item3).findViewById<ImageView>(R.id.ivVedioItem)
                    )

                    // 第三个视频点击事件
                    helper.getView<View>(R.id.item3).setOnClickListener {
                        listener?.onItemClick(it, videos[2])
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: VideoRowMultiItemEntity) {
        // 1 and 3 are the types registered in init; the matching entity field, videos or adView,
        // is used for each.
        when (helper.itemViewType) {
            1 ->
                bindVideoItems(helper, item.videos)

            3 ->
                bindAdView(helper, item.adView)
        }
    }

    /**
     * Called with the tapped slot's view and the VedioBean at that slot's index in the row's list.
     */
    interface OnVideoItemClickListener {

        /**
         * 当某个视频项被点击时触发。
         *
         * @param view 被点击的视图
         * @param video 被点击的视频信息封装对象
         */
        fun onItemClick(view: View, video: VedioBean)
    }

    /**
     * 设置自定义子视图点击监听器
     */
    fun setOnCustomChildClickListener(listener: OnVideoItemClickListener) {
        // This replaces any earlier listener, and rows already bound use the new one on their next
        // click because the lambdas read the field.
        this.listener = listener
    }
}
