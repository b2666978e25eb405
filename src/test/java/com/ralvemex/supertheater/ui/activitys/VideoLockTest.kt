package com.ralvemex.supertheater.ui.activitys

import com.ralvemex.supertheater.episodes
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.openPlayer
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.texts
import com.ralvemex.supertheater.unlockFirstLockedEpisode
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Locked episodes in the drama player: a reward video unlocks the next ones on the server. */
@RunWith(RobolectricTestRunner::class)
class VideoLockTest {

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        signIn()
    }

    @Test
    fun aLockedEpisodeUnlocksAfterTheRewardVideoOfItsLockDialog() {
        val player = openPlayer(101)
        val locked = episodes(player).data.count { it.itemType == 2 }
        unlockFirstLockedEpisode(player)
        idle(100)
        assertTrue("广告" in texts(player.window.decorView))
        idle(5000)
        waitFor { episodes(player).data.count { it.itemType == 2 } < locked }

        val reopened = openPlayer(101)
        assertTrue(episodes(reopened).data.count { it.itemType == 2 } < locked)
    }
}
