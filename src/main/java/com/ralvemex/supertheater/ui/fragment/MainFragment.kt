/*
 * Builds the home screen and runs its reward flows. The screen shows a banner carousel, a
 * horizontal list of recent videos, and category tabs bound to a ViewPager2 of child pages.
 * HomePresenter does the loading and reports back through the HomeView callbacks: onFirstVisible
 * builds the views, onVisible starts the requests, and the callbacks fill lists or open dialogs.
 * Withdrawals chain dialogs and reward ads (sign dialog, FORCASH_SIGN ad, payout dialog, draw
 * dialog, FORCASH_SIGN_MORE ad), with each step posted on a delay that first checks isAdded. The
 * boolean flags are shared across callbacks so ads and dialogs open once.
 */
package com.ralvemex.supertheater.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.launch.AlipayAuthManager
import app.launch.AnalyticsManager
import app.launch.UserPrefs
import app.launch.VideoLauncher
import app.presenter.HomePresenter
import app.video.view.HomeView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.mvp.model.BannerBean
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.FirstVedioBean
import com.ralvemex.supertheater.mvp.model.HotStyleTypesBean
import com.ralvemex.supertheater.mvp.model.HotStyleTypesList
import com.ralvemex.supertheater.mvp.model.SignInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.ui.activitys.LoadingActivity
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.WatchRecordActivity
import com.ralvemex.supertheater.ui.activitys.WebActivity
import com.ralvemex.supertheater.ui.adapter.HomeVideoPageAdapter
import com.ralvemex.supertheater.ui.adapter.ImageTitleAdapter
import com.ralvemex.supertheater.ui.adapter.TopAdapter
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.DialogUtils
import com.ralvemex.supertheater.ui.widgets.DrawAlipayDialog
import com.ralvemex.supertheater.ui.widgets.NewcomerDialog
import com.ralvemex.supertheater.ui.widgets.SignDrawDialog
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_main.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import json.JsonUtils
import click.ClickFilter
import ad.AdBannerHelper
import config.AgreementUrls
import config.AppConfig
import fullscreenad.HalfScreenAdManager
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.RewardToast
import com.ralvemex.supertheater.utils.TraySingleton

/**
 * 首页模块。
 */
@Suppress("DEPRECATION")
class MainFragment : LazyLoadBaseFragment(), HomeView, View.OnClickListener, OnRefreshListener {
    /**
     * 顶部剧集横向列表适配器
     */
    private var topAdapter: TopAdapter? = null

    /**
     * 分类频道对应的视频分页适配器
     */
    private var videoPageAdapter: HomeVideoPageAdapter? = null

    /**
     * 分类频道列表
     */
    private val hotStyleTypes = ArrayList<HotStyleTypesBean>()
    /**
     * Filled in onBannersLoaded with only a title and an image per item for ImageTitleAdapter;
     * banner clicks index back into the loaded list by position, not into this list.
     */
    private val banners = ArrayList<BannerBean>()

    /**
     * 新人图标的跳动动画
     */
    private var newcomerAnimation: YoYo.YoYoString? = null

    /**
     * 已处理过签到弹窗前的广告
     */
    private var signAdShown = false

    /**
     * 已显示过新人奖励弹窗
     */
    private var newcomerShown = false

    /**
     * 无签到信息时已显示过广告
     */
    private var noSignAdShown = false

    /**
     * 签到提现弹窗已被用户处理
     */
    private var rewardPending = false

    /**
     * 新人奖励弹窗
     */
    var newcomerDialog: NewcomerDialog? = null
        /**
         * Readable from outside but assigned only here; each showNewcomerDialog call replaces it
         * with a new instance.
         */
        private set

    /**
     * 签到信息
     */
    private var signMsg: SignInfoBean.SignMsgBean? = null

    /**
     * 签到提现弹窗
     */
    var signDrawDialog: SignDrawDialog? = null
        /**
         * Replaced on every showSignDrawDialog call; the delayed step in dispatchAdReward
         * dismisses whichever instance is current, guarded by rewardPending.
         */
        private set

    /**
     * 支付宝提现到账弹窗
     */
    private var alipayDialog: DrawAlipayDialog? = null
    /**
     * Null until onUserInfoLoaded first runs; dispatchAdReward, showSignDialog and onClick each
     * fall back or skip while it is null.
     */
    private var userMsg: UserBean.UserMsgBean? = null

