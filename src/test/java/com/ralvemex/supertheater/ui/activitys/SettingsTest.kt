/*
 * Covers the settings screen for a returning, signed-in user in a fresh process. It tests the
 * feedback screen reached from settings, with empty, too-short and too-long inputs and a
 * successful submit, and the clear-cache item with its confirm dialog. Each call to settings()
 * builds a new SettingsActivity, so the last cache check reads a label computed from scratch
 * rather than the one updated in place.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.app
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.next
import com.ralvemex.supertheater.returningUser
import com.ralvemex.supertheater.signIn
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings screen: problem feedback and the cache. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        freshProcess()
        returningUser()
        signIn()
    }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** "问题反馈" in the settings opens the feedback screen. */
    private fun feedback(): FeedbackActivity {
        settings().findViewById<View>(R.id.item_phone).performClick()
        return next() as FeedbackActivity
    }

    /**
     * The size label is the tv_right text inside the item_cleanCache row; the lookup starts from
     * that row because other rows may hold their own tv_right.
     */
    private fun cacheLabel(settings: SettingsActivity) =
        settings.findViewById<View>(R.id.item_cleanCache).findViewById<TextView>(R.id.tv_right).text.toString()

    @Test
    fun feedbackWithTextReachesTheServerAndAnEmptyOneIsRefused() {
        val feedback = feedback()
        val submit = feedback.findViewById<View>(R.id.btn_feedback_next)
        submit.performClick()
        waitFor { lastToast() == "请输入反馈内容" }
        assertEquals("请输入反馈内容", lastToast())

        val content = feedback.findViewById<EditText>(R.id.etFeedbackContent)
        content.setText("第三集播放到一半会卡住")
        idle(600)
        submit.performClick()
        waitFor { lastToast() == "提交成功" }
        assertEquals("提交成功", lastToast())
        // A successful submit also empties the input.
        assertEquals("", content.text.toString())
    }

    @Test
    fun feedbackTakesFiveToOneHundredFiftyCharacters() {
        val feedback = feedback()
        val content = feedback.findViewById<EditText>(R.id.etFeedbackContent)
        content.setText("卡住了")
        feedback.findViewById<View>(R.id.btn_feedback_next).performClick()
        waitFor { lastToast() == "字数太少" }
        assertEquals("字数太少", lastToast())

        // 151 characters is one over the limit: the field keeps 150 and the counter reads 150/150.
        content.setText("卡".repeat(151))
        waitFor { lastToast() == "您最多能输入150个字" }
        assertEquals("您最多能输入150个字", lastToast())
        assertEquals(150, content.text.length)
        assertEquals("150/150", feedback.findViewById<TextView>(R.id.tvFeedbackCount).text.toString())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // Writes 8192 bytes into a subdirectory of the cache, so the label starts above 0KB and
        // clearing has to remove a directory, not only a file.
        File(app().cacheDir, "covers/101.png").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(8192))
        val settings = settings()
        assertNotEquals("0KB", cacheLabel(settings))
        settings.findViewById<View>(R.id.item_cleanCache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn_right).performClick()
        assertEquals("0KB", cacheLabel(settings))

        // The directory itself must be gone, not just emptied.
        assertFalse(File(app().cacheDir, "covers").exists())
        assertEquals("0KB", cacheLabel(settings()))
    }
}
