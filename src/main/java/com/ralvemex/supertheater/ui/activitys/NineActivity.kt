/*
 * Runs a cash-out screen. After a countdown ends, or the next button is tapped, it checks that
 * Alipay is authorized and shows a reward video. Once the user is rewarded, it spins the lucky
 * panel and then opens a withdrawal-success dialog showing the cash amount from the extras. The
 * back button instead sends a cash-out request for drawId over ALIPAY and closes the screen.
 * Delayed steps run through main-looper Handler posts and a background task, and the companion
 * helpers check isFinishing before acting on the activity.
 */
package com.ralvemex.supertheater.ui.activitys

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import rx.Observable
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.WithDrawSucDialog
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.ui.widgets.luckymonkeypanel.LuckyMonkeyPanelView2
import tasks.BackgroundTask
import tasks.TaskExecutor
import app.net.ApiSubscriber
import click.ClickFilter
import fullscreenad.HalfScreenAdManager
import config.AppConfig
import app.launch.AlipayAuthManager
import app.launch.AnalyticsManager
import app.launch.ResponseTransformers
import app.launch.UserPrefs

class NineActivity : BaseActivity(), View.OnClickListener {
    // Views already looked up, keyed by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Held so that showWithdrawDialog can skip opening a second dialog while one is still showing.
     */
    private var withdrawDialog: WithDrawSucDialog? = null
    /**
     * Set when next is tapped and never cleared, so from then on the countdown's onFinish returns
     * before starting authorization or an ad.
     */
    var pendingAuth = false

    /**
     * At most one timer at a time: startCountdown stops any existing one first, and stopCountdown
     * nulls the field.
     */
    private var countDownTimer: CountDownTimerSupport? = null
    /**
     * Both default to empty strings and are filled by readExtras from the "DRAW_ID" and "CASH"
     * keys; drawId becomes the unitId of the cash-out request.
     */
    var drawId: String = ""
    var cash: String = ""
    override fun getLayoutId(): Int = R.layout.activity_nine

    override fun isImmersiveMode(): Boolean = true

    override fun usesPrimaryBackground(): Boolean = false

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode = BaseAppCompatActivity.TransitionMode.FADE

    /**
     * Binds the buttons, starts the finger animation and starts the countdown that can later
     * launch the ad flow on its own.
     */
    override fun initViewsAndEvents() {
        bindClickListeners()
        val fingerView = findViewCached(R.id.finger_view) as LottieAnimationView
        playFingerAnimation(fingerView)
        startCountdown()
    }

    override fun finish() {
        // The exit animation is set right after super.finish so that this close uses scale_out
        // with no enter animation.
        super.finish()
        overridePendingTransition(0, R.anim.scale_out)
    }

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun scheduleGameStart(slotName: String) {
        // The 500 ms delay comes before the game starts, and startGameIfAlive skips it if the
        // activity is already finishing by then.
        Handler(Looper.getMainLooper()).postDelayed({ startGameIfAlive(this@NineActivity) }, 500)
    }

    private fun bindClickListeners() {
        (findViewCached(R.id.iv_nine_next) as ImageView).setOnClickListener(this@NineActivity)
        (findViewCached(R.id.iv_nine_back) as ImageView).setOnClickListener(this@NineActivity)
    }

    private fun playFingerAnimation(view: LottieAnimationView) {
        view.visibility = View.VISIBLE
        val drawable = LottieDrawable()
        // The composition loads asynchronously. The drawable is attached to the view at once and
        // only starts playing when the listener applies the composition.
        LottieCompositionFactory.fromAsset(
            context, "home_shouzhi.json"
        ).addListener { composition: LottieComposition? -> applyLottieComposition(drawable, composition) }
        view.setImageDrawable(drawable)
    }

