package com.ralvemex.supertheater.ui.widgets

import android.os.Looper
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountDownTimerSupportTest {
    private val events = mutableListOf<String>()
    private val timer = CountDownTimerSupport(4000, 1000).apply {
        setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                events.add(millisUntilFinished.toString())
            }

            override fun onFinish() {
                events.add("finish")
            }
        })
    }

    private fun passSeconds(seconds: Int) = repeat(seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    @Test
    fun ticksWholeIntervalsThenFinishes() {
        timer.start()
        passSeconds(5)
        assertEquals(listOf("3000", "2000", "1000", "finish"), events)
    }

    @Test
    fun stopEndsTheTicksWithoutFinishing() {
        timer.start()
        passSeconds(1)
        timer.stop()
        passSeconds(4)
        assertEquals(listOf("3000"), events)
    }
}
