/*
 * Shows a centred dialog that asks the user to unlock content. It displays a caller-styled title
 * above a feed ad. The unlock button sends its clicks to the DialogListener, which also receives
 * the dialog through setDialog, while the close button only dismisses. The ad view comes from the
 * MyExpressManager singleton through a callback and is moved into the fl_ad slot.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.utils.ViewUtils

/**
 * 需要解锁弹窗
 */
class VideoLockDialog(context: Context, titleStr: SpannableStringBuilder, listener: DialogListener): Dialog(context, R.style.dialog) {
    private val lp: WindowManager.LayoutParams
    private val ibClose: ImageButton // 关闭按钮
    private val flAd: FrameLayout // 信息流广告
    private val tvTitle: TextView// 标题
    private val unlock: Button// 按钮
    init {
        setContentView(R.layout.dialog_video_lock)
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
        flAd = findViewById(R.id.fl_ad)
        tvTitle = findViewById(R.id.tv_title)
        unlock = findViewById(R.id.unlock)
        tvTitle.text = titleStr
        ibClose.setOnClickListener {
            dismiss()
        }
        unlock.setOnClickListener(listener)
        showAdView()
    }

    /**
     * 展示广告
     */
    private fun showAdView() {
        // A View can have only one parent, so each delivered container is detached from its
        // previous parent before it is added here. Adding it while still attached would throw
        // IllegalStateException.
        MyExpressManager.getInstance().notifyLoadResult(object : ExpressAdCallback{
            override fun loadSuccess(container: FrameLayout?) {
                container?.let {
                    ViewUtils.removeFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
            }

            // After a failed load, only a new preload is requested, and the ad slot stays empty.
            override fun loadFail() {
                MyExpressManager.getInstance().preload()
            }

            override fun renderSuccess(container: FrameLayout?): Boolean {
                container?.let {
                    ViewUtils.removeFromParent(it)
                    flAd.removeAllViews()
                    flAd.addView(it)
                }
                // Once the ad has rendered, another ad is preloaded for the next time a dialog
                // asks for one.
                MyExpressManager.getInstance().preload()
                return false
            }

        })
    }

}
