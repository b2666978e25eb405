package com.ralvemex.supertheater.ui.fragment.draw

import android.view.View
import android.widget.TextView
import app.launch.AlipayAuthManager
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.serverUser
import com.ralvemex.supertheater.earnOnSheetPage
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.openWithdrawSheet
import com.ralvemex.supertheater.runFor
import com.ralvemex.supertheater.shownDialog
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.ui.widgets.NewcomerDialog
import com.ralvemex.supertheater.utils.TraySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The withdraw sheet's "去提现": once the sheet's own videos have earned the newcomer tier and Alipay is bound, the
 * cash-out goes out; that tier cashes out once (status 13).
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    @After
    fun noAlipayAccount() {
        // The auth code is shared state, so it is cleared to keep this account out of later tests.
        AlipayAuthManager.authCode = null
    }

    @Test
    fun theSheetsVideosEarnTheNewcomerTierWhichCashesOutOnce() {
        newUser()
        // The first video seen, the home tab offers the newcomer reward.
        TraySingleton.getTray().put("first_vedio", false)
        // The Alipay client on this device authorises the account (the alipay.authCode setting).
        AlipayAuthManager.authCode = "withdraw-test"
        val main = mainScreen()
        // The user skips the newcomer reward.
        shownDialog<NewcomerDialog>().findViewById<View>(R.id.tv_newcomer_time).performClick()
        var sheet = openWithdrawSheet(main)
        val next = { sheet(1)?.findViewById<TextView>(R.id.tv_draw_next)?.text?.toString() }
        val draw = { sheet(1)!!.findViewById<View>(R.id.btn_draw).performClick() }
        val coin = { serverUser().coin }
        waitFor { next() == "立即赚钱" }
        // The sheet's own videos, five of them, are what earn the newcomer tier here, since its
        // reward was skipped.
        earnOnSheetPage({ sheet(1) }, 5)
        assertEquals("去提现", next())

        // The first tap only authorises Alipay. The cash-out goes out on the second.
        draw()
        waitFor { lastToast() == "支付宝授权成功" }
        // Read after authorising, so the drop checked below comes from the cash-out alone.
        val before = coin()
        runFor(600)
        draw()
        // Both the toast and the server's balance are awaited, since the toast can come before the
        // server's balance has dropped.
        waitFor { lastToast() == "发起提现成功" && coin() < before }
        assertEquals("发起提现成功", lastToast())
        // The newcomer tier takes 3000 coin.
        assertEquals(before - 3000, coin())

        runFor(1000)
        // Opened again so the tier is fetched anew. Its label still reads 去提现, so only the
        // server's refusal shows it was already cashed.
        sheet = openWithdrawSheet(main)
        waitFor { next() == "去提现" }
        runFor(600)
        draw()
        waitFor { lastToast() == "新人档位仅可提现一次" }
        assertEquals("新人档位仅可提现一次", lastToast())
    }
}
