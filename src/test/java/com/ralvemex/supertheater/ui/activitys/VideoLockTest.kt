/*
 * Checks episode locks in the drama player for a returning, signed-in user. Unlocking the first
 * locked episode plays a reward ad; afterwards fewer episodes have item type 2, both in the open
 * player and in a newly opened one. A shared helper runs one scenario for NewTxVideoActivity and
 * for TxVideoActivity: open drama 101, pause, bind a phone with the sent SMS code and resume. It
 * then scrolls to the first locked episode and checks that the position survives a pause and
 * resume.
 */
package com.ralvemex.supertheater.ui.activitys

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.launch.UserPrefs
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.app
import com.ralvemex.supertheater.episodes
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.openPhoneBind
import com.ralvemex.supertheater.openPlayer
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.runFor
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.smsCodeSentBy
import com.ralvemex.supertheater.texts
import com.ralvemex.supertheater.unlockFirstLockedEpisode
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import com.ralvemex.supertheater.video.tx.SuperShortVideoView
import com.ralvemex.supertheater.video.tx.TxVideoActivity
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // Item type 2 marks a locked episode; the count before unlocking is the baseline for both
        // later checks.
        val locked = episodes(player).data.count { it.itemType == 2 }
        unlockFirstLockedEpisode(player)
        idle(100)
        assertTrue("广告" in texts(player.window.decorView))
        idle(5000)
        waitFor { episodes(player).data.count { it.itemType == 2 } < locked }

        // A second player built for drama 101 must also show the lower count, so the unlock holds
        // beyond the first screen.
        val reopened = openPlayer(101)
        assertTrue(episodes(reopened).data.count { it.itemType == 2 } < locked)
    }

    /**
     * Opens drama 101 in [player] as VideoLauncher does ([next]: from the recommend feed), binds the
     * phone while it is away, which makes the player reload its episodes on return, then leaves it
     * once more on its first locked episode: back on the player, that episode is still on screen.
     */
    private fun leaveOnALockedEpisodeAfterBindingThePhone(player: Class<out Activity>, next: Boolean) {
        // The drama is passed as a JSON string holding only vedioId 101, and VEDIO_NEXT carries
        // the caller's flag.
        val intent = Intent(app(), player).putExtra("VEDIO_BEAN", """{"vedioId":101}""").putExtra("VEDIO_NEXT", next)
        val screen = Robolectric.buildActivity(player, intent).setup()
        val pages = screen.get().findViewById<SuperShortVideoView>(R.id.super_short_video_view)
        waitFor { pages.data.isNotEmpty() }
        screen.pause()
        val bind = openPhoneBind("13800138000")
        bind.findViewById<EditText>(R.id.etLoginCode).setText(smsCodeSentBy { bind.findViewById<View>(R.id.tvLoginSendcode).performClick() })
        bind.findViewById<View>(R.id.tvLoginNext).performClick()
        // The player is resumed only after UserPrefs reports isNewFlag, that is, once binding has
        // taken effect.
        waitFor { UserPrefs.getInstance().isNewFlag }
        screen.resume()
        runFor(2_000)

        // indexOfFirst gives -1 when nothing is locked, so the test relies on the reloaded list
        // still having a locked episode.
        val locked = pages.data.indexOfFirst { it.itemType == 2 }
        pages.scrollToPosition(locked)
        idle()
        // This second pause and resume is the return under test: the position set by
        // scrollToPosition must not be reset.
        screen.pause().resume()
        runFor(2_000)
        assertEquals(locked, pages.currentPosition)
    }

    @Test
    fun thePlayerKeepsItsEpisodeOnEachReturnAfterThePhoneIsBound() =
        leaveOnALockedEpisodeAfterBindingThePhone(NewTxVideoActivity::class.java, false)

    @Test
    fun theRecommendFeedsPlayerKeepsItsEpisodeOnEachReturnAfterThePhoneIsBound() =
        leaveOnALockedEpisodeAfterBindingThePhone(TxVideoActivity::class.java, true)
}
