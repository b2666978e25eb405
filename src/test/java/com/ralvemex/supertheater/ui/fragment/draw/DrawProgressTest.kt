package com.ralvemex.supertheater.ui.fragment.draw

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.DrawInfoBean
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.signedIn
import com.ralvemex.supertheater.ui.activitys.DrawProgressActivity
import com.ralvemex.supertheater.ui.activitys.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A withdraw tier still tied to tasks (status 21) opens the progress page. */
@RunWith(RobolectricTestRunner::class)
class DrawProgressTest {

    @Test
    fun theProgressPageForTwoOfFiveSaysATaskIsLeft() {
        signedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        waitFor { main.findViewById<TextView>(R.id.tv_my_id)?.text?.isNotEmpty() == true }
        main.findViewById<View>(R.id.btn_my_draw).performClick()
        var page: DrawCashFragment? = null
        waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DrawCashDialog>().singleOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<DrawCashFragment>()
                ?.firstOrNull { it.arguments?.getInt("DRAW_TYPE") == 1 && it.view?.findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true }
            page != null
        }

        // The stand-in answers no tier with status 21 yet: the page gets one in the server's form.
        page!!.showRedPacketData(Gson().fromJson(
            """{"cash":"0.00","hasCount":0,"list":[{"cash":1.0,"status":21,"taskComplete":2,"taskNeedComplete":5,"unitId":"coin_1"}],"userMsg":{}}""",
            DrawInfoBean::class.java
        ))
        page!!.requireView().findViewById<View>(R.id.btn_draw).performClick()

        val started = generateSequence { shadowOf(main).nextStartedActivity }.last { it.component?.className == DrawProgressActivity::class.java.name }
        val progress = Robolectric.buildActivity(DrawProgressActivity::class.java, started).setup().get()
        assertEquals("还有任务未完成", progress.findViewById<TextView>(R.id.tv_draw_progress_title).text.toString())
        assertEquals("2/5", progress.findViewById<TextView>(R.id.tv_draw_progress_count).text.toString())
    }
}
