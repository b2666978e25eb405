/*
 * Signs in, opens the me tab and plays its gold video through btn_task, then expects a toast whose
 * gold part is shown and red-packet part hidden. After a pause it reads the diamonds field from
 * the server through the app's own client. It then leaves and re-enters the tab, picks the second
 * income option, and expects the money text to start with that number followed by " ≈".
 */
package com.ralvemex.supertheater.ui.fragment

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.runFor
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.signedIn
import com.ralvemex.supertheater.ui.activitys.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The me tab's "看视频领金元宝": the gain is toasted and shown as 金元宝. */
@RunWith(RobolectricTestRunner::class)
class RewardBalanceTest {

    @Test
    fun aRewardVideosGoldShowsUnderGoldOnTheMeTab() {
        val app = signedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        // btn_task is tapped only once the task count has text, that is, once the tab's task data
        // has loaded.
        waitFor { main.findViewById<TextView>(R.id.tv_task_count)?.text?.isNotEmpty() == true }
        main.findViewById<View>(R.id.btn_task).performClick()

        var toast: View? = null
        // Toasts without the gold layout are passed over, so an unrelated toast shown earlier does
        // not end the wait.
        waitFor { toast = ShadowToast.getLatestToast()?.view?.takeIf { it.findViewById<View>(R.id.ll_toast_yuanbao) != null }; toast != null }
        assertTrue("no reward toast", toast != null)
        assertEquals(View.VISIBLE, toast!!.findViewById<View>(R.id.ll_toast_yuanbao).visibility)
        assertEquals(View.GONE, toast!!.findViewById<View>(R.id.ll_toast_redpkg).visibility)

        // Back on the me tab the balances are read anew, once the reports have landed.
        runFor(1000)
        // The expected value comes from the server after the pause, not from the toast, so the
        // test checks what the tab shows against what is stored.
        val gold = app.vcashApi.mostMsg.toBlocking().first().data.userMsg.diamonds
        main.findViewById<View>(R.id.tab_rl_main).performClick()
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        main.findViewById<RadioGroup>(R.id.rg_my_income).getChildAt(1).performClick()
        val money = main.findViewById<TextView>(R.id.tv_my_money)
        // With 120 diamonds on the server, the text must begin "120 ≈".
        waitFor(5_000) { money.text.startsWith("$gold ≈") }
        assertTrue("金元宝 shows \"${money.text}\", the server holds $gold", money.text.startsWith("$gold ≈"))
    }
}
