/*
 * Preloads one full-screen draw feed ad, renders it through the SDK's express path and hands the
 * rendered view, wrapped in a FrameLayout, to one ExpressAdCallback. preloadAd starts a request,
 * and the load listener passes the first ad to renderIfExpress. Its render listener stores the
 * view and load time and, if a caller is waiting, calls notifyLoadResult. Callers either check
 * shouldShow or call notifyLoadResult directly; that method parks the callback while loadState is
 * 1 and otherwise delivers or fails at once. loadState, callback and the two stacks are shared by
 * these paths, and release drops the callback and destroys every stored ad.
 */
package com.ralvemex.supertheater.ad.draw

import app.launch.AnalyticsManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.DateUtil
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.ViewUtils
import java.util.Stack

/**
 * Singleton that keeps at most one draw-feed load cycle in flight; loadState moves 0 to 1 in
 * preloadAd, 1 to 2 on render success, and back to 0 on show, error, render failure or empty result.
 */
class HomeDrawExpressManager {

    private var canLoad = true
    /**
     * Set on each render success. With DateUtil.isExpired and 50 it decides whether a finished ad
     * is too old to show or should be reloaded. It stays 0 until the first success, which
     * preloadAd checks.
     */
    private var lastLoadTimeMillis: Long = 0//广告加载时间
    /**
     * Set when preloadAd starts a request. preloadAd passes it with 1 to DateUtil.isExpired to
     * restart a load that has stayed in state 1 too long.
     */
    private var preloadTimeMillis: Long = 0 //真正预加载时间

    private var loadState = 0 //加载状态 0=未加载，1=预加载中，2=加载完成

    /**
     * Callback parked by notifyLoadResult while a load is in flight; the render listener hands it
     * back to notifyLoadResult once rendering ends.
     */
    private var callback: ExpressAdCallback? = null
    /**
     * Wrappers around each rendered ad view, pushed in step with renderedAds. Entries are removed
     * only by release, so notifyLoadResult's lastElement is the most recently rendered one.
     */
    private var renderedLayouts = Stack<FrameLayout>()
    /**
     * Every successfully rendered ad, kept so release can destroy them.
     */
    private var renderedAds = Stack<TTFeedAd>()

    private var mediaTag = ""
    private var sourceTag = ""
    private var extraTag = ""
    private var adShown = false
    private var expressId = ""//广告id，临时辨别广告用的

    /**
     * Requests one ad sized to the full screen with muted media. The listener either resets
     * loadState to 0 or passes the first ad on to rendering.
     */
    private fun loadDrawAd() {

        canLoad = true
        expressId = ""

        // 创建TTAdNative对象
        val activity = ActivityTracker.getCurrentActivity()
        // The ad loader is bound to whichever activity ActivityTracker reports at this moment; the
        // safe call below skips the request if it is null.
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val codeId = ""
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setImageAcceptedSize(
                ViewUtils.getScreenWidth(MintsApplication.getContext()),
                ViewUtils.getScreenHeight(MintsApplication.getContext())
            )
            .setMediationAdSlot(MediationAdSlot.Builder().setMuted(true).build())
            .setAdCount(1)
            .build()
        mTTAdNative?.loadDrawFeedAd(adSlot, object : TTAdNative.DrawFeedAdListener {



            override fun onError(code: Int, message: String?) {
                LogUtils.logError(
                    HomeDrawLogTag.tag,
                    "gromore draw信息流--> 3、load feed ad error : $code, $message"
                )
                // Resetting to 0 lets the next preloadAd call start a new request.
                loadState = 0
            }

            override fun onDrawFeedAdLoad(ads: MutableList<TTDrawFeedAd>?) {
                LogUtils.logInfo(
                    HomeDrawLogTag.tag,
                    "gromore draw信息流--> 3、Gromore  onAdLoaded   expressId=$expressId "
                )

                if (ads != null) {
                    // An empty list counts as a failed load, and only index 0 is used even if more
                    // ads arrive.
                    if (ads.isEmpty()) {
                        loadState = 0
                        return
                    }
                    renderIfExpress(ads.get(0))
                }
            }
        })
    }

    /**
     * Only ads the mediation layer reports as express get a render listener and a render call;
     * others go no further.
     */
    private fun renderIfExpress(ad: TTFeedAd?) {
        // 使用SDK渲染广告
        if (ad != null) {
            if (ad.mediationManager.isExpress) {
                setRenderListener(ad)
            }
        }

    }

    /**
     * The listener is registered before render is called so the render result reaches it.
     */
    private fun setRenderListener(ad: TTFeedAd) {
        ad.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                LogUtils.logInfo(
                    HomeDrawLogTag.tag,
                    "gromore draw信息流--> 3、Gromore  onRenderSuccess   expressId=$expressId "
                )
                Log.i(HomeDrawLogTag.tag, "onRenderSuccess")
                // State 2 together with a fresh lastLoadTimeMillis is what shouldShow and
                // notifyLoadResult treat as ready.
                loadState = 2
                lastLoadTimeMillis = System.currentTimeMillis()
                val adView = ad.adView
                // Even with no view, a waiting callback is settled. Since the state is 2,
                // notifyLoadResult hands out the newest earlier layout if one exists, or else
                // calls loadFail.
                if (adView == null) {
                    callback?.let { notifyLoadResult(it) }
                    return
                }
                // A View can have only one parent, so it is detached before being added to the new
                // FrameLayout; addView would throw otherwise.
                if (adView.getParent() != null) {
                    val group = adView.getParent() as ViewGroup
                    group.removeView(adView)
                }
                val layout = FrameLayout(MintsApplication.getContext())
                layout.addView(adView)
                renderedLayouts.add(layout)
                renderedAds.add(ad)
                // A callback that asked while the ad was loading gets it now.
                callback?.let { notifyLoadResult(it) }
            }

