/*
 * Loads up to two feed ads per call and renders those the mediation layer marks as express. Each
 * rendered view is wrapped in a new FrameLayout and handed to the caller's ExpressAdCallback
 * through renderSuccess. Every loaded ad is appended to feedAds whether or not it renders, and
 * release destroys and clears them all. There is no load state: each loadFeedAds call sends a new
 * request, and errors, empty results and render failures are only logged, so the callback hears
 * only of successes.
 */
package com.ralvemex.supertheater.ad.express

import app.launch.AnalyticsManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.ViewUtils

class MainExpressManager {

    /**
     * Holds every ad loaded across all calls, including ones never rendered, so release can
     * destroy each of them.
     */
    private val feedAds = ArrayList<TTFeedAd>()

    /**
     * Each call sends its own request; renderSuccess may fire up to twice per call, once for each
     * express ad that renders.
     */
    fun loadFeedAds(expressAdCallback: ExpressAdCallback) {
        val activity = ActivityTracker.getCurrentActivity()

        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val adCodeId = "YOUR_FEED_AD_CODE_ID"
        mTTAdNative?.loadFeedAd(
            AdSlot.Builder()
                //设置广告位ID
                .setCodeId(adCodeId)
                .setImageAcceptedSize(
                    ViewUtils.getScreenWidthDp(
                        MintsApplication.getContext()
                    ).toInt(), 0
                )
                .supportRenderControl()
                .setExpressViewAcceptedSize(330f, 0f)
                .setAdCount(2)
                .build(),
            object : TTAdNative.FeedAdListener {
                // Only logged; the callback is not called on a load error.
                override fun onError(code: Int, message: String?) {
                    LogUtils.logError(
                        MainExpressLogTag.tag,
                        "gromore首页信息流--> 3、load feed ad error : $code, $message"
                    );
                }

                override fun onFeedAdLoad(adList: MutableList<TTFeedAd>?) {
                    LogUtils.logInfo(
                        MainExpressLogTag.tag,
                        "gromore首页信息流--> 3、Gromore  onAdLoaded"
                    )

                    if (adList == null || adList.isEmpty()) {
                        return;
                    }
                    // Each ad is stored before rendering, so ads whose render fails are still
                    // destroyed by release.
                    for (feedAd in adList) {
                        feedAds.add(feedAd);
                        renderIfExpress(feedAd, expressAdCallback);
                    }
                }

            })
    }

    /**
     * Destroys every ad collected by earlier loadFeedAds calls and empties the list.
     */
    fun release() {
        for (ad in feedAds) {
            ad.destroy()
        }
        feedAds.clear()
    }

    /**
     * Non-express ads stay in feedAds but are never rendered or reported.
     */
    private fun renderIfExpress(ad: TTFeedAd?, expressAdCallback: ExpressAdCallback) {
        if (ad != null && ad.mediationManager.isExpress) {
            renderExpressAd(ad, expressAdCallback)
        }
    }

    /**
     * The listener is set before render so the render result reaches it.
     */
    private fun renderExpressAd(ad: TTFeedAd, expressAdCallback: ExpressAdCallback) {
        ad.setExpressRenderListener(RenderListener(ad, expressAdCallback))
        ad.render()
    }

    /**
     * One listener per ad, holding that ad and the caller's callback, so each ad in a batch
     * reports on its own.
     */
    class RenderListener(
        private val ad: TTFeedAd,
        private val expressAdCallback: ExpressAdCallback
    ) :
        MediationExpressRenderListener {
        override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
            Log.i(MainExpressLogTag.tag, "onRenderSuccess")
            // A dislike callback is attached to the current activity only after a successful
            // render.
            ad.setDislikeCallback(
                ActivityTracker.getCurrentActivity(),
                DislikeListener()
            );
            // With no view, the method returns and the callback is not called.
            val adView = ad.adView ?: return
            // A View can have only one parent, so it is detached before being placed in a fresh
            // FrameLayout.
            if (adView.parent != null) {
                val group = adView.parent as ViewGroup
                group.removeView(adView)
            }
            val layout = FrameLayout(MintsApplication.getContext())
            layout.addView(adView)
            // The Boolean returned by renderSuccess is not used here.
            expressAdCallback.renderSuccess(layout)
        }

        /**
         * When a display eCPM is present, its slot id, eCPM and source network are sent to
         * AnalyticsManager as a profile with adType "1".
         */
        override fun onAdShow() {
            if (ad != null) {
                if (ad.mediationManager != null) {
                    if (ad.mediationManager.showEcpm != null) {
                        val profileMap = HashMap<String, Any>()
                        profileMap["adcode"] = ad.mediationManager.showEcpm.slotId
                        profileMap["ecpm"] = ad.mediationManager.showEcpm.ecpm
                        profileMap["adSource"] = ad.mediationManager.showEcpm.sdkName
                        profileMap["adid"] = "YOUR_FEED_AD_CODE_ID"
                        profileMap["adType"] = "1"
                        AnalyticsManager.getInstance().setProfile(profileMap)
                    }
                }
            }
            Log.i(MainExpressLogTag.tag, "onAdShow")
            Log.i(
                MainExpressLogTag.tag,
                "ad mediaExtraInfo " + ad?.mediaExtraInfo
            )
        }

        override fun onAdClick() {
            Log.i(MainExpressLogTag.tag, "onAdClick")
        }

        /**
         * Only logged; the callback is not told about a render failure.
         */
        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            LogUtils.logError(
                MainExpressLogTag.tag,
                "gromore首页信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code "
            )
        }

        /**
         * Only logs the dislike dialog's selection, cancel and show events; it does not remove the
         * ad view.
         */
        class DislikeListener : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                Log.i(
                    MainExpressLogTag.tag,
                    "express 点击 $value"
                )
            }

            override fun onCancel() {
                Log.i(MainExpressLogTag.tag, "express dislike 点击了取消")
            }

            override fun onShow() {
                Log.i(MainExpressLogTag.tag, "express dislike 点击show")
            }
        }

    }

    /**
     * Lazy singleton created once under a lock; getLazyInstance returns the same object as
     * getInstance.
     */
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainExpressManager()
        }

        fun getLazyInstance() = getInstance()

        fun getInstance(): MainExpressManager {
            return lazyInstance.value
        }
    }
}
