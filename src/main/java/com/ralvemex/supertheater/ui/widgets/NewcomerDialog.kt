/*
 * Shows a centered reward dialog that neither the back key nor an outside touch can close, and
 * displays rewardCoin as an amount with two decimals. Tapping the background asks adListener to
 * show an ad, and the timer text forwards its clicks to the DialogListener. startTimer runs a
 * three-second countdown that rewrites that text each second and shows the ad itself at the end,
 * unless the background was already tapped.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.SpanUtils
import java.math.BigDecimal

class NewcomerDialog(
    private val context: Context,
    private val rewardCoin: Int,
    listener: DialogListener
) : Dialog(context, R.style.dialog) {

    private val lp: WindowManager.LayoutParams
    /**
     * Set when the background is tapped and never cleared, so the countdown's automatic ad request
     * stays suppressed for the rest of the dialog's life.
     */
    private var isClickBtn = false

    interface AdListener {
        fun showAd()
    }

    var adListener: AdListener? = null


    init {
        setContentView(R.layout.dialog_newcomer)
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = lp

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        val flBg: FrameLayout = findViewById(R.id.iv_newcomer_bg)
        flBg.setOnClickListener {
            isClickBtn = true
            adListener?.showAd()
        }
        val tvTimer: TextView = findViewById(R.id.tv_newcomer_time)
        tvTimer.setOnClickListener(listener)

        // Dividing by a power of ten always terminates, so divide without a rounding mode does not
        // throw; 12345 becomes 1.2345 and is then truncated to 1.23.
        val yuan = BigDecimal(rewardCoin.toString()).divide(BigDecimal("10000"))
        val coin = yuan.setScale(2, BigDecimal.ROUND_DOWN).toString()

        val tvCash = findViewById<TextView>(R.id.tv_newcomer_cash)
        tvCash.text = SpanUtils().append(coin).setFontSize(DimenUtils.dp(40)).append("元").create()
    }

    var timer: CountDownTimerSupport? = null

    override fun dismiss() {
        super.dismiss()
    }

    fun startTimer() {
        // Stopping any earlier timer keeps only one countdown running when startTimer is called
        // again.
        if (timer != null) {
            timer!!.stop()
            timer = null
        }
        timer = CountDownTimerSupport((3 * 1000).toLong(), (1 * 1000).toLong())
        timer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                if (isShowing && !isClickBtn) {
                    adListener?.showAd()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so 2400 ms shows as 2.
                if (isShowing){
                    findViewById<TextView>(R.id.tv_newcomer_time)?.text =
                        (millisUntilFinished / 1000).toString() + "秒后自动领取"
                }
            }
        })
        timer!!.start()
    }
}
