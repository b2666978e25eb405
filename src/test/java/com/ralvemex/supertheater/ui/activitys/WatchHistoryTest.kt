/*
 * Opens and closes players for dramas 102 and 103 so that both enter the watch history. From
 * MainActivity it follows the home tab's 更多 link to WatchRecordActivity and checks that both
 * titles are listed. It then toggles the first row's favourite and reopens the history to see that
 * the change was kept.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.next
import com.ralvemex.supertheater.openPlayer
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.tap
import com.ralvemex.supertheater.texts
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.ui.adapter.WatchRecordAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The watch history behind "更多" on the home tab, and its favourite toggle. */
@RunWith(RobolectricTestRunner::class)
class WatchHistoryTest {

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        signIn()
    }

    private fun historyOf(main: MainActivity): WatchRecordActivity {
        idle(600)
        waitFor { "继续观看 更多" in texts(main.window.decorView) }
        tap(main.window.decorView, "继续观看 更多")
        val history = next() as WatchRecordActivity
        // At least two rows are awaited because the test watched two dramas before opening the
        // history.
        waitFor { rows(history).itemCount >= 2 }
        return history
    }

    private fun rows(history: WatchRecordActivity) =
        history.findViewById<RecyclerView>(R.id.rv_watch_record).adapter as WatchRecordAdapter

    @Test
    fun moreListsTheWatchedDramasAndTheirFavouriteHolds() {
        openPlayer(102).finish()
        openPlayer(103).finish()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val history = historyOf(main)
        waitFor { texts(history.window.decorView).containsAll(listOf("战神赘婿", "锦绣长宁")) }
        assertTrue(texts(history.window.decorView).containsAll(listOf("战神赘婿", "锦绣长宁")))
        val row = history.findViewById<RecyclerView>(R.id.rv_watch_record).getChildAt(0)
        // collect is treated as 0 or 1, so 1 - collected is the flipped value: 0 becomes 1 and 1
        // becomes 0.
        val collected = rows(history).data[0].collect
        row.findViewById<View>(R.id.ll_collect).performClick()
        history.finish()

        // A new WatchRecordActivity loads its rows again, so the flipped value has to come back
        // from where it was saved, not from the old adapter.
        assertEquals(1 - collected, rows(historyOf(main)).data[0].collect)
    }
}
