/*
 * Keeps one feed ad preloaded and hands it out when asked. preload starts a request through the ad
 * SDK, loadFeedAd keeps the first ad returned, and showLoadedAd either renders it as an express
 * template view or builds one of the custom native layouts; both paths end with the ad view inside
 * the shared container. notifyLoadResult is the consumer side: it delivers the container at once
 * when an unexpired ad is ready, or parks the caller in currentHolder until rendering or assembly
 * finishes. loadState, lastLoadTime and lastPreloadTime together decide when a new request may
 * start. The companion object exposes a lazily created shared instance.
 */
package com.ralvemex.supertheater.ad.express

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.DateUtil
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.ViewUtils
import app.launch.AnalyticsManager

class MyExpressManager {

    private val tag = MyExpressManager::class.java.simpleName

    /**
     * Set only when onFeedAdLoad keeps an ad. 0 means no ad has loaded yet, and the lastLoadTime >
     * 0 test in preload then keeps the expiry clause from firing.
     */
    private var lastLoadTime = 0L/*上次加载广告时间*/
    /**
     * Stamped each time preload actually starts a request. preload checks it against a limit of 1
     * to tell a stalled load in state 1 from one still in progress.
     */
    private var lastPreloadTime = 0L/*上次预加载广告时间*/

    /**
     * Reset to 0 after a delivery, a failure, a load error or a successful renderSuccess, so the
     * next preload requests a fresh ad.
     */
    private var loadState = 0//0默认  1开始加载 2 加载成功
    /**
     * Caller waiting for a result while a load is in flight. It is cleared after the native path
     * notifies it, after either express render callback, and by destroy.
     */
    private var currentHolder: ExpressAdCallback? = null

    /**
     * Parent view that receives the ad view. Each preload that starts a load replaces it with a
     * new FrameLayout, and it is passed to callers through loadSuccess and renderSuccess.
     */
    private var container //view容器
            : FrameLayout? = null
    /**
     * First ad from the latest successful load. Every view builder and bindAdData read it through
     * !! after their own null checks.
     */
    private var feedAd: TTFeedAd? = null

    /**
     * VideoView created by playVideo for custom video ads. Its error listener reads it to report
     * the playback position.
     */
    private var videoView: VideoView? = null

    /**
     * Custom video handle taken from feedAd in playVideo and used to report start, finish and
     * error.
     */
    private var customVideo: TTFeedAd.CustomizeVideo? = null


    /**
     *         预加载
     */
    fun preload() {
        // Checks whether the last successful load has passed DateUtil.isExpired with a limit of
        // 50. If it has, a held ad is replaced.
        val isOversped = DateUtil.isExpired(lastLoadTime, 50)
        // Same check with a limit of 1, measured from the last time a request was started.
        val isPreingOversped = DateUtil.isExpired(lastPreloadTime, 1)
        LogUtils.logInfo(
            tag,
            "gromore我的信息流--> 1、进入预加载 isLoadSuccess=" + loadState + " isOversped=" + isOversped + " isPreingOversped=" + isPreingOversped
        )
        // && binds tighter than ||, so a load starts in three cases: nothing is held (state 0); an
        // ad was loaded before and has expired; or a request was started, is still in state 1, and
        // its start has expired at limit 1. Example: state 2 with an unexpired lastLoadTime skips.
        // State 1 with a recent lastPreloadTime also skips, so repeated calls do not stack
        // requests.
        if (loadState == 0 || lastLoadTime > 0 && isOversped || lastPreloadTime > 0 && isPreingOversped && loadState == 1) {
            LogUtils.logInfo(tag, "gromore我的信息流--> 2、执行预加载去了=$loadState")
            // Stamped before the request so that the stalled-load clause above measures from this
            // attempt.
            lastPreloadTime = System.currentTimeMillis()
            loadState = 1
            // Each load gets a new container, so the new ad's views never go into a container that
            // may already have been handed to a caller.
            container = FrameLayout(MintsApplication.getContext())
            loadFeedAd()
        }
    }

