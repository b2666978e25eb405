/*
 * Opens the red-packet tab for a returning user who already has Alipay bound, and checks its group
 * chat. setUp signs in, reports an auth code, clears the stored user and signs in again, then
 * builds MainActivity, switches to the tab and waits for chat messages. One test sends an empty
 * message and then a real one. The other two tests set AppConfig.rewardVideoRate, rerun the
 * splash, open the newest enabled packet and compare the award dialog's figure with the server's
 * coin gain. The @After method sets the rate back to 50 so later tests start from that value.
 */
package com.ralvemex.supertheater.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launch.UserPrefs
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.serverUser
import com.ralvemex.supertheater.app
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.shown
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.texts
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.SplashActivity
import com.ralvemex.supertheater.ui.adapter.MsgAdapter
import com.ralvemex.supertheater.ui.widgets.RedPkgAwardDialog
import com.ralvemex.supertheater.utils.TraySingleton
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The red-packet tab: a group chat whose packets pay out after a reward video. */
@RunWith(RobolectricTestRunner::class)
class RedpkgChatTest {
    private lateinit var tab: View

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        signIn()
        // A user who bound Alipay in an earlier session: the next sign-in carries the binding.
        app().vcashApi.reportAlipayMsg(hashMapOf<String, Any>("authCode" to "earlier")).toBlocking().first()
        UserPrefs.getInstance().clearUser()
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rl_redpkg).performClick()
        idle(500)
        tab = main.supportFragmentManager.fragments.filterIsInstance<RedpkgFragment>().single().requireView()
        // Every test starts from a chat that already holds messages.
        waitFor { messages().isNotEmpty() }
    }

    /**
     * Reads the adapter's data list rather than the laid-out rows, so counts include messages
     * scrolled out of view.
     */
    private fun messages() = (tab.findViewById<RecyclerView>(R.id.ry_redpkg).adapter as MsgAdapter).data

    private fun coins() = serverUser().coin

    @Test
    fun aSentMessageShowsWithItsReplyAndAnEmptyOneIsRefused() {
        val send = tab.findViewById<View>(R.id.btn_send)
        // The input is still empty at this point, so this tap must be refused with a toast.
        send.performClick()
        waitFor { lastToast() == "请输入内容" }
        assertEquals("请输入内容", lastToast())

        val before = messages().size
        tab.findViewById<EditText>(R.id.et_input).setText("今天抢到几个了")
        idle(600)
        send.performClick()
        // One send adds two items, the user's own message and a reply; waiting for exactly two
        // more keeps the check from passing on the first alone.
        waitFor { messages().size == before + 2 }

        // takeLast(2) relies on the user's message being placed before its reply; isReceive then
        // tells the two apart.
        val (mine, reply) = messages().takeLast(2).map { it.data }
        assertEquals("今天抢到几个了", mine.content)
        assertFalse(mine.isReceive)
        assertTrue(reply.isReceive)
        assertTrue(texts(tab).containsAll(listOf("今天抢到几个了", reply.name)))
    }

    @After
    fun everyOtherVideoIsTheFullScreenOne() {
        // rewardVideoRate is a shared setting that outlives the test, so it is reset here; 50
        // gives each video kind half of the starts.
        AppConfig.rewardVideoRate = 50
    }

    @Test
    fun aPacketOpenedThroughTheRewardVideoPaysWhatItsAwardShows() = openAPacketThrough(rewardVideoRate = 100)

    @Test
    fun aPacketOpenedThroughTheFullScreenVideoPaysWhatItsAwardShowsOnce() = openAPacketThrough(rewardVideoRate = 0)

    /** The app's start preloads the reward video [rewardVideoRate] times in a hundred, else the full-screen one. */
    private fun openAPacketThrough(rewardVideoRate: Int) {
        AppConfig.rewardVideoRate = rewardVideoRate
        TraySingleton.getTray().put("first_splash", false)
        // The splash is built only after the rate is set, because the preload choice happens at
        // start.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The balance is read before the tap so that the difference covers this packet alone.
        val before = coins()
        // Only enabled packet images count; last() throws if none is shown.
        val packets = shown(tab).filter { it.id == R.id.iv_content && it.isEnabled }
        packets.last().performClick()
        idle(2200)
        idle(5000)
        waitFor { ShadowDialog.getShownDialogs().any { it is RedPkgAwardDialog } }

        val award = ShadowDialog.getShownDialogs().filterIsInstance<RedPkgAwardDialog>().single()
        // The title must be exactly the coin gain: 100 coins before and 130 after gives "30张".
        assertEquals("${coins() - before}张", award.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
