package com.ralvemex.supertheater.ui.widgets.countdowntimer

import android.os.Handler
import android.os.Looper

/**
 * Countdown on the main thread that can be stopped. Like Android's CountDownTimer it ticks once at
 * start with the full time, then reports the exact time left, counted in whole intervals (4000/1000
 * ticks 4000, 3000, 2000, 1000, then finishes).
 */
class CountDownTimerSupport(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountDownTimerListener? = null
    private var millisLeft = millisInFuture

    private val tick = object : Runnable {
        override fun run() {
            // Subtracting at most millisLeft keeps it from going below 0: 2500/1000 ticks 2500,
            // 1500, 500, then finishes. countDownInterval must be positive; at 0 the time never
            // drops and ticks never end.
            millisLeft -= minOf(countDownInterval, millisLeft)
            if (millisLeft > 0) {
                listener?.onTick(millisLeft)
                // The last wait is shortened to what is left.
                handler.postDelayed(this, minOf(countDownInterval, millisLeft))
            } else {
                listener?.onFinish()
            }
        }
    }

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener?) {
        this.listener = listener
    }

    /** Starts, or starts again, from the full time. */
    fun start() {
        // Drops a pending tick so a restart does not run two chains.
        handler.removeCallbacks(tick)
        millisLeft = millisInFuture
        listener?.onTick(millisLeft)
        // A zero time still reports onTick(0), then onFinish on the next loop pass.
        handler.postDelayed(tick, minOf(countDownInterval, millisLeft))
    }

    /** Stops without calling onFinish. */
    fun stop() {
        handler.removeCallbacks(tick)
    }
}
