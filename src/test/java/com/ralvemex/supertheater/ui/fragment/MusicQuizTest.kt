package com.ralvemex.supertheater.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.shown
import com.ralvemex.supertheater.signedInMain
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The music tab: each video of the feed asks which song it plays; a right answer is rewarded and moves the cash-redeem progress on. */
@RunWith(RobolectricTestRunner::class)
class MusicQuizTest {

    /** Taps the open quiz on screen, on the option naming the song that plays or on the other; gives its feedback image. */
    private fun answer(music: View, right: Boolean): ImageView {
        // A clickable first option means a quiz is open on screen.
        waitFor(step = 0) { shown(music).any { it.id == R.id.rl_option0 && it.isClickable } }
        val shown = shown(music)
        // The song name is the text after the "正在播放：" prefix.
        val song = shown.filterIsInstance<TextView>().single { it.text.contains("正在播放：") }.text.toString().substringAfter("正在播放：")
        val quiz = shown.single { it.id == R.id.rl_option0 && it.isClickable }.parent as View
        // If option 0 names the playing song it is the right one; otherwise option 1 is.
        val rightId = if (quiz.findViewById<TextView>(R.id.quiz_option0).text == song) R.id.rl_option0 else R.id.rl_option1
        // With right = false, this picks the option whose id is not rightId.
        quiz.findViewById<View>(listOf(R.id.rl_option0, R.id.rl_option1).first { (it == rightId) == right }).performClick()
        return quiz.findViewById(R.id.quiz_iv)
    }

    @Test
    fun twoQuestionsInARowTheRightAnswerRewardedTheWrongOneNot() {
        val main = signedInMain()
        main.findViewById<View>(R.id.tab_rl_music).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val music = main.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single().requireView()
        // The label is a count followed by "个", so "12个" reads as 12.
        val gold = { music.findViewById<TextView>(R.id.tv_gold).text.toString().removeSuffix("个").toInt() }
        // The balances from the server replace the layout's "0元".
        waitFor(step = 0) { music.findViewById<TextView>(R.id.tv_cash).text != "0元" }
        val before = gold()
        val progress = { music.findViewById<TextView>(R.id.tv_open_cash_progress).text.toString() }
        // Redeem progress starts at 0 of 5.
        waitFor(step = 0) { progress() == "0/5" }
        assertEquals("0/5", progress())

        val right = answer(music, right = true)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(R.drawable.icon_quiz_right_toast_bg, shadowOf(right.background).createdFromResId)
        waitFor(step = 0) { gold() > before && progress() == "1/5" }
        val rewarded = gold()
        assertTrue(rewarded > before)
        assertEquals("1/5", progress())

        // Moves to the second video with no smooth scroll. Its quiz gives a separate feedback
        // image.
        shown(music).filterIsInstance<ViewPager2>().single().setCurrentItem(1, false)
        val wrong = answer(music, right = false)
        assertTrue(wrong != right && wrong.visibility == View.VISIBLE)
        assertEquals(R.drawable.icon_quiz_error_toast_bg, shadowOf(wrong.background).createdFromResId)
        // Time for a claim to come back, were one sent.
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(rewarded, gold())
        assertEquals("1/5", progress())
    }
}
