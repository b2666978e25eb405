/*
 * Shows a modal seven-day sign-in reward dialog built from a SignInfoBean.SignMsgBean. The
 * constructor sets up the window and wires the close, withdraw and rule views to the caller's
 * listener. It then writes the title with the total cash and walks days 1 to 7, calling
 * setEverydayStatus to style each day's cell as past, current or upcoming from signDay and the
 * per-day cash list. A delayed handler starts an endless pulse on the withdraw image and keeps its
 * handle in rope, which dismiss stops. Back, outside touch and cancel are all blocked, so closing
 * is left to the caller.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.SignInfoBean
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.SpanUtils

/**
 * signMsg is read only during construction and not stored, so later changes to that bean do not
 * update an open dialog.
 */
class SignDialog(context: Context,listener: DialogListener, signMsg: SignInfoBean.SignMsgBean): Dialog(context, R.style.dialog){
    /**
     * Handle for the endless pulse; it stays null until the delayed start runs while the dialog is
     * showing, and dismiss clears it again.
     */
    private var rope : YoYo.YoYoString?=null

    init {
        setContentView(R.layout.dialog_sign)

        // The edited attributes only take effect once they are assigned back to the window.
        // Centred gravity with MATCH_PARENT width gives a full-width dialog, and DialogAnimBottom
        // selects the enter and exit animation style.
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = lp

        // With both cancel flags off, only a dismiss() call closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Returning true for the back key consumes it, while every other key returns false and
        // passes through.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // One listener receives clicks from all three views, so it has to tell them apart from the
        // View it is handed.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(listener)
        findViewById<ImageView>(R.id.tv_sign_withdraw).setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_sign_rule).setOnClickListener(listener)
        // The title is three segments: a fixed lead-in and a fixed tail in color_fea54c, with
        // signMsg.sumCash between them, enlarged to DimenUtils.toPx(30) and drawn in red.
        findViewById<TextView>(R.id.tv_sign_title).text=SpanUtils()
            .append("签到7天领")
            .setForegroundColor(context.resources.getColor(R.color.color_fea54c))
            .append(signMsg.sumCash.toString())
            .setFontSize(DimenUtils.toPx(30))
            .setForegroundColor(context.resources.getColor(R.color.red))
            .append("元红包")
            .setForegroundColor(context.resources.getColor(R.color.color_fea54c))
            .create()

        // The list needs at least seven entries, one per day in order. Index i-1 maps day 1 to
        // entry 0, and a shorter list throws when the loop reaches a missing day.
        var signWeekCashArr: ArrayList<Int> = signMsg.signWeekCashArr
        // Status codes are 1 for days before signDay, 0 for signDay itself and 2 for later days.
        // For signDay = 3, days 1 and 2 get 1, day 3 gets 0 and days 4 to 7 get 2. A signDay of 0
        // or below makes every day 2, and one above 7 makes every day 1.
        for(i in 1..7){
            if(i<signMsg.signDay){
                setEverydayStatus(i,1,signWeekCashArr[i-1])
            }else if(i==signMsg.signDay){
                setEverydayStatus(i,0,signWeekCashArr[i-1])
            }else{
                setEverydayStatus(i,2,signWeekCashArr[i-1])
            }
        }

