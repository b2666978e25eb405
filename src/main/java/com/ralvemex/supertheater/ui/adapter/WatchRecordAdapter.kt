/*
 * Lists watch records with cover, title, episode watched up to and total episodes, plus a collect
 * toggle driven by each record's collect flag. A tap on the collect area reports the row position
 * to OnItemCollectClickListener. It also plays a Lottie animation chosen by the flag as it stood
 * at bind time. The flag itself is not changed here. getTopTabsRemark and isFirstInTab compare the
 * remarks of neighbouring records to find where a run of equal remarks begins.
 */
package com.ralvemex.supertheater.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.VedioBean
import logging.ImageLoader

class WatchRecordAdapter : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_watch_record) {

    private var onItemCollectClickListener: OnItemCollectClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VedioBean) {
        ImageLoader.displayImage(context, item.coverImage, holder.getView<ImageView>(R.id.image_iv))
        holder.getView<TextView>(R.id.title_tv).text = item.title
        holder.getView<TextView>(R.id.info_tv_mix).text = "观看至第" + item.seeIndex + "集"
        holder.getView<TextView>(R.id.info_tv_max).text = "共" + item.vedioTotal + "集"

        // A collect value of 0 shows the uncollected image; any other value shows the collected
        // one.
        if (item.collect == 0){
            holder.getView<LottieAnimationView>(R.id.iv_collect).setImageResource(R.mipmap.home_collect_img_0)
        }else{
            holder.getView<LottieAnimationView>(R.id.iv_collect).setImageResource(R.mipmap.home_collect_img_1)
        }


        holder.getView<View>(R.id.ll_collect).setOnClickListener {
            // Both branches report the same position; only the animation differs. item is the
            // record captured at bind time, so the flag stays as it was until the row is bound
            // again.
            if (item.collect == 0) {
                onItemCollectClickListener?.onItemCollect(holder.adapterPosition)
                playCollectAnimation(holder.getView(R.id.iv_collect))
            } else {
                onItemCollectClickListener?.onItemCollect(holder.adapterPosition)
                playCancelCollectAnimation(holder.getView(R.id.iv_collect))

            }
        }

    }

    private fun playCollectAnimation(lottieAnimationView: LottieAnimationView) {
        // The drawable is shown at once while the composition loads asynchronously. When loading
        // finishes, the listener fills the drawable and plays it once without looping, taking its
        // images from the images/ asset folder.
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener {
                drawable.setImagesAssetsFolder("images/")
                drawable.setComposition(it)
                drawable.loop(false)
                drawable.playAnimation()
            }
        lottieAnimationView.setImageDrawable(drawable)
    }

    private fun playCancelCollectAnimation(lottieAnimationView: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener {
                drawable.setImagesAssetsFolder("images/")
                drawable.setComposition(it)
                drawable.loop(false)
                drawable.playAnimation()
            }
        lottieAnimationView.setImageDrawable(drawable)
    }

    fun getTopTabsRemark(position: Int): String {
        // With no data, an empty remark is returned; otherwise position must be a valid index.
        if (data.size == 0) {
            return ""
        }
        return data.get(position).getTopTabsReamrk()
    }

    /**
     * Example: for remarks A, A, B, positions 0 and 2 return true and position 1 returns false.
     * Positions at or past the end return false.
     */
    fun isFirstInTab(position: Int): Boolean {
        if (data.size == 0 || position >= data.size) {
            return false
        }
        if (position == 0) {
            return true
        } else {
            val preTopTab: String = data.get(position - 1).getTopTabsReamrk()
            val currentTopTab: String = data.get(position).getTopTabsReamrk()
            return preTopTab != currentTopTab
        }
    }

    fun setOnItemCollectClickListener(listener: OnItemCollectClickListener) {
        onItemCollectClickListener = listener
    }

    interface OnItemCollectClickListener {
        fun onItemCollect(position: Int)
    }

}
