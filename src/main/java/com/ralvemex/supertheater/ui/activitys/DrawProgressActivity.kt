/*
 * Shows a task progress dialog whose count, bar, title and action button all follow one rule: the
 * task is complete once the shown count reaches the maximum. The starting count, maximum and
 * carrier type come from the launching extras. While the task is incomplete, the action button
 * plays a rewarded video through AdManager. If that video fails before it is shown, the screen
 * retries once through RewardVideoLoader. Each valid reward adds one to a running tally, and the
 * views are redrawn 300 ms later from the starting count plus that tally.
 */
package com.ralvemex.supertheater.ui.activitys

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.SpanUtils
import click.ClickFilter
import kotlinx.android.synthetic.main.activity_draw_progress.*

class DrawProgressActivity: BaseActivity(), View.OnClickListener
    {
    // Starting count from the extras; it is never changed afterwards, so the count shown is always
    // this value plus rewardCount.
    private var progress: Int = 0
    private var maxProgress: Int = 0
    // Number of valid rewards earned while this screen is open; it only ever grows.
    private var rewardCount: Int = 0
    // The count currently shown. Both the button's click handling and its label are decided by
    // comparing this value with maxProgress.
    private var displayProgress: Int = 0
    private var carrierType: String = ""

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)

        bundle?.let {

            // A missing extra falls back to 0 for both numbers. With 0/0 the screen opens already
            // complete, and the first tap on the button closes it.
            progress = it.getInt("PROGRESS",0)
            maxProgress = it.getInt("MAX",0)
            carrierType = it.getString("CARRIERTYPE","")


        }
    }

    override fun getLayoutId(): Int = R.layout.activity_draw_progress

    override fun isStatusBarLight(): Boolean = true

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.FADE
    }

    override fun initViewsAndEvents() {

        tv_draw_progress_count.text = SpanUtils()
            .append(progress.toString())
            .size(DimenUtils.dp2px(30))
            .color(context.resources.getColor(R.color.color_F44E0D))
            .append("/$maxProgress")
            .color(context.resources.getColor(R.color.color_F44E0D))
            .build()
        // Seeded from the extras so onClick sees the right state before any reward arrives.
        displayProgress = progress
        // For example, 3/5 shows the unfinished title and the "去完成" button, while 5/5 or 6/5 shows
        // the finished state.
        if (displayProgress >= maxProgress) {
            tv_draw_progress_ad.text = "去提现"
            tv_draw_progress_title.text = SpanUtils()
                .append("任务")
                .color(context.resources.getColor(R.color.black))
                .append("已完成")
                .color(context.resources.getColor(R.color.color_F44E0D))
                .build()
        } else {
            tv_draw_progress_ad.text = "去完成"
            tv_draw_progress_title.text = SpanUtils()
                .append("还有任务")
                .color(context.resources.getColor(R.color.black))
                .append("未完成")
                .color(context.resources.getColor(R.color.color_F44E0D))
                .build()
        }

        pb_draw_progress.progress = progress
        pb_draw_progress.max = maxProgress

        bindClickListeners()
    }

    private fun bindClickListeners() {
        iv_award_quit.setOnClickListener(this)
        tv_draw_progress_ad.setOnClickListener(this)
    }

    // Besides closing, this removes any loading dialog left open by an ad retry and replaces the
    // exit animation with scale_out.
    override fun finish() {
        super.finish()
        dismissLoadingDialog()
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun onClick(v: View) {
        // 防止重复点击
        if (ClickFilter.isFastClick(v.id)) {
            return
        }
        when (v.id) {
            R.id.iv_award_quit -> finish()
            R.id.tv_draw_progress_ad -> {
                // This is the same test that chose the button label, so the button's action always
                // matches its text.
                if (displayProgress >= maxProgress) {
                    finish()
                } else {
                    showRewardAd(carrierType)
                }
            }
        }
    }

    override fun usesPrimaryBackground(): Boolean = false

    // The back key is consumed, so the only ways out are the quit icon or the button in its
    // completed state.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截事件
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showRewardAd(carrierType: String) {
        AdManager.getInstance().showRewardVideo(this, carrierType, object : AdCallback {
            // Each call to showRewardAd gets its own flag, recording whether this particular video
            // reached the screen.
            private var adShown = false
            override fun onAdShown() {
                adShown = true
            }

            override fun onReward(reward: HashMap<String, Any>?) {
                // A null reward map, or one without "isRewardValid", counts as no reward.
                onRewardEarned(carrierType, reward?.get("isRewardValid") == true)
            }

            override fun onAdFailed() {
                // A failure reported after the video was shown does not start a second video.
                if (adShown) return
                showLoadingDialog("正在获取视频", false)
                // 重新加载激励视频
                RewardVideoLoader.load(this@DrawProgressActivity, carrierType, object : AdCallback {
                    override fun onAdShown() {
                        dismissLoadingDialog()
                    }

                    override fun onReward(reward: HashMap<String, Any>?) {
                        dismissLoadingDialog()
                        onRewardEarned(carrierType, reward?.get("isRewardValid") == true)
                    }

                    override fun onAdFailed() {
                        dismissLoadingDialog()
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    // Any reward callback, valid or not, schedules a redraw; only a valid one raises the tally.
    private fun onRewardEarned(carrierType: String, isRewardValid: Boolean) {
        if (isRewardValid) {
            rewardCount++
        }
        // The redraw runs 300 ms later on the main thread and is skipped once the activity is
        // finishing, so views are not updated while the screen closes.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isFinishing) return@postDelayed
            // For example, progress 3, max 5 and two valid rewards give 5, so the button flips to
            // its completed action and the next tap closes the screen.
            displayProgress = progress + rewardCount
            pb_draw_progress.progress = displayProgress
            pb_draw_progress.max = maxProgress
            tv_draw_progress_count.text = SpanUtils()
                .append(displayProgress.toString())
                .size(DimenUtils.dp2px(30))
                .color(context.resources.getColor(R.color.color_F44E0D))
                .append("/$maxProgress")
                .color(context.resources.getColor(R.color.color_F44E0D))
                .build()
            if (displayProgress >= maxProgress) {
                tv_draw_progress_ad.text = "去提现"
                tv_draw_progress_title.text = SpanUtils()
                    .append("任务")
                    .color(context.resources.getColor(R.color.black))
                    .append("已完成")
                    .color(context.resources.getColor(R.color.color_F44E0D))
                    .build()
            } else {
                tv_draw_progress_ad.text = "去完成"
                tv_draw_progress_title.text = SpanUtils()
                    .append("还有任务")
                    .color(context.resources.getColor(R.color.black))
                    .append("未完成")
                    .color(context.resources.getColor(R.color.color_F44E0D))
                    .build()
            }
        }, 300L)
    }

    companion object
}
