package com.ralvemex.supertheater.ad

import com.ralvemex.supertheater.freshActivityTracker
import android.app.Activity
import app.launch.UserPrefs
import app.presenter.RiskPresenter
import app.reward.RewardVideoAdManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.draw.DrawExpressManager
import com.ralvemex.supertheater.ad.draw.HomeDrawExpressManager
import com.ralvemex.supertheater.video.tx.adapter.DrawAdCallback
import com.ralvemex.supertheater.video.tx.adapter.RecommendDrawAdCallback
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reward videos through AdManager and the fallback loader; draw-ad rows of the players. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Must come before the activity is built, so the tracker registers on this test's
        // Application.
        freshActivityTracker()
        BackendStandIn.start()
        AdSdkHelper.init(MintsApplication.getContext())
        // Emptied so the first test can wait for the income report to set it again.
        AppConfig.ecpmId = ""
        // AdManager picks the reward video or the full-screen video by chance: these tests take the reward video.
        AppConfig.rewardVideoRate = 100
        // Robolectric keeps static state between tests but drops pending main-thread tasks:
        // forget any load a previous test left half done.
        RewardVideoAdManager::class.java.getDeclaredField("loadState").apply { isAccessible = true }
            .setInt(RewardVideoAdManager.getInstance(), 0)
        // A plain Activity hosts the ads and the draw rows.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Lets work a test started on worker threads post back to this test's main looper, not the next one's. */
    @After
    fun drainWorkerThreads() {
        repeat(20) { Thread.sleep(50); idle() }
        // Puts back the 50 that setUp replaced with 100.
        AppConfig.rewardVideoRate = 50
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main looper run until the condition holds (server answers arrive from another thread). */
    private fun idleUntil(condition: () -> Boolean) {
        // The wait is capped at 10 s of real time; if the condition never holds, the loop ends and
        // the asserts that follow fail.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Records each AdCallback event so the tests can assert on them after idling.
     */
    private class Recorder : AdCallback {
        var shown = false
        var failed = false
        var closed = false
        /**
         * Stays null until onReward arrives, so the tests' !! fails if no reward came.
         */
        var reward: HashMap<String, Any>? = null
        override fun onAdShown() { shown = true }
        override fun onReward(rewardData: HashMap<String, Any>?) { reward = rewardData }
        override fun onAdClosed() { closed = true }
        override fun onAdFailed() { failed = true }
    }

    /**
     * Searches depth-first for a TextView with the ad label; any other view counts as no match.
     */
    private fun hasAdView(view: View): Boolean = when (view) {
        is TextView -> view.text == "广告"
        is ViewGroup -> (0 until view.childCount).any { hasAdView(view.getChildAt(it)) }
        else -> false
    }

    @Test
    fun rewardVideoEndsInRewardWithCloseMapAndReportsItsIncome() {
        // The server takes income reports from a signed-in user: sign in as a visitor first.
        RiskPresenter().apply { bindApplication(MintsApplication.getContext() as MintsApplication) }.registerDevice()
        // The token arrives on a worker thread, so the main looper is idled until it has been
        // stored.
        idleUntil { UserPrefs.getInstance().tokenId.isNotEmpty() }
        AdManager.instance.preload(activity, true)
        idle()
        val callback = Recorder()
        AdManager.instance.showAd(activity, "VEDIO_UNLOCK", callback)
        // Waiting for ecpmId also waits for the income report's answer, which comes after the
        // show.
        idleUntil { AppConfig.ecpmId.isNotEmpty() }
        assertTrue(callback.shown)
        assertTrue("the income report got an ecpmId from the server", AppConfig.ecpmId.startsWith("E"))

        // Moves the looper clock 6 s so the ad plays out, rewards and closes.
        idle(6_000)

        val map = callback.reward!!
        assertEquals("VEDIO_UNLOCK", map["carrierType"])
        // The reward map carries the same ecpmId the income report received.
        assertEquals(AppConfig.ecpmId, map["ecpmId"])
        assertEquals(true, map["isRewardValid"])
        assertTrue(callback.closed)
    }

    @Test
    fun withNoAdReadyTheFallbackLoaderShowsOne() {
        val primary = Recorder()
        val fallback = Recorder()
        AdManager.instance.showAd(activity, "REWARD_COIN", primary)
        // Nothing is preloaded in this test, so showAd fails at once, before any idling.
        assertTrue(primary.failed)

        // The fallback loads and shows by itself with no preload; one idle is enough for it to
        // show.
        RewardVideoLoader.loadAd(activity, "REWARD_COIN", fallback)
        idle()
        assertTrue(fallback.shown)
        assertTrue(hasAdView(activity.window.decorView))
        idle(6_000)
        assertEquals("REWARD_COIN", fallback.reward!!["carrierType"])
        assertTrue(fallback.closed)
    }

    @Test
    fun drawAdRowBoundWhileTheAdLoadsGetsItOnceRendered() {
        val episodeRow = LayoutInflater.from(activity).inflate(R.layout.item_draw_ad, null) as ViewGroup
        val recommendRow = LayoutInflater.from(activity).inflate(R.layout.item_draw_ad, null) as ViewGroup
        // Loads are started first, so the rows below are bound while the ads are still loading.
        DrawExpressManager.getInstance().preloadAd()
        HomeDrawExpressManager.getInstance().preloadAd()
        DrawExpressManager.getInstance().loadAd(DrawAdCallback(BaseViewHolder(episodeRow)))
        HomeDrawExpressManager.getInstance().notifyLoadResult(RecommendDrawAdCallback(BaseViewHolder(recommendRow)))
        // After 1 s of looper time each row must hold an ad view, filled in once the load
        // rendered.
        idle(1_000)
        assertTrue(hasAdView(episodeRow))
        assertTrue(hasAdView(recommendRow))
    }
}
