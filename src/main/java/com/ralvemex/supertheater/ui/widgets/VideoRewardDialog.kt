/*
 * Shows a centred dialog with progress toward a 100-unit withdrawal threshold for the given
 * amount, plus a looping finger animation. Construction writes the remaining amount as styled
 * text, fills a progress bar and a fraction label, and starts the animation. Clicks on the close
 * button and on the whole ll area both go to the DialogListener, which also receives the dialog
 * through setDialog.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.SpanUtils

/**
 * 激励广告弹窗
 */
class VideoRewardDialog(context: Context, amount: Float, listener: DialogListener): Dialog(context, R.style.dialog) {

    private val lp: WindowManager.LayoutParams
    private val ibClose: ImageButton // 关闭按钮
    private val ll: View // 整体，用以区分范围
    private val tvInfo: TextView// 进度说明
    private val tvStr: TextView// 进度数据
    private val pb: ProgressBar// 进度条
    private val lav: LottieAnimationView // 动画
    init {
        setContentView(R.layout.dialog_video_reward)
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.windowAnimations = R.style.DialogAnimScale
        window!!.attributes = lp
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Consuming every back key event keeps the back button from closing this dialog.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        listener.setDialog(this)
        ibClose = findViewById(R.id.ib_close)
        ll = findViewById(R.id.ll)
        tvInfo = findViewById(R.id.tv_progress_info)
        tvStr = findViewById(R.id.tv_progress_str)
        pb = findViewById(R.id.pb)
        lav = findViewById(R.id.lav)
        // The remaining amount is computed as 100 - amount and formatted by NumberFormatUtil; for
        // example, an amount of 37.5 gives 62.5. The threshold of 100 is hard-coded here and must
        // match pb.max and the fraction text below.
        val builder = SpanUtils()
            .append("还差")
            .append(
                NumberFormatUtil.formatFloat(100 - amount) + "元"
            )
            .setForegroundColor(ContextCompat.getColor(context, R.color.red))
            .append("即可提现")
            .append("100元")
            .setForegroundColor(ContextCompat.getColor(context, R.color.red))
        tvInfo.text = builder.create()
        pb.max = 100
        // toInt drops the fraction, so 37.5 becomes progress 37. ProgressBar keeps progress within
        // 0 to max.
        pb.progress = amount.toInt()
        // The raw float is printed, so 37.5 reads "37.5/100" and 40 reads "40.0/100".
        tvStr.text = "$amount/100"
        ibClose.setOnClickListener(listener)
        ll.setOnClickListener(listener)
        playFingerAnim(lav)
    }

    /**
     * 展示手指动画
     */
    private fun playFingerAnim(lav: LottieAnimationView) {
        lav.visibility = View.VISIBLE
        // The asset loads asynchronously. The empty drawable is placed in the view at once and
        // only starts looping when the composition listener fires, taking its images from the
        // home_shouzhi/ assets folder.
        val composition = LottieCompositionFactory.fromAsset(context, "home_shouzhi.json")
        val drawable = LottieDrawable()
        composition.addListener { composition ->
            drawable.setImagesAssetsFolder("home_shouzhi/")
            drawable.setComposition(composition)
            drawable.loop(true)
            drawable.playAnimation()
        }
        lav.setImageDrawable(drawable)
    }

}
