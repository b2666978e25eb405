/*
 * Checks that a first tap in NineActivity runs the Alipay authorisation and a second tap goes on
 * to the cash-out. AlipayAuthManager.authCode is static, so it is cleared after each test.
 */
package com.ralvemex.supertheater.ui.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.launch.AlipayAuthManager
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.runFor
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.shownDialog
import com.ralvemex.supertheater.signedIn
import com.ralvemex.supertheater.ui.widgets.WithDrawSucDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An Alipay binding, once authorised, lets the cash-out go on. */
@RunWith(RobolectricTestRunner::class)
class AlipayBindTest {

    @After
    fun noAlipayAccount() {
        // Cleared so later tests start with no authorisation code.
        AlipayAuthManager.authCode = null
    }

    @Test
    fun afterOneAuthorisationTheNextTapInNineDraws() {
        val app = signedIn()
        // Set before the screen opens, so the first tap finds a code to authorise with.
        AlipayAuthManager.authCode = "nine-test"
        // As MusicFragment opens it once the songs are done.
        val intent = Intent(app, NineActivity::class.java).putExtra("DRAW_ID", "song_03").putExtra("CASH", "0.30")
        val nine = Robolectric.buildActivity(NineActivity::class.java, intent).setup().get()
        nine.findViewById<View>(R.id.iv_nine_next).performClick()
        // The toast is shown only after the server answers, so the test waits for it.
        waitFor { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "支付宝授权成功" }
        assertEquals("支付宝授权成功", (ShadowToast.getLatestToast()?.view as? TextView)?.text)

        // Lets about 600 ms pass, at about real pace, before the second tap.
        runFor(600)
        nine.findViewById<View>(R.id.iv_nine_next).performClick()
        // shownDialog waits up to 20 s for the success dialog, then its second cash field must
        // read "3".
        assertEquals("3", shownDialog<WithDrawSucDialog>().findViewById<TextView>(R.id.tv_cash_2).text.toString())
    }
}
