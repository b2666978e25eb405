/*
 * Binds the episode list of one series, set through setCurrentVideo, using three row types: type 1
 * episode rows, type 2 block rows, and any other type as draw-ad rows. The title, cover, hot count
 * and collect state come from currentVideo for every row, while each item supplies only its
 * episode index. Taps on block rows and on the collect block go to customChildClickListener with
 * the holder's adapter position. Ad rows start a DrawExpressManager load, and its DrawAdCallback
 * places the ad into the row. When an episode row matching currentVideo.seeIndex leaves the
 * screen, its player is stopped and reset.
 */
package com.ralvemex.supertheater.video.tx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.DrawExpressManager
import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.VideoMultiItemEntity
import com.ralvemex.supertheater.video.tx.TXVideoBaseView

/**
 * des 视频适配器
 */
class TxVideoAdapter : BaseMultiItemQuickAdapter<VideoMultiItemEntity, BaseViewHolder>(null) {

    init {
        //不同布局要在构造方法里进行addItemType,然后在convert里根据不同type进行不同的渲染
        addItemType(1, R.layout.player_item_short_video_play)
        addItemType(2, R.layout.item_block_view)
        addItemType(3, R.layout.item_draw_ad)

    }

    /**
     * Given to each episode row's video view at bind time, so set it before rows are bound.
     */
    private var videoEndListener: TXVideoBaseView.VideoEndListener? = null
    private var customChildClickListener: VideoChildClickListener? = null

    /** 设置点击 */
    fun setCustomChildClickListener(onCustomChildClickListener: VideoChildClickListener) {
        this.customChildClickListener = onCustomChildClickListener
    }

    /** 视频结束监听 */
    fun setVideoEndListener(onVideoEndListener: TXVideoBaseView.VideoEndListener) {
        this.videoEndListener = onVideoEndListener
    }

    /**
     * The series shown by all rows. When it is null, the title and cover are given null and the
     * collect block's visibility is left unchanged.
     */
    private var currentVideo: VedioBean? = null

    private fun bindDrawAd(holder: BaseViewHolder) {
        // Each bind starts a new load. DrawAdCallback puts the result into this holder and then
        // asks for a preload.
        DrawExpressManager.getInstance().loadAd(DrawAdCallback(holder))
    }

    private fun bindBlockView(holder: BaseViewHolder) {
        // The click reports adapterPosition as it reads at click time.
        holder.itemView.setOnClickListener { view -> onItemClick(this, holder, view) }
        Glide.with(context).load(currentVideo?.coverImage)
            .into(holder.getView<ImageView>(R.id.iv_bg))
    }

    private fun onItemClick(adapter: TxVideoAdapter, holder: BaseViewHolder, view: View) {
        if (adapter.customChildClickListener != null) {
            adapter.customChildClickListener!!.onChildClick(view, holder.adapterPosition)
        }
    }

