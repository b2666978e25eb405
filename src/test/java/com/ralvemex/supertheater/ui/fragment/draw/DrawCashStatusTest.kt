package com.ralvemex.supertheater.ui.fragment.draw

import android.view.View
import android.widget.TextView
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.openWithdrawSheet
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The withdraw sheet labels its action by the selected tier's status from the server. */
@RunWith(RobolectricTestRunner::class)
class DrawCashStatusTest {

    @Before
    fun setUp() = newUser()

    @Test
    fun aBalanceShortOfTheTierOffersAVideoToEarnMore() {
        val main = mainScreen()
        val sheet = openWithdrawSheet(main)
        val page = { sheet(1) }
        val next = { page()?.findViewById<TextView>(R.id.tv_draw_next)?.text?.toString() }
        waitFor { next() == "立即赚钱" }

        // A new user's red-packet balance is short of the first tier: status 11.
        assertEquals("立即赚钱", next())
        assertEquals(View.VISIBLE, page()!!.findViewById<View>(R.id.iv_draw_ad).visibility)
    }
}
