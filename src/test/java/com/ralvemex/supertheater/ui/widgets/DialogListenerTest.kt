package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.view.View
import androidx.test.core.app.ApplicationProvider
import click.ClickFilter
import com.ralvemex.supertheater.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogListenerTest {
    @Test
    fun buttonTapReachesTheListenerWithItsDialog() {
        var tapped: Pair<Dialog?, Int?>? = null
        val dialog = CustomDialogAsApple(ApplicationProvider.getApplicationContext(), object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                tapped = dialog to view?.id
            }
        })
        dialog.setLeft("取消")
        dialog.setRight("确定")

        dialog.findViewById<View>(R.id.dialog_btn_right).performClick()

        assertSame(dialog, tapped?.first)
        assertEquals(R.id.dialog_btn_right, tapped?.second)
    }

    @Test
    fun clickFilterDropsASecondTapOnTheSameIdOnly() {
        ClickFilter.isFastClick(null)
        assertFalse(ClickFilter.isFastClick(R.id.dialog_btn_left))
        assertTrue(ClickFilter.isFastClick(R.id.dialog_btn_left))
        assertFalse(ClickFilter.isFastClick(R.id.dialog_btn_right))
    }
}