    override fun onClick(view: View) {
        // Repeated fast taps on the same view id are dropped before either branch runs.
        if (ClickFilter.isFastClick(view.id)) return

        when (view.id) {
            R.id.iv_nine_back -> {
                // The closed flag is set before the cash-out request, and the screen finishes 500
                // ms later through finishIfAlive.
                AppConfig.nineClosed = true
                requestCashOut()
                Handler(Looper.getMainLooper()).postDelayed({ finishIfAlive(this@NineActivity) }, 500)
            }
            R.id.iv_nine_next -> {
                pendingAuth = true
                // If Alipay is not set yet, the tap only starts authorization and returns; the ad
                // is not shown in the same tap, even when authorization succeeds.
                if (!UserPrefs.getInstance().isAlipaySet) {
                    showToast("支付宝拉起授权")
                    AlipayAuthManager.authorize(
                        this@NineActivity,
                        object : AlipayAuthManager.AuthCallback {
                            override fun onAuthSuccess() {
                                showToast("支付宝授权成功")
                            }

                            override fun onAuthFailed(resultStatus: String) {
                                showToast("支付宝授权失败 $resultStatus")
                            }
                        })
                    return
                }
                HalfScreenAdManager.getInstance().attach(this@NineActivity)
                // No new ad is requested while the panel is spinning, so a reward cannot start a
                // second game over a running one.
                if (!(findViewCached(R.id.lucky_panel2) as LuckyMonkeyPanelView2).isGameRunning) {
                    loadRewardAd("ONLY_SHOW")
                }
            }
        }
    }

    private fun requestCashOut() {
        val application = MintsApplication.getContext() as MintsApplication
        // The request body is fixed to the drawId from the extras and the ALIPAY channel; the
        // response goes to CashOutCallback.
        ResponseTransformers.getInstance<Any>(application)
            .call(
                application.vcashApi.addCashoutRequest(hashMapOf<String, Any>("unitId" to drawId, "payChannel" to "ALIPAY")) as Observable<BaseResponse<Any>>,
                CashOutCallback()
            )
    }

    private fun loadRewardAd(slotName: String) {
        // The first attempt goes through AdManager. Both this path and the fallback loader lead to
        // onAdRewarded, which schedules the game.
        AdManager.getInstance().showRewardVideo(
            this, slotName,
            object : AdCallback {
                // Tracks whether this ad was displayed, so that a failure after display does not
                // start the fallback load.
                private var adShown = false
                override fun onAdShown() {
                    adShown = true
                }

                override fun onReward(map: HashMap<String, Any>?) {
                    onAdRewarded(this@NineActivity, slotName)
                }

                override fun onAdFailed() {
                    if (adShown) {
                        return
                    }
                    // The loading dialog stays up until the fallback ad shows, rewards or fails,
                    // and each of these callbacks hides it.
                    showLoadingDialog("正在获取视频", false)
                    RewardVideoLoader.load(
                        this@NineActivity,
                        slotName,
                        object : AdCallback {
                            override fun onAdShown() {
                                hideLoadingDialog()
                            }

                            override fun onReward(map: HashMap<String, Any>?) {
                                hideLoadingDialog()
                                onAdRewarded(this@NineActivity, slotName)
                            }

                            override fun onAdFailed() {
                                hideLoadingDialog()
                                showToast("广告太火爆了，请稍候再试")
                            }
                        })
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps its tick and finish callbacks from running after the
        // activity is destroyed.
        stopCountdown()
    }

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        if (bundle != null) {
            cash = bundle.getString("CASH", "")
            drawId = bundle.getString("DRAW_ID", "")
        }
    }

    /**
     * Both callbacks are empty, so the cash-out result has no effect on the screen.
     */
    private class CashOutCallback internal constructor() : ApiSubscriber<BaseResponse<Any>>() {
        override fun onNext(t: BaseResponse<Any>) {
        }

        override fun onError(e: com.ralvemex.library.net.neterror.Throwable) {
        }
    }

    private fun showWithdrawDialog(cash: String) {
        // A dialog that is still showing blocks a new one. Otherwise, the Alipay event is tracked
        // with drawId each time a dialog is created.
        if (withdrawDialog != null && withdrawDialog!!.isShowing) return
        AnalyticsManager.getInstance().trackAlipay(drawId)
        withdrawDialog = WithDrawSucDialog(context, cash, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View?) {
                super.onClick(dialog, v)
                if (dialog != null) dialog.dismiss()
                when (v?.id) {
                    // Only the main button and the close button detach the half-screen ad manager
                    // and close the screen. Any click dismisses the dialog first.
                    R.id.btn, R.id.ib_close -> {
                        HalfScreenAdManager.getInstance().detach(this@NineActivity, null)
                        finish()
                    }
                }
            }
        })
        withdrawDialog!!.show()
    }

