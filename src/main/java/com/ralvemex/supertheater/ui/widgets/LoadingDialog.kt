/*
 * Inflates the dialog layout once at construction and caches its text and spinner views;
 * setLoadText also hides the text row when given null or empty text, so the dialog can show the
 * spinner alone.
 */
package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvemex.supertheater.R

/** Small waiting dialog: a spinner (can be hidden) above a text. */
class LoadingDialog(context: Context) : BaseDialog(context, R.style.dialog) {
    private val tips: TextView
    private val waiting: View

    init {
        setContentView(R.layout.layout_custom_progress_dialog_view)
        tips = findViewById(R.id.loading_tips)
        waiting = findViewById(R.id.loading_waiting)
    }

    fun setLoadText(text: String?) {
        tips.text = text
        tips.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setShowLoadingImg(show: Boolean) {
        waiting.visibility = if (show) View.VISIBLE else View.GONE
    }
}
