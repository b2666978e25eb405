package com.ralvemex.supertheater.ui.widgets.countdowntimer

interface OnCountDownTimerListener {
    /** Called every interval with the time left, while some is left. */
    fun onTick(millisUntilFinished: Long)

    /**
     * Called once after the last tick; never called after stop.
     */
    fun onFinish()
}
