/*
 * Shows a reward popup after a task: it reads the amounts from the launch bundle, shows them with
 * optional badges, and plays a coin sound and a pulsing ad icon. A template ad goes into the fl_ad
 * container whenever the express ad manager reports it loaded or rendered. Tapping the ad icon
 * plays a rewarded video, with one fallback load if it fails before showing. A reward closes the
 * page and may toast pending amounts kept in AppConfig. The next button closes the page and toasts
 * the base red packet amount, and the back key is swallowed throughout.
 */
package com.ralvemex.supertheater.ui.activitys

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.RoundRectLayout
import com.ralvemex.supertheater.utils.CoinSoundPlayer
import com.ralvemex.supertheater.utils.RewardToast
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.utils.ViewUtils
import app.launch.AnalyticsManager
import click.ClickFilter
import config.AppConfig
import java.util.HashMap

class TaskAwardActivity : BaseActivity(), View.OnClickListener {

    companion object

    private var redpacket = 0         // 红包金额
    private var moreYuanbao = 0       // 额外元宝
    private var moreRedpacket = 0     // 额外红包
    private var flagRedpacket = false // 是否显示红包角标
    private var flagYuanbao = false   // 是否显示元宝角标

    private var pulseAnimation: YoYo.YoYoString? = null // 保存动画对象，用于销毁时停止
    private var listId = -1
    private var carrierType = ""
    private var carrierTypeAll = ""

