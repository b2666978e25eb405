/*
 * Gives the layout an outline of its own size with 8dp corners and clips drawing to it, so
 * children are cut at the rounded edge.
 */
package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** FrameLayout whose children are clipped to rounded corners (ad containers). */
class RoundRectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the view's size at each outline query rather than a fixed size.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
