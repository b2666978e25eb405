/*
 * Opens the main screen's me tab for a new user, created before each test, and checks its task
 * list. meTab taps the tab and returns once the task list's adapter has items. rows, row and text
 * read only the list's laid-out children, so the tall screen set on the class is what lets every
 * task row be found. One test checks the titles, the first row's texts and today's count. The
 * other finishes the gold-video task, opens the claim screen the row starts, and expects the
 * server's coin balance to grow by the number on the claim button.
 */
package com.ralvemex.supertheater.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.serverUser
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.TaskAwardActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "my" tab's task list: its rows, and a finished task's claim. A tall screen shows every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class MyTasksTest {

    @Before
    fun setUp() = newUser()

    private fun meTab(): MainActivity {
        val main = mainScreen()
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        idle(100)
        // rows() reads laid-out children rather than the adapter, so the adapter having items is
        // not enough; the pause after it gives the list room to lay them out.
        waitFor { (main.findViewById<RecyclerView>(R.id.recy_tasks).adapter?.itemCount ?: 0) > 0 }
        idle(100)
        return main
    }

    /**
     * Returns the visible children in screen order; a row scrolled off screen would be missing
     * here.
     */
    private fun rows(main: Activity): List<View> =
        main.findViewById<RecyclerView>(R.id.recy_tasks).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * single throws when no row or more than one row has the title, so a missing or duplicated
     * task fails at this point.
     */
    private fun row(main: Activity, title: String) = rows(main).single { text(it, R.id.item_task_title) == title }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The coin balance the server holds for the signed-in user, asked through the app's own client. */
    private fun coins() = serverUser().coin

    @Test
    fun meTabShowsItsTasksWithTheirCountsAndTodaysVideos() {
        val main = meTab()
        assertEquals(listOf("看视频解锁短剧", "抢群聊红包", "看视频领金元宝"), rows(main).map { text(it, R.id.item_task_title) })
        assertEquals("看10次视频解锁短剧", text(rows(main)[0], R.id.item_task_text))
        assertEquals("去完成", text(rows(main)[0], R.id.item_task))
        // Ten before any video is watched; the second test expects nine once one video has been
        // watched.
        assertEquals("今日剩余10次", main.findViewById<TextView>(R.id.tv_task_count).text.toString())
    }

    @Test
    fun aFinishedTaskShowsItsClaimAndTheClaimPaysTheTasksReward() {
        val main = meTab()
        // The gold video of the tab finishes the one-video task "看视频领金元宝".
        main.findViewById<View>(R.id.btn_task).performClick()
        waitFor { text(row(main, "看视频领金元宝"), R.id.item_task) == "领取奖励" }
        assertEquals("领取奖励", text(row(main, "看视频领金元宝"), R.id.item_task))
        assertEquals("今日剩余9次", main.findViewById<TextView>(R.id.tv_task_count).text.toString())

        val before = coins()
        row(main, "看视频领金元宝").performClick()
        // nextStartedActivity hands out each started intent once and gives null when none remain,
        // which ends the sequence; first skips other started screens and throws if no award screen
        // was started.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == TaskAwardActivity::class.java.name }
        // Robolectric does not launch started activities by itself, so the award screen is built
        // from the captured intent, which keeps its extras.
        val award = Robolectric.buildActivity(TaskAwardActivity::class.java, opened).setup().get()
        // Keeps only the digits of the button text: a text such as "x300y" gives 300, while a text
        // with two numbers would join them into one.
        val reward = award.findViewById<TextView>(R.id.tv_award_next).text.filter { it.isDigit() }.toString().toInt()
        award.findViewById<View>(R.id.tv_award_next).performClick()
        // The claim reaches the server asynchronously, so the test first waits for any change and
        // only then checks the exact sum.
        waitFor { coins() != before }
        assertEquals(before + reward, coins())
    }
}
