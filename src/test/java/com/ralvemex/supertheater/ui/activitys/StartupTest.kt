/*
 * Tests app startup, resetting to a fresh install before and after each test. It covers the
 * consent dialog on first start and agreeing to it, which initialises the ad SDK, clears the
 * stored flag and leads to MainActivity on the home tab. It also covers refusing twice, which
 * finishes the splash screen without starting any SDK, and a later start that skips the dialog.
 * Further tests check the bottom tabs, the sign-in failure toast when the API address points at a
 * closed port, and the double-back exit. followToMain replays started intents by hand, because
 * Robolectric records them without launching them.
 */
package com.ralvemex.supertheater.ui.activitys

import com.ralvemex.supertheater.freshInstall
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.latestDialog
import com.ralvemex.supertheater.tap
import com.ralvemex.supertheater.waitFor
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.fragment.MainFragment
import com.ralvemex.supertheater.ui.fragment.MusicFragment
import com.ralvemex.supertheater.ui.fragment.MyFragment
import com.ralvemex.supertheater.ui.fragment.RedpkgFragment
import com.ralvemex.supertheater.ui.widgets.PowerDialog
import com.ralvemex.supertheater.ui.widgets.PowerDialog2
import com.ralvemex.supertheater.utils.TraySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    /**
     * Running freshInstall both before and after each test keeps the stored flags and SDK state of
     * one test from reaching the next.
     */
    @Before
    @After
    fun fresh() = freshInstall()

    private fun splash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Brings up each screen the app starts, as the system would, until MainActivity is up. */
    private fun followToMain(from: Activity, ms: Long): MainActivity {
        var activity = from
        idle(ms)
        repeat(3) {
            // When a screen has started nothing, return@repeat only skips to the next of the three
            // rounds; those rounds find nothing either, so the function reaches the
            // AssertionError.
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, next).setup().get()
            if (activity is MainActivity) return activity as MainActivity
            idle(4000)
        }
        throw AssertionError("MainActivity never opened; last screen: " + activity.javaClass.simpleName)
    }

    /**
     * Exactly one visible fragment must sit in the content layout; single throws if there are none
     * or several.
     */
    private fun shownTab(main: MainActivity) =
        main.supportFragmentManager.fragments.single { it.id == R.id.content_layout && !it.isHidden }

    @Test
    fun firstStartShowsTheConsentDialogAndStartsNoSdk() {
        val splash = splash()
        idle(5000)
        assertTrue(latestDialog() is PowerDialog)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(TTAdSdk.isInitSuccess())
    }

    @Test
    fun agreeingStartsTheSdksAndOpensMainWithTheHomeTab() {
        val splash = splash()
        tap(R.id.btn_dialogper_next)
        idle(100)
        assertTrue(TTAdSdk.isInitSuccess())
        // Agreeing stores loan_permission_flag as false; the default of true here makes a missing
        // key fail the check.
        assertFalse(TraySingleton.getTray().getBoolean("loan_permission_flag", true))
        val main = followToMain(splash, 4000)
        idle(500)
        assertTrue(shownTab(main) is MainFragment)
        assertTrue(main.findViewById<View>(R.id.tab_tv_main).isSelected)
    }

    @Test
    fun refusingTwiceEndsTheAppWithoutStartingTheSdks() {
        val splash = splash()
        tap(R.id.btn_dialogper_back)
        assertTrue(latestDialog() is PowerDialog2)
        tap(R.id.btn_dialogper_back)
        idle(5000)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(TTAdSdk.isInitSuccess())
    }

    @Test
    fun aSecondStartGoesStraightToTheCountdown() {
        // With the flag already false, the splash screen must skip the consent dialog and still
        // reach MainActivity.
        TraySingleton.getTray().put("loan_permission_flag", false)
        val splash = splash()
        assertNull(latestDialog())
        followToMain(splash, 4000)
    }

    @Test
    fun eachBottomTabShowsItsFragment() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = listOf(
            R.id.tab_rl_music to MusicFragment::class.java, R.id.tab_rl_redpkg to RedpkgFragment::class.java,
            R.id.tab_rl_my to MyFragment::class.java, R.id.tab_rl_main to MainFragment::class.java
        )
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            idle(500)
            assertEquals(fragment, shownTab(main).javaClass)
        }
    }

    @Test
    fun withTheServerOutOfReachTheHomeTabAndTheMeTabEachSayTheirSignInFailed() {
        // ServerSocket(0) takes a free port and use closes it at once, so the API URL points at a
        // port nothing listens on.
        System.setProperty("vcash.api.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/vcash-api/")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(5_000) { lastToast() != null }
        assertEquals("网络连接失败", lastToast())

        // Resetting ensures the second toast comes from the Me tab and is not the one already
        // shown.
        ShadowToast.reset()
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        waitFor(5_000) { lastToast() != null }
        assertEquals("网络连接失败", lastToast())
    }

    @Test
    fun twoBackPressesWithinTwoSecondsCloseEveryScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val above = Robolectric.buildActivity(AboutusActivity::class.java).setup().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // One second between presses is inside the two-second window, and after the first press
        // main must still be open.
        idle(1000)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        idle(100)
        assertTrue(main.isFinishing && above.isFinishing)
    }
}
