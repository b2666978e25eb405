package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Red-box countdown on the drama page: counts the given seconds down while started, then shows
 * that the reward can be collected and tells its listener.
 */
class CountDownVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    interface CountDownVideoListener {
        fun onLoadingFinish()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: CountDownVideoListener? = null
    private var secondsLeft = 0

    /** True once the countdown has run out. */
    var isOver = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            // Decrements before showing: from 5 the text reads 4s after one second, and the
            // countdown finishes after five seconds.
            secondsLeft--
            if (secondsLeft > 0) {
                text = "${secondsLeft}s"
                mainHandler.postDelayed(this, 1000)
            } else {
                finishCountDown()
            }
        }
    }

    init {
        gravity = Gravity.CENTER
    }

    fun setCountDownVideoListener(listener: CountDownVideoListener?) {
        this.listener = listener
    }

    fun setTime(seconds: Int) {
        // Cancels a running count; the new time waits for start.
        mainHandler.removeCallbacks(tick)
        secondsLeft = seconds
        isOver = false
        text = "${seconds}s"
    }

    fun start() {
        // Drops a pending tick so calling start twice does not run two chains at double speed.
        mainHandler.removeCallbacks(tick)
        // Zero or negative time finishes at once and tells the listener.
        if (secondsLeft <= 0) {
            finishCountDown()
        } else {
            mainHandler.postDelayed(tick, 1000)
        }
    }

    fun reset() {
        mainHandler.removeCallbacks(tick)
        secondsLeft = 0
        isOver = false
        // After reset isPlaying is false, so resume does nothing until setTime.
        text = ""
    }

    fun destroy() {
        // A pending tick holds this view through the main looper; this drops it.
        mainHandler.removeCallbacks(tick)
    }

    /** True while there are seconds left to count, running or paused. */
    val isPlaying: Boolean
        get() = secondsLeft > 0 && !isOver

    fun pause() {
        mainHandler.removeCallbacks(tick)
    }

    fun resume() {
        mainHandler.removeCallbacks(tick)
        // Does nothing once over or when no seconds remain.
        if (isPlaying) mainHandler.postDelayed(tick, 1000)
    }

    private fun finishCountDown() {
        isOver = true
        text = "领取"
        listener?.onLoadingFinish()
    }
}