    /**
     * Called by the consumer to get the preloaded ad. In state 1 it parks the callback. In state 2
     * with an unexpired load it calls loadSuccess with the container. In every other case,
     * including state 0, it calls loadFail. Both delivery branches reset the state to 0, so the
     * next preload fetches a new ad.
     */
    fun notifyLoadResult(mCurrentHolder: ExpressAdCallback?) {
        // Uses the same limit of 50 as preload, so an ad old enough to be reloaded there is also
        // refused here.
        val isOversped = DateUtil.isExpired(lastLoadTime, 50)
        // While a load is in flight, the caller is parked in currentHolder so that the render (or
        // the native ad's assembly) can hand it the result once it finishes. No result is delivered
        // here in that case.
        if (loadState == 1) {
            currentHolder = mCurrentHolder
            LogUtils.logInfo(tag, "gromore我的信息流--> 3.9、广告加载中 LoadSuccess = $loadState")
        } else {
            // Dropped before delivery, so a later render or assembly callback cannot notify this
            // caller a second time.
            currentHolder = null
            if (loadState == 2 && !isOversped) { /*加载成功就展示*/
                LogUtils.logInfo(
                    tag,
                    "gromore我的信息流--> 4、展示广告 LoadSuccess=" + loadState + " isOversped=" + isOversped
                )
                // Reset before the callback: the ad now counts as consumed, and the next preload
                // starts a new load.
                loadState = 0
                mCurrentHolder?.loadSuccess(container)
            } else {
                LogUtils.logError(
                    tag,
                    "gromore我的信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
                )
                // Also resets from state 2 when the held ad has expired, so the next preload
                // fetches a replacement.
                loadState = 0
                mCurrentHolder?.loadFail()
            }
        }
    }

    /**
     * Builds the slot request and asks the ad SDK for feed ads, using the current activity.
     * Results arrive in the listener below, which updates loadState and calls showLoadedAd.
     */
    private fun loadFeedAd() {
        val mActivity = ActivityTracker.getCurrentActivity()
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity)
        // The image width comes from the screen width given by ViewUtils, with height 0. Up to
        // three ads are requested, but onFeedAdLoad keeps only the first.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_FEED_AD_CODE_ID")
            .setImageAcceptedSize(ViewUtils.getScreenWidth(MintsApplication.getContext()).toInt(), 0)
            .supportRenderControl() //支持让模版广告在native情况下使用
            .setExpressViewAcceptedSize(300f, 0f) //期望广告尺寸，单位dp
            .setAdCount(3)
            .build()

        mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.logError(
                    tag,
                    "gromore我的信息流--> 3、load feed ad error : $code, $message"
                )
                // Back to 0 so that the next preload call starts a new request.
                loadState = 0
            }

            override fun onFeedAdLoad(list: List<TTFeedAd>?) {
                // A null list changes nothing and leaves loadState at 1. After that, only
                // preload's stalled-load clause can restart the request.
                if (list != null) {
                    if (list.isEmpty()) {
                        loadState = 0
                        return
                    }
                    if (list.isNotEmpty()) {
                        // Only the first ad is kept; nothing references the other entries in the
                        // list.
                        feedAd = list[0]
                        // The state is set to 2 before rendering starts. notifyLoadResult can
                        // therefore deliver the container even while an express render is still
                        // pending. The 50-unit expiry counts from this load.
                        loadState = 2
                        lastLoadTime = System.currentTimeMillis()
                        showLoadedAd()
                    }
                }
            }
        })
    }

    /**
     * 组装预加载的广告数据并展示
     */
    private fun showLoadedAd() {
        // Branches on the SDK's isExpress flag. Express ads finish through the render callbacks.
        // Native ads are assembled here and now from one of the custom layouts, chosen by
        // imageMode.
        if (feedAd != null) {
            if (feedAd!!.mediationManager.isExpress) {
                renderExpressAd(feedAd!!)
            } else {
                // Example: IMAGE_MODE_VIDEO and IMAGE_MODE_VIDEO_VERTICAL both use the video
                // layout. An unknown mode gives null, so nothing is added to the container.
                val view = when (feedAd!!.imageMode) {
                    TTAdConstant.IMAGE_MODE_SMALL_IMG -> createSmallPicView(
                        container
                    )
                    TTAdConstant.IMAGE_MODE_LARGE_IMG -> createLargePicView(
                        container
                    )
                    TTAdConstant.IMAGE_MODE_GROUP_IMG -> createGroupPicView(
                        container
                    )
                    TTAdConstant.IMAGE_MODE_VIDEO, TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL -> createVideoView(container)
                    TTAdConstant.IMAGE_MODE_VERTICAL_IMG -> createVerticalPicView(
                        container
                    )
                    else -> {
                        Log.i(tag, "展示样式错误")
                        null
                    }
                }
                view?.let {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The container is cleared first so that only the new ad view is in it.
                    // loadState is already 2 here, so the notifyLoadResult call that follows takes
                    // the delivery branch: it hands over the container if the load is unexpired
                    // and resets the state to 0.
                    container?.removeAllViews()
                    container?.addView(it)
                }
                // A holder parked during loading gets the container now.
                currentHolder?.let { notifyLoadResult(it) }
            }
        }
    }

    /**
     * 渲染模板广告
     * @param ad
     */
    private fun renderExpressAd(ad: TTFeedAd) {
        // Callbacks are registered before render() is called below. The render result reaches the
        // parked holder only through these callbacks.
        ad.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onAdClick() {
                Log.i(tag, "onAdClick")
            }

            override fun onAdShow() {
                // Sends the shown ad's slot id, eCPM and source SDK name to AnalyticsManager.
                // Nothing is sent when showEcpm is null.
                if (ad != null && ad.mediationManager != null && ad.mediationManager.showEcpm != null) {
                    val mMap = HashMap<String, Any>()
                    mMap["adcode"] = ad.mediationManager.showEcpm!!.slotId
                    mMap["ecpm"] = ad.mediationManager.showEcpm!!.ecpm
                    mMap["adSource"] = ad.mediationManager.showEcpm!!.sdkName
                    mMap["adid"] = "YOUR_FEED_AD_CODE_ID"
                    mMap["adType"] = "1"
                    AnalyticsManager.getInstance().setProfile(mMap)
                }
                Log.i(tag, "onAdShow")
                Log.i(tag, "ad mediaExtraInfo " + ad.mediaExtraInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // On a render failure the state returns to 0 and a holder parked in currentHolder
                // is told of the failure and cleared.
                loadState = 0
                LogUtils.logError(tag, "gromore我的信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code ")
                currentHolder?.loadFail()
                currentHolder = null
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                Log.i(tag, "onRenderSuccess")
                // The dislike callbacks set here only log. Unlike showDislike, they do not remove
                // the ad from the container.
                ad.setDislikeCallback(
                    ActivityTracker.getCurrentActivity(),
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() {
                            Log.i(tag, "express dislike 点击show")
                        }

                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            Log.i(tag, "express 点击 $value")
                        }

                        override fun onCancel() {
                            Log.i(tag, "express dislike 点击了取消")
                        }
                    })
                val mAdView = ad.adView
                if (mAdView != null) {
                    // An Android view can have only one parent, and addView throws if the view is
                    // still attached elsewhere. The ad view is therefore detached from any earlier
                    // parent first.
                    if (mAdView.parent != null) {
                        (mAdView.parent as ViewGroup).removeView(mAdView)
                    }
                    container?.addView(mAdView)
                }
                // If renderSuccess returns true, the ad counts as used and the state resets to 0.
                // If it returns false, the state stays 2, so a later notifyLoadResult can still
                // hand out the same container within the limit of 50. With no parked holder, the
                // state also stays 2.
                if (currentHolder != null && currentHolder!!.renderSuccess(container)) {
                    loadState = 0
                }
                // Cleared in every case so that this holder is not notified again.
                currentHolder = null
            }
        })
        //调用render方法开始渲染广告
        ad.render()
    }

    //自定义广告样式相关--start-------------------------------------------------------------------
    //普通广告  样式-----------------------------------------------------------------------
    /**
     * 创建小图广告的View
     *
     * @return 返回一个小图样式的view
     */
    private fun createSmallPicView(pContainer: ViewGroup?): View? {
        // Inflated against the container only to get its layout params (attachToRoot is false).
        // showLoadedAd adds the view afterwards.
        val mView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_small_pic, pContainer, false)
        // The holder collects the inflated views so that bindAdData can fill them and register
        // them for clicks.
        val smallPicHolder = SmallPicHolder()
        smallPicHolder.titleView = mView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        smallPicHolder.sourceView = mView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        smallPicHolder.descriptionView = mView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        smallPicHolder.smallImage = mView.findViewById<ImageView>(R.id.iv_listitem_image)
        smallPicHolder.iconView = mView.findViewById<ImageView>(R.id.iv_listitem_icon)
        smallPicHolder.dislikeView = mView.findViewById<ImageView>(R.id.iv_listitem_dislike)
        smallPicHolder.callToActionButton = mView.findViewById<Button>(R.id.btn_listitem_creative)
        smallPicHolder.appInfoLayout = mView.findViewById(R.id.app_info)
        smallPicHolder.appNameView = mView.findViewById(R.id.app_name)
        smallPicHolder.authorNameView = mView.findViewById(R.id.author_name)
        smallPicHolder.packageSizeView = mView.findViewById(R.id.package_size)
        smallPicHolder.permissionsUrlView = mView.findViewById(R.id.permissions_url)
        smallPicHolder.permissionsContentView = mView.findViewById(R.id.permissions_content)
        smallPicHolder.privacyAgreementView = mView.findViewById(R.id.privacy_agreement)
        smallPicHolder.versionNameView = mView.findViewById(R.id.version_name)
        // The binder maps this layout's ids to ad elements. bindAdData passes it to
        // registerViewForInteraction.
        val builder: MediationViewBinder.Builder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_small_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
        smallPicHolder.binder = builder.build()

        // Binding comes before the image load, so text, icon, dislike and the call-to-action are
        // set even when the ad has no image.
        bindAdData(mView, smallPicHolder)

        // A missing or empty image list skips the image load.
        if (feedAd == null || feedAd!!.imageList == null || feedAd!!.imageList.size == 0) {
            return mView
        }
        // Only the first image is shown. A null imageUrl leaves the ImageView empty.
        if (feedAd != null && feedAd!!.imageList[0] != null) {
            val image = feedAd!!.imageList[0]
            if (image.imageUrl != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(image.imageUrl)
                    .into(smallPicHolder.smallImage!!)
            }
        }
        return mView
    }

    /**
     * 创建大图广告的View
     *
     * @return 返回一个大图样式的view
     */
    private fun createLargePicView(groupContainer: ViewGroup?): View? {
        // Same flow as createSmallPicView, using the large-picture layout. This builder also
        // stores the logo layout in the holder.
        val mView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_large_pic, groupContainer, false)
        val largePicHolder = LargePicHolder()
        largePicHolder.titleView = mView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        largePicHolder.descriptionView = mView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        largePicHolder.sourceView = mView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        largePicHolder.largeImage = mView.findViewById<ImageView>(R.id.iv_listitem_image)
        largePicHolder.iconView = mView.findViewById<ImageView>(R.id.iv_listitem_icon)
        largePicHolder.dislikeView = mView.findViewById<ImageView>(R.id.iv_listitem_dislike)
        largePicHolder.callToActionButton = mView.findViewById<Button>(R.id.btn_listitem_creative)
        largePicHolder.logoLayout = mView.findViewById(R.id.tt_ad_logo)
        largePicHolder.appInfoLayout = mView.findViewById(R.id.app_info)
        largePicHolder.appNameView = mView.findViewById(R.id.app_name)
        largePicHolder.authorNameView = mView.findViewById(R.id.author_name)
        largePicHolder.packageSizeView = mView.findViewById(R.id.package_size)
        largePicHolder.permissionsUrlView = mView.findViewById(R.id.permissions_url)
        largePicHolder.permissionsContentView = mView.findViewById(R.id.permissions_content)
        largePicHolder.privacyAgreementView = mView.findViewById(R.id.privacy_agreement)
        largePicHolder.versionNameView = mView.findViewById(R.id.version_name)
        val builder: MediationViewBinder.Builder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image)
            .callToActionId(R.id.btn_listitem_creative)
            .logoLayoutId(R.id.tt_ad_logo)
            .iconImageId(R.id.iv_listitem_icon)
        largePicHolder.binder = builder.build()

        // bindAdData recognises a LargePicHolder and adds largeImage to the clickable views.
        bindAdData(mView, largePicHolder)

        // Same guard as the small-picture view: when there is no ad or the image list is missing or
        // empty, the view is returned without a main image.
        if (feedAd == null || feedAd!!.imageList == null || feedAd!!.imageList.size == 0) {
            return mView
        }
        if (feedAd != null && feedAd!!.imageList[0] != null) {
            val image = feedAd!!.imageList[0]
            if (image.imageUrl != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(image.imageUrl)
                    .into(largePicHolder.largeImage!!)
            }
        }
        return mView
    }

    /**
     * 创建组图广告的View
     *
     * @return 返回一个组图样式的view
     */
    private fun createGroupPicView(groupContainer: ViewGroup?): View? {
        // Builds the three-image layout. image1 serves the binder both as the main image and as
        // the first group image.
        val mView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_group_pic, groupContainer, false)
        val groupPicHolder = GroupPicHolder()
        groupPicHolder.titleView = mView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        groupPicHolder.sourceView = mView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        groupPicHolder.descriptionView = mView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        groupPicHolder.image1 = mView.findViewById<ImageView>(R.id.iv_listitem_image1)
        groupPicHolder.image2 = mView.findViewById<ImageView>(R.id.iv_listitem_image2)
        groupPicHolder.image3 = mView.findViewById<ImageView>(R.id.iv_listitem_image3)
        groupPicHolder.iconView = mView.findViewById<ImageView>(R.id.iv_listitem_icon)
        groupPicHolder.dislikeView = mView.findViewById<ImageView>(R.id.iv_listitem_dislike)
        groupPicHolder.callToActionButton = mView.findViewById<Button>(R.id.btn_listitem_creative)
        groupPicHolder.logoLayout = mView.findViewById(R.id.tt_ad_logo)
        groupPicHolder.appInfoLayout = mView.findViewById(R.id.app_info)
        groupPicHolder.appNameView = mView.findViewById(R.id.app_name)
        groupPicHolder.authorNameView = mView.findViewById(R.id.author_name)
        groupPicHolder.packageSizeView = mView.findViewById(R.id.package_size)
        groupPicHolder.permissionsUrlView = mView.findViewById(R.id.permissions_url)
        groupPicHolder.permissionsContentView = mView.findViewById(R.id.permissions_content)
        groupPicHolder.privacyAgreementView = mView.findViewById(R.id.privacy_agreement)
        groupPicHolder.versionNameView = mView.findViewById(R.id.version_name)
        val builder: MediationViewBinder.Builder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_group_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image1)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .groupImage1Id(R.id.iv_listitem_image1)
            .groupImage2Id(R.id.iv_listitem_image2)
            .groupImage3Id(R.id.iv_listitem_image3)
        groupPicHolder.binder = builder.build()

        bindAdData(mView, groupPicHolder)

        var imageUrl1: String? = null
        var imageUrl2: String? = null
        var imageUrl3: String? = null

        // The three URLs are read only when at least three images exist. Example: a list of two
        // images leaves all three URLs null and loads nothing. A list of three with a null second
        // entry loads images one and three.
        if (feedAd != null && feedAd!!.imageList != null && feedAd!!.imageList.size >= 3) {
            if (feedAd!!.imageList[0] != null) {
                val image = feedAd!!.imageList[0]
                imageUrl1 = image.imageUrl
            }
            if (feedAd!!.imageList[1] != null) {
                val image = feedAd!!.imageList[1]
                imageUrl2 = image.imageUrl
            }
            if (feedAd!!.imageList[2] != null) {
                val image = feedAd!!.imageList[2]
                imageUrl3 = image.imageUrl
            }
        }
        if (imageUrl1 != null) {
            Glide.with(ActivityTracker.getCurrentActivity())
                .load(imageUrl1)
                .into(groupPicHolder.image1!!)
        }
        if (imageUrl2 != null) {
            Glide.with(ActivityTracker.getCurrentActivity())
                .load(imageUrl2)
                .into(groupPicHolder.image2!!)
        }
        if (imageUrl3 != null) {
            Glide.with(ActivityTracker.getCurrentActivity())
                .load(imageUrl3)
                .into(groupPicHolder.image3!!)
        }
        return mView
    }

    /**
     * 创建视频广告的View
     *
     * @return 返回一个视频样式的view
     */
    private fun createVideoView(groupContainer: ViewGroup?): View? {
        // If inflation fails, null is returned, and showLoadedAd treats it like an unknown mode:
        // the container stays empty, but a parked holder is still notified.
        val mView: View
        try {
            mView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
                .inflate(R.layout.mediation_listitem_ad_large_video, groupContainer, false)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Any exception during binding is printed, and the partly bound view is still returned.
        try {
            val videoViewHolder = VideoViewHolder()
            videoViewHolder.titleView = mView.findViewById<TextView>(R.id.tv_listitem_ad_title)
            videoViewHolder.descriptionView = mView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
            videoViewHolder.sourceView = mView.findViewById<TextView>(R.id.tv_listitem_ad_source)
            videoViewHolder.videoContainer = mView.findViewById<FrameLayout>(R.id.iv_listitem_video)
            videoViewHolder.iconView = mView.findViewById<ImageView>(R.id.iv_listitem_icon)
            videoViewHolder.dislikeView = mView.findViewById<ImageView>(R.id.iv_listitem_dislike)
            videoViewHolder.callToActionButton = mView.findViewById<Button>(R.id.btn_listitem_creative)
            videoViewHolder.logoLayout = mView.findViewById(R.id.tt_ad_logo)
            videoViewHolder.appInfoLayout = mView.findViewById(R.id.app_info)
            videoViewHolder.appNameView = mView.findViewById(R.id.app_name)
            videoViewHolder.authorNameView = mView.findViewById(R.id.author_name)
            videoViewHolder.packageSizeView = mView.findViewById(R.id.package_size)
            videoViewHolder.permissionsUrlView = mView.findViewById(R.id.permissions_url)
            videoViewHolder.permissionsContentView = mView.findViewById(R.id.permissions_content)
            videoViewHolder.privacyAgreementView = mView.findViewById(R.id.privacy_agreement)
            videoViewHolder.versionNameView = mView.findViewById(R.id.version_name)
            val builder: MediationViewBinder.Builder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_video)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mediaViewIdId(R.id.iv_listitem_video)
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
            videoViewHolder.binder = builder.build()
            // The video URL comes only from customVideo. With no custom video or an empty URL, no
            // player is created here.
            var url: String? = null
            if (feedAd != null && feedAd!!.customVideo != null) {
                url = feedAd!!.customVideo.videoUrl
            }

            if (!TextUtils.isEmpty(url)) {
                val videoContainer = videoViewHolder.videoContainer

                // If the layout lacks the video container, the cast throws and the surrounding
                // catch handles it. The empty fallback is never used, because TextUtils.isEmpty
                // has already rejected null.
                playVideo(videoContainer as FrameLayout, url ?: "")
            }

            // The video and download listeners only log events.
            if (feedAd != null) feedAd!!.setVideoAdListener(object : TTFeedAd.VideoAdListener {
                override fun onVideoLoad(ad: TTFeedAd?) {
                    Log.i(tag, "onVideoLoad")
                }

                override fun onVideoError(errorCode: Int, extraCode: Int) {
                    Log.i(tag, "onVideoError")
                }

                override fun onVideoAdStartPlay(ad: TTFeedAd?) {
                    Log.i(tag, "onVideoAdStartPlay")
                }

                override fun onVideoAdPaused(ad: TTFeedAd?) {
                    Log.i(tag, "onVideoAdPaused")
                }

                override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
                    Log.i(tag, "onVideoAdContinuePlay")
                }

                override fun onVideoAdComplete(ad: TTFeedAd?) {
                    Log.i(tag, "onVideoAdComplete")
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                    Log.i(tag, "onProgressUpdate")
                }
            })

            if (feedAd != null) feedAd!!.setDownloadListener(object : TTAppDownloadListener {
                override fun onIdle() {
                    Log.i(tag, "setDownloadListener")
                }

                override fun onDownloadActive(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadActive")
                }

                override fun onDownloadPaused(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadPaused")
                }

                override fun onDownloadFailed(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadFailed")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    Log.i(tag, "onDownloadFinished")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    Log.i(tag, "onInstalled")
                }
            })
            // Here binding runs after the listeners are set; the picture builders bind first.
            bindAdData(mView, videoViewHolder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mView
    }

    /**
     * Creates a new VideoView in the given container and reports playback through the ad's custom
     * video handle. Each call replaces the videoView and customVideo fields.
     */
    private fun playVideo(group: ViewGroup, videoLocalPath: String) {
        videoView = VideoView(MintsApplication.getContext())
        group.addView(videoView)
        customVideo = feedAd?.customVideo
        videoView?.setVideoURI(Uri.parse(videoLocalPath))
        // Returning false makes Android also call the completion listener after an error, so
        // reportVideoFinish follows reportVideoError.
        videoView?.setOnErrorListener { mediaPlayer, what, extra ->

            if (customVideo != null) {
                customVideo!!.reportVideoError(videoView!!.currentPosition.toLong(), what, extra)
            }
            false
        }
        videoView?.setOnCompletionListener {
            if (customVideo != null) {
                customVideo!!.reportVideoFinish()
            }
        }
        // reportVideoStart is sent right after start(), without waiting for the video to be
        // prepared.
        videoView?.start()
        if (customVideo != null) {
            customVideo!!.reportVideoStart()
        }
    }


    /**
     * 创建垂直大图广告的View
     *
     * @return 返回一个垂直大图样式的view
     */
    private fun createVerticalPicView(groupContainer: ViewGroup?): View {
        // Vertical-picture version of the single-image builders, with the same empty-list guard
        // and first-image load.
        val mView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_vertical_pic, groupContainer, false)
        val verticalPicHolder = VerticalPicHolder()
        verticalPicHolder.titleView = mView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        verticalPicHolder.sourceView = mView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        verticalPicHolder.descriptionView = mView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        verticalPicHolder.verticalImage = mView.findViewById(R.id.iv_listitem_image)
        verticalPicHolder.iconView = mView.findViewById<ImageView>(R.id.iv_listitem_icon)
        verticalPicHolder.dislikeView = mView.findViewById<ImageView>(R.id.iv_listitem_dislike)
        verticalPicHolder.callToActionButton = mView.findViewById<Button>(R.id.btn_listitem_creative)
        verticalPicHolder.appInfoLayout = mView.findViewById(R.id.app_info)
        verticalPicHolder.appNameView = mView.findViewById(R.id.app_name)
        verticalPicHolder.authorNameView = mView.findViewById(R.id.author_name)
        verticalPicHolder.packageSizeView = mView.findViewById(R.id.package_size)
        verticalPicHolder.permissionsUrlView = mView.findViewById(R.id.permissions_url)
        verticalPicHolder.permissionsContentView = mView.findViewById(R.id.permissions_content)
        verticalPicHolder.privacyAgreementView = mView.findViewById(R.id.privacy_agreement)
        verticalPicHolder.versionNameView = mView.findViewById(R.id.version_name)
        val builder: MediationViewBinder.Builder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_vertical_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .iconImageId(R.id.iv_listitem_icon)
            .callToActionId(R.id.btn_listitem_creative)
            .sourceId(R.id.tv_listitem_ad_source)
            .logoLayoutId(R.id.tt_ad_logo)
        verticalPicHolder.binder = builder.build()

        bindAdData(mView, verticalPicHolder)

        if (feedAd == null || feedAd!!.imageList == null || feedAd!!.imageList.size == 0) {
            return mView
        }
        if (feedAd != null && feedAd!!.imageList[0] != null) {
            val image = feedAd!!.imageList[0]
            if (image.imageUrl != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(image.imageUrl)
                    .into(verticalPicHolder.verticalImage!!)
            }
        }
        return mView
    }


    /**
     * Shared binding for every custom layout: dislike, compliance info, click registration, text,
     * icon and call-to-action button. With no ad it does nothing.
     */
    private fun bindAdData(convertView: View, holder: AdViewHolder) {
        if (feedAd == null) {
            return
        }
        // The dislike button is shown only when the mediation manager reports dislike support;
        // otherwise it is hidden. The dialog object is created up front and opened on click.
        if (feedAd != null && feedAd!!.mediationManager != null && feedAd!!.mediationManager.hasDislike()) {
            val ttAdDislike = feedAd!!.getDislikeDialog(ActivityTracker.getCurrentActivity())
            holder.dislikeView?.visibility = View.VISIBLE
            holder.dislikeView?.setOnClickListener { v: View -> showDislike(ttAdDislike, v) }
        } else if (holder.dislikeView != null) {
            holder.dislikeView?.visibility = View.GONE
        }

        fillComplianceInfo(feedAd!!, holder)

        // The root, the text views, the icon and the layout's image or video views all count as
        // ordinary clicks. Only the call-to-action button is registered as a creative click.
        val clickViewList: MutableList<View?> = ArrayList()
        clickViewList.add(convertView)
        clickViewList.add(holder.sourceView)
        clickViewList.add(holder.titleView)
        clickViewList.add(holder.descriptionView)
        clickViewList.add(holder.iconView)
        if (holder is LargePicHolder) {
            clickViewList.add(holder.largeImage)
        } else if (holder is SmallPicHolder) {
            clickViewList.add(holder.smallImage)
        } else if (holder is VerticalPicHolder) {
            clickViewList.add(holder.verticalImage)
        } else if (holder is VideoViewHolder) {
            clickViewList.add(holder.videoContainer)
        } else if (holder is GroupPicHolder) {
            clickViewList.add(holder.image1)
            clickViewList.add(holder.image2)
            clickViewList.add(holder.image3)
        }
        val creativeViewList: MutableList<View?> = ArrayList()
        creativeViewList.add(holder.callToActionButton)

        // The root is passed as a ViewGroup together with the holder's binder, which ties the
        // clickable views and this layout's ids to the ad.
        feedAd!!.registerViewForInteraction(
            ActivityTracker.getCurrentActivity(),
            convertView as ViewGroup,
            clickViewList,
            creativeViewList,
            null,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    Log.i(tag, "onAdClicked")
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    Log.i(tag, "onAdCreativeClick")
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    Log.i(tag, "onAdShow")
                }
            },
            holder.binder
        )
        //这里展示广告内容和样式相关
        holder.titleView?.text = feedAd!!.title
        holder.descriptionView?.text = feedAd!!.description
        println("mcg -->>> title=" + feedAd!!.title + "   description=" + feedAd!!.description)
        // Falls back to a fixed label when the ad has no source.
        holder.sourceView?.text =
            if (TextUtils.isEmpty(feedAd!!.source)) "广告来源" else feedAd!!.source

        // The icon is loaded only when the ad provides one.
        if (feedAd!!.icon != null) {
            Glide.with(ActivityTracker.getCurrentActivity())
                .load(feedAd!!.icon.imageUrl)
                .into((holder.iconView)!!)
        }

        val btn = holder.callToActionButton
        // Sets the button text by interaction type. Download ads and browser or landing-page ads
        // use buttonText or a fixed default. Dial ads always use a fixed label. Any other type
        // hides the button.
        when (feedAd!!.interactionType) {
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                btn?.visibility = View.VISIBLE
                btn?.text = if (feedAd!!.buttonText != null) feedAd!!.buttonText else "立即下载"
            }

            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE -> {
                btn?.visibility = View.VISIBLE
                btn?.text = if (feedAd!!.buttonText != null) feedAd!!.buttonText else "查看详情"
            }

            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                btn?.visibility = View.VISIBLE
                btn?.text = "立即拨打"
            }

            else -> {// 0 或者其他类型
                btn?.visibility = View.GONE
                Log.i(tag, "交互类型异常")
            }
        }
    }

    /**
     * Shows the app compliance details when present and otherwise hides the whole info block.
     * Package size and permissions URL always show fixed text. Name, developer, privacy URL,
     * version and permissions come from the ad.
     */
    private fun fillComplianceInfo(ad: TTFeedAd, holder: AdViewHolder) {
        if (ad.complianceInfo == null) {
            holder.appInfoLayout?.visibility = View.GONE
        } else {
            holder.appInfoLayout?.visibility = View.VISIBLE
            val complianceInfo = ad.complianceInfo
            holder.appNameView?.text = "应用名称：" + complianceInfo.appName
            holder.authorNameView?.text = "开发者：" + complianceInfo.developerName
            holder.packageSizeView?.text = "包大小：不支持"
            holder.permissionsUrlView?.text = "权限url:不支持"
            holder.privacyAgreementView?.text =
                "隐私url：" + complianceInfo.privacyUrl
            holder.versionNameView?.text = "版本号：" + complianceInfo.appVersion
            holder.permissionsContentView!!.text =
                "权限内容:" + formatPermissions(complianceInfo.permissionsMap)
        }
    }

    /**
     * Joins each entry as key : value plus a space, in the map's iteration order. Example: a
     * mapped to x and b mapped to y give "a : x b : y ". A null or empty map gives an empty
     * string.
     */
    private fun formatPermissions(maps: Map<String, String>?): String {
        if (maps == null) {
            return ""
        }
        val stringBuffer = StringBuffer()
        val keys = maps.keys
        var key: String
        for (s in keys) {
            key = s
            stringBuffer.append(key + " : " + maps[key].toString() + " ")
        }
        return stringBuffer.toString()
    }

    /**
     * 处理dislike的相关逻辑
     */
    private fun showDislike(ttAdDislike: TTAdDislike, view: View) {
        // The dialog is opened first and its callback is attached afterwards.
        ttAdDislike.showDislikeDialog()
        ttAdDislike.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                Log.i(tag, "dislike 点击show")
            }

            //dislike弹窗点击回调
            override fun onSelected(index: Int, reason: String?, enforce: Boolean) {
                // Choosing a reason removes every view from the shared container, which takes the
                // ad off screen.
                Log.i(tag, "点击 $reason")
                //用户选择不喜欢原因后，移除广告展示
                container?.removeAllViews()
            }

            //点取消
            override fun onCancel() {
                Log.i(tag, "dislike 点击了取消")
            }
        })
    }

    /**
     * 释放广告内存
     */
    fun destroy() {
        // Releases the SDK ad and drops a parked caller. feedAd, container and loadState keep
        // their values.
        feedAd?.destroy()
        currentHolder = null
    }

    //自定义Holder相关-----------------------------

    private open class AdViewHolder {
        /**
         * Views shared by every layout. Any of them is null when the layout lacks the id, and most
         * uses go through ?. so they are skipped.
         */
        var titleView: TextView? = null
        var descriptionView: TextView? = null
        var sourceView: TextView? = null
        var iconView: ImageView? = null
        var dislikeView: ImageView? = null
        var callToActionButton: Button? = null

        /**
         * Set by the large, group and video builders, but not by the small or vertical ones.
         */
        var logoLayout: RelativeLayout? = null
        var appInfoLayout: LinearLayout? = null
        var appNameView: TextView? = null
        var authorNameView: TextView? = null
        var packageSizeView: TextView? = null
        var permissionsUrlView: TextView? = null
        var permissionsContentView: TextView? = null
        var privacyAgreementView: TextView? = null
        var versionNameView: TextView? = null
        /**
         * Per-layout id mapping passed to registerViewForInteraction.
         */
        var binder: MediationViewBinder? = null
    }


    /**
     * Each subclass adds the layout-specific image or video views. bindAdData checks the subclass
     * to add them to the click list.
     */
    private class SmallPicHolder : AdViewHolder() {
        var smallImage: ImageView? = null
    }

    private class LargePicHolder : AdViewHolder() {
        var largeImage: ImageView? = null
    }

    private class GroupPicHolder : AdViewHolder() {
        var image1: ImageView? = null
        var image2: ImageView? = null
        var image3: ImageView? = null
    }

    private class VideoViewHolder : AdViewHolder() {
        var videoContainer: FrameLayout? = null
    }

    private class VerticalPicHolder : AdViewHolder() {
        var verticalImage: ImageView? = null
    }

    companion object {
        /**
         * Created on first access under a lock. Every accessor below returns this same object.
         */
        val instance: MyExpressManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MyExpressManager() }

        val instanceLazy: MyExpressManager
            get() = instance

        /**
         * JvmName avoids a JVM signature clash with the getInstance getter generated for the
         * instance property. Java sees this function as instanceOf.
         */
        @JvmName("instanceOf")
        fun getInstance(): MyExpressManager = instance

        /**
         * Same for the getInstanceLazy getter of instanceLazy. Java sees this function as
         * lazyInstanceOf, and it returns the same instance.
         */
        @JvmName("lazyInstanceOf")
        fun getInstanceLazy(): MyExpressManager = instance
    }
}
