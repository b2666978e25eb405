/*
 * Shows a non-cancelable centred dialog that counts down three seconds and then dismisses itself,
 * optionally showing two caller strings and a feed ad from the ExpressManager singleton. Tapping
 * the fm view dismisses it early. Every dismissal passes through the overridden dismiss, which
 * skips everything while the activity is finishing and otherwise notifies the registered
 * OnDialogDismiss. The countdown timer is stopped and cleared when the window detaches.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.ExpressManager
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.ViewUtils

class VipCountDialog(val activity: Activity, vedioBean: VedioBean, list: ArrayList<String>?): Dialog(activity, R.style.dialog) {
    private var lp: WindowManager.LayoutParams
    private  var flAd: FrameLayout
    private var mOnDialogDismiss: OnDialogDismiss? = null

    var timer: CountDownTimerSupport? = null

    init {
        setContentView(R.layout.dialog_vip_count)
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimScale
        window!!.attributes = lp
        // Neither an outside touch nor back can close the dialog; the back key events are also
        // consumed below.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        val fm: View = findViewById(R.id.fm)
        val tvCount: TextView = findViewById(R.id.text_count)
        val tvLeft: TextView = findViewById(R.id.tv_dialog_vip_count_left)
        val tvRight: TextView = findViewById(R.id.tv_dialog_vip_count_right)

        flAd= findViewById(R.id.fl_ad)
        // The timer runs 3000 ms in 1000 ms ticks. Each tick shows whole seconds left by integer
        // division, so 2400 ms remaining displays "2".
        timer = CountDownTimerSupport(3000, 1000)
        timer?.setOnCountDownTimerListener(object :OnCountDownTimerListener{
            override fun onTick(millisUntilFinished: Long) {
                tvCount.text = (millisUntilFinished/1000).toString()
            }

            override fun onFinish() {
                dismiss()
            }

        })
        if(timer!=null){
            timer!!.start()
        }



        // The texts are set only when the list has at least two entries; the right text gets a
        // leading space, and any further entries are ignored. A null or shorter list leaves the
        // layout's own texts.
        if(list!=null && list.size>1){
            tvLeft.text = list[0]
            tvRight.text = " "+ list[1]
        }

        fm.setOnClickListener {
            dismiss()
        }

        showAd()
    }

    /**
     * Builds an explicit Intent for clazz, attaches the bundle's extras only when one is given,
     * and starts it from the activity.
     */
    private fun readyGo(activity: Activity, clazz: Class<*>, bundle: Bundle?) {
        val intent = Intent(activity, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }

    private fun showAd() {
        // On either a load or a render, the container is moved into fl_ad and the next ad is
        // preloaded; a failed load changes nothing.
        ExpressManager.getInstance().onPreloadResult(object :ExpressAdCallback{
            override fun loadSuccess(container: FrameLayout?) {
                container?.let {
                    ViewUtils.removeFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
                ExpressManager.getInstance().preload()
            }

            override fun loadFail() {

            }

            override fun renderSuccess(container: FrameLayout?): Boolean {
                container?.let {
                    ViewUtils.removeFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
                ExpressManager.getInstance().preload()
                return false
            }

        })

    }

    /**
     * While the activity is finishing, both the window dismissal and the callback are skipped,
     * including the one from the timer's onFinish. Otherwise the callback runs after the window is
     * dismissed.
     */
    override fun dismiss() {
        if (activity.isFinishing) {
            return
        }
        super.dismiss()
        if (mOnDialogDismiss != null) {
            mOnDialogDismiss!!.onDialogDismiss()
        }
    }

    /**
     * Returns this dialog so that registering the callback can be chained with show().
     */
    fun setOnDialogDismiss(onDialogDismiss: OnDialogDismiss): Dialog {
        mOnDialogDismiss = onDialogDismiss
        return this
    }

    interface OnDialogDismiss {
         fun onDialogDismiss()

    }

    /**
     * Stopping the timer here keeps onTick and onFinish from touching views or calling dismiss
     * after the window has gone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if(timer!=null){
            timer!!.stop()
        }
        timer = null
    }

}
