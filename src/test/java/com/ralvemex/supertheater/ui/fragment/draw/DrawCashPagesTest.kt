package com.ralvemex.supertheater.ui.fragment.draw

import com.ralvemex.supertheater.freshActivityTracker
import com.ralvemex.supertheater.waitFor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.launch.UserPrefs
import backend.BackendStandIn
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The withdraw sheet of the "my" tab: its red-packet tab shows the coin page, its gold tab the di page. */
@RunWith(RobolectricTestRunner::class)
class DrawCashPagesTest {

    @Before
    fun setUp() {
        freshActivityTracker()
        BackendStandIn.start()
        UserPrefs.getInstance().clearUser()
    }

    private fun title(dialog: DrawCashDialog, drawType: Int): String? =
        dialog.childFragmentManager.fragments.filterIsInstance<DrawCashFragment>()
            .firstOrNull { it.arguments?.getInt("DRAW_TYPE") == drawType && it.view != null }
            ?.requireView()?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    @Test
    fun redPacketTabShowsTheRedPacketPageAndGoldTabTheGoldPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { UserPrefs.getInstance().userId.isNotEmpty() }
        main.findViewById<View>(R.id.tab_rl_my).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btn_my_draw).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = main.supportFragmentManager.fragments.filterIsInstance<DrawCashDialog>().single()
        waitFor { title(dialog, 1) != null && title(dialog, 1)!!.isNotEmpty() }
        assertEquals("红包余额(元)", title(dialog, 1))

        dialog.requireView().findViewById<ViewPager2>(R.id.vp2_draw).currentItem = 1
        waitFor { title(dialog, 2) != null && title(dialog, 2)!!.isNotEmpty() }
        assertEquals("金元宝余额(个)", title(dialog, 2))
    }
}
