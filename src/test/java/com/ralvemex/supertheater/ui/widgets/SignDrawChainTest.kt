/*
 * Drives the home tab's sign-in cash-out chain for a signed-in user with an Alipay auth code set;
 * the @After method clears that code. After the newcomer dialog is tapped, it reads the server's
 * sign message and works out, with NumberFormatUtil.subtract, what is left after the first and
 * after the second amount. It taps withdraw on the sign dialog and expects two rounds, each a
 * to-Alipay dialog followed by a result dialog, showing those remainders. It then waits for the
 * server to report nothing left and sends a third cash-out straight through addCashoutRequest,
 * which must not get status 200.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.launch.AlipayAuthManager
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.shownDialog
import com.ralvemex.supertheater.signedIn
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home tab's sign-in cash-out: two withdrawals, each a to-Alipay dialog and then its result. */
@RunWith(RobolectricTestRunner::class)
class SignDrawChainTest {

    @After
    fun noAlipayAccount() {
        AlipayAuthManager.authCode = null
    }

    /**
     * Reads a TextView's text out of a dialog by id.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theChainsDialogsShowTheAmountsTheServerGave() {
        val app = signedIn()
        AlipayAuthManager.authCode = "sign-draw-test"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A new user's sign-in dialog follows the newcomer reward.
        shownDialog<NewcomerDialog>().findViewById<View>(R.id.iv_newcomer_bg).performClick()
        val sign = shownDialog<SignDialog>()
        val msg = app.vcashApi.signMsg.toBlocking().first().data.signMsg
        // With surCash 0.5, a first amount of 0.3 and a second of 0.2, left is 0.2 and
        // leftAfterSecond is 0.0.
        val left = NumberFormatUtil.subtract(msg.surCash, msg.cashCashFirst)
        val leftAfterSecond = NumberFormatUtil.subtract(left, msg.cashCashSecond)

        sign.findViewById<View>(R.id.tv_sign_withdraw).performClick()
        val first = shownDialog<DrawAlipayDialog>()
        assertEquals("剩余${left}元已存入签到余额", first.text(R.id.tv_draw_text))
        val firstResult = shownDialog<SignDrawDialog>()
        assertEquals("￥$left", firstResult.text(R.id.tv_sign_draw_cash))
        assertEquals("剩余${leftAfterSecond}元已存入签到余额", shownDialog<DrawAlipayDialog>(first).text(R.id.tv_draw_text))
        assertEquals("￥$leftAfterSecond", shownDialog<SignDrawDialog>(firstResult).text(R.id.tv_sign_draw_cash))
        // A negative remainder would mean the two amounts together exceed surCash.
        assertTrue(leftAfterSecond >= 0)

        // Today's two cash-outs made, nothing is left, and a third is refused.
        waitFor { app.vcashApi.signMsg.toBlocking().first().data.signMsg.surCash == 0.0 }
        // The third request reuses the sign unitId and goes past the UI, so the refusal is checked
        // on the server's answer itself.
        val third = app.vcashApi.addCashoutRequest(hashMapOf<String, Any>("unitId" to msg.unitId, "payChannel" to "ALIPAY")).toBlocking().first()
        assertNotEquals(200, third.status)
    }
}
