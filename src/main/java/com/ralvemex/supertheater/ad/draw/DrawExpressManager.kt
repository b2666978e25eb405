/*
 * Loads one draw feed ad through the mediated ad SDK, renders it, and hands the rendered view to a
 * caller. preload starts loadDrawAd when idle or when an earlier load or render is stale; the load
 * listener passes the first ad to handleFeedAd, which renders it only if it is an express ad. On
 * render success the view is wrapped in a FrameLayout and pushed onto the stacks, and a callback
 * parked by onLoadResult during loading is then served. loadState is shared by all these steps,
 * and onLoadResult puts it back to 0 after handing out an ad, so a second request fails until a
 * new render succeeds.
 */
package com.ralvemex.supertheater.ad.draw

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
import app.launch.AnalyticsManager
import java.util.Stack

/**
 * javaClass：信息流广告管理器
 */
class DrawExpressManager {

    companion object {
        /**
         * Created once on first access; the lock makes concurrent first calls share one instance.
         */
        val instance: DrawExpressManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DrawExpressManager()
        }

        /**
         * The instance property already compiles to a JVM getInstance() getter, so this function
         * is renamed for Java to avoid a clashing signature.
         */
        @JvmName("instanceOf")
        fun getInstance(): DrawExpressManager = instance
    }

    /**
     * Only asks for a result; it never starts a load, so preload must run first or the caller gets
     * loadFail.
     */
    fun loadAd(provideCallback: ExpressAdCallback?) = onLoadResult(provideCallback)

    fun preloadAd() = preload()

    /**
     * Written on render success and compared against a 50 limit by DateUtil.isExpired, so a
     * rendered ad goes stale 50 minutes after it was loaded.
     */
    private var lastLoadTime = 0L
    private var extraK: String = ""
    private var extraJ: String = ""
    private var extraL: String = ""
    /**
     * Set at each load start; preload uses it with the limit 1 to restart a load that stays in
     * state 1 too long.
     */
    private var preloadTime = 0L
    /**
     * Only preload moves 0 to 1, only onRenderSuccess sets 2; load errors, empty results, a render
     * failure, a show or a failed show reset it to 0.
     */
    private var loadState = 0  //默认未加载（0-未加载 1-加载中 2-渲染成功）
    /**
     * Cleared at each load start and only written to logs.
     */
    private var expressId: String = ""
    /**
     * Stored only while a load is in progress; the render's success or failure is handed to it,
     * and it is cleared when a result is handed out.
     */
    private var callback: ExpressAdCallback? = null
    /**
     * Set together with lastShowTime whenever an ad is handed out or resetIfNoRenderedAd finds
     * nothing to show.
     */
    private var hasShown: Boolean = false
    private var lastShowTime: Long = 0L
    /**
     * Rendered ads are kept here until release; onLoadResult hands out the newest layout via
     * lastElement.
     */
    private var stackLayout = Stack<FrameLayout>()
    /**
     * Pushed together with stackLayout in onRenderSuccess, so both stacks grow in step.
     */
    private var stackFeedAd = Stack<TTFeedAd>()

    /**
     * 预加载信息流广告
     */
    fun preload() {
        // Example: state 2 with a render 60 minutes old takes the second branch and reloads; state
        // 1 begun moments ago, or state 2 still inside 50, takes neither branch and nothing
        // happens.
        val loadedOverTime = DateUtil.isExpired(lastLoadTime, 50)
        val preloadOverTime = DateUtil.isExpired(preloadTime, 1)
        LogUtils.i(
            DrawExpressLogTag.tag,
            "gromore draw信息流--> 1、进入预加载 isLoadSuccess=${loadState} isOversped=${loadedOverTime}" + " isPreingOversped=${preloadOverTime}"
        )
        // The second branch reloads a stale render in any state, or a load stuck in state 1 past
        // the preload limit.
        when {
            loadState == 0 -> { //没有在加载且果没有缓存
                LogUtils.i(DrawExpressLogTag.tag, "gromore draw信息流--> 2、执行预加载去了=$loadState")
                preloadTime = System.currentTimeMillis()
                loadState = 1 //正在加载
                loadDrawAd()
            }
            //信息流
            (lastLoadTime > 0L && loadedOverTime) || (preloadTime > 0L && preloadOverTime && loadState == 1) -> {
                LogUtils.i(DrawExpressLogTag.tag, "gromore draw信息流--> 2、执行预加载去了=$loadState")
                preloadTime = System.currentTimeMillis()
                loadState = 1  //正在加载
                loadDrawAd()
            }
        }
    }

    /**
     * Destroys every rendered ad and empties both stacks; a waiting callback is dropped.
     */
    fun release() {
        // Detaches the ad view from each wrapper before the wrappers are dropped.
        for (layout in stackLayout) {
            layout.removeAllViews()
        }
        stackLayout.clear()
        for (ad in stackFeedAd) {
            ad.destroy()
        }
        stackFeedAd.clear()
        callback = null
    }

    /**
     * 已渲染成功但缓存中没有广告时，重置加载状态
     */
    private fun resetIfNoRenderedAd() {
        // release leaves loadState alone, so state 2 with empty stacks is caught here and treated
        // as already shown.
        if (loadState == 2 && (stackLayout.isEmpty() || stackFeedAd.isEmpty())) {
            loadState = 0
            hasShown = true
            lastShowTime = System.currentTimeMillis()
        }
    }

    /**
     * 判断是否具备展示的条件  是否加载成功 并且未过期
     */
    fun isReadyToShow(): Boolean {
        //遍历集合有视图
        resetIfNoRenderedAd()
        //过期
        val isOversped = DateUtil.isExpired(lastLoadTime, 50)
        // Ready only when state is still 2 after the reset above and the render is within the 50
        // limit.
        val readyToShow = loadState == 2 && !isOversped
        return readyToShow
    }

    //判断当前广告状态码
    fun onLoadResult(provideCallback: ExpressAdCallback?) {
        // Three cases: loading parks the callback, replacing any earlier one; rendered and fresh
        // hands out a view; anything else, including a render older than 50, reports failure and
        // resets to 0.
        val isOversped = DateUtil.isExpired(lastLoadTime, 50)
        if (loadState == 1) {
            //广告加载中
            callback = provideCallback
            LogUtils.i(
                DrawExpressLogTag.tag,
                "gromore draw信息流--> 3.9、广告加载中 LoadSuccess = $loadState"
            )
        } else if (loadState == 2 && !isOversped) {
            callback = null
            LogUtils.i(
                DrawExpressLogTag.tag,
                "gromore draw信息流--> 4、展示广告 LoadSuccess=$loadState isOversped=${isOversped}"
            )
            hasShown = true
            lastShowTime = System.currentTimeMillis()
            loadState = 0
            // If the stack is empty the caller is told of failure.
            if (stackLayout.size > 0) {
                // lastElement is the newest layout and stays in the stack, so release still clears
                // it later.
                provideCallback?.loadSuccess(stackLayout.lastElement())
            } else {
                provideCallback?.loadFail()
            }
        } else {
            callback = null
            loadState = 0
            LogUtils.e(
                DrawExpressLogTag.tag,
                "gromore draw信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
            )
            provideCallback?.loadFail()
        }
    }

    /**
     * 信息流广告--->Draw
     */
    private fun loadDrawAd() {
        expressId=""
        // The SDK ad loader is created from the current Activity, not from the application
        // context.
        val setupActivity = ActivityTracker.getCurrentActivity()
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(setupActivity)
        // Asks for a single muted ad sized to the full screen width and height.
        mTTAdNative.loadDrawFeedAd(
            AdSlot.Builder().setCodeId("")
                .setImageAcceptedSize(
                    ViewUtils.getScreenWidth(MintsApplication.getContext()),
                    ViewUtils.getScreenHeight(MintsApplication.getContext())
                )
                .setMediationAdSlot(
                    MediationAdSlot.Builder().setMuted(true).build()
                ).setAdCount(1).build(),
            object : TTAdNative.DrawFeedAdListener {
                override fun onDrawFeedAdLoad(list: MutableList<TTDrawFeedAd>?) {
                    LogUtils.i(
                        DrawExpressLogTag.tag,
                        "gromore draw信息流--> 3、Gromore  onAdLoaded   expressId=${expressId} "
                    )

                    // A null list changes nothing, so state stays 1 until preload's stale-load
                    // branch restarts the load.
                    if (list != null) {
                        if (list.isEmpty()) {
                            loadState = 0
                            return
                        }
                        // Only the first ad is used, matching the ad count of 1 in the request.
                        val ttFeedAd: TTFeedAd? = list[0]
                        handleFeedAd(ttFeedAd)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    LogUtils.e(
                        DrawExpressLogTag.tag, "gromore draw信息流--> 3、load feed ad error : $code, $message",
                    )
                    // No callback is told here; a parked callback waits until the next
                    // onLoadResult or release.
                    loadState = 0
                }
            })

    }

    private fun handleFeedAd(ttFeedAd: TTFeedAd?){
        //step2:渲染Draw视频信息流广告返回的广告Gromore
        if (ttFeedAd!=null && ttFeedAd.mediationManager.isExpress) {
            setRenderListener(ttFeedAd)
        }
    }

    private fun setRenderListener(ttFeedAd: TTFeedAd) {
        ttFeedAd.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float,
                isExpress: Boolean
            ) {
                LogUtils.i(DrawExpressLogTag.tag, "gromore draw信息流--> 3、Gromore  onRenderSuccess   expressId=${expressId} ")
                Log.i(DrawExpressLogTag.tag, "onRenderSuccess")
                // Set before the null check on adView, so a null view leaves state 2 with nothing
                // pushed; a waiting callback gets whatever onLoadResult hands out then.
                loadState = 2 //SUCCESS
                // The 50 limit used by preload, isReadyToShow and onLoadResult counts from this
                // render time, not from when the request was made.
                lastLoadTime = System.currentTimeMillis()
                val drawAdView = ttFeedAd.adView
                if (drawAdView == null) {
                    // With state 2 this hands out the newest layout already in the stack, if an
                    // earlier one remains, and otherwise calls loadFail.
                    callback?.let { onLoadResult(it) }
                    return
                }
                // A view can have only one parent; adding it to the new wrapper while still
                // attached elsewhere would throw.
                if (drawAdView.parent != null) {
                    val old = drawAdView.parent
                    (old as ViewGroup).removeView(drawAdView)
                }
                // The wrapper is built with the application context rather than an Activity.
                val videoLayout = FrameLayout(MintsApplication.getContext())
                videoLayout.addView(drawAdView)
                stackLayout.add(videoLayout)
                stackFeedAd.add(ttFeedAd)
                // A callback that asked while the ad was loading gets it now.
                callback?.let { onLoadResult(it) }
            }

            // The state goes back to 0 and a waiting callback is told of the failure.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                LogUtils.e(
                    DrawExpressLogTag.tag,
                    "gromore信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code "
                )
                loadState = 0
                // With state 0, onLoadResult takes its failure branch, clears the parked callback
                // and calls loadFail.
                callback?.let { onLoadResult(it) }
            }

            override fun onAdClick() {
                LogUtils.i(DrawExpressLogTag.tag, "onAdClick")
            }

            // When the SDK reports the winning bid, its slot id, ecpm and network name are sent to
            // AnalyticsManager with a fixed adType of "6".
            override fun onAdShow() {
                //获胜方信息
                if (ttFeedAd.mediationManager.showEcpm != null) {
                    val profile = HashMap<String, Any>()
                    val slotId = ttFeedAd.mediationManager.showEcpm.slotId
                    profile["adcode"] = slotId
                    val ecpm = ttFeedAd.mediationManager.showEcpm.ecpm
                    profile["ecpm"] = ecpm
                    val sdkName = ttFeedAd.mediationManager.showEcpm.sdkName
                    profile["adSource"] = sdkName
                    profile["adid"] = ""
                    profile["adType"] = "6"
                    AnalyticsManager.getInstance().setProfile(profile)
                }
                Log.i(DrawExpressLogTag.tag, "onAdShow")
                val mediaExtraInfo = ttFeedAd.mediaExtraInfo
                Log.i(DrawExpressLogTag.tag, "ad mediaExtraInfo " + mediaExtraInfo)
            }
        })
        // The listener is attached before render is called, so every render result reaches it.
        ttFeedAd.render()
    }
}
