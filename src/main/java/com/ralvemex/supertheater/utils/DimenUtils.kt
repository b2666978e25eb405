package com.ralvemex.supertheater.utils

import android.content.res.Resources

/**
 * Uses the system density, not a Context's. 3 dp at 2.75 is 8.25, plus 0.5, so 8 px.
 */
object DimenUtils {
    /** dp to pixels at the screen's density. */
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dp(dp: Int): Int = dp2px(dp)

    fun toPx(dp: Int): Int = dp2px(dp)
}