            // When the SDK reports a display eCPM, its slot id, eCPM and source network are sent
            // to AnalyticsManager as a profile with adType "6".
            override fun onAdShow() {
                if (ad != null) {
                    if (ad.mediationManager.showEcpm != null) {
                        val profileMap = HashMap<String, Any>()
                        profileMap["adcode"] = ad.mediationManager.showEcpm.slotId
                        profileMap["ecpm"] = ad.mediationManager.showEcpm.ecpm
                        profileMap["adSource"] = ad.mediationManager.showEcpm.sdkName
                        profileMap["adid"] = ""
                        profileMap["adType"] = "6"
                        AnalyticsManager.getInstance().setProfile(profileMap)
                    }
                }
                Log.i(HomeDrawLogTag.tag, "onAdShow")
                Log.i(
                    HomeDrawLogTag.tag,
                    "ad mediaExtraInfo " + ad.mediaExtraInfo
                )
            }

            // Render failure puts loadState back to 0 and tells a waiting callback.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                LogUtils.logError(
                    HomeDrawLogTag.tag,
                    "gromore信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code "
                )
                loadState = 0
                // Because loadState is now 0, notifyLoadResult takes its else branch and the
                // waiting callback gets loadFail.
                callback?.let { notifyLoadResult(it) }
            }

            override fun onAdClick() {
                LogUtils.logInfo(HomeDrawLogTag.tag, "onAdClick")
            }
        })
        ad.render()
    }


    /**
     * Destroys every stored ad, empties both stacks and drops a parked callback; loadState and the
     * timestamps are left unchanged.
     */
    fun release() {
        mediaTag = ""
        sourceTag = ""
        extraTag = ""
        for (layout in renderedLayouts) {
            layout.removeAllViews()
        }
        renderedLayouts.clear()
        for (ad in renderedAds) {
            ad.destroy()
        }
        renderedAds.clear()
        callback = null
    }

    /**
     * Reports readiness without consuming the ad. It is true only when a render succeeded (state
     * 2) and DateUtil.isExpired on lastLoadTimeMillis with 50 is false.
     */
    fun shouldShow(): Boolean {
        val isOversped: Boolean = DateUtil.isExpired(lastLoadTimeMillis, 50)
        if (loadState != 2 || isOversped) {
            return false
        }
        return true
    }

    private var lastShowTimeMillis: Long = 0 //广告展示时间

    /**
     * 开始通知广告加载结果
     */
    fun notifyLoadResult(callback: ExpressAdCallback?) {
        // Example: a caller asks while loadState is 1, so the callback is stored. onRenderSuccess
        // then sets state 2 and calls back here with it. The stack now holds one layout, so
        // loadSuccess receives it and the state returns to 0.
        val isOversped: Boolean = DateUtil.isExpired(lastLoadTimeMillis, 50)
        // While loading, the callback is kept and answered later from the render listener; a
        // second caller replaces an earlier one.
        if (loadState == 1) {
            this.callback = callback
            LogUtils.logInfo(
                HomeDrawLogTag.tag,
                "gromore draw信息流--> 3.9、广告加载中 LoadSuccess = $loadState"
            )
            return
        }
        // The field is cleared so later render events do not answer again; the parameter of the
        // same name still receives this result.
        this.callback = null
        if (loadState == 2 && !isOversped) {
            LogUtils.logInfo(
                HomeDrawLogTag.tag,
                "gromore draw信息流--> 4、展示广告 LoadSuccess=$loadState isOversped=$isOversped"
            )
            adShown = true
            lastShowTimeMillis = System.currentTimeMillis()
            // Delivery consumes the ready state, so shouldShow turns false and the next preloadAd
            // loads again.
            loadState = 0
            canLoad = true
            if (renderedLayouts.size > 0) {
                // The newest rendered layout is handed out; an empty stack gives failure.
                callback?.loadSuccess(renderedLayouts.lastElement())
            } else {
                callback?.loadFail()
            }
        } else {
            LogUtils.logError(
                HomeDrawLogTag.tag,
                "gromore draw信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
            )
            // Covers both state 0 and a state 2 ad that has aged past the isExpired check; both
            // end in loadFail.
            loadState = 0
            callback?.loadFail()
        }

    }

    /**
     * Starts a new request when idle, when a finished ad has expired, or when a request has sat in
     * state 1 past its own isExpired check. A fresh ready ad or a recent in-flight request is left
     * alone. The > 0 guards mean an unset timestamp never triggers a reload by itself.
     */
    fun preloadAd() {
        val isOversped = DateUtil.isExpired(lastLoadTimeMillis, 50)
        val isPreingOversped = DateUtil.isExpired(preloadTimeMillis, 1)
        LogUtils.logInfo(
            HomeDrawLogTag.tag,
            "gromore draw信息流--> 1、进入预加载 isLoadSuccess=$loadState isOversped=$isOversped isPreingOversped=$isPreingOversped"
        )
        // 判断是否要预加载
        if (loadState == 0 || (lastLoadTimeMillis > 0L && isOversped) || (preloadTimeMillis > 0L && isPreingOversped && loadState == 1)) {
            LogUtils.logInfo(
                HomeDrawLogTag.tag,
                "gromore draw信息流--> 2、执行预加载去了=$loadState"
            )
            preloadTimeMillis = System.currentTimeMillis()
            loadState = 1
            loadDrawAd()
        }
    }

    /**
     * Lazy singleton created once under a lock; getLazyInstance and getInstance return the same
     * object.
     */
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDrawExpressManager()
        }

        fun getLazyInstance() = getInstance()

        fun getInstance(): HomeDrawExpressManager {
            return lazyInstance.value
        }
    }
}
