/*
 * Preloads one native feed ad through the ad SDK, puts its view into a shared FrameLayout, and
 * hands that container to a caller's ExpressAdCallback. preload() starts a request. The load
 * callback stores the first ad and calls showAd. showAd either asks the SDK to render a template
 * ad or inflates a custom layout chosen by the ad's image mode, then binds it in bindAdViews.
 * onPreloadResult is the caller's side of the exchange: while loading it keeps the callback for
 * later delivery; otherwise it reports success or failure at once. loadState, the two timestamps,
 * container, feedAd and listener are shared state on one process-wide instance.
 */
package com.ralvemex.supertheater.ad.express

import android.media.MediaPlayer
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
import android.net.Uri

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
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

import kotlin.LazyThreadSafetyMode

/**
 * 模版广告类，负责管理广告的加载和展示
 */
class ExpressManager {

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first calls build only one ExpressManager, so every
         * caller shares the same ad, container and state.
         */
        private val instance: Lazy<ExpressManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ExpressManager() }

        /**
         * Delegates to get(), so both accessors return the same instance.
         */
        fun getInstance(): ExpressManager = get()

        fun get(): ExpressManager {
            return instance.value
        }
    }

    private val tag = ExpressManager::class.java.simpleName

    /**
     * preload() creates a fresh container from the application context for each new request, and
     * showAd or onRenderSuccess fills it. It stays null until the first preload, and it is the
     * object passed to loadSuccess and renderSuccess.
     */
    private var container: FrameLayout? = null
    /**
     * Replaced on each successful load. Every view builder reads this field directly instead of
     * taking the ad as a parameter, so it must be set before showAd runs.
     */
    private var feedAd: TTFeedAd? = null //广告具体对象
    /**
     * Set only by playVideo for custom video ads. Its error and completion listeners report to
     * customVideo.
     */
    private var videoView: VideoView? = null
    private var customVideo: TTFeedAd.CustomizeVideo? = null

    /**
     * Holds the time of a successful load, not the time the request started. The value 0 means no
     * load has succeeded yet, and preload() uses that to skip the staleness test.
     */
    private var loadStartTime: Long = 0//加载广告的时间
    /**
     * Set when preload() issues a request and still 0 before the first one.
     */
    private var preloadTime: Long = 0//预加载开始的时间
    /**
     * preload sets 1 and onFeedAdLoad sets 2. onPreloadResult, onError, an empty ad list, a render
     * failure and a render success the callback accepts each set it back to 0.
     */
    private var loadState = 0//0 还没有加载，1加载中，2加载成功


    /**
     * Stored only when onPreloadResult is called during loading (state 1). showAd's delivery and
     * both render callbacks clear it, so a stored callback gets at most one result.
     */
    private var listener: ExpressAdCallback? = null


    /**
     * Holds the views found in one inflated custom layout plus the MediationViewBinder built for
     * that layout. Every field is nullable because findViewById returns null for an id the layout
     * lacks. The class is open so each image mode's subclass can add its media views.
     */
    private open class AdViewHolder {
        var binder: MediationViewBinder? = null
        var icon: ImageView? = null
        var dislikeView: ImageView? = null
        var creativeButton: Button? = null
        var title: TextView? = null
        var description: TextView? = null
        var source: TextView? = null


        /**
         * The large-picture, video and group builders fill this. The small and vertical builders
         * leave it null, although their binders still name the logo id.
         */
        var logoLayout: RelativeLayout? = null
        var appInfo: LinearLayout? = null
        var appName: TextView? = null
        var authorName: TextView? = null
        var packageSize: TextView? = null
        var permissionsUrl: TextView? = null
        var privacyUrl: TextView? = null
        var versionName: TextView? = null
        var permissionsContent: TextView? = null
    }

    /**
     * Each image mode has its own holder type so the when in bindAdViews can match it and add that
     * mode's media views to the clickable list.
     */
    private class LargePicHolder : ExpressManager.AdViewHolder() {
        var mainImage: ImageView? = null
    }

    private class SmallPicHolder : ExpressManager.AdViewHolder() {
        var mainImage: ImageView? = null
    }

    private class VerticalPicHolder : ExpressManager.AdViewHolder() {
        var mainImage: ImageView? = null
    }

    /**
     * playVideo adds a VideoView here, and the video binder registers this id as the media view.
     */
    private class LargeVideoHolder : ExpressManager.AdViewHolder() {
        var videoContainer: FrameLayout? = null
    }

    /**
     * The three slots are filled only when the ad has at least three images.
     */
    private class GroupPicHolder : ExpressManager.AdViewHolder() {
        var image1: ImageView? = null
        var image2: ImageView? = null
        var image3: ImageView? = null
    }


    /**
     * 销毁事件
     */
    fun destroy() {
        // Releases the current ad through the SDK and drops the waiting callback. loadState,
        // container and the timestamps keep their values.
        feedAd?.destroy()
        listener = null
    }

    /**
     * 预加载广告
     */
    fun preload() {
        // loadStartTime is set when a load succeeds, so the ad goes stale 50 units after it.
        val isOversped = DateUtil.isExpired(loadStartTime, 50)//开始加载是否超时
        // This measures time from when the request was issued, with a window of 1 instead of 50,
        // so a request still at state 1 counts as stuck much sooner than a loaded ad counts as
        // stale.
        val isPreingOversped = DateUtil.isExpired(preloadTime, 1)//开始预加载是否超时

        LogUtils.logInfo(
            tag,
            "gromore信息流--> 1、进入预加载 isLoadSuccess=$loadState isOversped=$isOversped isPreingOversped=$isPreingOversped"
        )
        // Any one of three cases starts a request: nothing loaded (0); a successful load older
        // than the 50 window, whatever the state; or a request still at 1 whose start is past the
        // 1 window. For example, state 2 with a recent loadStartTime matches none of them, so the
        // preloaded ad is kept and nothing happens.
        if (
            loadState == 0
            || (loadStartTime > 0 && isOversped)//开始加载已超时
            || (preloadTime > 0 && isPreingOversped && loadState == 1)//预加载中且已超时
        ) {
            LogUtils.logInfo(tag, "gromore信息流--> 2、执行预加载去了=$loadState")
            // The timestamp and state are set before the asynchronous request, so a second
            // preload() during it sees state 1 and only restarts after the 1 window passes.
            preloadTime = System.currentTimeMillis()
            loadState = 1
            // A new container for each request keeps views from an earlier ad out of this cycle.
            // Any caller holding the old container still has it. The application context lets the
            // container outlive the current activity.
            container = FrameLayout(MintsApplication.getContext())
            // Returns at once; results arrive later in the FeedAdListener callbacks.
            loadFeedAd()
        }
    }

    /**
     * 预加载回调接口
     */
    fun onPreloadResult(listener: ExpressAdCallback?) {
        // Computed before the state check but used only when the state is not 1.
        val isOversped = DateUtil.isExpired(loadStartTime, 50)

        // While a load is still running, the callback is stored and returned early;
        // renderExpressAd's onRenderSuccess, or showAd for a custom ad, later delivers the
        // container to it. In every other state the stored listener is cleared first, so only the
        // listener passed in this call is told of success or failure.
        when (loadState) {
            1 -> {
                this.listener = listener
                LogUtils.logInfo(
                    tag,
                    "gromore信息流--> 3.9、广告加载中 LoadSuccess = $loadState"
                )
                return
            }
            else -> this.listener = null
        }

        // Inside this method `listener` is the parameter, not the field that was just cleared.
        // Example: state 2 with a loadStartTime inside the 50 window gets loadSuccess. State 2
        // with an old loadStartTime, or state 0, gets loadFail.
        if (loadState == 2 && !isOversped) {//预加载成功，并且没有超时
            LogUtils.logInfo(
                tag,
                "gromore信息流--> 4、展示广告 LoadSuccess=$loadState isOversped=$isOversped"
            )
            // Resetting to 0 means the next preload() requests a new ad, so the same container is
            // handed out at most once this way. The container is passed as it is, without being
            // rebuilt.
            loadState = 0
            listener?.loadSuccess(container)
        } else {
            // Also reached when nothing was ever loaded, or when the last load or render failed
            // and left the state at 0.
            LogUtils.logError(tag, "gromore信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  ")
            loadState = 0
            listener?.loadFail()
        }
    }

    /**
     * 展示广告的APP合规信息
     */
    private fun bindComplianceInfo(
        item: TTFeedAd,
        holder: AdViewHolder
    ) {
        // Hides the app-info block when the ad carries no compliance data. Otherwise it fills each
        // line from the compliance object.
        if (item.complianceInfo == null) {
            holder.appInfo?.visibility = View.GONE
        } else {
            holder.appInfo?.visibility = View.VISIBLE
            val app = item.complianceInfo

            holder.appName?.text = "应用名称：" + app.appName
            holder.authorName?.text = "开发者：" + app.developerName
            // The package size and permission URL lines always show fixed "unsupported" text, not
            // ad data.
            holder.packageSize?.text = "包大小：" + "不支持"
            holder.permissionsUrl?.text = "权限url:" + "不支持"
            holder.privacyUrl?.text = "隐私url：" + app.privacyUrl
            holder.versionName?.text = "版本号：" + app.appVersion
            // Unlike the other fields, this one is asserted non-null, so every layout passed here
            // must contain permissions_content.
            holder.permissionsContent!!.text = "权限内容:" + formatPermissions(app.permissionsMap)
        }
    }

    /**
     * Joins entries in the map's key order as "key : value " with a trailing space. For example,
     * {a=x, b=y} gives "a : x b : y ". A null map gives an empty string.
     */
    private fun formatPermissions(permissionsMap: Map<String, String>?): String {
        if (permissionsMap == null) {
            return ""
        }
        val stringBuffer = StringBuffer()
        for (key in permissionsMap.keys) {
            stringBuffer.append(key + " : " + permissionsMap[key] + " ")
        }
        return stringBuffer.toString()
    }

    private fun showAd() {
        // onFeedAdLoad calls this only after it has set feedAd and loadState 2.
        if (feedAd == null) {
            return
        }
        val item: TTFeedAd = feedAd ?: return

        // Template ads are rendered by the SDK and reach the container asynchronously in
        // onRenderSuccess. Custom ads are built here from layout files and added straight to the
        // container, which then goes to a listener that asked while loading.
        if (item.mediationManager.isExpress) {//模板广告
            // The SDK renders template ads, and they reach the container asynchronously in
            // onRenderSuccess.
            renderExpressAd(item)
        } else {//自定义广告
            // 按图片模式创建对应的广告视图
            val adView: View? = when (item.imageMode) {
                // Both video modes use the large video layout. An unrecognised mode yields null,
                // and the container is left unchanged.
                TTAdConstant.IMAGE_MODE_SMALL_IMG -> createSmallPicView(container)
                TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL, TTAdConstant.IMAGE_MODE_VIDEO -> createLargeVideoView(container)
                TTAdConstant.IMAGE_MODE_LARGE_IMG -> createLargePicView(
                    container
                )
                TTAdConstant.IMAGE_MODE_GROUP_IMG -> createGroupPicView(container)
                TTAdConstant.IMAGE_MODE_VERTICAL_IMG -> createVerticalPicView(
                    container
                )
                else -> {
                    Log.i(tag, "展示样式错误")
                    null
                }
            }

            if (adView != null) {
                // The ad view fills the container, and removeAllViews clears anything already in
                // it, so the container holds exactly one ad view.
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                container?.removeAllViews()
                container?.addView(adView)
            }
            // Runs only if a caller asked during loading. onPreloadResult then sees state 2 with a
            // loadStartTime set just before showAd, so the freshness check passes and the callback
            // receives the container once. This happens even when adView was null and the
            // container is empty.
            listener?.let { onPreloadResult(it) }
        }
    }

    /**
     * 渲染模板广告并添加广告展示监听器
     */
    private fun renderExpressAd(ad: TTFeedAd) {
        // 设置模板广告渲染监听回调
        ad.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onAdClick() {
                Log.i(tag, "onAdClick")
            }

            // When the SDK reports the ad that was shown, its slot id, eCPM and source network
            // become analytics super properties. adid is the same literal used as the code id in
            // loadFeedAd.
            override fun onAdShow() {
                if (ad.mediationManager != null && ad.mediationManager.showEcpm != null) {
                    val sacParams = HashMap<String, Any>()
                    sacParams["adcode"] = ad.mediationManager.showEcpm.slotId
                    sacParams["ecpm"] = ad.mediationManager.showEcpm.ecpm
                    sacParams["adSource"] = ad.mediationManager.showEcpm.sdkName
                    sacParams["adid"] = "102502280"
                    sacParams["adType"] = "1"
                    AnalyticsManager.getInstance().setSuperProperties(sacParams)
                }
                Log.i(tag, "onAdShow")
                Log.i(tag, "ad mediaExtraInfo " + ad.mediaExtraInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // A failed render puts the state back to idle so the next preload() requests a new
                // ad; the waiting listener is told of the failure and dropped.
                loadState = 0
                LogUtils.logError(tag, "gromore信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code ")
                listener?.loadFail()
                listener = null
            }

            // The dislike callback is bound to whichever activity is current at render time, and
            // it only logs.
            override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                Log.i(tag, "onRenderSuccess")
                ad.setDislikeCallback(
                    ActivityTracker.getCurrentActivity(),
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onCancel() {
                            Log.i(tag, "express dislike 点击了取消")
                        }

                        override fun onSelected(position: Int, reason: String?, enforce: Boolean) {
                            Log.i(tag, "express 点击 $reason")
                        }

                        override fun onShow() {
                            Log.i(tag, "express dislike 点击show")
                        }
                    })
                //获取广告展示view
                val adView = ad.adView
                if (adView != null) {
                    //更改广告父级容器之前先将此View从原始父级中remove掉
                    val parent = adView.parent
                    // A View can have only one parent, and Android's addView throws if the child
                    // is already attached, so the rendered view is detached first.
                    if (parent != null) {
                        (parent as ViewGroup).removeView(adView)
                    }
                    if (container != null) {
                        container?.addView(adView)
                    }
                }
                //使用回调方式回传容器
                listener?.let {
                    // renderSuccess's Boolean decides whether the ad counts as consumed. True
                    // resets the state to 0 so the next preload loads a new ad. False leaves it at
                    // 2, so a later onPreloadResult can still return this container while it is
                    // inside the 50 window.
                    if (it.renderSuccess(container)) {
                        loadState = 0
                    }
                }
                // Dropped whatever the result. If no callback was waiting, the state stays 2 and
                // the rendered container waits for onPreloadResult.
                listener = null
            }
        })
        // The render listener must be set before this call, because render reports through it.
        ad.render()
    }

    /**
     * 加载并将广告视图绑定到视图持有者的实用程序方法
     */
    private fun bindAdViews(
        convertView: View,
        holder: AdViewHolder
    ) {
        // Called by every custom view builder after its holder and binder are filled.
        if (feedAd == null) {
            return
        }
        val ad = feedAd

        //监听dislike，可以监听返回按钮点击
        if (ad?.mediationManager != null && ad.mediationManager.hasDislike()) {
            // The dialog is created when binding, but it is shown only when the icon is tapped.
            // Choosing a reason empties the whole container, which removes the ad wherever the
            // container is attached.
            val dislikeDialog = ad.getDislikeDialog(ActivityTracker.getCurrentActivity())

            holder.dislikeView?.visibility = View.VISIBLE
            holder.dislikeView?.setOnClickListener {
                dislikeDialog.showDislikeDialog()
                dislikeDialog.setDislikeInteractionCallback(object :
                    TTAdDislike.DislikeInteractionCallback {
                    override fun onCancel() {
                        Log.i(tag, "dislike 点击了取消")
                    }

                    override fun onSelected(position: Int, reason: String?, enforce: Boolean) {
                        Log.i(tag, "点击 $reason")
                        container?.removeAllViews()
                    }

                    override fun onShow() {
                        Log.i(tag, "dislike 点击show")
                    }
                })
            }
        } else {
            // Ads without dislike support hide the icon instead of showing a dead control.
            if (holder.dislikeView != null) {
                holder.dislikeView?.visibility = View.GONE
            }
        }

        // bindComplianceInfo needs permissions_content in the layout; see its non-null assertion.
        bindComplianceInfo(ad!!, holder)

        // The item root, texts and icon all count as ad clicks. Null entries come from views a
        // layout lacks.
        val clickViewList = mutableListOf<View?>()//参与点击进行广告跳转的View
        clickViewList.add(convertView)
        clickViewList.add(holder.source)
        clickViewList.add(holder.title)
        clickViewList.add(holder.description)
        clickViewList.add(holder.icon)

        // Adds each mode's media views: the main image, the video container, or all three group
        // images.
        when (holder) {
            is LargePicHolder -> clickViewList.add(holder.mainImage)
            is SmallPicHolder -> clickViewList.add(holder.mainImage)
            is VerticalPicHolder -> clickViewList.add(holder.mainImage)
            is LargeVideoHolder -> clickViewList.add(holder.videoContainer)
            is GroupPicHolder -> {
                clickViewList.add(holder.image1)
                clickViewList.add(holder.image2)
                clickViewList.add(holder.image3)
            }
        }

        // Only the call-to-action button triggers a creative click, which is separate from an
        // ordinary click.
        val creativeViewList = mutableListOf<View?>()//触发创意点击的View
        creativeViewList.add(holder.creativeButton)

        // The cast requires every layout's root to be a ViewGroup. The binder supplies the view
        // ids for this layout, and the interaction listener only logs.
        ad.registerViewForInteraction(ActivityTracker.getCurrentActivity(),
            convertView as ViewGroup, clickViewList, creativeViewList,
            null, object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    Log.i(tag, "onAdClicked")
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    Log.i(tag, "onAdCreativeClick")
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    Log.i(tag, "onAdShow")
                }
            }, holder.binder)

        holder.title?.text = ad.title
        holder.description?.text = ad.description
        println("mcg -->>> title=" + ad.title + "   description=" + ad.description)
        // Falls back to a default source label when the ad's source is null or empty.
        holder.source?.text = if (TextUtils.isEmpty(ad.source)) "广告来源" else ad.source
        val icon: TTImage? = ad.icon
        // The icon image is loaded with Glide only when the ad has an icon. holder.icon is then
        // asserted non-null.
        if (icon != null) Glide.with(ActivityTracker.getCurrentActivity()).load(icon.imageUrl)
            .into(holder.icon!!)

        // 可根据广告交互类型自由设置交互区域的文本提示信息
        val button = holder.creativeButton
        // Browser, landing-page and download ads use the ad's own button text and fall back to a
        // default when it is null. Dial ads always show fixed text. Every other type hides the
        // button.
        when (ad.interactionType) {
            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE -> {
                button?.visibility = View.VISIBLE
                button?.text = ad.buttonText ?: "查看详情"
            }
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                button?.visibility = View.VISIBLE
                button?.text = ad.buttonText ?: "立即下载"
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                button?.visibility = View.VISIBLE
                button?.text = "立即拨打"
            }
            else -> {
                button?.visibility = View.GONE
                Log.i(tag, "交互类型异常")
            }
        }
    }

    /**
     * 创建小图模式的广告视图。
     */
    private fun createSmallPicView(parent: ViewGroup?): View {
        // 获取小尺寸图像广告视图
        val convertView =
            LayoutInflater.from(ActivityTracker.getCurrentActivity())
                .inflate(R.layout.mediation_listitem_ad_small_pic, parent, false)
        // Each builder follows the same steps: inflate against the container without attaching,
        // find the views, build a binder for the same layout, bind the ad, then load the images.
        val viewHolder = SmallPicHolder()
        viewHolder.title = convertView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        viewHolder.source = convertView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        viewHolder.description = convertView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        viewHolder.mainImage = convertView.findViewById<ImageView>(R.id.iv_listitem_image)
        viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_listitem_icon)
        viewHolder.dislikeView = convertView.findViewById<ImageView>(R.id.iv_listitem_dislike)

        viewHolder.creativeButton = convertView.findViewById<Button>(R.id.btn_listitem_creative)


        viewHolder.appInfo = convertView.findViewById<LinearLayout>(R.id.app_info)
        viewHolder.appName = convertView.findViewById<TextView>(R.id.app_name)
        viewHolder.authorName = convertView.findViewById<TextView>(R.id.author_name)
        viewHolder.packageSize = convertView.findViewById<TextView>(R.id.package_size)
        viewHolder.permissionsUrl = convertView.findViewById<TextView>(R.id.permissions_url)
        viewHolder.privacyUrl = convertView.findViewById<TextView>(R.id.privacy_agreement)
        viewHolder.versionName = convertView.findViewById<TextView>(R.id.version_name)
        viewHolder.permissionsContent = convertView.findViewById<TextView>(R.id.permissions_content)
        // The binder's ids must match views in mediation_listitem_ad_small_pic. Mediation
        // rendering looks them up in that layout.
        viewHolder.binder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_small_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        // Binding happens before the image load, so the title, compliance data and click
        // registration do not depend on the image list.
        bindAdViews(convertView, viewHolder)
        // A missing or empty image list returns the view with no main image.
        if (feedAd != null && (feedAd?.imageList?.size ?: 0) == 0) {
            return convertView
        }
        if (feedAd != null) {
            // The list is non-null and non-empty here because the check above returned otherwise.
            // With three images, only index 0 is shown.
            val image = feedAd?.imageList!![0]
            if (image != null) {
                val imageURL = image.imageUrl
                if (imageURL != null) {
                    Glide.with(ActivityTracker.getCurrentActivity()).load(imageURL)
                        .into(viewHolder.mainImage!!)
                }
            }
        }
        return convertView
    }

    /**
     * 创建大图模式的广告视图。
     */
    private fun createLargePicView(parent: ViewGroup?): View {
        // 获取大尺寸图像广告视图
        val convertView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_large_pic, parent, false)
        // Same steps as the small-picture builder, with logoLayout also stored.
        val viewHolder = LargePicHolder()
        viewHolder.title = convertView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        viewHolder.description = convertView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        viewHolder.source = convertView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        viewHolder.mainImage = convertView.findViewById<ImageView>(R.id.iv_listitem_image)
        viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_listitem_icon)
        viewHolder.dislikeView = convertView.findViewById<ImageView>(R.id.iv_listitem_dislike)

        viewHolder.creativeButton = convertView.findViewById<Button>(R.id.btn_listitem_creative)
        viewHolder.logoLayout = convertView.findViewById<RelativeLayout>(R.id.tt_ad_logo)


        viewHolder.appInfo = convertView.findViewById<LinearLayout>(R.id.app_info)
        viewHolder.appName = convertView.findViewById<TextView>(R.id.app_name)
        viewHolder.authorName = convertView.findViewById<TextView>(R.id.author_name)
        viewHolder.packageSize = convertView.findViewById<TextView>(R.id.package_size)
        viewHolder.permissionsUrl = convertView.findViewById<TextView>(R.id.permissions_url)
        viewHolder.privacyUrl = convertView.findViewById<TextView>(R.id.privacy_agreement)
        viewHolder.versionName = convertView.findViewById<TextView>(R.id.version_name)
        viewHolder.permissionsContent = convertView.findViewById<TextView>(R.id.permissions_content)


        viewHolder.binder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image)
            .callToActionId(R.id.btn_listitem_creative)
            .logoLayoutId(R.id.tt_ad_logo)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        bindAdViews(convertView, viewHolder)
        // Same empty-list rule as the small-picture builder: no image means the view is returned
        // without a main image.
        if (feedAd != null && (feedAd?.imageList?.size ?: 0) == 0) {
            return convertView
        }
        if (feedAd != null) {
            val image = feedAd?.imageList!![0]
            if (image != null) {
                val imageURL = image.imageUrl
                if (imageURL != null) {
                    Glide.with(ActivityTracker.getCurrentActivity()).load(imageURL)
                        .into(viewHolder.mainImage!!)
                }
            }
        }
        return convertView
    }

    /**
     * 创建竖图模式的广告视图。
     */
    private fun createVerticalPicView(parent: ViewGroup?): View {
        // 获取竖图广告视图
        val convertView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_vertical_pic, parent, false)
        // Same steps as the small-picture builder, using the vertical layout. logoLayout is not
        // stored.
        val viewHolder = VerticalPicHolder()
        viewHolder.title = convertView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        viewHolder.source = convertView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        viewHolder.description = convertView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        viewHolder.mainImage = convertView.findViewById<ImageView>(R.id.iv_listitem_image)
        viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_listitem_icon)
        viewHolder.dislikeView = convertView.findViewById<ImageView>(R.id.iv_listitem_dislike)

        viewHolder.creativeButton = convertView.findViewById<Button>(R.id.btn_listitem_creative)


        viewHolder.appInfo = convertView.findViewById<LinearLayout>(R.id.app_info)
        viewHolder.appName = convertView.findViewById<TextView>(R.id.app_name)
        viewHolder.authorName = convertView.findViewById<TextView>(R.id.author_name)
        viewHolder.packageSize = convertView.findViewById<TextView>(R.id.package_size)
        viewHolder.permissionsUrl = convertView.findViewById<TextView>(R.id.permissions_url)
        viewHolder.privacyUrl = convertView.findViewById<TextView>(R.id.privacy_agreement)
        viewHolder.versionName = convertView.findViewById<TextView>(R.id.version_name)
        viewHolder.permissionsContent = convertView.findViewById<TextView>(R.id.permissions_content)


        viewHolder.binder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_vertical_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .iconImageId(R.id.iv_listitem_icon)
            .callToActionId(R.id.btn_listitem_creative)
            .sourceId(R.id.tv_listitem_ad_source)
            .logoLayoutId(R.id.tt_ad_logo)
            .build()
        bindAdViews(convertView, viewHolder)
        if (feedAd != null && (feedAd?.imageList?.size ?: 0) == 0) {
            return convertView
        }
        if (feedAd != null) {
            val image = feedAd?.imageList!![0]
            if (image != null) {
                val imageURL = image.imageUrl
                if (imageURL != null) {
                    Glide.with(ActivityTracker.getCurrentActivity()).load(imageURL)
                        .into(viewHolder.mainImage!!)
                }
            }
        }
        return convertView
    }

    /**
     * 创建大视频模式的广告视图。
     */
    private fun createLargeVideoView(parent: ViewGroup?): View? {
        // 获取大尺寸视频广告视图
        val convertView: View = try {
            // A failed inflation returns null, which showAd handles like an unknown mode: nothing
            // is added to the container.
            LayoutInflater.from(ActivityTracker.getCurrentActivity())
                .inflate(R.layout.mediation_listitem_ad_large_video, parent, false)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val viewHolder = LargeVideoHolder()
        // Any exception after inflation still returns the partly bound view, which showAd then
        // adds to the container.
        try {
            viewHolder.title = convertView.findViewById<TextView>(R.id.tv_listitem_ad_title)
            viewHolder.description = convertView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
            viewHolder.source = convertView.findViewById<TextView>(R.id.tv_listitem_ad_source)
            viewHolder.videoContainer = convertView.findViewById<FrameLayout>(R.id.iv_listitem_video)
            viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_listitem_icon)
            viewHolder.dislikeView = convertView.findViewById<ImageView>(R.id.iv_listitem_dislike)

            viewHolder.creativeButton = convertView.findViewById<Button>(R.id.btn_listitem_creative)
            viewHolder.logoLayout = convertView.findViewById<RelativeLayout>(R.id.tt_ad_logo)

            viewHolder.appInfo = convertView.findViewById<LinearLayout>(R.id.app_info)
            viewHolder.appName = convertView.findViewById<TextView>(R.id.app_name)
            viewHolder.authorName = convertView.findViewById<TextView>(R.id.author_name)
            viewHolder.packageSize = convertView.findViewById<TextView>(R.id.package_size)
            viewHolder.permissionsUrl = convertView.findViewById<TextView>(R.id.permissions_url)
            viewHolder.privacyUrl = convertView.findViewById<TextView>(R.id.privacy_agreement)
            viewHolder.versionName = convertView.findViewById<TextView>(R.id.version_name)
            viewHolder.permissionsContent = convertView.findViewById<TextView>(R.id.permissions_content)


            // The video container is registered as the media view instead of a main image.
            viewHolder.binder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_video)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mediaViewIdId(R.id.iv_listitem_video)//media view
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
                .build()

            // A VideoView is added only when the ad exposes customVideo with a non-empty URL.
            // Otherwise the video container is left empty here.
            var videoUrl = ""
            if (feedAd != null && feedAd?.customVideo != null) {
                videoUrl = feedAd?.customVideo?.videoUrl ?: ""
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                // The cast requires iv_listitem_video to exist. If it is missing, the cast throws
                // and the catch below returns the view.
                playVideo(viewHolder.videoContainer as FrameLayout, videoUrl)
            }
            // The video events are only logged.
            feedAd?.setVideoAdListener(object : TTFeedAd.VideoAdListener {
                override fun onProgressUpdate(current: Long, duration: Long) {
                    Log.i(tag, "onProgressUpdate")
                }

                override fun onVideoAdComplete(view: TTFeedAd?) {
                    Log.i(tag, "onVideoAdComplete")
                }

                override fun onVideoAdContinuePlay(view: TTFeedAd?) {
                    Log.i(tag, "onVideoAdContinuePlay")
                }

                override fun onVideoAdPaused(view: TTFeedAd?) {
                    Log.i(tag, "onVideoAdPaused")
                }

                override fun onVideoAdStartPlay(view: TTFeedAd?) {
                    Log.i(tag, "onVideoAdStartPlay")
                }

                override fun onVideoError(errorCode: Int, errorMsg: Int) {
                    Log.i(tag, "onVideoError")
                }

                override fun onVideoLoad(view: TTFeedAd?) {
                    Log.i(tag, "onVideoLoad")
                }
            })
            // The download events are only logged.
            feedAd?.setDownloadListener(object : TTAppDownloadListener {
                override fun onDownloadActive(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadActive")
                }

                override fun onDownloadFailed(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadFailed")
                }

                override fun onDownloadFinished(
                    totalBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadFinished")
                }

                override fun onDownloadPaused(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    Log.i(tag, "onDownloadPaused")
                }

                override fun onIdle() {
                    Log.i(tag, "setDownloadListener")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    Log.i(tag, "onInstalled")
                }

            })
            // 将广告内容绑定到视图
            bindAdViews(convertView, viewHolder)
        } catch (e: Exception) {
            // Any failure in the view lookups, video start or binding lands here. The view is
            // still returned.
            e.printStackTrace()
            return convertView
        }
        return convertView
    }

    /**
     * 创建组合图片模式的广告视图。
     */
    private fun createGroupPicView(parent: ViewGroup?): View {
        // 获取组合式图片广告视图
        val convertView = LayoutInflater.from(ActivityTracker.getCurrentActivity())
            .inflate(R.layout.mediation_listitem_ad_group_pic, parent, false)

        // Same steps as the other builders. The binder also maps the three group image ids, with
        // image1 doubling as the main image.
        val viewHolder = GroupPicHolder()
        viewHolder.title = convertView.findViewById<TextView>(R.id.tv_listitem_ad_title)
        viewHolder.source = convertView.findViewById<TextView>(R.id.tv_listitem_ad_source)
        viewHolder.description = convertView.findViewById<TextView>(R.id.tv_listitem_ad_desc)
        viewHolder.image1 = convertView.findViewById<ImageView>(R.id.iv_listitem_image1)
        viewHolder.image2 = convertView.findViewById<ImageView>(R.id.iv_listitem_image2)
        viewHolder.image3 = convertView.findViewById<ImageView>(R.id.iv_listitem_image3)
        viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_listitem_icon)
        viewHolder.dislikeView = convertView.findViewById<ImageView>(R.id.iv_listitem_dislike)

        viewHolder.creativeButton = convertView.findViewById<Button>(R.id.btn_listitem_creative)
        viewHolder.logoLayout = convertView.findViewById<RelativeLayout>(R.id.tt_ad_logo)

        viewHolder.appInfo = convertView.findViewById<LinearLayout>(R.id.app_info)
        viewHolder.appName = convertView.findViewById<TextView>(R.id.app_name)
        viewHolder.authorName = convertView.findViewById<TextView>(R.id.author_name)
        viewHolder.packageSize = convertView.findViewById<TextView>(R.id.package_size)
        viewHolder.permissionsUrl = convertView.findViewById<TextView>(R.id.permissions_url)
        viewHolder.privacyUrl = convertView.findViewById<TextView>(R.id.privacy_agreement)
        viewHolder.versionName = convertView.findViewById<TextView>(R.id.version_name)
        viewHolder.permissionsContent = convertView.findViewById<TextView>(R.id.permissions_content)


        viewHolder.binder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_group_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image1)   //图片主要显示image1 的位置
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .groupImage1Id(R.id.iv_listitem_image1)  // 组图样式1
            .groupImage2Id(R.id.iv_listitem_image2)  // 组图样式2
            .groupImage3Id(R.id.iv_listitem_image3)  // 组图样式3
            .build()

        bindAdViews(convertView, viewHolder)
        // 加载三张图片
        if ((feedAd?.imageList?.size ?: 0) >= 3) {
            // Images load only when at least three are present. With two, all three slots stay
            // empty. Each slot skips a null URL independently.
            val mImageUrl1 = feedAd?.imageList?.get(0)?.imageUrl
            val mImageUrl2 = feedAd?.imageList?.get(1)?.imageUrl
            val mImageUrl3 = feedAd?.imageList?.get(2)?.imageUrl
            if (mImageUrl1 != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(mImageUrl1)
                    .into(viewHolder.image1!!)
            }
            if (mImageUrl2 != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(mImageUrl2)
                    .into(viewHolder.image2!!)
            }
            if (mImageUrl3 != null) {
                Glide.with(ActivityTracker.getCurrentActivity())
                    .load(mImageUrl3)
                    .into(viewHolder.image3!!)
            }
        }

        return convertView
    }

    /**
     * 播放视频 通过VideoView容器渲染
     */
    private fun playVideo(videoContainer: ViewGroup, url: String) {
        // Each call creates a new VideoView from the application context and adds it to the given
        // container.
        videoView = VideoView(MintsApplication.getContext())
        videoContainer.addView(videoView)
        // Captured so the listeners below and the start report go to the ad's own video reporter.
        customVideo = feedAd?.customVideo
        videoView?.setVideoURI(Uri.parse(url))
        // Reports the playback position and MediaPlayer codes. Returning false does not consume
        // the error, so VideoView's own error handling still runs.
        videoView?.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
            customVideo?.reportVideoError(videoView!!.currentPosition, what, extra)
            false
        })
        videoView?.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp ->
            customVideo?.reportVideoFinish()//上报播放完成
        })
        // Playback starts before the start report is sent.
        videoView?.start()
        customVideo?.reportVideoStart()//上报开始播放
    }

    /**
     * 加载穿山甲信息流广告
     */
    private fun loadFeedAd() {
        // A new SDK loader is created for each request, from the activity that is current at that
        // moment.
        val mCurrActivity = ActivityTracker.getCurrentActivity()
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(mCurrActivity)
        // Screen width is the accepted image width, and the height is 0. Three ads are requested,
        // but onFeedAdLoad uses only the first.
        mTTAdNative.loadFeedAd(
            AdSlot.Builder().setCodeId("102502280")
                .setImageAcceptedSize(
                    ViewUtils.getScreenWidth(MintsApplication.getContext()).toInt(),
                    0
                )
                .setAdCount(3)
                .build(),
            object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.logError(tag, "gromore信息流--> 3、load feed ad error : $code, $message")
                    // Back to idle, so the next preload() matches the state-0 case and requests
                    // again.
                    loadState = 0
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    // A null list returns without changing the state. It stays 1 until preload's
                    // 1-window check starts a new request, and a waiting callback stays stored.
                    if (ads == null) {
                        return
                    }
                    // An empty list is treated like an error: the state goes back to idle.
                    if (ads.isEmpty()) {
                        loadState = 0
                        return
                    }
                    if (ads.size > 0) {
                        // The state and loadStartTime are set before showAd, because showAd may
                        // call onPreloadResult, which needs state 2 and a fresh timestamp to
                        // report success.
                        feedAd = ads[0]
                        loadState = 2
                        loadStartTime = System.currentTimeMillis()
                        showAd()
                    }
                }
            }
        )
    }
}
