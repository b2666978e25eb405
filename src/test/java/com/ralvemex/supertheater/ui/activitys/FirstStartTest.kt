/*
 * Starts the app as a new user on a fresh install: it opens the launcher, taps agree in the
 * consent dialog, then brings up each screen the app opens. The same reset runs before and after
 * each test, so every test starts from, and leaves, an install that has not agreed.
 */
package com.ralvemex.supertheater.ui.activitys

import android.app.Activity
import app.launch.UserPrefs
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.followScreens
import com.ralvemex.supertheater.freshInstall
import com.ralvemex.supertheater.tap
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new user's first start: from the launcher, agree, and the app goes on by itself. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {

    @Before
    @After
    fun fresh() {
        freshInstall()
        // Set again in each reset because AppConfig holds it statically.
        AppConfig.firstLaunch = true
    }

    /** Opens the launcher, agrees in the consent dialog and follows the screens the app opens. */
    private fun agree(ms: Long, until: (Activity) -> Boolean = { false }): List<Activity> {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Taps agree in the consent dialog the launcher has shown.
        tap(R.id.btn_dialogper_next)
        return followScreens(ms, until)
    }

    @Test
    fun theFirstVideoStaysOpenOverOneMainScreen() {
        // Follows 14 s of screens: exactly one main screen must have opened, and the first video
        // must be last and still open.
        val screens = agree(14_000)
        assertEquals(1, screens.count { it is MainActivity })
        val last = screens.last()
        assertTrue(last is NewTxVideoActivity)
        assertFalse(last.isFinishing)
    }

    @Test
    fun fiveSecondsAfterTheMainScreenOpensTheUserIsStillSignedIn() {
        // Stops once the main screen appears, then runs 5 more seconds to check that nothing
        // clears the token.
        assertTrue(agree(10_000) { it is MainActivity }.last() is MainActivity)
        followScreens(5_000)
        assertTrue(UserPrefs.getInstance().tokenId.isNotEmpty())
    }
}
