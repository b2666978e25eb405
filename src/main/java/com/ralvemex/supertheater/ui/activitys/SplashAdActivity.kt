/*
 * Shows the splash ad inside fl_gromore_root after a short delay, then leads to MainActivity.
 * Whichever happens first moves on: the ad callback reports closed or failed, a 3-second fallback
 * timer ends while no ad is showing, or the activity resumes after being paused. The delay is 400
 * ms the first time and 200 ms afterwards, tracked by the is_first_agree_btn tray flag.
 */
package com.ralvemex.supertheater.ui.activitys

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.TraySingleton
import v4.GromoreSplashAds

class SplashAdActivity : BaseActivity() {


    private val handler = Handler(Looper.getMainLooper())


    private var wasPaused = false

    override fun getLayoutId(): Int = R.layout.activity_gromore

    override fun usesPrimaryBackground(): Boolean = false

    private var countDownTimer: CountDownTimerSupport? = null

    override fun initViewsAndEvents() {
        val delay: Long
        // The flag defaults to false, so the very first visit sets it and waits 400 ms; every
        // later visit waits 200 ms.
        if (!TraySingleton.getTray().getBoolean("is_first_agree_btn", false)) {
            TraySingleton.getTray().put("is_first_agree_btn", true)
            delay = 400
        } else {
            delay = 200
        }
        LogUtils.logInfo("gromore应用内开屏广告-->", "gromore应用内开屏广告-->1111"+"initViewsAndEvents ")
        handler.postDelayed({
            loadGromoreAd()
        }, delay)
    }

    private fun startCountDown() {
        stopCountDown()

        // A 3000 ms fallback, started right after showSplash is requested.
        countDownTimer = CountDownTimerSupport(3000, 1000)

        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.logInfo(
                    "gromore应用内开屏广告-->",
                    "gromore应用内开屏广告-->1111" + "  onTick millisUntilFinished=$millisUntilFinished "
                )
            }

            override fun onFinish() {
                if (isFinishing) return
                // A showing ad owns the exit through onAdClosed, so the timer does not close it
                // early.
                if (GromoreSplashAds.isSplashShowing()) return
                stopCountDown()
                goToMain()
            }
        })
        countDownTimer?.start()
    }

    /**
     * Opens the main screen and finishes. It is reached from the ad callbacks, the timer and
     * onResume alike.
     */
    private fun goToMain() {
        openActivity(MainActivity::class.java)
        finish()
    }

    private fun loadGromoreAd() {
        val container = findViewCached(R.id.fl_gromore_root) as FrameLayout
        GromoreSplashAds.showSplash(
            this,
            container,
            object : AdCallback {
                override fun onAdShown() {
                }

                override fun onAdClosed() {
                    goToMain()
                }

                override fun onAdFailed() {
                    goToMain()
                }
            }
        )
        // Starting the timer after the request puts a limit on the wait when the ad neither shows
        // nor reports closed or failed.
        startCountDown()
    }

    private fun stopCountDown() {
        countDownTimer?.stop()
        countDownTimer = null

    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    /**
     * The first onResume comes before any pause, so this acts only when the activity returns after
     * being paused.
     */
    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            goToMain()
        }
    }
    /**
     * Caches each non-null view lookup by id. A null result is looked up again on the next call,
     * because getOrPut treats a null value as missing.
     */
    var viewCache = mutableMapOf<Int, View?>()
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById<View?>(id) }
    }
}
