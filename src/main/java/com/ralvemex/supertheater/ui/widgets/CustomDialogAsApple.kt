/*
 * Builds a centered, full-width dialog with a title, a content text and up to two buttons split by
 * a divider, which the back key and outside touches cannot close. The constructor inflates the
 * layout, applies the window attributes and looks up the views. When a DialogListener is given, it
 * registers the dialog with it and makes it the click handler for both buttons. Callers then fill
 * the views through the setters; setLeft and setRight each choose button and divider visibility
 * from the other button's current text, so the one called last settles the row.
 */
package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.supertheater.R

/**
 * A null context throws at the !! before the dialog exists; with no listener, neither button gets
 * a click handler here.
 */
class CustomDialogAsApple  @JvmOverloads constructor(context: Context?, private var listener: DialogListener? = null) : BaseDialog(context!!, R.style.dialog) {
    private val lp: WindowManager.LayoutParams
    private val dialog_tv_title: TextView
    private val dialog_tv_content: TextView
    private val dialog_btn_left: Button
    private val dialog_btn_right: Button

    private val dialog_v_line: View

    init {
        this.listener = listener
        listener?.setDialog(this)
        setContentView(R.layout.dialog_main)
        val window = getWindow()

        lp = window!!.attributes

        lp.gravity = Gravity.CENTER

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        lp.windowAnimations = R.style.DialogAnimBottom

        window!!.setAttributes(lp)

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog cannot be dismissed with it
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        // These lookups must follow setContentView, since the views exist only once the layout is
        // inflated.
        dialog_tv_title = findViewById(R.id.dialog_tv_title)
        dialog_tv_content = findViewById(R.id.dialog_tv_content)
        dialog_btn_left = findViewById(R.id.dialog_btn_left)
        dialog_btn_right = findViewById(R.id.dialog_btn_right)
        dialog_v_line = findViewById(R.id.dialog_v_line)

        initListener()
    }

    /**
     * Runs only from init, so a listener set later through setDialogListener reaches no button.
     */
    private fun initListener() {
        listener?.run {
            dialog_btn_left.setOnClickListener(this)
            dialog_btn_right.setOnClickListener(this)
        }
    }

    protected fun readyGo(context: Context, clazz: Class<*>?, bundle: Bundle?) {
        val intent = Intent(context, clazz)
        if (bundle != null)
            intent.putExtras(bundle)
        context.startActivity(intent)
    }


    fun setTitle(title: String?) {
        dialog_tv_title.visibility = View.VISIBLE
        dialog_tv_title.text = title
    }

    fun setTitleSize(size:Int) {
        dialog_tv_title.textSize = size.toFloat()
    }

    fun setDialogListener(listener: DialogListener?) {
        this.listener = listener
    }

    fun setContent(text: CharSequence?) {
        dialog_tv_content.text = text
    }

    /**
     * color is a color resource id resolved against the dialog's context, not an ARGB value.
     */
    fun setContentColor(color: Int) {
        dialog_tv_content.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setContentSize(size: Int) {

        dialog_tv_content.textSize = size.toFloat()
    }

    fun setContentGravity(gravity: Int) {

        dialog_tv_content.gravity = gravity
    }

    /**
     * With the right text empty, the right button and divider are hidden; otherwise the left
     * button and divider are shown and the right button's visibility is left unchanged.
     */
    fun setLeft(text: String?) {
        dialog_btn_left.text = text
        if(TextUtils.isEmpty(dialog_btn_right.text)) {
            dialog_btn_right.visibility = View.GONE
            dialog_v_line.visibility = View.GONE
        } else {
            dialog_btn_left.visibility = View.VISIBLE
            dialog_v_line.visibility = View.VISIBLE
        }

    }

    fun setLeftClickListener(listener: DialogListener?) {
        dialog_btn_left.setOnClickListener(listener)
    }

    fun setLeftColor(color: Int) {
        dialog_btn_left.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Mirror of setLeft: with the left text empty, setRight hides the left button and the divider.
     */
    fun setRight(text: String?) {
        dialog_btn_right.text = text
        if(TextUtils.isEmpty(dialog_btn_left.text)) {
            dialog_btn_left.visibility = View.GONE
            dialog_v_line.visibility = View.GONE
        } else {
            dialog_btn_right.visibility = View.VISIBLE
            dialog_v_line.visibility = View.VISIBLE
        }

    }

    fun setRightClickListener(listener: DialogListener?) {
        dialog_btn_right.setOnClickListener(listener)
    }

    fun setRightColor(color: Int) {
        dialog_btn_right.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * The countdown runs only when the left button has text; otherwise the right button keeps its
     * current enabled state.
     */
    fun setRightDelay(text: String, time: Int) {
        dialog_btn_right.text = text
        if(TextUtils.isEmpty(dialog_btn_left.text)) {
            dialog_btn_left.visibility = View.GONE
            dialog_v_line.visibility = View.GONE
        } else {
            dialog_btn_right.visibility = View.VISIBLE
            dialog_v_line.visibility = View.VISIBLE
            dialog_btn_right.isEnabled = false
            // time is in seconds. With time = 3 the first tick sees just under 3000 ms, so 2999 /
            // 1000 + 1 = 3 and the label reads text(3), then (2), then (1); onFinish restores the
            // plain text and re-enables the button.
            object : CountDownTimer((time * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val s = ((millisUntilFinished / 1000) + 1).toInt().toString()
                    dialog_btn_right.text = text + "($s)"
                }

                override fun onFinish() {
                    dialog_btn_right.text = text
                    dialog_btn_right.isEnabled = true
                }
            }.start()
        }

    }

    fun setSingleBtn() {
        dialog_btn_left.visibility = View.VISIBLE
        dialog_v_line.visibility = View.GONE
        dialog_btn_right.visibility = View.GONE
    }

}