    /**
     * 图标飞行动画的路径
     */
    private var pathMeasure: PathMeasure? = null
    /**
     * Buffer that getPosTan fills with the x and y of each animation frame; every frame writes it
     * and then reads it on the main thread.
     */
    private val position = FloatArray(2)
    /**
     * Created on first use, attached in initViewsAndEvents and detached in onDestroy; its results
     * come back through this class's HomeView overrides.
     */
    private val homePresenter by lazy { HomePresenter() }
    /**
     * The same list instance backs TopAdapter, so clear/addAll followed by notifyDataSetChanged is
     * enough to refresh the row.
     */
    private val videos = ArrayList<VedioBean>()
    /**
     * An empty userId here decides between device login and loading the home data, both in
     * onVisible and in the delayed check.
     */
    private val userManager by lazy { UserPrefs.getInstance() }

    /**
     * 主导航页填充根页面视图。
     */
    override fun getLayoutId(): Int {

        // The synthetic view properties used below (rv_main_list, vp2, tablayout, banner, rl and
        // others) all come from this layout.
        return R.layout.fragment_main
    }

    /**
     * 视图就绪后准备首屏内容。
     */
    override fun onFirstVisible() {
        // Views and adapters must exist before the click bindings and the 200 ms delayed check,
        // which touch them.
        setupContent()
        bindClickListeners()
        scheduleDelayedCheck()
    }

