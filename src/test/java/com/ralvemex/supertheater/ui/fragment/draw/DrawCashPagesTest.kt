package com.ralvemex.supertheater.ui.fragment.draw

import com.ralvemex.supertheater.openWithdrawSheet
import com.ralvemex.supertheater.signedInMain
import com.ralvemex.supertheater.waitFor
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.supertheater.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The withdraw sheet of the "my" tab: its red-packet tab shows the coin page, its gold tab the di page. */
@RunWith(RobolectricTestRunner::class)
class DrawCashPagesTest {

    @Test
    fun redPacketTabShowsTheRedPacketPageAndGoldTabTheGoldPage() {
        val main = signedInMain()
        val sheet = openWithdrawSheet(main)
        val title = { drawType: Int -> sheet(drawType)?.findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        waitFor { !title(1).isNullOrEmpty() }
        assertEquals("红包余额(元)", title(1))

        main.supportFragmentManager.fragments.filterIsInstance<DrawCashDialog>().single()
            .requireView().findViewById<ViewPager2>(R.id.vp2_draw).currentItem = 1
        waitFor { !title(2).isNullOrEmpty() }
        assertEquals("金元宝余额(个)", title(2))
    }
}
