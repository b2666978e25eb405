package com.ralvemex.supertheater.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.shown
import com.ralvemex.supertheater.signedInMain
import com.ralvemex.supertheater.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home tab's drama grid: its feed ad, loaded as the list is, shows as a row among the dramas. */
@RunWith(RobolectricTestRunner::class)
class MovieFeedAdTest {

    @Test
    fun theHomeGridShowsAnAdRowAmongItsDramas() {
        // The ad SDK is started before the main screen, so the grid's feed ad can load.
        AdSdkHelper.init(MintsApplication.getContext())
        val main = signedInMain()
        // These lambdas read the view tree again on each call, because rows are recycled as the
        // grid scrolls.
        val grid = { shown(main.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.rv_pic_list } }
        val rows = { grid()?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
        val isAd = { row: View -> shown(row).any { it is TextView && it.text == "广告" } }
        val isDramas = { row: View -> shown(row).any { it.id == R.id.tvVedioItemTitle } }
        waitFor(step = 0) { rows().any(isDramas) }
        // The feed ad, asked for just before the list, arrives after it as a network load does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The user scrolls down the grid until the ad row is in view.
        waitFor(step = 0) {
            // Each round scrolls half the grid's height and stops at the first ad row in view.
            grid()!!.scrollBy(0, grid()!!.height / 2)
            rows().any(isAd)
        }
        assertTrue(rows().any(isAd))
        assertTrue(rows().any(isDramas))
    }
}
