/*
 * Draws a faint full ring with an orange arc over it that starts at twelve o'clock and grows
 * clockwise; startOneAnim drives the arc from 0 to 360 degrees linearly, and setCompleteNoAnim
 * jumps to a full ring, each cancelling any running animation first.
 */
package com.ralvemex.supertheater.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Splash countdown ring: fills once in [DURATION] ms, or at once with setCompleteNoAnim. */
class CycleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val oval = RectF()
    private var sweep = 0f
    private var animator: ValueAnimator? = null

    fun startOneAnim() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            // Each frame stores the angle and redraws; over 4000 ms the arc grows 90 degrees per
            // second.
            addUpdateListener { sweep = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun setCompleteNoAnim() {
        animator?.cancel()
        sweep = 360f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
        // centred on its path.
        oval.set(half, half, width - half, height - half)
        paint.color = 0x33000000
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = 0xFFFF5A36.toInt()
        canvas.drawArc(oval, -90f, sweep, false, paint)
    }

    companion object {
        const val DURATION = 4000L
    }
}
