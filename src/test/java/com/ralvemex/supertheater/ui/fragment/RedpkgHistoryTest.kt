package com.ralvemex.supertheater.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.launch.UserPrefs
import app.presenter.RiskPresenter
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.freshInstall
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.adapter.MsgAdapter
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The red-packet chat's older messages, fetched when the list is pulled to its top. */
@RunWith(RobolectricTestRunner::class)
class RedpkgHistoryTest {

    @Before
    fun setUp() = freshInstall()

    /**
     * Lets the app run until no older-messages request is in flight: the list's own, or one that its
     * next layout starts. Then, the clock held, lets the screen's other answers land. The server answers
     * in real time and signs each request as it goes out, so the steps after it rest on this.
     */
    private fun settle(list: RecyclerView) {
        waitFor { idle(100); !(list.adapter as MsgAdapter).upFetchModule.isUpFetching }
        repeat(10) { Thread.sleep(50); idle() }
    }

    /** Scrolls to the newest message, then back to the oldest, as a user pulls for older ones, and waits for the answer. */
    private fun pull(list: RecyclerView) {
        // With no cached views, a row that has scrolled out of view must be bound again when it
        // comes back.
        list.setItemViewCacheSize(0) // rows scrolled away are bound anew on return, as in a long chat
        // Scrolling to the end first moves row 0 out of view, so scrolling back to it is a fresh
        // pull at the top.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle(100)
        list.scrollToPosition(0)
        idle(100)
        settle(list)
    }

    @Test
    fun afterAFailedOlderMessagesRequestTheNextPullLoadsThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { UserPrefs.getInstance().userId.isNotEmpty() }
        main.findViewById<View>(R.id.tab_rl_redpkg).performClick()
        waitFor { (main.findViewById<RecyclerView>(R.id.ry_redpkg)?.adapter?.itemCount ?: 0) > 0 }
        val list = main.findViewById<RecyclerView>(R.id.ry_redpkg)
        // Lets the first layout run. The settle below then waits out any older-messages request
        // that layout started, so it cannot land after the session is cleared.
        idle(1_000)
        settle(list)

        // The session is lost, so the server refuses the next older-messages request.
        UserPrefs.getInstance().clearUser()
        // Counted before the pull, so only a toast shown after this pull passes the wait below.
        val toasts = ShadowToast.shownToastCount()
        pull(list)
        waitFor { ShadowToast.shownToastCount() > toasts }

        // Signed in again, the next pull loads them.
        RiskPresenter().apply { bindApplication(MintsApplication.getContext() as MintsApplication) }.registerDevice()
        // clearUser empties the token. Waiting for a new one means the next pull goes out signed
        // in.
        waitFor { UserPrefs.getInstance().tokenId.isNotEmpty() }
        // Settled before counting, so a fetch still running from the refused pull cannot grow the
        // list between the count and the pull.
        settle(list)
        val count = list.adapter!!.itemCount
        pull(list)
        waitFor { list.adapter!!.itemCount > count }
        assertTrue(list.adapter!!.itemCount > count)
    }
}
