/*
 * Shows the splash ad 200 ms after opening. It finishes itself when the ad closes or fails, when a
 * 3-second timer ends with no ad showing, or when the activity resumes after a pause. It works
 * like SplashAdActivity, but it finishes instead of opening MainActivity, so control returns to
 * the activity beneath it.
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
import v4.GromoreSplashAds

class SplashForeAdActivity : BaseActivity() {


    private val handler = Handler(Looper.getMainLooper())


    private var wasPaused = false

    override fun getLayoutId(): Int = R.layout.activity_gromore_fore

    override fun usesPrimaryBackground(): Boolean = false

    private var countDownTimer: CountDownTimerSupport? = null

    override fun initViewsAndEvents() {
        handler.postDelayed({
            loadGromoreAd()
        }, 200)
    }

    private fun startCountDown() {
        stopCountDown()

        countDownTimer = CountDownTimerSupport(3000, 1000)

        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (isFinishing) return
                // A showing ad ends this screen through onAdClosed, so the timer leaves it alone.
                if (GromoreSplashAds.isSplashShowing()) return
                stopCountDown()
                finishSelf()
            }
        })
        countDownTimer?.start()
    }

    private fun finishSelf() {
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
                    finishSelf()
                }

                override fun onAdFailed() {
                    finishSelf()
                }
            }
        )
        // Started after the request, so the screen finishes within about 3000 ms when no ad shows.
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
     * Only a resume that follows a pause finishes the screen; the first onResume does not.
     */
    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            finishSelf()
        }
    }

    /**
     * Caches each non-null lookup by id. getOrPut treats a null value as missing, so a null result
     * is looked up again.
     */
    var viewCache = mutableMapOf<Int, View?>()
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById<View?>(id) }
    }
}