    private fun bindEpisodeItem(holder: BaseViewHolder, vedioEpisodeBean: IndexList.VedioEpisodeBean?) {
        holder.setText(R.id.title_tv, currentVideo?.title)
        // Only the episode number comes from the item: vedioIndex 5 gives "第5集", and a null item
        // gives "第null集".
        holder.setText(R.id.desc_tv, "第${vedioEpisodeBean?.vedioIndex}集")
        Glide.with(context)
            .load(currentVideo?.coverImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(holder.getView<TXVideoBaseView>(R.id.baseItemView).findViewById<ImageView>(R.id.iv_cover))

        //不是推荐数据则展示右下角信息
        val video = currentVideo
        if (video != null) {
            // Recommended videos hide the collect block. Other videos show it with the hot count,
            // the still collect or cancel frame, and a click handler that captures this video.
            if (video.isRecommendVedio) {
                //推荐的不需要点赞
                holder.getView<LinearLayout>(R.id.ll_collect).visibility = View.GONE
            } else {
                holder.getView<LinearLayout>(R.id.ll_collect).visibility = View.VISIBLE
                holder.setText(R.id.zan_num_tv, "${video.hot}")
                if (currentVideo?.collect == 0) {
                    showCollectAnimOnce(holder.getView<LottieAnimationView>(R.id.zan_iv))
                } else {
                    showCancelCollectAnimOnce(holder.getView<LottieAnimationView>(R.id.zan_iv))
                }
                holder.getView<LinearLayout>(R.id.ll_collect).setOnClickListener { view ->
                    onZanClick(this, holder, video, view)
                }
            }
        }

        holder.getView<TXVideoBaseView>(R.id.baseItemView).setOnVideoEndListener(videoEndListener)
    }

    /**
     * The listener runs first. The animation is then chosen from videoBean.collect as it stands
     * afterwards. If the listener changes collect on this same object from 0 to 1, the cancel
     * animation plays.
     */
    private fun onZanClick(adapter: TxVideoAdapter, holder: BaseViewHolder, videoBean: VedioBean, view: View) {
        if (adapter.customChildClickListener != null) {
            adapter.customChildClickListener!!.onChildClick(view, holder.adapterPosition)
        }
        if (videoBean.collect == 0) {
            adapter.playCollectAnim(holder.getView<LottieAnimationView>(R.id.zan_iv))
        } else {
            adapter.playCancelCollectAnim(holder.getView<LottieAnimationView>(R.id.zan_iv))
        }
    }

    private fun playCancelCollectAnim(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        // Unlike the show-once variants, the loaded composition is played once. The drawable stays
        // blank until fromAsset finishes parsing.
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { result -> onCancelCollectAnimLoaded(lottieDrawable, result) }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun onCancelCollectAnimLoaded(lottieDrawable: LottieDrawable, composition: LottieComposition) {
        lottieDrawable.setImagesAssetsFolder("images/")
        lottieDrawable.setComposition(composition)
        lottieDrawable.loop(false)
        lottieDrawable.playAnimation()
    }

    private fun playCollectAnim(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener { result -> onCollectAnimLoaded(lottieDrawable, result) }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun onCollectAnimLoaded(lottieDrawable: LottieDrawable, composition: LottieComposition) {
        lottieDrawable.setImagesAssetsFolder("images/")
        lottieDrawable.setComposition(composition)
        lottieDrawable.loop(false)
        lottieDrawable.playAnimation()
    }

    private fun showCancelCollectAnimOnce(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { result -> onCancelCollectAnimOnceLoaded(lottieDrawable, result) }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun onCancelCollectAnimOnceLoaded(lottieDrawable: LottieDrawable, composition: LottieComposition) {
        // The composition is set but not played, leaving the drawable on its starting frame.
        lottieDrawable.setImagesAssetsFolder("images/")
        lottieDrawable.setComposition(composition)
    }

    private fun showCollectAnimOnce(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener { result -> onCollectAnimOnceLoaded(lottieDrawable, result) }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun onCollectAnimOnceLoaded(lottieDrawable: LottieDrawable, composition: LottieComposition) {
        lottieDrawable.setImagesAssetsFolder("images/")
        lottieDrawable.setComposition(composition)
    }

    /**
     * 剧集列表点击 接口
     */
    interface VideoChildClickListener {
        fun onChildClick(view: View, position: Int)
    }

    fun setCurrentVideo(vedioBean: VedioBean) {
        this.currentVideo = vedioBean
    }

    /**
     * 我们在构造方法中添加了3中不同type的布局，所以在这个方法中要根据不同的type进行不同的布局渲染
     */
    override fun convert(holder: BaseViewHolder, item: VideoMultiItemEntity) {
        // Types 1 and 2 have their own binders. Any other type, including 3, is bound as an ad.
        when (holder.itemViewType) {
            1 -> bindEpisodeItem(holder, item.video)
            2 -> bindBlockView(holder)
            else -> bindDrawAd(holder)
        }
    }

    /**
     * 在视图离开屏幕的时候调用
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == 1) {
            // Only the row whose episode index equals currentVideo.seeIndex is stopped and reset.
            // With seeIndex 3, a detaching row for episode 3 stops, while a row for episode 4 is
            // left alone. A null currentVideo or seeIndex skips both calls. data is indexed by
            // layoutPosition, and video!! throws for a type 1 item without video.
            val seeIndex = currentVideo?.seeIndex
            if (seeIndex != null && seeIndex == data[holder.layoutPosition].video!!.vedioIndex) {
                holder.getView<TXVideoBaseView>(R.id.baseItemView).stopPlay()
                holder.getView<TXVideoBaseView>(R.id.baseItemView).resetPlayer()
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == 1) {
            // Clears the cover request so a late image does not land in the reused row.
            Glide.with(context).clear(holder.getView<View>(R.id.iv_cover))
        }
    }
}
