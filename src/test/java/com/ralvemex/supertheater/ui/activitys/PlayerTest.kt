/*
 * Opens the players the way the home tab does, on a fresh install with the ad SDK initialised. In
 * the first test MainActivity starts the first video by itself; the test reads the red box's
 * countdown, waits for the reward dialog, taps it and checks that the cash balance changed. In the
 * second test a content-SDK tile on the third page, found by its title text, opens the drama
 * detail player, which must list episode one. Two private helpers walk the view tree: one collects
 * TextView texts, the other finds views by id.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.followScreens
import com.ralvemex.supertheater.freshInstall
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.latestDialog
import com.ralvemex.supertheater.tap
import com.ralvemex.supertheater.ui.widgets.CountDownVideoView
import com.ralvemex.supertheater.ui.widgets.VideoRewardDialog
import com.ralvemex.supertheater.utils.TraySingleton
import com.ralvemex.supertheater.video.csj.DramaApiDetailActivity
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The players, as the home tab opens them. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    @Before
    fun setUp() {
        freshInstall()
        AdSdkHelper.init(MintsApplication.getContext())
    }

    /**
     * Depth-first text collection: a TextView gives its own text, a ViewGroup gives the texts of
     * all its children in order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRedBoxCountsDownAndItsRewardRaisesTheBalance() {
        // A new user's home tab opens the first video by itself.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val player = followScreens(5_000) { it is NewTxVideoActivity }.last() as NewTxVideoActivity
        val box = player.findViewById<CountDownVideoView>(R.id.cdvv)
        // Parses a label such as "12s" to 12; any label that is not a number once the trailing s
        // is dropped, an empty one included, reads as 0.
        val seconds = { box.text.removeSuffix("s").toString().toIntOrNull() ?: 0 }
        waitFor { seconds() > 0 }
        val left = seconds()
        idle(3_000)
        // After three seconds the count must have dropped without reaching zero, for example from
        // 12 to somewhere in 1..11.
        assertTrue(seconds() in 1 until left)

        val cash = player.findViewById<TextView>(R.id.tv_cash)
        val before = cash.text.toString()
        // Counted out, the box offers its reward five seconds later.
        repeat(left + 5) { if (latestDialog() !is VideoRewardDialog) idle(1_000) }
        assertTrue(latestDialog() is VideoRewardDialog)
        tap(R.id.ll)
        followScreens(8_000)
        waitFor { cash.text.toString() != before }
        assertNotEquals(before, cash.text.toString())
    }

    @Test
    fun aContentSdkTilePlaysEpisodeOne() {
        TraySingleton.getTray().put("first_vedio", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page index 2 exists only once the adapter holds at least three items, so the currentItem
        // set next is in range.
        waitFor { main.findViewById<ViewPager2>(R.id.vp2).adapter!!.itemCount >= 3 }
        main.findViewById<ViewPager2>(R.id.vp2).currentItem = 2
        var tile: View? = null
        waitFor {
            tile = listOf(R.id.item1, R.id.item2, R.id.item3).flatMap { id -> views(main.window.decorView, id) }
                .firstOrNull { "外卖小哥是首富" in texts(it) }
            tile != null
        }
        tile!!.performClick()
        val player = followScreens(2_000) { it is DramaApiDetailActivity }.last()
        idle(500)
        assertTrue("第1集" in texts(player.findViewById<FrameLayout>(R.id.fl_container)))
    }

    private fun views(view: View, id: Int): List<View> = when {
        view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
