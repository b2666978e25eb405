/*
 * Binds a recommend feed in which type 1 items are video rows and type 3 items are draw-ad rows.
 * Video rows show the episode count, title, cover and collect state, and pass taps on the collect
 * block and the bottom block to customChildClickListener with the row's adapter position. Ad rows
 * give HomeDrawExpressManager a RecommendDrawAdCallback for the holder, which places the ad into
 * the row. The position set through setPosition names the current item, and
 * onViewDetachedFromWindow checks it against the detaching row's player. Listeners are copied into
 * views at bind time, so set them before rows are bound.
 */
package com.ralvemex.supertheater.video.tx.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.HomeDrawExpressManager
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.RecommendMultiItemEntity
import com.ralvemex.supertheater.video.tx.TXVideoBaseView

class TxRecommendVideoAdapter : BaseMultiItemQuickAdapter<RecommendMultiItemEntity, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.item_tx_video)
        addItemType(3, R.layout.item_draw_ad)
    }

    /**
     * Index into data of the current item. It is read only in onViewDetachedFromWindow, so it must
     * be a valid index whenever a video row detaches, or data[position] throws.
     */
    private var position = 0
    /**
     * Handed to each video view in bindVideoItem. Rows bound while it is null keep null until they
     * are bound again.
     */
    private var videoEndListener: TXVideoBaseView.VideoEndListener? = null
    private var customChildClickListener: RecommendChildClickListener? = null

    /** 修改列表点击 */
    fun setCustomChildClickListener(onCustomChildClickListener: RecommendChildClickListener) {
        this.customChildClickListener = onCustomChildClickListener
    }

    /** 视频结束监听 */
    fun setVideoEndListener(onVideoEndListener: TXVideoBaseView.VideoEndListener) {
        this.videoEndListener = onVideoEndListener
    }

    /**
     * 修改列表点击 接口
     */
    interface RecommendChildClickListener {
        fun onChildClick(view: View, position: Int)
    }

    /**
     * 在视图离开屏幕的时候调用
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only type 1 rows hold a TXVideoBaseView. The player is kept only when three things hold:
        // the current item is a video, the view has a player, and that player's playUrl equals the
        // current item's recommendUrl. A detaching view still playing the current URL keeps
        // playing. Another URL, a null player or a current ad item all lead to resetPlayer.
        if (holder.itemViewType == 1) {
            val videoView = holder.getView<TXVideoBaseView>(R.id.baseItemView)
            //当前位置为视频且正在播放的视频地址与该位置的视频地址不同时重置
            if (data[position].itemType == 1 && videoView.player != null) {
                val playingUrl = videoView.player.playUrl
                // video!! throws if a type 1 item carries no video.
                if (playingUrl != data[position].video!!.recommendUrl) {
                    videoView.resetPlayer()
                }
            } else {
                videoView.resetPlayer()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendMultiItemEntity) {
        // Every type other than 1 is bound as an ad row.
        if (holder.itemViewType == 1) {
            bindVideoItem(holder, item.video)
        } else {
            bindDrawAd(holder)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == 1) {
            // Clearing the cover request stops a pending load from landing in the row after the
            // row is reused for another item.
            Glide.with(context).clear(holder.getView<View>(R.id.iv_cover))
        }
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    private fun bindDrawAd(holder: BaseViewHolder) {
        // The callback keeps this holder, so the ad goes into whatever item the holder shows when
        // the load result arrives.
        HomeDrawExpressManager.getInstance().notifyLoadResult(RecommendDrawAdCallback(holder))
    }

    private fun bindVideoItem(holder: BaseViewHolder, vedioBean: VedioBean?) {
        //剧集完结更新
        if (vedioBean?.completeStatus == 0) {
            holder.setText(R.id.tv_recommend_episode, "共" + vedioBean.vedioTotal + "集 " + "已完结")
        } else {
            holder.setText(R.id.tv_recommend_episode, "共${vedioBean?.vedioTotal}集 " + "更新中")
        }
        holder.setText(R.id.username_tv, vedioBean?.title)
        holder.setText(R.id.usertitle_tv, "第${vedioBean?.recommendIndex}集")
        // The memory cache is skipped while the disk cache keeps both source and transformed
        // images, so a rebind reads from disk.
        Glide.with(context)
            .load(vedioBean?.coverImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(holder.getView<TXVideoBaseView>(R.id.baseItemView).findViewById<ImageView>(R.id.iv_cover))

        // collect 0 loads the collect animation and any other value loads the cancel one. Both
        // only set the composition without playing, so the row shows a still state.
        if (vedioBean?.collect == 0) {
            showCollectAnimOnce(holder.getView<LottieAnimationView>(R.id.iv_collect))
        } else {
            showCancelCollectAnimOnce(holder.getView<LottieAnimationView>(R.id.iv_collect))
        }
        holder.setText(R.id.tv_collect_num, vedioBean?.hot)

        // Listeners are set again on each bind so the lambdas capture this bind's bean and holder.
        holder.getView<View>(R.id.ll_collect).setOnClickListener { view ->
            onCollectClick(vedioBean, this, holder, view)
        }

        holder.getView<View>(R.id.ll_bottom).setOnClickListener { view ->
            onBottomClick(this, holder, view)
        }
        holder.getView<TXVideoBaseView>(R.id.baseItemView)
            .setOnVideoEndListener(videoEndListener)
    }

    private fun onCollectClick(
        vedioBean: VedioBean?,
        adapter: TxRecommendVideoAdapter,
        holder: BaseViewHolder,
        view: View
    ) {
        // The animation is chosen from collect as it was bound, before the listener runs.
        if (vedioBean?.collect == 0) {
            adapter.playCollectAnim(holder.getView<LottieAnimationView>(R.id.iv_collect))
        } else {
            adapter.playCancelCollectAnim(holder.getView<LottieAnimationView>(R.id.iv_collect))
        }
        // adapterPosition is -1 if the row is being removed when clicked; such a click is dropped.
        if (adapter.customChildClickListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
            adapter.customChildClickListener!!.onChildClick(view, holder.adapterPosition)
        }
    }

    private fun onBottomClick(adapter: TxRecommendVideoAdapter, holder: BaseViewHolder, view: View) {
        if (adapter.customChildClickListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
            adapter.customChildClickListener!!.onChildClick(view, holder.adapterPosition)
        }
    }

    private fun playCancelCollectAnim(lottieView: LottieAnimationView) {
        // The view stays blank until the asset is parsed and the new drawable gets its
        // composition.
        lottieView.setImageDrawable(null)
        val lottieDrawable = LottieDrawable()
        // fromAsset parses asynchronously. The listener receives the composition later and starts
        // playback then.
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { result -> onCancelCollectAnimLoaded(lottieDrawable, result) }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun onCancelCollectAnimLoaded(lottieDrawable: LottieDrawable, composition: LottieComposition) {
        // Image assets named in the json are looked up under images/ in assets.
        lottieDrawable.setImagesAssetsFolder("images/")
        lottieDrawable.setComposition(composition)
        // Plays once and stops on the end frame.
        lottieDrawable.loop(false)
        lottieDrawable.playAnimation()
    }

    private fun playCollectAnim(lottieView: LottieAnimationView) {
        lottieView.setImageDrawable(null)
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
        // Sets the composition without playing it, so the drawable stays on its starting frame.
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
}
