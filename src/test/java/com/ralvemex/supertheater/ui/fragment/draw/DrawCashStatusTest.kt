package com.ralvemex.supertheater.ui.fragment.draw

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.earnOnSheetPage
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.openWithdrawSheet
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.runFor
import com.ralvemex.supertheater.serverUser
import com.ralvemex.supertheater.shownDialog
import com.ralvemex.supertheater.tap
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.DrawProgressActivity
import com.ralvemex.supertheater.ui.widgets.NewcomerDialog
import com.ralvemex.supertheater.utils.TraySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The withdraw sheet labels its action, and acts, by the selected tier's status from the server. */
@RunWith(RobolectricTestRunner::class)
class DrawCashStatusTest {

    @Before
    fun setUp() {
        newUser()
        // The first video seen, the home tab offers the newcomer reward.
        TraySingleton.getTray().put("first_vedio", false)
    }

    @Test
    fun aShortBalanceOffersTheSheetsVideoUntilTodaysAreUsedUpThenSendsTheUserToEarn() {
        val main = mainScreen()
        // Tapping the timer skips the newcomer reward, so the balance stays short of the first
        // tier.
        shownDialog<NewcomerDialog>().findViewById<View>(R.id.tv_newcomer_time).performClick()
        val sheet = openWithdrawSheet(main)
        // Switches the sheet to its 金元宝 page, which sheet(2) reads below.
        tap(main.supportFragmentManager.fragments.filterIsInstance<DrawCashDialog>().single().requireView(), "金元宝提现")
        val page = { sheet(2) }
        val next = { page()?.findViewById<TextView>(R.id.tv_draw_next)?.text?.toString() }
        waitFor { next() == "立即赚钱" }

        // A new user's 金元宝 are short of the first tier: status 11, and its video earns more.
        assertEquals("立即赚钱", next())
        assertEquals(View.VISIBLE, page()!!.findViewById<View>(R.id.iv_draw_ad).visibility)
        // Twelve videos are meant to use up today's rewarded videos while the balance stays short.
        // Only then does the label turn to 去赚钱.
        earnOnSheetPage(page, 12)
        // Today's videos used up, still short: status 12 sends the user to the home tab to earn.
        assertEquals("去赚钱", next())
        assertEquals(View.GONE, page()!!.findViewById<View>(R.id.iv_draw_ad).visibility)
        page()!!.findViewById<View>(R.id.btn_draw).performClick()
        // Gives the app time to switch to the home tab before its selection is checked.
        runFor(500)
        assertTrue(main.findViewById<View>(R.id.tab_tv_main).isSelected)
    }

    @Test
    fun aTierWhoseVideosAreNotSeenOpensTheirProgress() {
        val main = mainScreen()
        // The newcomer reward is more than the second tier needs.
        shownDialog<NewcomerDialog>().findViewById<View>(R.id.iv_newcomer_bg).performClick()
        // Waits on the server's balance, not the screen. The runFor lets the app take in the new
        // balance before the sheet opens.
        waitFor { serverUser().coin > 10000 }
        runFor(1000)
        val sheet = openWithdrawSheet(main)
        // Row 1 of the list is the second tier. The wait lasts until the list has laid it out.
        waitFor { sheet(1)?.findViewById<RecyclerView>(R.id.ry_draw)?.getChildAt(1) != null }
        sheet(1)!!.findViewById<RecyclerView>(R.id.ry_draw).getChildAt(1).findViewById<View>(R.id.root_view).performClick()
        // A tier whose videos are not yet seen still labels its action 去提现. Only the screen it
        // opens shows the difference.
        assertEquals("去提现", sheet(1)!!.findViewById<TextView>(R.id.tv_draw_next).text.toString())
        sheet(1)!!.findViewById<View>(R.id.btn_draw).performClick()

        // Drains the started activities and keeps the last progress screen. This fails if none was
        // started.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.last { it.component?.className == DrawProgressActivity::class.java.name }
        val progress = Robolectric.buildActivity(DrawProgressActivity::class.java, started).setup().get()
        assertEquals("还有任务未完成", progress.findViewById<TextView>(R.id.tv_draw_progress_title).text.toString())
        // The newcomer reward was not one of the tier's videos, so none of them is counted yet.
        assertEquals("0/3", progress.findViewById<TextView>(R.id.tv_draw_progress_count).text.toString())
    }
}
