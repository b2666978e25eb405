/*
 * Shows a full-screen award dialog with a scale animation, reporting a count and a coin balance
 * and optionally offering an unlock view. The supplied DialogListener receives this dialog through
 * setDialog and also handles clicks on the close button and on the unlock view.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.SpanUtils

class RedPkgAwardDialog(
    context: Context,
    count: Int,
    coin: Int,
    showUnlock: Boolean,
    listener: DialogListener
) :
    Dialog(context, R.style.dialog) {

    private val lp: WindowManager.LayoutParams
    private val ibClose: ImageButton
    private val tvTitle: TextView
    private val tvInfo: TextView
    private val unlock: View

    init {
        setContentView(R.layout.dialog_redpkg_award)
        lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimScale
        window!!.attributes = lp

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The back key is consumed here, so only a touch outside the dialog or a call to dismiss()
        // can close it.
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        listener.setDialog(this)

        ibClose = findViewById(R.id.ib_close)
        tvTitle = findViewById(R.id.tv_title)
        tvInfo = findViewById(R.id.tv_info)
        unlock = findViewById(R.id.unlock)




        // The count is set in a much larger font than the unit character that follows it.
        tvTitle.text = SpanUtils()
            .append(count.toString()).setFontSize(50, true)
            .append("张").setFontSize(20, true).create()

        // The raw coin value and its NumberFormatUtil.formatCoin form are each followed by a
        // colour call, so both numbers are highlighted while the text around them keeps its
        // default colour.
        tvInfo.text = SpanUtils()
            .append("已有")
            .append(coin.toString())
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_FFFC9F))
            .append("红包可兑换")
            .append(NumberFormatUtil.formatCoin(coin))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_FFFC9F))
            .append("元")
            .create()

        // GONE removes the unlock view from layout entirely instead of leaving an empty gap when
        // unlocking is not offered.
        if (showUnlock) {
            unlock.visibility = View.VISIBLE
        } else {
            unlock.visibility = View.GONE
        }

        ibClose.setOnClickListener(listener)
        unlock.setOnClickListener(listener)
    }
}
