/*
 * Draws a translucent white pill track and an orange pill fill whose width is the view width times
 * an animated fraction; startOneAnim runs that fraction from 0 to 1 linearly, starting again from
 * empty if called again.
 */
package com.ralvemex.supertheater.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Reward-loading bar: fills from left to right once in [DURATION] ms. */
class LoadingProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    fun startOneAnim() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            addUpdateListener { fraction = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops frame updates for a view that is no longer shown.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Half the height as corner radius makes both ends round; on a 300px-wide bar at fraction
        // 0.5 the fill ends at 150px.
        val radius = height / 2f
        paint.color = 0x33FFFFFF
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        paint.color = 0xFFFF9837.toInt()
        canvas.drawRoundRect(0f, 0f, width * fraction, height.toFloat(), radius, radius, paint)
    }

    companion object {
        const val DURATION = 2000L
    }
}