    /**
     * Any missing key keeps its default of 0, false, -1 or empty text. A null bundle leaves every
     * field at its initial value.
     */
    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        bundle?.let {
            redpacket = it.getInt("REDPACKET", 0)
            moreYuanbao = it.getInt("MORE_YUANBAO", 0)
            moreRedpacket = it.getInt("MORE_REDPACKET", 0)
            flagRedpacket = it.getBoolean("FLAG_REDPACKET", false)
            flagYuanbao = it.getBoolean("FLAG_YUANBAO", false)
            listId = it.getInt("LIST_ID", -1)
            carrierType = it.getString("CARRIERTYPE", "")
            carrierTypeAll = it.getString("CARRIERTYPE_ALL", "")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_task_award

    /**
     * 转场动画模式：淡入淡出
     */
    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode = BaseAppCompatActivity.TransitionMode.FADE

    override fun usesPrimaryBackground(): Boolean = false

    override fun isTranslucentWindow(): Boolean {
        return true
    }

    override fun initViewsAndEvents() {
        // The sound plays every time initViewsAndEvents runs, before any view is bound.
        CoinSoundPlayer.getInstance().play()

        loadExpressAd()

        // 绑定奖励数据
        findViewById<TextView>(R.id.tv_award_hint).setText(
            SpanUtils()
                .append("金元宝").setForegroundColor(getContext().resources.getColor(R.color.red))
                .append("可以").setForegroundColor(getContext().resources.getColor(R.color.title_bg))
                .append("无门槛").setForegroundColor(getContext().resources.getColor(R.color.red))
                .append("提现哦~").setForegroundColor(getContext().resources.getColor(R.color.title_bg))
                .create()
        )
        // For redpacket 5 the button reads 只领5红包 in bold. It is also the close-and-claim button
        // handled in onClick.
        findViewById<TextView>(R.id.tv_award_next).setText(
            SpanUtils()
                .append("只领$redpacket" + "红包").setBold()
                .create()
        )

        // Badges are only made visible here and never hidden, so without its flag each badge keeps
        // the visibility set by the layout.
        if (flagRedpacket) {
            findViewById<ImageView>(R.id.iv_award_redpkg).visibility = View.VISIBLE
        }
        if (flagYuanbao) {
            findViewById<ImageView>(R.id.iv_award_yuanbao).visibility = View.VISIBLE
        }

        // Extra amounts show with a plus sign even when zero. For example, moreRedpacket 3 gives
        // +3 and 0 gives +0.
        findViewById<TextView>(R.id.tv_award_redpkg).setText("+" + moreRedpacket)
        findViewById<TextView>(R.id.tv_award_yuanbao).setText("+" + moreYuanbao)

        bindClickListeners()

        // Handler() binds to the calling thread's looper and starts the pulse 300 ms after setup.
        Handler().postDelayed({ startPulseAnimation() }, 300)
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_award_quit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_task_award_ad).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_award_next).setOnClickListener(this)
    }

    /**
     * 启动广告图标呼吸动画
     */
    private fun startPulseAnimation() {
        // The pulse repeats without end, so the handle is kept here and stopped in onDestroy; a
        // page closed before the delay ends starts none.
        if (isFinishing) return
        pulseAnimation =
            YoYo.with(Techniques.Pulse).duration(500).repeat(YoYo.INFINITE).playOn(findViewById(R.id.iv_task_award_ad))
    }

    /**
     * 加载模板广告
     */
    private fun loadExpressAd() {
        // One callback receives both load and render results, so the ad may be placed twice. Each
        // placement empties fl_ad first, so only one ad view remains.
        MyExpressManager.getInstanceLazy().notifyLoadResult(object : ExpressAdCallback {
            override fun loadSuccess(view: FrameLayout?) {
                view?.let {
                    // A view can have only one parent, and addView throws if the child is still
                    // attached elsewhere. The ad view is therefore detached from any earlier
                    // container first.
                    ViewUtils.removeFromParent(it)
                    findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findViewById<RoundRectLayout>(R.id.fl_ad).addView(it)
                }
            }

            override fun loadFail() {
                // On failure nothing is shown, and the manager is asked to preload another ad.
                MyExpressManager.getInstanceLazy().preload()
            }

            override fun renderSuccess(view: FrameLayout?): Boolean {
                view?.let {
                    ViewUtils.removeFromParent(it)
                    findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findViewById<RoundRectLayout>(R.id.fl_ad).addView(it)
                }

                // After a successful render, preloading of the next ad starts.
                MyExpressManager.getInstanceLazy().preload()

                return false
            }
        })
    }

    /**
     * 加载并显示激励视频广告
     */
    private fun loadRewardVideo(posId: String) {
        AdManager.getInstance().showRewardVideo(this, posId, object : AdCallback {

            // This becomes true once the ad is shown. A later error from the same video is
            // then ignored instead of starting a reload.
            private var adShown = false

            override fun onAdShown() {
                // The list id is written to the shared AppConfig as soon as the video shows,
                // before any reward arrives.
                AppConfig.listId = listId

                adShown = true
            }

            override fun onReward(extras: HashMap<String, Any>?) {
                finishWithReward(posId)
            }

            override fun onAdFailed() {
                // Once the ad has been shown, the error is dropped and no second video is
                // loaded.
                if (adShown) {
                    return
                }

                // The loading dialog stays until one of the fallback callbacks below dismisses it,
                // or until finish does.
                showLoadingDialog("正在获取视频", false)

                // 首次展示失败时重新加载视频
                RewardVideoLoader.load(this@TaskAwardActivity, posId, object : AdCallback {
                    override fun onAdShown() {
                        AppConfig.listId = listId

                        dismissLoading()
                    }

                    override fun onReward(extras: HashMap<String, Any>?) {
                        dismissLoading()

                        finishWithReward(posId)
                    }

                    // A second failure only shows a toast. No further retry is made and the page
                    // stays open.
                    override fun onAdFailed() {
                        dismissLoading()

                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    /**
     * 完成任务领取奖励
     */
    private fun finishWithReward(positionId: String) {
        // The page closes first. The pending-reward toast is posted to the main looper 800 ms
        // later, and only when either pending amount is above zero.
        finish()

        // 有待发放奖励时，关闭页面后延迟提示
        if (AppConfig.pendingRedpacket > 0 || AppConfig.pendingYuanbao > 0) {
            Handler(Looper.getMainLooper()).postDelayed({ grantPendingReward() }, 800)
        }
    }

    /**
     * 显示待发放奖励
     */
    private fun grantPendingReward() {
        // With pending red packet 2 and yuanbao 0, one toast shows those counts. Both are then
        // reset to 0, so the same amounts are not shown again.
        RewardToast.showRewardToast(
            context = getContext(),
            redPkgCount = AppConfig.pendingRedpacket,
            yuanbaoCount = AppConfig.pendingYuanbao
        )

        AppConfig.pendingRedpacket = 0
        AppConfig.pendingYuanbao = 0
    }

    /**
     * 显示红包奖励
     */
    private fun grantRedpacket() {
        // Only the base amount from the bundle is toasted here; the extra red packet and yuanbao
        // values are left out.
        RewardToast.showRewardToast(
            context = getContext(),
            redPkgCount = redpacket,
            yuanbaoCount = 0
        )
    }

    override fun onClick(v: View) {
        // Taps that ClickFilter reports as too fast for the same view id are dropped, so a rapid
        // double tap starts one video or one close.
        if (ClickFilter.isFastClick(v.id)) return
        when (v.id) {
            R.id.iv_award_quit -> {
                finish()
            }
            // The ad icon uses carrierTypeAll as the placement id, while the next button reports
            // carrierType to analytics.
            R.id.iv_task_award_ad -> {
                loadRewardVideo(carrierTypeAll)
            }
            R.id.tv_award_next -> {
                val params = HashMap<String, Any>()
                params["carrierType"] = carrierType
                params["list_id"] = listId
                // Both values are set as analytics super properties before the page closes. The
                // base-amount toast follows 800 ms later.
                AnalyticsManager.getInstance().setSuperProperties(params)
                finish()
                Handler(Looper.getMainLooper()).postDelayed(
                    { grantRedpacket() },
                    800
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The handle is null when the page closed before the delayed pulse began, so the safe call
        // skips the stop.
        pulseAnimation?.stop()
        pulseAnimation = null
    }

    /**
     * Every close path (quit, next and reward) comes through here. Any loading dialog left open by
     * the video fallback is dismissed, and the scale_out exit animation plays with no enter
     * animation.
     */
    override fun finish() {
        super.finish()
        dismissLoading()
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed entirely, so the page can only be left through the quit button, the
        // next button or a reward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键事件
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) {
            return
        }
    }
}
