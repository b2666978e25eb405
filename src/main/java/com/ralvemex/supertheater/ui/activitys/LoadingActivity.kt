/*
 * Shows a full-screen loading screen with a message, plays a progress animation and closes itself
 * when a countdown ends. readExtras stores the message in loadingText, and initViewsAndEvents
 * copies it into the TextView, starts the LoadingProgress animation and calls startCountDown. The
 * timer's onFinish calls finish, which plays a scale-out exit animation, and onDestroy stops the
 * timer. The back key is swallowed, so only the countdown ends this screen.
 */
package com.ralvemex.supertheater.ui.activitys

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.LoadingProgress
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener

class LoadingActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_loading
    }

    private var countDownTimer: CountDownTimerSupport? = null
    /**
     * Keeps its initial value when readExtras receives a null bundle, since setLoadingText is then
     * never called.
     */
    private var loadingText = ""

    override fun isImmersive(): Boolean {
        return true
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode? {
        return BaseAppCompatActivity.TransitionMode.FADE
    }

    override fun initViewsAndEvents() {
        println("mcg -->>>>> $loadingText")
        // loadingText must already be set here, so readExtras or setLoadingText has to run before
        // initViewsAndEvents.
        findViewById<TextView>(R.id.tv_loading_text).text = loadingText
        val mLoadingProgressBar = findViewById<LoadingProgress>(R.id.mProgressBar)
        mLoadingProgressBar?.startOneAnim()
        startCountDown()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so it sets the animation for this closing transition: 0 gives no
        // enter animation, and scale_out is the exit animation.
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer and drops the reference, so a destroy before the countdown ends leaves
        // no timer held by this activity.
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back press before super sees it; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true//禁止返回键
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setLoadingText(loadingText: String){
        this.loadingText = loadingText
    }

    fun startCountDown() {
        // Only onFinish does anything: it closes the activity when the countdown ends, and onTick
        // is left empty.
        countDownTimer = CountDownTimerSupport(2000, 1000).apply {
            setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    finish()
                }
            })
        }
        // The !! holds because the field was assigned by the statement just above, on the same
        // thread.
        countDownTimer!!.start()
    }

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        bundle?.also {
            // Bundle.getString with a default returns the fallback message when the "TEXT" key is
            // missing or maps to null.
            val text = it.getString("TEXT", "正在为您发放奖励..")
            setLoadingText(text)
        }
    }

    companion object {

    }

}