    private fun startLuckyGame() {
        val panel = findViewCached(R.id.lucky_panel2) as LuckyMonkeyPanelView2
        // Returns early if the panel is already spinning, so a second reward does not restart it.
        if (panel.isGameRunning) return

        panel.startGame()
        TaskExecutor.execute(object : BackgroundTask<String?>("") {
            override fun doInBackground() {
                // The panel spins freely for 3 s before tryToStop(5) is called. The dialog then
                // follows 2 s later, so it opens about 5.5 s after the reward, counting the 500 ms
                // start delay.
                Thread.sleep(3000)
            }

            override fun onPostExecute() {
                // The sleep may end after the user has left, so the panel is not touched once the
                // activity is finishing.
                if (isFinishing) return
                (findViewCached(
                    R.id.lucky_panel2
                ) as LuckyMonkeyPanelView2).tryToStop(5)
                Handler(Looper.getMainLooper()).postDelayed({
                    showResult(this@NineActivity)
                }, 2000)
            }

            private fun showResult(activity: NineActivity) {
                // Checked again because the 2 s post can run after the activity has started
                // finishing.
                if (activity.isFinishing) return
                showSuccessDialog(
                    activity,
                    cash
                )
            }
        })
    }

    private fun startCountdown() {
        try {
            stopCountdown()

            // Built with 3000 and 1000. Each tick shows whole seconds left by integer division, so
            // millisUntilFinished of 2999 shows 2.
            countDownTimer = CountDownTimerSupport(3000, 1000)
            countDownTimer?.setOnCountDownTimerListener(object :
                OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    if (isFinishing) return
                    val timerView = findViewCached(R.id.tv_nine_timer) as TextView?
                    timerView?.text = "${millisUntilFinished / 1000}秒后自动领取"
                }

                override fun onFinish() {
                    // The label is hidden on every finish that gets this far, before the
                    // pendingAuth check decides whether anything else happens.
                    if (isFinishing) return
                    val timerView = findViewCached(R.id.tv_nine_timer) as TextView?
                    timerView?.visibility = View.GONE
                    if (pendingAuth) return
                    // Same gate as the next button: with no Alipay account set, the countdown ends
                    // by starting authorization instead of the ad.
                    if (!UserPrefs.getInstance().isAlipaySet) {
                        showToast("支付宝拉起授权")
                        AlipayAuthManager.authorize(
                            this@NineActivity,
                            object : AlipayAuthManager.AuthCallback {
                                override fun onAuthSuccess() {
                                    showToast("支付宝授权成功")
                                }

                                override fun onAuthFailed(resultStatus: String) {
                                    showToast("支付宝授权失败 $resultStatus")
                                }
                            })
                        return
                    }
                    HalfScreenAdManager.getInstance().attach(this@NineActivity)
                    requestRewardAd(this@NineActivity, "ONLY_SHOW")
                }
            })
            countDownTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopCountdown() {
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }
    }

    companion object {
        /**
         * This and finishIfAlive are run by delayed posts and re-check isFinishing so that a
         * closing activity is left alone.
         */
        private fun startGameIfAlive(activity: NineActivity) {
            if (activity.isFinishing) return
            activity.startLuckyGame()
        }

        private fun finishIfAlive(activity: NineActivity) {
            if (activity.isFinishing) return
            activity.finish()
        }

        private fun applyLottieComposition(
            drawable: LottieDrawable,
            composition: LottieComposition?
        ) {
            // Images referenced by the animation are loaded from the home_shouzhi/ asset folder,
            // and the animation loops until the view goes away.
            drawable.setImagesAssetsFolder("home_shouzhi/")
            drawable.setComposition(composition)
            drawable.loop(true)
            drawable.playAnimation()
        }

        /**
         * slotName is passed on but does not affect the 500 ms delayed game start.
         */
        fun onAdRewarded(
            activity: NineActivity,
            slotName: String
        ) {
            activity.scheduleGameStart(slotName)
        }

        fun requestRewardAd(
            activity: NineActivity,
            slotName: String
        ) {
            activity.loadRewardAd(slotName)
        }

        /**
         * Forwards to the private showWithdrawDialog, so startLuckyGame's task can open the dialog
         * from inside its anonymous class.
         */
        fun showSuccessDialog(
            activity: NineActivity,
            cash: String
        ) {
            activity.showWithdrawDialog(cash)
        }
    }
}
