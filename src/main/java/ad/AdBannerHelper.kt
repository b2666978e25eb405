/*
 * Loads one banner express ad through TTAdSdk and puts its view into a FrameLayout supplied by the
 * caller. loadBanner keeps the activity and container as weak references, builds an AdSlot sized
 * to the screen width, and starts the load with a listener shared by every request. When the load
 * succeeds, the first ad is stored in bannerAd and gets interaction and dislike listeners, and
 * then its express view replaces whatever the container held. When the ad is shown, the ecpm
 * details from its mediation manager go to AnalyticsManager as a profile, and a dislike choice
 * empties the container. All of this state lives in one singleton, so each new load overwrites the
 * earlier references and ad.
 */
package ad

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.launch.AnalyticsManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.ViewUtils
import java.lang.ref.WeakReference

object AdBannerHelper {
    private val TAG: String = AdBannerHelper::class.java.simpleName
    /**
     * gromore的广告对象
     */
    private var bannerAd: TTNativeExpressAd? = null

    /**
     * Activity的上下文引用
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * 容器的引用
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    /**
     * Passes both arguments straight to loadBanner.
     */
    fun show(activity: Activity?, container: FrameLayout?) = loadBanner(activity, container)

    fun loadBanner(activity: Activity?, container: FrameLayout?) {
        // The references are held weakly, so this singleton does not keep the activity or
        // container alive. The callbacks read them back later through get().
        activityRef = WeakReference(activity)
        containerRef = WeakReference(container)
        LogUtils.logInfo(TAG, "gromore banner广告-> 1、进入加载")
        // The image size and the express size both take the screen width in dp, and both get a
        // height of 0. The image width is cut to an Int, so a 392.7 dp screen gives 392 for the
        // image and 392.7f for the express view.
        val slot = AdSlot.Builder()
            .setCodeId("YOUR_BANNER_CODE_ID")
            .setImageAcceptedSize(
                ViewUtils.getScreenWidthDp(MintsApplication.getContext()).toInt(), 0
            )
            .supportRenderControl()
            .setExpressViewAcceptedSize(
                ViewUtils.getScreenWidthDp(MintsApplication.getContext()), 0f
            )
            .setUserID("1234")
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMediationNativeToBannerListener(object : MediationNativeToBannerListener() {
                        override fun getMediationBannerViewFromNativeAd(adInfo: IMediationNativeAdInfo): View? {
                            return null
                        }
                    })
                    .build()
            )
            .build()
        // The activity is read back from the reference set above. The load result arrives on the
        // shared _bannerLoadCallback.
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef?.get())
        mTTAdNative.loadBannerExpressAd(slot, _bannerLoadCallback)
    }

    /**
     * One listener instance serves every load, so results from all requests write into the same
     * bannerAd field.
     */
    private val _bannerLoadCallback: TTAdNative.NativeExpressAdListener =
        object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.logError(TAG, "banner广告-> 2、 load fail: $code, $message")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                LogUtils.logInfo(
                    TAG,
                    "banner广告-> 2、 load success: " + (if (ads == null) "0" else ads.size)
                )
                // A null or empty result returns here and leaves any earlier bannerAd and
                // container contents unchanged.
                if (ads == null || ads.size <= 0) {
                    return
                }
                // Only the first ad is used. It replaces the earlier ad, which onAdShow would
                // otherwise read.
                bannerAd = ads[0]
                //这里先注入交互监听
                bannerAd?.setExpressInteractionListener(_bannerInteractionListener)
                //传入dislike监听器
                if (bannerAd != null) {
                    bannerAd?.setDislikeCallback(
                        activityRef?.get(),
                        _bannerDislikeCallback
                    )
                }
                //添加banner到容器
                _addBannerView()
            }
        }

    //关闭按钮的监听
    private val _bannerDislikeCallback: TTAdDislike.DislikeInteractionCallback =
        object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
            }

            //关闭事件
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                // A dislike choice clears the container's views but leaves bannerAd set.
                containerRef?.get()?.removeAllViews()
            }

            override fun onCancel() {}
        }

    //banner交互监听
    private val _bannerInteractionListener: TTNativeExpressAd.ExpressAdInteractionListener =
        object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
            }

            override fun onAdShow(view: View?, type: Int) {
                // Any exception thrown by the mediation or analytics calls is caught and printed,
                // so it does not escape this SDK callback.
                try {
                    if (bannerAd != null && bannerAd!!.getMediationManager() != null) {
                        val mediationManager = bannerAd!!.getMediationManager()
                        val ecpm = mediationManager.showEcpm
                        // When there is no showEcpm value, nothing is reported.
                        if (ecpm != null) {
                            val profile: MutableMap<String, Any> = HashMap()
                            profile["adcode"] = mediationManager.showEcpm.slotId
                            profile["ecpm"] = mediationManager.showEcpm.ecpm
                            profile["adSource"] = mediationManager.showEcpm.sdkName
                            // adid repeats the slot code id that loadBanner uses.
                            profile["adid"] = "YOUR_BANNER_CODE_ID"
                            profile["adType"] = "5"
                            AnalyticsManager.getInstance().setProfile(profile)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            }
        }

    /**
     * 显示banner view
     */
    private fun _addBannerView() {
        //添加到容器
        if (bannerAd != null) {
            val expressView = bannerAd!!.expressAdView
            if (expressView != null && containerRef != null) {
                // Returns without adding anything if the container has already been collected.
                val mBannerContainer = containerRef!!.get() ?: return
                // Clearing the container first keeps a single banner view in it across repeated
                // loads.
                mBannerContainer.removeAllViews()
                mBannerContainer.addView(expressView)
            }
        }
    }
}
