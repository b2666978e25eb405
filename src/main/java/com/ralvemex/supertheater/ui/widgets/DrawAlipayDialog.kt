package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.yy.mobile.rollingtextview.RollingTextView
import com.yy.mobile.rollingtextview.strategy.Direction
import com.yy.mobile.rollingtextview.strategy.Strategy
import config.AppConfig

class DrawAlipayDialog(private val context: Context, val cash: Double) : Dialog(context, R.style.dialog) {
    private val lp: WindowManager.LayoutParams

    init {
        setContentView(R.layout.dialog_draw_alipay)
        val window = getWindow()
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimScale
        window!!.setAttributes(lp)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog cannot be dismissed with it
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        // Splits the amount at its decimal point. For 12.25 the string "12.25" gives "12" before
        // the point, then "2" and "5" after it; the point itself is skipped.
        val cashStr = cash.toString()
        val point = cashStr.indexOf('.')
        // Amounts with one decimal, such as "1.0", leave all three digit views unset.
        if(cashStr.length >= point + 3) {
            findViewById<TextView>(R.id.tv_draw_cash1).text = cashStr.subSequence(0,point)
            findViewById<TextView>(R.id.tv_draw_cash2).text = cashStr.subSequence(point+1,point+2)
            findViewById<RollingTextView>(R.id.tv_draw_cash3).animationDuration = 2000L
            findViewById<RollingTextView>(R.id.tv_draw_cash3).addCharOrder("0123456789")
            findViewById<RollingTextView>(R.id.tv_draw_cash3).charStrategy = Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN)
            // Starts at "0" so that a non-zero digit set below rolls down from 0. A zero digit
            // stays static.
            findViewById<RollingTextView>(R.id.tv_draw_cash3).text = "0"
            val digit = cashStr.subSequence(point+2,point+3).toString()
            if (digit.toInt() > 0) {
                findViewById<RollingTextView>(R.id.tv_draw_cash3).text = digit
            }
        }
        // The remaining amount comes from AppConfig, not from cash.
        findViewById<TextView>(R.id.tv_draw_text).text = "剩余" + AppConfig.remainingCash + "元已存入签到余额"
    }
}
