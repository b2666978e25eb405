package com.ralvemex.supertheater.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Takes the view out of its parent, if it has one, so it can be added elsewhere. */
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun detachFromParent(view: View?) = removeFromParent(view)

    /**
     * Uses the system density; dpToPx below uses the given context's.
     */
    fun dp2px(dp: Int): Int = DimenUtils.dp2px(dp)

    /**
     * Takes fractional dp. 1.5 dp at 3.0 is 4.5, plus 0.5, so 5 px.
     */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()

    fun getScreenHeight(context: Context): Float = context.resources.displayMetrics.heightPixels.toFloat()

    /**
     * 1080 px at density 2.75 is about 392.7 dp.
     */
    fun getScreenWidthDp(context: Context): Float =
        context.resources.displayMetrics.run { widthPixels / density }
}