    /**
     * 页面恢复可见时刷新首页首屏数据。
     */
    override fun onVisible() {
        // Any login state other than 0 leaves the page untouched: no banner ad, no carousel
        // restart and no data requests.
        if (AppConfig.loginState != 0) {
            return
        }
        // When ClickFilter reports a fast repeat for the banner's id, the whole refresh is
        // skipped, so quick hide/show cycles do not repeat the requests.
        if (ClickFilter.isFastClick(banner?.id)) {
            return
        }
        // 显示横幅广告
        AdBannerHelper.show(requireActivity(), fl_main_banner)
        // Restarts the carousel that onInvisible stopped.
        banner?.start()
        MyExpressManager.instance.preload()

        // 二次校验用户是否登录
        if (TextUtils.isEmpty(userManager?.userId)) {
            // Without a user id, only the device login runs; the four home loads below wait for a
            // later visible pass that finds an id.
            homePresenter.loginByDevice()
        } else {
            // 已登录，加载首页数据
            homePresenter.loadUserInfo()
            homePresenter.loadHomeBanners()
            homePresenter.loadHistory()
            homePresenter.loadHotStyles()
        }
        if (AppConfig.firstLaunch) {
            // The global flag is cleared before posting, so later onVisible calls never queue this
            // half-screen ad again.
            AppConfig.firstLaunch = false
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isAdded) {
                    return@postDelayed
                }
                // A null callback means nothing follows the ad.
                HalfScreenAdManager.getInstance().showAd(requireActivity(), null)
            }, 200)
        }
    }

    /**
     * 页面不可见时停止轮播和新人图标动画。
     */
    override fun onInvisible() {
        // Mirrors onVisible: the carousel stops and the pulse is cleared, so the next visible pass
        // or user-info callback can start a fresh one.
        banner?.stop()
        newcomerAnimation?.stop()
        newcomerAnimation = null
    }

    /**
     * 初始化顶部剧集列表、分类频道和标签栏。
     */
    private fun setupContent() {
        // The adapter wraps the shared videos list; onVideoListLoaded refills it.
        topAdapter = TopAdapter(videos)
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_main_list.layoutManager = manager
        rv_main_list.adapter = topAdapter

        topAdapter?.setItemClickListener(object : TopAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Guards taps that arrive after videos was cleared; the position comes straight
                // from the adapter.
                if (videos.size > 0) {
                    VideoLauncher.openVideo(requireActivity(), videos[position])
                }
            }
        })

        // Pages follow hotStyleTypes, which stays empty until onHotStyleTypesLoaded fills it and
        // notifies this adapter.
        videoPageAdapter = HomeVideoPageAdapter(hotStyleTypes, this)
        vp2.adapter = videoPageAdapter

        // Extension defined near the end of this class; it widens the swipe threshold through
        // reflection.
        vp2.reduceViewPagerDragSensitivity()

        // One tab per page. The tab id is set to the page position, and a custom title view is set
        // only when types exist, so updateTabColor has nothing to color while the list is empty.
        TabLayoutMediator(tablayout, vp2) { tab, position ->
            tab.id = position
            if (hotStyleTypes.size > 0) {
                tab.customView = createTabView(hotStyleTypes[position].type)
            }
        }.attach()

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabColor(tab, true)
                // Stores the position in the companion's selectedTab, which onRefresh and
                // onHiddenChanged use to pick the current child fragment.
                selectTab(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabColor(tab, false)
            }

            // Reselecting a tab changes neither color nor selectedTab.
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 预加载Fragment
        vp2.offscreenPageLimit = 100
    }

    /**
     * 绑定所有需要响应点击事件的控件。
     */
    private fun bindClickListeners() {
        // Every clickable view below routes to onClick, which tells them apart by view id.
        srlMainPage.setOnRefreshListener(this)
        tv_main_watchmore.setOnClickListener(this)
        iv_main_sign.setOnClickListener(this)
        btn_draw_gold.setOnClickListener(this)
        btn_draw_cash.setOnClickListener(this)
        iv_main_newcomer.setOnClickListener(this)
    }

    /**
     * 延迟检查登录状态，已登录时请求首屏视频。
     */
    private fun scheduleDelayedCheck() {
        // A new Timer fires once after 200 ms off the main thread; runOnUiThread moves the work
        // back to the UI thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    // Runs 200 ms after first visibility on a Timer thread and then switches to
                    // the UI thread. Nothing runs if the fragment is detached by then.
                    if (ClickFilter.isFastClick(rv_main_list?.id)) {
                        return@runOnUiThread
                    }
                    // 二次校验用户是否登录
                    if (!TextUtils.isEmpty(userManager?.userId)) {
                        // Only a known user id triggers the first-video request, whose result
                        // arrives in showFirstVideo.
                        homePresenter.loadFirstVideo()
                        // The page-exit event is tracked right after the request is made, whatever
                        // the request's outcome.
                        AnalyticsManager.getInstance().trackPageExit()
                    }
                }
            }
        }, 200)
    }

    /**
     * 播放激励视频，未展示就失败时改用备用加载
     */
    private fun loadRewardAd(type: String) {
        // The primary AdManager is tried first. The type string is both the ad slot and the key
        // dispatchAdReward uses to pick the reward branch, and a reward from either loader goes
        // through that same dispatch.
        AdManager.getInstance().loadRewardAd(requireActivity(), type, object : AdCallback {
            // Kept per callback object, so a failure reported after the ad was displayed does not
            // start the fallback loader.
            private var adShown = false
            override fun onAdShown() {
                this.adShown = true
            }

            override fun onReward(map: HashMap<String, Any>?) {
                dispatchAdReward(type)
            }

            override fun onAdFailed() {
                // The ad was already on screen, so no retry and no error toast.
                if (this.adShown) {
                    return
                }
                // The loading overlay shown here is dismissed in every fallback callback: shown,
                // rewarded or failed.
                showLoadingWithImage("正在获取视频",false)
                RewardVideoLoader.load(requireActivity(), type, object : AdCallback {
                    override fun onAdShown() {
                        dismissLoading()
                    }

                    override fun onReward(map: HashMap<String, Any>?) {
                        dismissLoading()
                        dispatchAdReward(type)
                    }

                    override fun onAdFailed() {
                        dismissLoading()
                        // Reached only when both the primary and the fallback loader fail.
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    /**
     * 按广告位发放激励视频奖励
     */
    private fun dispatchAdReward(type: String) {
        // Types with no branch here grant nothing.
        when (type) {
            "REWARD_FIRST" -> {
                // 新人奖励
                val rewardCoin = userMsg?.rewardCoin ?: 0
                // Timing from the reward: at 300 ms the cash text and toast appear; at 1700 ms
                // (300 + 1400) the first red packet flies, then more at 1800, 1900 and 2000 ms; at
                // 2300 ms (300 + 2000) the text is set again and the sign dialog may open.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isAdded) {
                        return@postDelayed
                    }
                    tv_cash.text = "18.88元"
                    RewardToast.showRewardToast(requireContext(), rewardCoin, 0)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) {
                            return@postDelayed
                        }
                        playFlyAnimation(iv_main_tempanim, iv_cash, R.mipmap.ic_redpkg)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) {
                                return@postDelayed
                            }
                            playFlyAnimation(iv_main_tempanim, iv_cash, R.mipmap.ic_redpkg)
                        }, 100)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) {
                                return@postDelayed
                            }
                            playFlyAnimation(iv_main_tempanim, iv_cash, R.mipmap.ic_redpkg)
                        }, 200)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) {
                                return@postDelayed
                            }
                            playFlyAnimation(iv_main_tempanim, iv_cash, R.mipmap.ic_redpkg)
                        }, 300)
                    }, 1400)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) {
                            return@postDelayed
                        }
                        tv_cash.text = "18.88元"
                        // signAdShown stays false while the newcomer task is active
                        // (onUserInfoLoaded skips the sign ad then), so the newcomer reward opens
                        // the sign dialog here; showSignDialog itself returns while signMsg is
                        // null.
                        if (!signAdShown) {
                            showSignDialog()
                        }
                    }, 2000)
                }, 300)
            }

            "FORCASH_SIGN" -> {
                // 签到提现
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isAdded) {
                        return@postDelayed
                    }
                    // drawCash was derived in onUserInfoLoaded from surCash and cashCashFirst.
                    AppConfig.remainingCash = AppConfig.drawCash
                    // The 0.01 fallback applies only when no sign info has been stored.
                    showAlipayDraw(signMsg?.cashCashFirst ?: 0.01)
                    // Timeline: the payout dialog at 300 ms, then at 3300 ms it closes and draw
                    // dialog 0 opens, then at 6800 ms the automatic follow-up below runs unless
                    // the user already acted.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) {
                            return@postDelayed
                        }
                        alipayDialog?.dismiss()
                        showSignDrawDialog(0)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) {
                                return@postDelayed
                            }
                            // Clicking or closing draw dialog 0 sets rewardPending. If neither
                            // happened within 3.5 s, the dialog is dismissed and the second ad
                            // starts 2.5 s after the loading screen.
                            if (!rewardPending) {
                                signDrawDialog?.dismiss()
                                val bundle = Bundle()
                                bundle.putString("TEXT", "正在为您发放奖励..")
                                openActivity(LoadingActivity::class.java, bundle)
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (!isAdded) {
                                        return@postDelayed
                                    }
                                    loadRewardAd("FORCASH_SIGN_MORE")
                                }, 2500)
                            }
                            // Reset in both cases, so the next withdrawal round starts with the
                            // flag cleared.
                            rewardPending = false
                        }, 3500)
                    }, 3000)
                }, 300)
            }

            // Past day 7 the draw dialog's ad continues as the second withdrawal does.
            "FORCASH_SIGN_MORE", "FORCASH_SIGN_AFTER7" -> {
                // 再次提现
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isAdded) {
                        return@postDelayed
                    }
                    // lastDrawCash was derived in onUserInfoLoaded from drawCash and
                    // cashCashSecond.
                    AppConfig.remainingCash = AppConfig.lastDrawCash
                    showAlipayDraw(signMsg?.cashCashSecond ?: 0.01)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) {
                            return@postDelayed
                        }
                        alipayDialog?.dismiss()
                        // Draw dialog 1 has an empty click branch, so this chain ends when the
                        // user dismisses it.
                        showSignDrawDialog(1)
                    }, 3000)
                }, 300)
            }
        }
    }

    /**
     * 显示支付宝提现到账弹窗
     */
    private fun showAlipayDraw(cash: Double) {
        // The unit id is tracked before the isAdded check, so the event is recorded even when no
        // dialog opens.
        AnalyticsManager.getInstance().trackAlipay(signMsg?.unitId)
        if (!isAdded) {
            return
        }
        // Overwrites the previous reference; dispatchAdReward dismisses whichever payout dialog is
        // current 3 s later.
        alipayDialog = DrawAlipayDialog(requireContext(), cash)
        alipayDialog!!.show()
    }

    /**
     * 显示新人奖励弹窗
     */
    private fun showNewcomerDialog(rewardCoin: Int) {
        if (!isAdded) {
            return
        }
        // Tapping tv_newcomer_time closes the dialog and reveals the newcomer icon, which starts
        // pulsing 300 ms later.
        newcomerDialog = NewcomerDialog(requireContext(), rewardCoin, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View) {
                if (v.id == R.id.tv_newcomer_time) {
                    newcomerDialog?.dismiss()
                    iv_main_newcomer.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) {
                            return@postDelayed
                        }
                        // Stopping the running pulse first keeps a single infinite animation on
                        // the icon.
                        newcomerAnimation?.stop()
                        newcomerAnimation = null
                        newcomerAnimation = YoYo.with(Techniques.Pulse)
                            .duration(500)
                            .repeat(Animation.INFINITE)
                            .playOn(iv_main_newcomer)
                    }, 300)
                }
            }
        })
        // The dialog's ad button closes it and starts the REWARD_FIRST ad, whose reward flow later
        // opens the sign dialog.
        newcomerDialog?.adListener = object : NewcomerDialog.AdListener {
            override fun showAd() {
                newcomerDialog?.dismiss()
                loadRewardAd("REWARD_FIRST")
            }
        }
        newcomerDialog!!.show()
    }

    /**
     * 显示签到弹窗
     */
    private fun showSignDialog() {
        // signMsg is required both for the dialog content and for the non-null argument passed at
        // the end.
        if (signMsg == null) {
            return
        }
        if (!isAdded) {
            return
        }
        DialogUtils.showSignDialog(requireContext(), object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View) {
                when (v.id) {
                    R.id.iv_close -> {
                        dialog?.dismiss()
                    }

                    // Withdrawal needs loaded user data. Without a linked payout account,
                    // authorization runs first and then the same steps as the else branch, 500 ms
                    // later: close the dialog, open the loading screen, and start the FORCASH_SIGN
                    // ad after 2.5 s.
                    R.id.tv_sign_withdraw -> {
                        val bean = userMsg
                        if (bean != null) {
                            if (!bean.isAlipaySet) {
                                showToast("支付宝拉起授权")
                                AlipayAuthManager.authorize(requireActivity(), object : AlipayAuthManager.AuthCallback {
                                    override fun onAuthSuccess() {
                                        showToast("支付宝授权成功")
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            if (!isAdded) return@postDelayed
                                            dialog?.dismiss()
                                            val bundle = Bundle()
                                            if (signMsg != null) {
                                                // signDay is 1-based here: for example, signDay 3
                                                // reads signWeekCashArr[2] to build the amount text.
                                                bundle.putString(
                                                    "TEXT",
                                                    signMsg!!.signWeekCashArr[signMsg!!.signDay - 1].toString() + "元现金马上到账"
                                                )
                                            }
                                            openActivity(LoadingActivity::class.java, bundle)
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                if (!isAdded) return@postDelayed
                                                loadRewardAd("FORCASH_SIGN")
                                            }, 2500)
                                        }, 500)
                                    }

                                    // A failed authorization only shows a toast; the sign dialog
                                    // stays open.
                                    override fun onAuthFailed(resultStatus: String) {
                                        showToast("支付宝授权失败 $resultStatus")
                                    }
                                })
                            } else {
                                dialog?.dismiss()
                                val bundle = Bundle()
                                if (signMsg != null) {
                                    bundle.putString(
                                        "TEXT",
                                        signMsg!!.signWeekCashArr[signMsg!!.signDay - 1].toString() + "元现金马上到账"
                                    )
                                }
                                openActivity(LoadingActivity::class.java, bundle)
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (!isAdded) return@postDelayed
                                    loadRewardAd("FORCASH_SIGN")
                                }, 2500)
                            }
                        }
                    }

                    // Opens WebActivity with the title and URL under the keys web_title and
                    // web_url.
                    R.id.tv_sign_rule -> {
                        val bundle = Bundle()
                        bundle.putString("web_title", "提现规则")
                        bundle.putString(
                            "web_url",
                            AgreementUrls.getWithdrawRulesUrl()
                        )
                        openActivity(WebActivity::class.java, bundle)
                    }
                }
            }
        }, signMsg!!)
    }

    /**
     * 显示签到提现弹窗
     */
    private fun showSignDrawDialog(times: Int) {
        // times selects the dialog variant: 0 after the first payout, 1 after the second or
        // after-day-7 payout, and 2 from the sign icon once signDay is past 7.
        if (!isAdded) {
            return
        }
        signDrawDialog = SignDrawDialog(requireContext(), times)
        signDrawDialog?.setAdListener(object : SignDrawDialog.AdListener {
            override fun click() {
                signDrawDialog?.dismiss()
                when (times) {
                    0 -> {
                        // Marks the step as handled so the 3.5 s automatic follow-up in
                        // dispatchAdReward does not start the same ad a second time.
                        rewardPending = true
                        val bundle = Bundle()
                        bundle.putString("TEXT", "正在为您发放奖励..")
                        openActivity(LoadingActivity::class.java, bundle)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) return@postDelayed
                            loadRewardAd("FORCASH_SIGN_MORE")
                        }, 2500)
                    }

                    // Variant 1 only closes the dialog.
                    1 -> {
                    }

                    2 -> {
                        // Variant 2 leads to the FORCASH_SIGN_AFTER7 ad, which pays out through
                        // the same branch as the second withdrawal.
                        rewardPending = true
                        val bundle = Bundle()
                        bundle.putString("TEXT", "正在为您发放奖励..")
                        openActivity(LoadingActivity::class.java, bundle)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isAdded) return@postDelayed
                            loadRewardAd("FORCASH_SIGN_AFTER7")
                        }, 2500)
                    }
                }
            }

            override fun close() {
                signDrawDialog?.dismiss()
                // Closing also counts as handled, which cancels the automatic follow-up ad.
                rewardPending = true
            }
        })
        signDrawDialog!!.show()
    }

    /**
     * 分类频道数据加载完成
     */
    override fun onHotStyleTypesLoaded(data: HotStyleTypesList) {
        // The list is replaced in place because the page adapter holds this same instance.
        hotStyleTypes.clear()
        hotStyleTypes.addAll(data.list)
        if (!hotStyleTypes.isEmpty()) {
            // Resets the shared tab index to the first page; with an empty result, neither the
            // index nor the adapter is touched.
            selectedTab = 0
            videoPageAdapter?.notifyDataSetChanged()
        }
    }

    override fun onBannersLoaded(list: BannerList?) {
        // Null or empty data leaves the current carousel as it is.
        if (list == null || list.list == null || list.list.size <= 0) {
            return
        }
        banners.clear()
        for (i in 0 until list.list.size) {
            val bean = BannerBean()
            bean.title = list.list.get(i).topTabsReamrk
            bean.imageRes = list.list.get(i).typeImg
            banners.add(bean)
        }
        // The observer ties the carousel to this fragment's lifecycle. The click lambda captures
        // the loaded list, so position maps back to the full item, and items with createType 4
        // open nothing.
        banner.addBannerLifecycleObserver(this).setAdapter(ImageTitleAdapter(banners))
            .setOnBannerListener { data, position ->
                val dataBean = list.list.get(position)
                if (dataBean.createType != 4) {
                    // 打开视频
                    VideoLauncher.openVideo(requireActivity(), dataBean)
                }
            }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refreshes the child page at selectedTab, cast to MovieFragment; finishRefresh is called
        // only when that child exists.
        if (videoPageAdapter != null && !videoPageAdapter!!.fragments.isEmpty()) {
            val fragment = videoPageAdapter!!.fragments[selectedTab]
            if (fragment != null) {
                (fragment as MovieFragment).refreshData()
                refreshLayout.finishRefresh()
            }
        }
    }

    /**
     * 用户信息和签到信息加载完成
     */
    override fun onUserInfoLoaded(user: UserBean, signInfo: SignInfoBean?) {
        // Same login-state gate as onVisible, so nothing is stored or shown otherwise.
        if (AppConfig.loginState != 0) {
            return
        }
        // Kept for reward amounts, the withdrawal check and the newcomer fallback.
        userMsg = user.userMsg
        AppConfig.riskPercentage = user.riskPercentage
        // 保存用户信息
        UserPrefs.getInstance().saveUser(user)
        tv_cash.text = NumberFormatUtil.formatCoin(user.userMsg.coin) + "元"
        tv_gold.text = user.userMsg.diamonds.toString() + "个"

        // With rewardFirst 0, the first call opens the newcomer dialog and later calls only show
        // the pulsing icon; any other value hides the icon.
        if (user.userMsg.rewardFirst == 0) { // 新人任务开关
            if (!newcomerShown) {
                newcomerShown = true
                showNewcomerDialog(user.userMsg.rewardCoin)
            } else {
                iv_main_newcomer.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isAdded) {
                        return@postDelayed
                    }
                    newcomerAnimation?.stop()
                    newcomerAnimation = null
                    newcomerAnimation = YoYo.with(Techniques.Pulse)
                        .duration(500)
                        .repeat(Animation.INFINITE)
                        .playOn(iv_main_newcomer)
                }, 300)
            }
        } else {
            iv_main_newcomer.visibility = View.GONE
        }

        // 签到提示
        if (signInfo != null && signInfo.signMsg != null) {
            // Only a non-null signMsg replaces the stored one, so a later empty response keeps the
            // earlier value.
            signMsg = signInfo.signMsg
        }
        // Without sign info, the icon is hidden and one half-screen ad is shown, unless either ad
        // flag is already set.
        if (signInfo?.signMsg == null) {
            iv_main_sign.visibility = View.GONE
            if (!noSignAdShown && !signAdShown) {
                noSignAdShown = true
                HalfScreenAdManager.getInstance().showAd(requireActivity(), null)
            }
        } else {
            //显示签到
            iv_main_sign.visibility = View.VISIBLE
            // The badge shows sumCash. The two values below are what the withdrawal branches copy
            // into remainingCash.
            tv_main_signcash.text = signInfo!!.signMsg!!.sumCash.toString() + "元"
            // 设置提现金额
            AppConfig.drawCash = NumberFormatUtil.subtract(
                signInfo.signMsg!!.surCash,
                signInfo.signMsg!!.cashCashFirst
            )
            // Both values come from NumberFormatUtil.subtract: drawCash from surCash and
            // cashCashFirst, and lastDrawCash from drawCash and cashCashSecond.
            AppConfig.lastDrawCash = NumberFormatUtil.subtract(
                AppConfig.drawCash,
                signInfo.signMsg!!.cashCashSecond
            )

            // Runs once, only for signDay up to 7. While the newcomer task is active, the
            // REWARD_FIRST flow opens the sign dialog instead; if the newcomer dialog was already
            // shown, the flag is set without any ad.
            if (signInfo.signMsg!!.signDay <= 7 && !signAdShown) {
                val showNewcomer = (userMsg != null && userMsg!!.rewardFirst == 0)
                if (!showNewcomer) {
                    signAdShown = true
                    if (!newcomerShown) {
                        HalfScreenAdManager.getInstance().showAd(
                            requireActivity(),
                            object : AdCallback {
                                // The sign dialog waits for the ad's reward or failure, not its
                                // display.
                                override fun onAdShown() {

                                }

                                override fun onReward(map: HashMap<String, Any>?) {
                                    showSignDialog()
                                }

                                override fun onAdFailed() {
                                    showSignDialog()
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * 首屏视频信息加载完成
     */
    override fun showFirstVideo(data: FirstVedioBean) {
        // Reset before the check, so firstVideoTime stays 0 unless the first video actually
        // auto-plays.
        AppConfig.firstVideoTime = 0
        // The first_vedio flag defaults to true and is set to false on the first call, so the
        // auto-play path runs at most once while that stored flag remains false.
        if (TraySingleton.getTray().getBoolean("first_vedio", true)) {
            TraySingleton.getTray().put("first_vedio", false)
            if (data.getVedioMsg() != null) {
                // The play time is stored before the player opens 400 ms later with the video
                // serialized to JSON.
                AppConfig.firstVideoTime = data.getTime()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isAdded) {
                        return@postDelayed
                    }
                    val bundle = Bundle()
                    bundle.putString("VEDIO_BEAN", JsonUtils.toJson(data.getVedioMsg()))
                    bundle.putBoolean("VEDIO_NEXT", false)
                    bundle.putBoolean("VEDIO_THIRD", false)
                    openActivity(NewTxVideoActivity::class.java, bundle)
                }, 400)
            } else {
                // Without a video, and on every later call, the flow continues with the user-info
                // load.
                homePresenter.loadUserInfo()
            }
        } else {
            homePresenter.loadUserInfo()
        }
    }

    /**
     * 用户信息触发
     */
    override fun showUserInfo(user: UserBean) {
        // Passes the loaded user to loadSignInfo, so the sign request is made with it.
        homePresenter.loadSignInfo(user)
    }

    /**
     * 顶部视频列表
     *
     * @param data 视频列表数据
     */
    override fun onVideoListLoaded(data: BannerList?) {
        // Cleared first; a null or empty result hides the whole section.
        videos.clear()
        if (data != null && data.list.size > 0) {
            ll_main_look.visibility = View.VISIBLE
            videos.addAll(data.list)
            topAdapter?.notifyDataSetChanged()
        } else {
            ll_main_look.visibility = View.GONE
        }
    }

    override fun initViewsAndEvents() {
        // Attaches this view to the presenter, which stays attached until onDestroy.
        homePresenter.attachView(this)
    }

    override fun onClick(view: View?) {
        // One throttle, keyed by view id, covers every button handled here.
        if (ClickFilter.isFastClick(view?.id)) {
            return
        }
        when (view?.id) {
            R.id.iv_main_sign -> {
                if (signMsg == null) return
                // Up to day 7 the sign dialog opens; after that, draw dialog variant 2.
                if (signMsg!!.signDay <= 7) {
                    showSignDialog()
                } else {
                    showSignDrawDialog(2)
                }
            }

            // Both draw buttons switch the host to its "my" tab, which requires the host to be
            // MainActivity.
            R.id.btn_draw_gold -> {
                (requireActivity() as MainActivity).selectMyTab()
            }

            R.id.btn_draw_cash -> {
                (requireActivity() as MainActivity).selectMyTab()
            }

            R.id.iv_main_newcomer -> {
                // The literal is used only before any user data has loaded.
                showNewcomerDialog(if (userMsg != null) userMsg!!.rewardCoin else 188800)
            }

            R.id.tv_main_watchmore -> {
                openActivity(WatchRecordActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy means no presenter callback reaches this view afterward.
        homePresenter.detachView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The child at selectedTab gets onPause called directly when this fragment is hidden, and
        // onResume when it is shown again.
        if (isHidden) {
            if (videoPageAdapter != null && videoPageAdapter!!.fragments != null) {
                val fragment = videoPageAdapter!!.fragments[selectedTab]
                fragment?.onPause()
            }
        } else {
            if (videoPageAdapter != null && videoPageAdapter!!.fragments != null) {
                val fragment = videoPageAdapter!!.fragments[selectedTab]
                fragment?.onResume()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflated without a parent; only item_tv is filled, and updateTabColor later colors that same
     * view.
     */
    private fun createTabView(title: String): View {
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.item_video_tab, null)
        val textView = view.findViewById<TextView>(R.id.item_tv)
        textView.text = title
        return view
    }

    /**
     * 处理状态切换
     */
    private fun updateTabColor(tab: TabLayout.Tab?, selected: Boolean) {
        // Selected tabs turn red and the others color_8D8F90; tabs without a custom view are left
        // alone.
        tab?.let {
            val customView = it.customView
            customView?.let { view ->
                val textView = view.findViewById<TextView>(R.id.item_tv)
                if (selected) {
                    textView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                    )
                } else {
                    textView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_8D8F90
                        )
                    )
                }
            }
        }
    }

    /**
     * 红包图标从起点沿曲线飞向终点的动画
     */
    private fun playFlyAnimation(startView: View, endView: View, resId: Int) {
        // A temporary 30 dp icon is added to rl for each flight and removed when its animation
        // ends.
        val goods = ImageView(requireContext())
        goods.setImageDrawable(resources.getDrawable(resId, null))
        val params = ConstraintLayout.LayoutParams(DimenUtils.dp2px(30), DimenUtils.dp2px(30))
        rl.addView(goods, params)

        val parentLocation = IntArray(2)
        rl.getLocationInWindow(parentLocation)
        val startLoc = IntArray(2)
        startView.getLocationInWindow(startLoc)
        val endLoc = IntArray(2)
        endView.getLocationInWindow(endLoc)

        // Window coordinates are converted into rl's frame by subtracting rl's own location. For
        // example, a start view at (100, 500) with rl at (0, 80) gives startX 120 plus half of
        // goods' width, and startY 540 plus half its height.
        val startX = startLoc[0] - parentLocation[0] + goods.width / 2f + 20
        val startY = startLoc[1] - parentLocation[1] + goods.height / 2f + 120
        val toX = endLoc[0].toFloat() - parentLocation[0]
        // Aims at the end view's left edge, one fifth of the way down its height.
        val toY = endLoc[1].toFloat() - parentLocation[1] + endView.height / 5f

        val path = Path()
        path.moveTo(startX, startY)
        // The control point sits at the horizontal midpoint on the start's height, so the curve
        // leaves level and bends toward the target.
        path.quadTo((startX + toX) / 2, startY, toX, toY)
        // Holds the most recent path; the update listener below reads this field on every frame.
        pathMeasure = PathMeasure(path, false)

        // Animates the distance along the path from 0 to its length over 500 ms at constant speed,
        // and each frame moves the icon to that point's coordinates.
        val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure!!.length)
        valueAnimator.duration = 500
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            pathMeasure!!.getPosTan(value, position, null)
            goods.translationX = position[0]
            goods.translationY = position[1]
        }
        valueAnimator.start()
        // On end, the icon is removed from rl; cancel and repeat do nothing.
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                rl.removeView(goods)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Reaches ViewPager2's private mRecyclerView and triples that RecyclerView's mTouchSlop (for
     * example, 8 px becomes 24 px), so a swipe must travel further before paging. Any reflection
     * failure leaves the default threshold.
     */
    fun ViewPager2.reduceViewPagerDragSensitivity() {
        try {
            // 获取ViewPager2内部使用的RecyclerView
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(this) as RecyclerView

            // 获取并修改RecyclerView的mTouchSlop值
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val currentValue = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(recyclerView, currentValue * 3)  // 增加为原值的3倍
        } catch (e: Exception) {
            // 反射失败时忽略
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares it and it outlives this fragment; it
         * stays -1 until a tab is selected or types are loaded.
         */
        private var selectedTab = -1

        /**
         * 记录当前选中的分类页。
         */
        fun selectTab(tab: Int) {
            // Called from the tab listener with the newly selected position.
            selectedTab = tab
        }
    }
}
