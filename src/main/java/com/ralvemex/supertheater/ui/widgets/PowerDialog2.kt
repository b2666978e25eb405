/*
 * Displays the dialog_powe2 layout as a centered, full-width modal. Two text links and two buttons
 * share a single DialogListener as their click handler, and that listener must branch on the id of
 * the clicked view.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.ralvemex.supertheater.R

class PowerDialog2(context: Context, private val listener: DialogListener) : Dialog(context, R.style.dialog) {

    private val lp: WindowManager.LayoutParams
    private val tv_dialogper_agreement: TextView
    private val tv_dialogper_policy: TextView
    private val btn_dialogper_back: TextView
    private val btn_dialogper_next: TextView

    init {
        setContentView(R.layout.dialog_powe2)
        lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = lp

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Together with the disabled cancel flags, consuming KEYCODE_BACK here means neither the
        // back key nor an outside touch can close the dialog; only an explicit dismiss() can.
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }


        tv_dialogper_agreement = findViewById(R.id.tv_dialogper_agreement)
        tv_dialogper_policy = findViewById(R.id.tv_dialogper_policy)
        btn_dialogper_back = findViewById(R.id.btn_dialogper_back)
        btn_dialogper_next = findViewById(R.id.btn_dialogper_next)



        // Each of the four views hands its clicks to the same listener, so the order of
        // registration does not matter.
        tv_dialogper_policy.setOnClickListener(listener)
        tv_dialogper_agreement.setOnClickListener(listener)
        btn_dialogper_back.setOnClickListener(listener)
        btn_dialogper_next.setOnClickListener(listener)
    }
}
