/*
 * Shows a modal dialog whose content depends on times. For 1 it shows lastDrawCash with a bottom
 * close button. For 0 or 2 it shows drawCash with a top close button and starts a three-second
 * countdown 200 ms after construction. Clicks on the next row and on either close image go to an
 * optional AdListener, which can be set at any time because the click lambdas read the field when
 * clicked. dismiss stops the countdown, and startTimer replaces any running timer.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.SpanUtils
import config.AppConfig

/**
 * A times value other than 0, 1 or 2 matches neither branch: the layout's default visibility,
 * texts and title image stay, and no timer starts.
 */
class SignDrawDialog(context: Context,times:Int): Dialog(context, R.style.dialog){
    private val context:Context
    var timer: CountDownTimerSupport? = null
    private var adListener: AdListener?=null
    private val lp: WindowManager.LayoutParams
    val times: Int


    init {
        this.context=context
        this.times=times
        setContentView(R.layout.dialog_sign_draw)
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations  = R.style.DialogAnimBottom
        window!!.attributes = lp
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Back is consumed and both cancel paths are off, so only dismiss() closes this dialog.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // While adListener is still null, these clicks do nothing.
        findViewById<LinearLayout>(R.id.ll_sign_draw_next).setOnClickListener {
            adListener?.click()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            adListener?.close()
        }
        findViewById<ImageView>(R.id.iv_closetop).setOnClickListener {
            adListener?.close()
        }

        if(times==1){
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sign_draw_timer).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sign_draw).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_closetop).visibility = View.GONE

            findViewById<ImageView>(R.id.iv_sign_draw_title).setImageResource(R.mipmap.bg_draw_title)
            findViewById<TextView>(R.id.tv_sign_draw_cash).text =SpanUtils().append("￥").append(AppConfig.lastDrawCash.toString()).create()
            findViewById<TextView>(R.id.tv_sign_draw).text ="明日再来"
        }else if(times==0||times==2){
            // The delayed start runs even if the dialog has not been shown yet; onTick then skips
            // the label update while isShowing is false.
            Handler().postDelayed( {
                startTimer()
            }, 200)
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_draw_timer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sign_draw).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_closetop).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.iv_sign_draw_title).setImageResource(R.mipmap.bg_draw_title0)
            findViewById<TextView>(R.id.tv_sign_draw_cash).text =SpanUtils().append("￥").append(AppConfig.drawCash.toString()).create()
            findViewById<TextView>(R.id.tv_sign_draw).text ="继续提现"
        }

    }

    fun setAdListener(adListener: AdListener?) {
        this.adListener = adListener
    }

    /**
     * The timer is stopped after super.dismiss and then set to null, so later dismiss calls skip
     * the stop.
     */
    override fun dismiss() {
        super.dismiss()
        if(timer!=null){
            timer!!.stop()
            timer = null
        }
    }

    //倒计时
    fun startTimer() {
        // Stopping any existing timer first keeps two countdowns from writing the same label.
        if(timer!=null){
            timer!!.stop()
            timer = null
        }
        // The countdown runs 3000 ms in 1000 ms steps. The label shows whole seconds by integer
        // division, so a tick reporting 2500 ms reads 2s.
        timer = CountDownTimerSupport(3000, 1000)
        timer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                if (isShowing) {
                    //每1000毫秒刷新一次数据
                    val mTvTime =
                        this@SignDrawDialog.findViewById<TextView>(R.id.tv_sign_draw_timer)
                    if (mTvTime != null) {
                        mTvTime.text =(millisUntilFinished / 1000).toString()+"s自动跳转"
                    }
                }
            }
            // onFinish only hides the countdown label; nothing in this class calls adListener when
            // the countdown ends.
            override fun onFinish() {
                val mTvTime =
                    this@SignDrawDialog.findViewById<TextView>(R.id.tv_sign_draw_timer)
                if (mTvTime != null) {
                    mTvTime.visibility =View.GONE
                }
            }
        })
        timer!!.start()

    }

    /**
     * click comes from ll_sign_draw_next, and close comes from either iv_close or iv_closetop.
     */
    interface AdListener {
        fun click()
        fun close()
    }
}
