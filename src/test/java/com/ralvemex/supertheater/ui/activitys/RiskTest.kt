/*
 * Signs in a returning user in a fresh process, then sets an emulator-style build fingerprint. It
 * unlocks the first locked episode of drama 101, which reports a reward, and checks that the next
 * screen is HintActivity showing a non-empty hint text.
 */
package com.ralvemex.supertheater.ui.activitys

import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.app
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.next
import com.ralvemex.supertheater.openPlayer
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.unlockFirstLockedEpisode
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The risk check a reward report sets off: a device that looks like an emulator is stopped. */
@RunWith(RobolectricTestRunner::class)
class RiskTest {

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        signIn()
    }

    @Test
    fun aRewardOnAnEmulatorEndsOnTheHintScreen() {
        // Set before the unlock so that the check triggered by the reward report already sees this
        // fingerprint.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emulator64:14/UE1A/1:userdebug/dev-keys")
        unlockFirstLockedEpisode(openPlayer(101))
        idle(5000)
        // Peeking leaves the started intent queued, so next() below can still bring up the
        // HintActivity.
        waitFor { shadowOf(app()).peekNextStartedActivity()?.component?.className == HintActivity::class.java.name }

        val hint = next() as HintActivity
        assertTrue(hint.findViewById<TextView>(R.id.tv_hint_text).text.isNotEmpty())
    }
}
