/*
 * Plays a coin sound, then shows a centered custom toast listing the positive reward counts. Each
 * row appears only when its count is above zero. The toast is cancelled after 1.5 s, before
 * LENGTH_LONG would end it. Any failure while building or showing the toast is caught and printed.
 */
package com.ralvemex.supertheater.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ralvemex.supertheater.R

object RewardToast {

    @JvmStatic
    @SuppressLint("MissingInflatedId")
    fun showRewardToast(context: Context?, redPkgCount: Int, yuanbaoCount: Int) {
        // The sound plays before any check, so it also plays for zero counts or a null context.
        CoinSoundPlayer.getInstance().play()
        // Only both counts being exactly zero skips the toast; negative counts pass and just hide
        // their rows.
        if (redPkgCount == 0 && yuanbaoCount == 0) {
            return
        }
        if (context == null) {
            return
        }

        try {
            // 加载自定义布局
            val toastView = LayoutInflater.from(context).inflate(R.layout.toast_text_layout, null)

            // 获取控件引用
            val llToastRedpkg = toastView.findViewById<LinearLayout>(R.id.ll_toast_redpkg)
            val llToastYuanbao = toastView.findViewById<LinearLayout>(R.id.ll_toast_yuanbao)
            val tvToastRedpkg = toastView.findViewById<TextView>(R.id.tv_toast_redpkg)
            val tvToastYuanbao = toastView.findViewById<TextView>(R.id.tv_toast_yuanbao)

            // 设置现金包
            if (redPkgCount > 0) {
                tvToastRedpkg.text = "+$redPkgCount"
                llToastRedpkg.visibility = View.VISIBLE
            } else {
                llToastRedpkg.visibility = View.GONE
            }
            // 设置元宝
            if (yuanbaoCount > 0) {
                tvToastYuanbao.text = "+$yuanbaoCount"
                llToastYuanbao.visibility = View.VISIBLE
            } else {
                llToastYuanbao.visibility = View.GONE
            }

            // 显示Toast
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.view = toastView
            toast.show()
            // 延迟取消Toast，这里设置为1.5秒后
            Handler().postDelayed({ dismissToast(toast) }, 1500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun dismissToast(toast: Toast) {
        toast.cancel()
    }

    @JvmStatic
    @SuppressLint("MissingInflatedId")
    fun cancelRewardToast(context: Context?) {
    }
}
