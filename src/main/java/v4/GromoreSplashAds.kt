/*
 * Keeps one splash ad from the ad SDK ready to show and hands it over to a container on request.
 * preload starts a load only when none is in flight and no unexpired ad is held, and stores the ad
 * only once it has rendered. showSplash takes the stored ad out, so each ad is shown once and the
 * caller must call preload again for the next one. loading, splashAd, loadTime and showing are
 * shared object state, written by the SDK callbacks and read by the public methods.
 */
package v4

import android.app.Activity
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.utils.DateUtil
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.ViewUtils

/**
 * GroMore splash ad: one ad is preloaded and kept for 50 minutes; showSplash puts it into the
 * given container and reports shown, then closed, or failed when no ad is ready.
 */
object GromoreSplashAds {
    private const val TAG = "GromoreSplashAds"
    /**
     * Set only by a render success and cleared by showSplash before it shows, so a held ad has
     * never been shown.
     */
    private var splashAd: CSJSplashAd? = null
    /**
     * Stays true after onSplashLoadSuccess until a render or load callback arrives; a load that
     * never calls back leaves preload blocked.
     */
    private var loading = false
    /**
     * Start of the expiry window that isSplashReady checks, taken when the render succeeds rather
     * than when the load was requested.
     */
    private var loadTime = 0L
    /**
     * True only between the ad's show and close callbacks; an ad that shows but never closes
     * leaves it true.
     */
    private var showing = false

    fun preload(activity: Activity) {
        // An expired ad does not block this check, so the next preload replaces it.
        if (loading || isSplashReady()) return
        loading = true
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_SPLASH_AD_CODE_ID")
            .setImageAcceptedSize(ViewUtils.getScreenWidth(activity).toInt(), ViewUtils.getScreenHeight(activity).toInt())
            .build()
        // The 3500 passed after the listener is the SDK's load timeout argument.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            // A loaded ad is not stored yet: it counts as ready only after onSplashRenderSuccess.
            override fun onSplashLoadSuccess(ad: CSJSplashAd) {}

            override fun onSplashLoadFail(error: CSJAdError) {
                loading = false
                LogUtils.logError(TAG, "onSplashLoadFail ${error.code} ${error.msg}")
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                loading = false
                splashAd = ad
                loadTime = System.currentTimeMillis()
            }

            override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                loading = false
                LogUtils.logError(TAG, "onSplashRenderFail ${error.code} ${error.msg}")
            }
        }, 3500)
    }

    /**
     * Both an ad and an unexpired loadTime are needed; DateUtil.isExpired judges the age against
     * 50.
     */
    fun isSplashReady(): Boolean = splashAd != null && !DateUtil.isExpired(loadTime, 50)

    fun isSplashShowing(): Boolean = showing

    fun showSplash(activity: Activity, container: FrameLayout, callback: AdCallback) {
        val ad = splashAd
        // Every refusal reports onAdFailed before returning, and none of them starts a new load.
        if (ad == null || !isSplashReady() || activity.isFinishing) {
            callback.onAdFailed()
            return
        }
        // Cleared before showing, so a second showSplash call fails instead of showing the same ad
        // again.
        splashAd = null
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd) {
                showing = true
                callback.onAdShown()
            }

            override fun onSplashAdClick(ad: CSJSplashAd) {}

            override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                showing = false
                callback.onAdClosed()
            }
        })
        // shown and closed reach the callback through the listener set above; clicks are ignored.
        ad.showSplashView(container)
    }
}