        // The pulse starts 300 ms after construction so the dialog has time to lay out. repeat(-1)
        // loops it without end until the rope is stopped. If dismiss runs before the 300 ms pass,
        // the pulse is not started.
        Handler().postDelayed( {
            // isShowing is read when the task runs, so a dialog first shown more than 300 ms after
            // construction never gets the pulse.
            if (!isShowing) return@postDelayed
            rope = YoYo.with(Techniques.Pulse)
                .duration(500)
                .repeat(-1)
                .playOn(findViewById<ImageView>(R.id.tv_sign_withdraw))
        }, 300)

    }

    /**
     * super.dismiss runs first and the repeating pulse is stopped after it; clearing rope makes a
     * second dismiss skip the stop call.
     */
    override fun dismiss() {
        super.dismiss()
        rope?.stop()

        rope= null
    }


    /**
     * Styles one day's cell through view ids suffixed with the day number. Status 1 removes that
     * day's label and amount and shows bg_sign. Status 0 shows a claimable label and the amount in
     * red over bg_no_sign. Any other status shows a day-number label and the amount over
     * bg_sign_green. A day outside 1 to 7 matches no branch and changes nothing.
     */
    private fun setEverydayStatus(day: Int,status : Int,cash : Int) {
        when (day) {
            1 -> {
                when (status) {
                    1 -> {
                        // A past day shows only its background; both text views are set to GONE
                        // and their text is left as the layout had it.
                        findViewById<TextView>(R.id.tv_sign_status1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status1).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status1).text = "可领取"
                        // The amount is the integer followed by the yuan character, so a cash of 5
                        // is shown as 5元.
                        findViewById<TextView>(R.id.tv_sign_money1).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money1).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status1).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        // This branch leaves the text colour as the layout defines it; only the
                        // current day's amount is turned red.
                        findViewById<LinearLayout>(R.id.ll_sign_status1).setBackgroundResource(R.mipmap.bg_sign_green)
                        // The label is built from day, so day 1 reads 第1天.
                        findViewById<TextView>(R.id.tv_sign_status1).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money1).text = cash.toString()+"元"
                    }
                }
            }
            2 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status2).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status2).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status2).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money2).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money2).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status2).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_sign_status2).setBackgroundResource(R.mipmap.bg_sign_green)
                        findViewById<TextView>(R.id.tv_sign_status2).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money2).text = cash.toString()+"元"
                    }
                }
            }
            3 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status3).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money3).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status3).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status3).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money3).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money3).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status3).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_sign_status3).setBackgroundResource(R.mipmap.bg_sign_green)
                        findViewById<TextView>(R.id.tv_sign_status3).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money3).text = cash.toString()+"元"
                    }
                }
            }
            4 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status4).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money4).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status4).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status4).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money4).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money4).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status4).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_sign_status4).setBackgroundResource(R.mipmap.bg_sign_green)
                        findViewById<TextView>(R.id.tv_sign_status4).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money4).text = cash.toString()+"元"
                    }
                }
            }
            5 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status5).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money5).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status5).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status5).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money5).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money5).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status5).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_sign_status5).setBackgroundResource(R.mipmap.bg_sign_green)
                        findViewById<TextView>(R.id.tv_sign_status5).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money5).text = cash.toString()+"元"
                    }
                }
            }
            6 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status6).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money6).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_sign_status6).setBackgroundResource(R.mipmap.bg_sign)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status6).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money6).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money6).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<LinearLayout>(R.id.ll_sign_status6).setBackgroundResource(R.mipmap.bg_no_sign)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_sign_status6).setBackgroundResource(R.mipmap.bg_sign_green)
                        findViewById<TextView>(R.id.tv_sign_status6).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money6).text = cash.toString()+"元"
                    }
                }
            }
            // Day 7's container is looked up as a RelativeLayout, and the type argument must match
            // the layout or the cast fails. Its branches use the 7-suffixed background variants.
            7 -> {
                when (status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_status7).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_sign_money7).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.ll_sign_status7).setBackgroundResource(R.mipmap.bg_sign7)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_status7).text = "可领取"
                        findViewById<TextView>(R.id.tv_sign_money7).text = cash.toString()+"元"
                        findViewById<TextView>(R.id.tv_sign_money7).setTextColor(ContextCompat.getColor(context, R.color.red))
                        findViewById<RelativeLayout>(R.id.ll_sign_status7).setBackgroundResource(R.mipmap.bg_no_sign7)
                    }
                    else -> {
                        findViewById<RelativeLayout>(R.id.ll_sign_status7).setBackgroundResource(R.mipmap.bg_sign_green7)
                        findViewById<TextView>(R.id.tv_sign_status7).text = "第" + day.toString() + "天"
                        findViewById<TextView>(R.id.tv_sign_money7).text = cash.toString()+"元"
                    }
                }
            }
        }
    }

}
