/*
 * Shows a full-width, centered download progress dialog that the back key and outside touches
 * cannot close. The quit icon is its only on-screen close control; it cancels every PRDownloader
 * download, calls CacheUtils.cancel and dismisses the dialog. Callers push updates through
 * setProgress.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.downloader.Progress
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.utils.CacheUtils
import com.downloader.PRDownloader
import format.ProgressFormatter
import click.ClickFilter

class DownloadProgressDialog(context: Context) : Dialog(context, R.style.dialog), View.OnClickListener {
    private var tvDownloadProgress: TextView?

    override fun onClick(v: View) {
        // Clicks that ClickFilter.isFastClick flags for this view id are dropped before any cancel
        // runs.
        if (ClickFilter.isFastClick(v.id))
            return
        when (v.id) {
            R.id.iv_download_quit -> {
                PRDownloader.cancelAll()
                CacheUtils.cancel()
                dismiss()
            }
        }
    }

    init {
        setContentView(R.layout.dialog_download_progress)
        val window = getWindow()
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.setAttributes(lp)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog cannot be dismissed with it
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        findViewById<ImageView>(R.id.iv_download_quit).setOnClickListener(this)
        // This stays null if the layout lacks the view, and setProgress then does nothing.
        tvDownloadProgress = findViewById(R.id.tv_download_progress)
    }

    fun setProgress(progress: Progress) {
        tvDownloadProgress?.run {
            // The byte counts from the Progress are formatted by ProgressFormatter and appended to
            // a fixed label.
            this.text = "正在下载  "+ProgressFormatter.format(progress.currentBytes, progress.totalBytes)
        }
    }
}
