/*
 * Builds and shows CustomDialogAsApple and SignDialog dialogs in a single call. Each
 * showDialog-style method wraps the activity in a WeakReference and creates the dialog. Only when
 * the activity exists and is not finishing does it set the title, content, gravity and button
 * texts, show the dialog, then attach the button listeners and hand each listener the dialog
 * through setDialog. The default listeners just dismiss the dialog they are given.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.view.Gravity
import android.view.View
import com.ralvemex.supertheater.mvp.model.SignInfoBean
import java.lang.ref.WeakReference

object DialogUtils {

    fun showDialog(
        activity: Activity,
        content: String? = "",
        title: String = "提示",
        rightText: String? = "确定",
        rightAction: DialogListener = object : DialogListener() {
            // Default action: dismisses whichever dialog onClick receives; that dialog is bound
            // through setDialog after show().
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
            }
        },
        leftText: String? = "取消",
        leftAction: DialogListener = object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
            }
        },
        gravity: Int = Gravity.CENTER
    ) {
        val weakRef = WeakReference<Activity>(activity)
        val dialog = CustomDialogAsApple(weakRef.get())
        // Configuring and showing are skipped when the activity is gone or finishing, so no dialog
        // is shown over a closing activity.
        if (weakRef.get() != null && !(weakRef.get() as Activity).isFinishing) {
            val willShow = dialog
            willShow.setTitle(title)
            willShow.setContent(content)
            willShow.setContentGravity(gravity)
            // setLeft runs before setRight, so setRight, seeing the left text, makes the final
            // call; a null leftText makes setRight hide the left button and the divider.
            willShow.setLeft(leftText)
            willShow.setRight(rightText)
            willShow.show()
            // The constructor received no listener, so these calls give the buttons their only
            // click handlers.
            willShow.setLeftClickListener(leftAction)
            willShow.setRightClickListener(rightAction)
            leftAction.setDialog(willShow)
            rightAction.setDialog(willShow)
        }
    }

    /**
     * Same steps as the String overload; the Spannable keeps its spans when set as the content
     * text.
     */
    fun showDialog(
        activity: Activity,
        content: Spannable,
        title: String = "提示",
        rightText: String? = "确定",
        rightAction: DialogListener = object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
            }
        },
        leftText: String? = "取消",
        leftAction: DialogListener = object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
            }
        },
        gravity: Int = Gravity.CENTER
    ) {
        val weakRef = WeakReference<Activity>(activity)
        val dialog = CustomDialogAsApple(weakRef.get())
        if (weakRef.get() != null && !(weakRef.get() as Activity).isFinishing) {
            val willShow = dialog
            willShow.setTitle(title)
            willShow.setContent(content)
            willShow.setContentGravity(gravity)
            willShow.setLeft(leftText)
            willShow.setRight(rightText)
            willShow.show()
            willShow.setLeftClickListener(leftAction)
            willShow.setRightClickListener(rightAction)
            leftAction.setDialog(willShow)
            rightAction.setDialog(willShow)
        }
    }

    /**
     * Sets only the right button. setLeft is never called, so the left button keeps its layout
     * text; if that text is empty, setRight hides the left button and the divider.
     */
    fun showLeftDialog(
        activity: Activity,
        content: Spannable,
        title: String = "提示",
        rightText: String? = "确定",
        rightAction: DialogListener = object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
            }
        },
        gravity: Int = Gravity.CENTER
    ) {
        val weakRef = WeakReference<Activity>(activity)
        val dialog = CustomDialogAsApple(weakRef.get())
        if (weakRef.get() != null && !(weakRef.get() as Activity).isFinishing) {
            val willShow = dialog
            willShow.setTitle(title)
            willShow.setContent(content)
            willShow.setContentGravity(gravity)
            willShow.setRight(rightText)

            willShow.show()
            willShow.setRightClickListener(rightAction)
            rightAction.setDialog(willShow)
        }
    }

    /**
     * Shows a SignDialog built from the context, listener and sign data without any finishing
     * check, then binds the listener to it.
     */
    fun showSignDialog(ctx:Context,dialogListener: DialogListener,signDay:SignInfoBean.SignMsgBean) {
        val weakRef = WeakReference<Context>(ctx)
        val context = weakRef.get()!!
        val dialog:Dialog = SignDialog(context,dialogListener,signDay)
        dialog.show()
        dialogListener.setDialog(dialog)
    }
}
