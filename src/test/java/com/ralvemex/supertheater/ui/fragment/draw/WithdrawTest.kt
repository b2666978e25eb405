package com.ralvemex.supertheater.ui.fragment.draw

import android.view.View
import android.widget.TextView
import app.launch.AlipayAuthManager
import app.launch.AnalyticsManager
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.serverUser
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.openWithdrawSheet
import com.ralvemex.supertheater.signedIn
import com.ralvemex.supertheater.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The withdraw sheet's "去提现": with a bound Alipay account and enough red packets, the cash-out goes out. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    @After
    fun noAlipayAccount() {
        AlipayAuthManager.authCode = null
    }

    @Test
    fun withABoundAccountAndEnoughBalanceTheCashOutIsSentAndTheBalanceFalls() {
        signedIn()
        val coin = { serverUser().coin }
        // The newcomer reward, reported as the app reports it, is more than the first tier needs.
        AnalyticsManager.getInstance().setSuperProperties(hashMapOf<String, Any>("carrierType" to "REWARD_FIRST"))
        waitFor { coin() >= 3000 }
        val before = coin()
        val main = mainScreen()
        AlipayAuthManager.authCode = "withdraw-test"
        AlipayAuthManager.authorize(main, object : AlipayAuthManager.AuthCallback {
            override fun onAuthSuccess() {}
            override fun onAuthFailed(resultStatus: String) {}
        })
        waitFor { serverUser().isAlipaySet }

        val sheet = openWithdrawSheet(main)
        val page = { sheet(1) }
        waitFor { page()?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "红包余额(元)" }
        assertEquals("去提现", page()!!.findViewById<TextView>(R.id.tv_draw_next).text.toString())
        page()!!.findViewById<View>(R.id.btn_draw).performClick()

        waitFor { lastToast() == "发起提现成功" && coin() < before }
        assertEquals("发起提现成功", lastToast())
        assertEquals(before - 3000, coin())
    }
}
