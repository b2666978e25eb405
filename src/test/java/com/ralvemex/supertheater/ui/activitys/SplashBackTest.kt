package com.ralvemex.supertheater.ui.activitys

import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.next
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.texts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import v4.GromoreSplashAds

/** The launcher started again while the app's task is running (a warm start). */
@RunWith(RobolectricTestRunner::class)
class SplashBackTest {

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        // Robolectric drops an earlier test's main-thread tasks: forget a splash load it left half done.
        GromoreSplashAds::class.java.getDeclaredField("loading").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun aSplashOverTheRunningAppShowsItsAdAndEnds() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Marking the splash as not the task root makes this a warm start, so the splash finishes
        // at once.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        assertTrue(splash.isFinishing)
        idle(200)
        // About 200 ms after the splash ends, SplashBackActivity is the next screen. About 3 s
        // later it opens the ad screen.
        next() as SplashBackActivity
        idle(3000)
        val ad = next() as SplashForeAdActivity
        idle(300)
        assertTrue("广告" in texts(ad.window.decorView))
        idle(3000)
        // The ad screen ends on its own about 3 s after it shows.
        assertTrue(ad.isFinishing)
    }
}
