package com.ralvemex.supertheater.ui.fragment

import android.view.View
import android.widget.TextView
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The music tab's quiz: a right answer moves the cash-redeem progress on. */
@RunWith(RobolectricTestRunner::class)
class MusicRewardTest {

    @Before
    fun setUp() = newUser()

    @Test
    fun aRightAnswerRaisesTheRedeemProgress() {
        val main = mainScreen()
        main.findViewById<View>(R.id.tab_rl_music).performClick()
        idle(100)
        val progress = { main.findViewById<TextView>(R.id.tv_open_cash_progress).text.toString() }
        waitFor { progress() == "0/5" && main.findViewById<View>(R.id.rl_option0) != null }
        assertEquals("0/5", progress())

        // The feed's quiz marks its first option right.
        main.findViewById<View>(R.id.rl_option0).performClick()
        waitFor { progress() == "1/5" }
        assertEquals("1/5", progress())
    }
}
