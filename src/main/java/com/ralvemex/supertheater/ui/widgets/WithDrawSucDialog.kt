/*
 * Shows a centered, full-width dialog after a withdrawal. The amount string is split across three
 * views, and the last digit rolls into place. The close and main buttons both report to the given
 * listener. An ad container is filled from the shared express ad manager. The listener is handed
 * the dialog before any click is wired to it.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.utils.ViewUtils
import com.yy.mobile.rollingtextview.RollingTextView
import com.yy.mobile.rollingtextview.strategy.Direction
import com.yy.mobile.rollingtextview.strategy.Strategy

class WithDrawSucDialog(context: Context, cashStr: String, listener: DialogListener) :
    Dialog(context, R.style.dialog) {
    private val lp: WindowManager.LayoutParams
    private val ibClose: ImageButton
    private val btn: Button
    private val tvCash1: TextView
    private val tvCash2: TextView
    private val tvCash3: RollingTextView
    private val flAd: FrameLayout

    init {
        setContentView(R.layout.dialog_withdraw_suc)
        val window = window!!
        lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.windowAnimations = R.style.DialogAnimScale
        window.attributes = lp
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Returning true for the back key consumes it, so back never closes the dialog even though
        // it is cancelable; only a touch outside or the listener does.
        setOnKeyListener { _, keyCode: Int, event: KeyEvent -> keyCode == KeyEvent.KEYCODE_BACK }
        listener.setDialog(this)
        ibClose = findViewById(R.id.ib_close)
        btn = findViewById(R.id.btn)
        tvCash1 = findViewById(R.id.tv_cash_1)
        tvCash2 = findViewById(R.id.tv_cash_2)
        tvCash3 = findViewById(R.id.tv_cash_3)
        flAd = findViewById(R.id.fl_ad)

        // The amount is split at its decimal point, which is skipped. For "12.34" the dialog
        // shows "12", "3" and a rolling "4"; an amount without two decimals shows none.
        val point = cashStr.indexOf('.')
        // The point must follow at least one digit and have two digits after it, so ".50" or "3.5"
        // fills no text; digits past the second decimal are ignored, as in "1.234" showing "1",
        // "2", "3".
        if (point > 0 && cashStr.length >= point + 3) {
            tvCash1.text = cashStr.subSequence(0, point)
            tvCash2.text = cashStr.subSequence(point + 1, point + 2)

            tvCash3.animationDuration = 2000L
            tvCash3.addCharOrder("0123456789")
            tvCash3.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN))
            tvCash3.text = "0"
            val cash3 = cashStr.subSequence(point + 2, point + 3).toString()
            // A last digit of 0 leaves the preset "0" with no animation; any other digit scrolls
            // down from "0" to it over 2000 ms using the 0–9 order added above.
            if (cash3.toInt() > 0) {
                tvCash3.text = cash3
            }
        }

        ibClose.setOnClickListener(listener)
        btn.setOnClickListener(listener)

        showAdView()
    }

    /**
     * Both success callbacks detach the ad layout from any earlier parent before adding it,
     * because Android refuses to add a view that already has a parent. A new ad is preloaded after
     * a render success or a load failure, but not after a load success.
     */
    private fun showAdView() {
        MyExpressManager.getInstance().notifyLoadResult(object: ExpressAdCallback {
            override fun renderSuccess(layout: FrameLayout?): Boolean {
                layout?.let {
                    ViewUtils.detachFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
                MyExpressManager.getInstance().preload()
                return false
            }

            override fun loadSuccess(layout: FrameLayout?) {
                layout?.let {
                    ViewUtils.detachFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
            }

            override fun loadFail() {
                MyExpressManager.getInstance().preload()
            }
        })
    }
}
