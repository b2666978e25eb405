/*
 * A short splash for when the launcher activity started outside its task root. It preloads a
 * splash ad, animates the progress ring and runs a 3-second countdown. When the countdown ends, it
 * opens SplashForeAdActivity if an ad is ready and otherwise finishes.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.KeyEvent
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.CycleProgress
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.LogUtils
import v4.GromoreSplashAds

class SplashBackActivity : BaseActivity() {
    private var progress: CycleProgress? = null


    private var adShown = false

    /**
     * Countdown length in ms, ticking every 1000 ms.
     */
    private val delayMillis = 3000

    private fun finishSelf() {
        finish()
    }

    /** 点亮进度条动画并启动预加载 + 后台倒计时 */
    private fun startSplashBack() {
        // 预加载开屏广告
        GromoreSplashAds.preload(this)
        progress!!.startOneAnim()
        // If the countdown cannot be started, this screen finishes instead of staying open.
        try {
            startCountDown()
        } catch (e: Exception) {
            finishSelf()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_splash_back
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.FADE
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

    override fun initViewsAndEvents() {
        progress = findViewById(R.id.progressBar)
        startSplashBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps onFinish from opening the ad screen after this activity is
        // destroyed.
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }
    }

    /**
     * Back is consumed, so the countdown always runs to its end.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    private var countDownTimer: CountDownTimerSupport? = null
    fun startCountDown() {
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }

        countDownTimer = CountDownTimerSupport(delayMillis.toLong(), 1000L)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {

                if (isFinishing) return
            }

            // Unlike SplashActivity, ad readiness is checked only once, when the 3000 ms are up,
            // not on each tick.
            override fun onFinish() {
                if (isFinishing) return
                progress?.setCompleteNoAnim()
                if (GromoreSplashAds.isSplashReady()) {
                    LogUtils.logInfo("SplashNewActivity-->", "SplashNewActivity--> ad show")
                    adShown = true
                    progress?.setCompleteNoAnim()
                    openActivity(SplashForeAdActivity::class.java)
                } else {
                    finishSelf()
                }
            }
        })
        countDownTimer?.start()
    }
}
