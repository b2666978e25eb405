/*
 * Hosts a swipeable short-video feed from the DPSdk draw widget in which each video carries a
 * two-option quiz, and turns right answers into cash and gold rewards. The presenter's loadMusic
 * result arrives in showMusic, which caches the MusicBean that every quiz callback later reads
 * (nextIsAd decides whether a right answer plays a reward ad) and draws the balance and
 * withdrawal-progress views. Answers are claimed through the presenter, directly or after a reward
 * ad; onRewardGranted then routes by rewardType either to SongAwardActivity and back through
 * onActivityResult, or straight to addReward, which runs the fly-and-pulse animations. Page
 * changes are broadcast on RxBus so that only the visible video's quiz places hints, and delayed
 * work runs on a main-thread Handler behind isAdded checks.
 */
package com.ralvemex.supertheater.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.launch.DrawWidgetManager
import app.presenter.MusicRewardPresenter
import app.video.view.MusicRewardView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bytedance.sdk.dp.DPPageState
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPQuizHandler
import com.bytedance.sdk.dp.IDPWidget
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.mvp.model.MusicBean
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.NineActivity
import com.ralvemex.supertheater.ui.activitys.SongAwardActivity
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.CoinSoundPlayer
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.RxBus
import com.ralvemex.supertheater.utils.SpanUtils
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import click.ClickFilter
import config.AppConfig


/**
 * Implements MusicRewardView so the presenter can push data into showMusic and grant results into
 * onRewardGranted; clicks on the two balance buttons arrive in onClick.
 */
class MusicFragment : LazyLoadBaseFragment(), MusicRewardView, View.OnClickListener {
    /**
     * Created once the SDK has started; its fragment is embedded as a child and receives
     * visibility and lifecycle calls forwarded from this fragment.
     */
    private var drawWidget: IDPWidget? = null
    private var drawFragment: Fragment? = null
    /**
     * Set only when initDrawWidget actually builds the widget, so a call made before the SDK
     * started is retried from onLazyLoad or showMusic.
     */
    private var drawInitialized: Boolean = false

    // Presenter
    private val musicPresenter: MusicRewardPresenter by lazy { MusicRewardPresenter() }

    // 主线程Handler
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Latest presenter data; null until the first showMusic, and while null the quiz shows no red
     * boxes and a right answer claims nothing.
     */
    private var musicBean: MusicBean? = null
    private var countDownTimer: CountDownTimerSupport? = null
    /**
     * Shared by the cash, gold and quiz-pop pulses: each new pulse overwrites it, so a stop
     * reaches only the most recently started one.
     */
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * Local balances seeded from userMsg coin and diamonds in showMusic and raised by addReward,
     * so the labels change before the next reload overwrites them.
     */
    private var cashBalance = 0
    private var goldBalance = 0
    private var currentPageIndex = 0
    /**
     * Set the first time the withdrawal target is met and never cleared here, so NineActivity
     * opens by itself at most once per fragment instance.
     */
    private var redeemDialogShown = false
    /**
     * Reward kind of the latest claim; onRewardGranted branches on it, so it has to be set before
     * the presenter's grant comes back.
     */
    private var rewardType = "REWARD_GUESS_SONG_CLICK"
    /**
     * Holds each quiz view's RxBus subscription; cleared when the view is destroyed so observers
     * do not outlive their views.
     */
    private val quizSubscriptions = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        quizSubscriptions.clear()
    }

    /**
     * Pauses the embedded feed and marks it hidden whenever this page leaves view.
     */
    override fun onInvisible() {
        super.onInvisible()
        drawWidget?.fragment?.onPause()
        drawWidget?.fragment?.setUserVisibleHint(false)
    }

    /**
     * Resumes the feed, preloads express ads and reloads data each time this page becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        // Only tab index 1 counts as showing this page; visibility calls for any other tab do
        // nothing.
        if (AppConfig.tabIndex == 1) {
            drawWidget?.fragment?.onResume()
            drawWidget?.fragment?.setUserVisibleHint(true)
            (MyExpressManager.instanceLazy).preload()
            // 页面可见时自动刷新音乐数据
            musicPresenter.loadMusic()
            // A pending-refresh flag set elsewhere is consumed once and triggers a second load 1.5
            // s later, skipped if the fragment has been detached meanwhile.
            if (AppConfig.needRefreshMusic) {
                AppConfig.needRefreshMusic = false
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!this.isAdded) {
                        return@postDelayed
                    }
                    musicPresenter.loadMusic()
                }, 1500)
            }
        }

    }

    /**
     * Hides the withdrawal bar until showMusic decides whether openCash applies, then embeds the
     * feed if that has not happened yet.
     */
    override fun onLazyLoad() {
        requireView().findViewById<View>(R.id.rl_open_cash).visibility = View.GONE
        if (!drawInitialized) {
            initDrawWidget()
        }
    }

    override fun onFirstVisible() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music
    }

    /**
     * The presenter is attached here so its results can reach showMusic and onRewardGranted.
     */
    override fun initViewsAndEvents() {
        // 设置 MVP View
        musicPresenter.attachView(this)

        // Lets the user reopen the withdrawal screen by hand, but only once completeCount has
        // reached turnNeedCount; before any data arrives the tap is ignored.
        requireView().findViewById<View>(R.id.rl_open_cash).setOnClickListener { v ->
            val data = musicBean ?: return@setOnClickListener
            if (data.completeCount >= data.turnNeedCount) {
                val bundle = Bundle().apply {
                    putString("DRAW_ID", data.unitId)
                    putString("CASH", data.cash)
                }
                openActivity(NineActivity::class.java, bundle)
            }
        }
        requireView().findViewById<Button>(R.id.btn_draw_gold).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_draw_cash).setOnClickListener(this)
    }

    /**
     * Also embeds the feed if the SDK was not ready at lazy-load time. Example: completeCount 3
     * and turnNeedCount 5 show "3/5", a bar at 3 of 5 and a hint containing 2; at 5 of 5 the hint
     * hides and NineActivity opens 800 ms later.
     */
    override fun showMusic(data: MusicBean) {
        if (!drawInitialized) {
            initDrawWidget()
        }
        musicBean = data
        val userMsg: UserBean.UserMsgBean? = data.userMsg
        // Missing user info counts as zero for both balances.
        cashBalance = userMsg?.coin ?: 0
        goldBalance = userMsg?.diamonds ?: 0

        val tvCash = requireView().findViewById<TextView>(R.id.tv_cash)
        tvCash.text = "${NumberFormatUtil.formatCoin(cashBalance)}元"
        requireView().findViewById<TextView>(R.id.tv_gold).text = "${goldBalance}个"
        if (data.openCash) {
            requireView().findViewById<View>(R.id.rl_open_cash).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_open_cash_progress).text =
                String.format("%d/%d", data.completeCount, data.turnNeedCount)
            requireView().findViewById<ProgressBar>(R.id.pb_open_cash).max = data.turnNeedCount
            requireView().findViewById<ProgressBar>(R.id.pb_open_cash).progress = data.completeCount
            if (data.completeCount >= data.turnNeedCount) {
                requireView().findViewById<TextView>(R.id.tv_open_cash_info).visibility = View.GONE
                if (!redeemDialogShown) {
                    redeemDialogShown = true
                    // The delay lets the page update before the screen switches; the isAdded check
                    // drops the jump if the fragment left in between.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!this.isAdded) {
                            return@postDelayed
                        }
                        val bundle = Bundle().apply {
                            putString("DRAW_ID", data.unitId)
                            putString("CASH", data.cash)
                        }
                        openActivity(NineActivity::class.java, bundle)
                    }, 800)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_open_cash_info).visibility =
                    View.VISIBLE
                // The number in the hint is turnNeedCount minus completeCount, e.g. 2 for 3 of 5.
                requireView().findViewById<TextView>(R.id.tv_open_cash_info).text =
                    SpanUtils().append("再答")
                        .append((data.turnNeedCount - data.completeCount).toString())
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.red))
                        .append("题立即提现").create()
            }
        } else {
            requireView().findViewById<View>(R.id.rl_open_cash).visibility = View.GONE
        }
    }

    /**
     * Plays a reward ad of the given type through AdManager; a granted reward records the type in
     * rewardType and claims it with the ad's ecpmId. If this ad fails before it was shown,
     * RewardVideoLoader is tried once more behind a loading dialog; a failure after showing is
     * ignored.
     */
    private fun loadRewardAd(type: String) {
        AdManager.instance.loadRewardAd(requireActivity(), type, object : AdCallback {
            // Tracks whether this ad reached the screen, which decides if a failure still gets the
            // fallback load.
            private var shown = false
            override fun onAdShown() {
                shown = true
            }

            override fun onReward(map: HashMap<String, Any>?) {
                rewardType = type;
                // A reward callback whose map lacks ecpmId claims nothing.
                (map?.get("ecpmId") as? String)?.let { musicPresenter.claimReward(type, it) }
            }

            override fun onAdFailed() {
                if (shown) {
                    return
                }
                showLoadingWithImage("正在获取视频", false)
                RewardVideoLoader.load(
                    requireActivity(),
                    type,
                    MusicAdCallback(this@MusicFragment, type)
                )
            }
        })
    }

    /**
     * Callback for the fallback load: every outcome first dismisses the loading dialog started in
     * onAdFailed, and a final failure shows a toast instead of retrying again.
     */
    private class MusicAdCallback(private val fragment: MusicFragment, private val type: String) :
        AdCallback {
        override fun onAdShown() {
            fragment.dismissLoading()
        }

        override fun onReward(map: HashMap<String, Any>?) {
            fragment.dismissLoading()
            fragment.rewardType = type
            (map?.get("ecpmId") as? String)?.let { fragment.musicPresenter.claimReward(type, it) }
        }

        override fun onAdFailed() {
            fragment.dismissLoading()
            fragment.showToast("广告太火爆了，请稍候再试")
        }
    }

    /**
     * 初始化短视频组件并将其页面加载到容器中
     */
    private fun initDrawWidget() {
        // Without a started SDK nothing happens and drawInitialized stays false, so the next
        // onLazyLoad or showMusic tries again.
        if (DPSdk.isStartSuccess()) {
            drawInitialized = true
            createDrawWidget()
            drawFragment = drawWidget?.fragment
            // commitAllowingStateLoss lets the embed go through even after the host has saved its
            // state, at the cost that the transaction may not survive a state restore.
            childFragmentManager.beginTransaction()
                .replace(R.id.draw_style1_frame, drawFragment!!)
                .commitAllowingStateLoss()
        }
    }


    /**
     * 创建 DPWidgetDrawParams 模版
     */
    private fun createDrawWidget() {
        // Feed callbacks go to QuizDrawListener, which builds and binds the quiz overlay, and ad
        // callbacks go to AdEventListener, which only logs.
        val drawParams: DPWidgetDrawParams = DPWidgetDrawParams.obtain()
            .liveAdCodeId("YOUR_LIVE_AD_CODE_ID")
            .liveNativeAdCodeId("YOUR_LIVE_NATIVE_AD_CODE_ID")
            .adOffset(0)
            .quizMode(1)
            .hideClose(true, null)
            .listener(QuizDrawListener(this))
            .adListener(AdEventListener())

        drawWidget = DrawWidgetManager.getInstance().createDrawWidget(drawParams)
    }

    /**
     * Receives the feed's callbacks; most only log, while onCreateQuizView, onQuizBindData,
     * onQuizAnswer and onDPPageChange drive the quiz UI and rewards through the fragment it holds.
     */
    private class QuizDrawListener(private val fragment: MusicFragment) :
        IDPDrawListener() {
        /**
         * Inflates the overlay without attaching it; the SDK places it and later passes it back to
         * onQuizBindData.
         */
        override fun onCreateQuizView(rootView: ViewGroup): View {
            val quizView = LayoutInflater.from(rootView.context).inflate(
                R.layout.media_layout_quiz, rootView, false
            )
            LogUtils.logInfo("MusicFragment", "onCreateQuizView");
            return quizView
        }

        override fun onDPClickAuthorName(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPClickAuthorName map = $map")
        }

        override fun onDPClickAvatar(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPClickAvatar map = $map")
        }

        override fun onDPClickComment(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPClickComment map = $map")
        }

        override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPClickLike isLike = $isLike, map = $map")
        }

        override fun onDPClickShare(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPClickShare map = $map")
        }

        override fun onDPClose() {
            LogUtils.logInfo("MusicFragment", "onDPClose")
        }

        override fun onDPPageChange(position: Int) {
            LogUtils.logInfo("MusicFragment", "onDPPageChange: $position")
        }

        override fun onDPPageStateChanged(pageState: DPPageState) {
            LogUtils.logInfo("MusicFragment", "onDPPageStateChanged pageState = $pageState")
        }

        override fun onDPRefreshFinish() {
            LogUtils.logInfo("MusicFragment", "onDPRefreshFinish")
        }

        override fun onDPReportResult(isSucceed: Boolean) {
            LogUtils.logInfo("MusicFragment", "onDPReportResult isSucceed = $isSucceed")
        }

        /**
         * Logs with or without the extra map, depending on whether the SDK supplied one.
         */
        override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
            if (map == null) {
                LogUtils.logInfo("MusicFragment", "onDPRequestFail code = $code, msg = $msg")
                return
            }
            LogUtils.logInfo(
                "MusicFragment",
                "onDPRequestFail code = $code, msg = $msg, map = $map"
            )
        }

        override fun onDPRequestStart(map: Map<String, Any>?) {
            LogUtils.logInfo("MusicFragment", "onDPRequestStart")
        }

        override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
            for (i in list.indices) {
                LogUtils.logInfo("MusicFragment", "onDPRequestSuccess i=$i,map=${list[i]}")
            }
        }

        override fun onDPVideoCompletion(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPVideoCompletion map = $map")
        }

        override fun onDPVideoContinue(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPVideoContinue map = $map")
        }

        override fun onDPVideoOver(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPVideoOver map = $map")
        }

        override fun onDPVideoPause(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPVideoPause map = $map")
        }

        override fun onDPVideoPlay(map: Map<String, Any>) {
            LogUtils.logInfo("MusicFragment", "onDPVideoPlay map = $map")
        }

        /**
         * Called for each video's quiz, possibly on a reused view, so every hint view is reset
         * before the two options are drawn. Only indexes 0 and 1 are used, so options needs at
         * least two entries; selectedIndex is the earlier answer, with -1 meaning unanswered as
         * onQuizAnswer assumes.
         */
        override fun onQuizBindData(
            view: View,
            options: List<String>,
            rightIndex: Int,
            selectedIndex: Int,
            quizHandler: IDPQuizHandler,
            feedParamsForCallback: Map<String, *>
        ) {
            super.onQuizBindData(
                view,
                options,
                rightIndex,
                selectedIndex,
                quizHandler,
                feedParamsForCallback
            )


            val quizLLPop: LinearLayout = view.findViewById<LinearLayout>(R.id.quiz_ll_pop)
            val quizTvPop: TextView = view.findViewById<TextView>(R.id.quiz_tv_pop)
            val finger: LottieAnimationView =
                view.findViewById<LottieAnimationView>(R.id.quiz_ll_finger)
            val optionLayout0: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_option0)
            val optionLayout1: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_option1)
            val redBox0: ImageView = view.findViewById<ImageView>(R.id.quiz_iv_redbox0)
            val redBox1: ImageView = view.findViewById<ImageView>(R.id.quiz_iv_redbox1)
            val optionIcon0: ImageView = view.findViewById<ImageView>(R.id.quiz_iv_option0)
            val optionIcon1: ImageView = view.findViewById<ImageView>(R.id.quiz_iv_option1)
            val quizBtn: ImageView = view.findViewById<ImageView>(R.id.quiz_iv)
            val answer0: TextView = view.findViewById<TextView>(R.id.quiz_option0)
            val answer1: TextView = view.findViewById<TextView>(R.id.quiz_option1)

            val optionLayouts: MutableList<RelativeLayout> = ArrayList()
            optionLayouts.add(optionLayout0)
            optionLayouts.add(optionLayout1)
            //初始化
            optionIcon0.visibility = View.GONE
            optionIcon1.visibility = View.GONE
            redBox0.visibility = View.GONE
            redBox1.visibility = View.GONE
            quizLLPop.visibility = View.GONE
            quizTvPop.visibility = View.GONE
            finger.visibility = View.GONE

            // For each option, picks right or wrong drawables by comparing with rightIndex; the
            // right option also gets its red box when the next reward comes from an ad.
            for (i in optionLayouts.indices) {
                val isRight = rightIndex == i
                // Defaults are the wrong-answer drawables: optionIconRes ends up as the option's
                // background and optionButtonRes as its mark icon.
                var optionIconRes = R.drawable.icon_quiz_button_error_bg
                var optionButtonRes = R.drawable.icon_quiz_error
                if (isRight) {

                    fragment.musicBean?.let {
                        if (it.nextIsAd) {
                            if (i == 0) {
                                redBox0.visibility = View.VISIBLE
                            } else {
                                redBox1.visibility = View.VISIBLE
                            }
                        }
                    }
                    optionIconRes = R.drawable.icon_quiz_button_right_bg
                    optionButtonRes = R.drawable.icon_quiz_right

                }
                optionLayouts[i].setBackgroundResource(R.drawable.icon_quiz_button_bg)
                val optionButton = optionLayouts[i]
                if (i == 0) {
                    answer0.text = options[i]
                } else {
                    answer1.text = options[i]
                }
                // Each click carries this option's index and drawables; onQuizAnswer does only its
                // hiding and locking if the quiz was already answered.
                optionButton.setOnClickListener {
                    onQuizAnswer(
                        redBox0,
                        redBox1,
                        finger,
                        optionLayout0,
                        optionLayout1,
                        selectedIndex,
                        quizBtn,
                        isRight,
                        optionButton,
                        i,
                        optionIcon0,
                        optionButtonRes,
                        optionIcon1,
                        optionIconRes,
                        quizHandler,
                        fragment,
                        quizTvPop,
                        quizLLPop
                    )
                }
                // A quiz answered before, for example on scrolling back, is drawn in its answered
                // state: both options locked, the chosen one marked, red boxes hidden.
                if (selectedIndex == i) {
                    optionLayout0.isClickable = false
                    optionLayout1.isClickable = false
                    if (selectedIndex == 0) {
                        optionIcon0.visibility = View.VISIBLE
                        optionIcon0.setBackgroundResource(optionButtonRes)
                    } else {
                        optionIcon1.visibility = View.VISIBLE
                        optionIcon1.setBackgroundResource(optionButtonRes)
                    }
                    redBox0.visibility = View.GONE
                    redBox1.visibility = View.GONE
                    optionButton.setBackgroundResource(optionIconRes)
                }
            }
            // A new subscription is made on every bind; the one of the view's previous binding is
            // disposed, and the rest go with the fragment's view.
            (finger.tag as? Disposable)?.let { fragment.quizSubscriptions.remove(it) }
            // Subscribes to page-change events so this quiz can place its hints when its video
            // becomes the current page; group_id identifies the video.
            RxBus.getInstance().toObservable(RxBus.EventKey::class.java).subscribe(
                QuizAnswerObserver(
                    finger,
                    fragment,
                    quizLLPop,
                    rightIndex,
                    optionLayouts,
                    redBox0,
                    redBox1,
                    optionLayout0,
                    optionLayout1,
                    feedParamsForCallback["group_id"].toString()
                )
            )
        }

        /**
         * Records the current page. QuizAnswerObserver compares the posted video's group_id with
         * its own, so that only the visible page's quiz shows hints.
         */
        override fun onDPPageChange(position: Int, map: Map<String, Any>) {
            fragment.currentPageIndex = position
            // The event pairs the video's group_id with its page index; each QuizAnswerObserver
            // matches on the id only.
            RxBus.getInstance().postSticky(RxBus.EventKey(map["group_id"].toString(), position))
            LogUtils.logInfo(
                "MusicFragment",
                "onDPPageChange: $position, map = $map"
            )
        }

        override fun onDPReportResult(isSucceed: Boolean, map: Map<String, Any>) {
            LogUtils.logInfo(
                "MusicFragment",
                "onDPReportResult isSucceed = $isSucceed, map = $map"
            )
        }

        /**
         * Handles a tap on either option. Hint views are hidden and both options locked first,
         * even for an already answered quiz; the rest only runs while selectedIndex is -1, and
         * after the first tap both options are locked, so it runs once per binding.
         */
        fun onQuizAnswer(
            redBox0: ImageView,
            redBox1: ImageView,
            finger: LottieAnimationView,
            optionLayout0: RelativeLayout,
            optionLayout1: RelativeLayout,
            selectedIndex: Int,
            quizBtn: ImageView,
            isRight: Boolean,
            optionButton: View,
            i: Int,
            optionIcon0: ImageView,
            optionButtonRes: Int,
            optionIcon1: ImageView,
            optionIconRes: Int,
            quizHandler: IDPQuizHandler,
            fragment: MusicFragment,
            quizTvPop: TextView,
            quizLLPop: LinearLayout
        ) {

            // 隐藏红色抽奖框和手指动画
            redBox0.visibility = View.GONE
            redBox1.visibility = View.GONE
            finger.visibility = View.GONE
            optionLayout0.isClickable = false
            optionLayout1.isClickable = false

            if (selectedIndex != -1) return

            // quizBtn shows a right or wrong banner for one second; hideRedBoxDelayed hides it
            // again.
            quizBtn.visibility = View.VISIBLE
            if (isRight) quizBtn.setBackgroundResource(R.drawable.icon_quiz_right_toast_bg)
            else quizBtn.setBackgroundResource(R.drawable.icon_quiz_error_toast_bg)
            optionButton.setBackgroundResource(R.drawable.icon_quiz_button_bg)
            if (i == 0) {
                optionIcon0.visibility = View.VISIBLE
                optionIcon0.setBackgroundResource(optionButtonRes)
            } else {
                optionIcon1.visibility = View.VISIBLE
                optionIcon1.setBackgroundResource(optionButtonRes)
            }
            optionButton.setBackgroundResource(optionIconRes)
            // Tells the SDK which option index was picked.
            quizHandler.reportResult(i)
            fragment.musicBean?.let {
                if (isRight) {

                    // With nextIsAd the right answer is paid through a reward ad of type
                    // REWARD_GUESS_SONG_ALL; otherwise it is claimed at once as
                    // REWARD_GUESS_SONG_CLICK and the pop offering more is shown. A wrong answer
                    // claims nothing.
                    if (it.nextIsAd) {
                        fragment.loadRewardAd("REWARD_GUESS_SONG_ALL")
                    } else {
                        // rewardType is set before the claim so onRewardGranted routes the grant
                        // to addReward.
                        fragment.rewardType = "REWARD_GUESS_SONG_CLICK"
                        fragment.musicPresenter.claimReward("REWARD_GUESS_SONG_CLICK")
                        quizTvPop.visibility = View.VISIBLE
                        quizLLPop.visibility = View.VISIBLE
                        fragment.requestQuizPop(quizLLPop, quizTvPop, finger)
                    }
                }
            }

            fragment.mainHandler.postDelayed({
                hideRedBoxDelayed(fragment, quizBtn)
            }, 1000)
        }

        companion object {

            /**
             * Hides the result banner, unless the fragment has been detached.
             */
            fun hideRedBoxDelayed(fragment: MusicFragment, quizBtn: ImageView) {
                if (!fragment.isAdded) {
                    return
                }
                quizBtn.visibility = View.GONE
            }
        }


    }

    /**
     * Drives the 8-second countdown on the quiz pop started by requestQuizPop. On finish it clears
     * the shared timer and pulse fields and hides the finger, pop and text, the same end state as
     * onQuizPopClick without the ad.
     */
    private class CountDownListener(
        private val tipView: TextView,
        private val fragment: MusicFragment,
        private val finger: LottieAnimationView,
        private val quizLLPop: LinearLayout
    ) : OnCountDownTimerListener {
        override fun onFinish() {
            fragment.countDownTimer?.stop()
            fragment.pulseAnimation?.stop()
            fragment.countDownTimer = null
            fragment.pulseAnimation = null
            finger.cancelAnimation()
            finger.visibility = View.GONE
            quizLLPop.visibility = View.GONE
            tipView.visibility = View.GONE
        }

        /**
         * Shows whole seconds left, padded to two characters; the division truncates, so 7500 ms
         * left gives 7.
         */
        override fun onTick(millisUntilFinished: Long) {
            tipView.text =
                String.format(
                    "%2dS后消失",
                    (millisUntilFinished.div(1000)).toInt()
                )
        }
    }

    /**
     * One per quiz binding; reacts to page-change events for the video identified by groupId.
     */
    private class QuizAnswerObserver(
        private val finger: LottieAnimationView,
        private val fragment: MusicFragment,
        private val quizLLPop: LinearLayout,
        private val rightIndex: Int,
        private val optionLayouts: MutableList<RelativeLayout>,
        private val redBox0: ImageView,
        private val redBox1: ImageView,
        private val optionLayout0: RelativeLayout,
        private val optionLayout1: RelativeLayout,
        private val groupId: String
    ) :
        Observer<RxBus.EventKey> {

        /**
         * Storing the Disposable on the finger view lets the next binding of the same view find
         * and remove this subscription.
         */
        override fun onSubscribe(d: Disposable) {
            finger.tag = d
            fragment.quizSubscriptions.add(d)
        }

        /**
         * The finger is stopped on every event, and the rest runs only for the quiz whose video
         * is the page's.
         */
        override fun onNext(t: RxBus.EventKey) {
            finger.cancelAnimation()
            finger.visibility = View.GONE
            if (t.tag != groupId) {
                return
            }

            // Both the finger and the pop are aligned to the top of the correct option, so the
            // hints point at the answer.
            val lp = finger.layoutParams as RelativeLayout.LayoutParams


            val lpPop = quizLLPop.layoutParams as RelativeLayout.LayoutParams
            if (rightIndex == 0) {
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_option0)
                lpPop.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_option0)
            } else {
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_option1)
                lpPop.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_option1)
            }
            // After 5 s the finger animation starts only if both options are still clickable, that
            // is, the quiz is still unanswered.
            fragment.mainHandler.postDelayed({
                scheduleFingerHint(fragment, optionLayout0, optionLayout1, finger)
            }, 5000)

            // The loop stops at the correct option, showing its red box only when nextIsAd holds
            // and the option is still clickable.
            for (i in optionLayouts.indices) {
                val isRight = rightIndex == i
                redBox0.visibility = View.GONE
                redBox1.visibility = View.GONE
                if (isRight) {
                    fragment.musicBean?.let {
                        if (it.nextIsAd && optionLayouts[i].isClickable) {
                            if (i == 0) {
                                redBox0.visibility = View.VISIBLE
                            } else {
                                redBox1.visibility = View.VISIBLE
                            }
                        } else {
                            redBox0.visibility = View.GONE
                            redBox0.visibility = View.GONE
                        }
                    }
                    break
                }
            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }


        companion object {

            /**
             * Runs from the delayed post in onNext; does nothing if the fragment was detached or
             * either option was already locked by an answer.
             */
            fun scheduleFingerHint(
                fragment: MusicFragment,
                optionLayout0: RelativeLayout,
                optionLayout1: RelativeLayout,
                finger: LottieAnimationView
            ) {
                if (!fragment.isAdded) {
                    return
                }
                if (optionLayout0.isClickable && optionLayout1.isClickable) {
                    fragment.requestFingerHint(finger)
                }
            }
        }
    }

    /**
     * Ad callbacks of the feed; every one only logs.
     */
    private class AdEventListener : IDPAdListener() {
        override fun onDPAdPlayStart(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdPlayStart map = $map")
        }

        override fun onDPAdPlayPause(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdPlayPause map = $map")
        }

        override fun onDPAdPlayContinue(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdPlayContinue map = $map")
        }

        override fun onDPAdPlayComplete(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdPlayComplete map = $map")
        }

        override fun onDPAdClicked(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdClicked map = $map")
        }

        override fun onDPAdRequest(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdRequest map =  $map")
        }

        override fun onDPAdRequestSuccess(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdRequestSuccess map = $map")
        }

        override fun onDPAdRequestFail(code: Int, msg: String, map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdRequestFail map = $map")
        }

        override fun onDPAdShow(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdShow map = $map")
        }

        override fun onDPAdFillFail(map: Map<String?, Any?>) {
            LogUtils.logInfo("MusicFragment", "onDPAdFillFail map = $map")
        }
    }

    /**
     * Plays the coin sound, then routes by rewardType: REWARD_GUESS_SONG_MORE shows
     * SongAwardActivity with the amounts and adds them once it returns, the other two kinds add
     * them at once, and any other value adds nothing. Data is reloaded in every case, which resets
     * the local balances from the presenter's data.
     */
    override fun onRewardGranted(amountRed: Int, amountGold: Int) {
        CoinSoundPlayer.getInstance().play()
        when (rewardType) {
            "REWARD_GUESS_SONG_MORE" -> {
                val bundle = Bundle().apply {
                    putInt("SONG_REDPACKET", amountRed)
                    putInt("SONG_YUANBAO", amountGold)
                }
                openActivityForResult(SongAwardActivity::class.java, 12867, bundle)
            }

            "REWARD_GUESS_SONG_ALL", "REWARD_GUESS_SONG_CLICK" -> {
                addReward(amountRed, amountGold)
            }
        }

        musicPresenter.loadMusic()
    }

    /**
     * Amounts are read from any result's extras; missing data or extras give 0 for both, which
     * addReward ignores.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val amountRed = data?.extras?.getInt("SONG_REDPACKET", 0)?:0;
        val amountGold = data?.extras?.getInt("SONG_YUANBAO", 0)?:0;
        addReward(amountRed, amountGold)
    }

    /**
     * 添加奖励并展示动画
     */
    private fun addReward(amountRed: Int, amountGold: Int) {
        // Nothing to show when neither amount is positive; a non-positive amount next to a
        // positive one only hides its own row.
        if (amountRed <= 0 && amountGold <= 0) {
            return
        }

        // Balances are raised locally so the labels change at once, before the reload in
        // onRewardGranted returns.
        cashBalance += amountRed
        goldBalance += amountGold
        requireView().findViewById<TextView>(R.id.tv_cash).text =
            NumberFormatUtil.formatCoin(cashBalance) + "元"
        requireView().findViewById<TextView>(R.id.tv_gold).text = "${goldBalance}个"
        // The panel and both reward rows are shown, then a row without a positive amount is hidden
        // again. Each positive amount starts its fly sequence after 100 ms; the panel hides at
        // 1500 ms, so the pulse at 1300 ms plays while it is still up.
        requireView().findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_cash_reward).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_gold_reward).visibility = View.VISIBLE

        if (amountRed <= 0) {
            requireView().findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_cash_reward).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_cash_reward).text = "+$amountRed"
            mainHandler.postDelayed({ flyCashRewardSequence() }, 100)
        }

        if (amountGold <= 0) {
            requireView().findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_gold_reward).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_gold_reward).text = "+$amountGold"
            mainHandler.postDelayed({ flyGoldRewardSequence() }, 100)
        }

        // 1.5秒后隐藏奖励动画面板
        mainHandler.postDelayed({ hideRewardPanel() }, 1500)
    }

    /**
     * 红包动画序列
     */
    private fun flyCashRewardSequence() {
        // Flies the reward icon to the balance icon four times in all, at 0, 200, 400 and 800 ms,
        // then pulses the cash row at 1200 ms; each step re-checks isAdded because the view may be
        // gone by then.
        if (!this.isAdded) {
            return
        }
        val cashReward = requireView().findViewById<ImageView>(R.id.iv_cash_reward)
        val cashCoin = requireView().findViewById<ImageView>(R.id.iv_cash)
        flyImageToTarget(cashReward, cashCoin)
        mainHandler.postDelayed({ flyCashCoinFirst() }, 200)
        mainHandler.postDelayed({ flyCashCoinSecond() }, 400)
        mainHandler.postDelayed({ flyCashCoinThird() }, 800)
        mainHandler.postDelayed({ pulseCashButton() }, 1200)
    }

    private fun flyCashCoinFirst() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_cash_reward)
        val cashCoin = requireView().findViewById<ImageView>(R.id.iv_cash)
        flyImageToTarget(firstCoin, cashCoin)
    }

    private fun flyCashCoinSecond() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_cash_reward)
        val cashCoin = requireView().findViewById<ImageView>(R.id.iv_cash)
        flyImageToTarget(firstCoin, cashCoin)
    }

    private fun flyCashCoinThird() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_cash_reward)
        val cashCoin = requireView().findViewById<ImageView>(R.id.iv_cash)
        flyImageToTarget(firstCoin, cashCoin)
    }

    private fun pulseCashButton() {
        if (!this.isAdded) {
            return
        }
        pulseAnimation = null
        // One 300 ms pulse on the cash row, stored in the shared field that the quiz pop also
        // uses.
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(300)
            .playOn(requireView().findViewById<RelativeLayout>(R.id.rl_cash))
    }

    /**
     * 金币动画序列
     */
    private fun flyGoldRewardSequence() {
        // Same schedule as the cash sequence, aimed at the gold icon and the gold row.
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_gold_reward)
        val goldCoin = requireView().findViewById<ImageView>(R.id.iv_gold)
        flyImageToTarget(firstCoin, goldCoin)
        mainHandler.postDelayed({ flyGoldCoinFirst() }, 200)
        mainHandler.postDelayed({ flyGoldCoinSecond() }, 400)
        mainHandler.postDelayed({ flyGoldCoinThird() }, 800)
        mainHandler.postDelayed({ pulseGoldButton() }, 1200)
    }

    private fun flyGoldCoinFirst() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_gold_reward)
        val goldCoin = requireView().findViewById<ImageView>(R.id.iv_gold)
        flyImageToTarget(firstCoin, goldCoin)
    }

    private fun flyGoldCoinSecond() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_gold_reward)
        val goldCoin = requireView().findViewById<ImageView>(R.id.iv_gold)
        flyImageToTarget(firstCoin, goldCoin)
    }

    private fun flyGoldCoinThird() {
        if (!this.isAdded) {
            return
        }
        val firstCoin = requireView().findViewById<ImageView>(R.id.iv_gold_reward)
        val goldCoin = requireView().findViewById<ImageView>(R.id.iv_gold)
        flyImageToTarget(firstCoin, goldCoin)
    }

    private fun pulseGoldButton() {
        if (!this.isAdded) {
            return
        }
        pulseAnimation = null
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(300)
            .playOn(requireView().findViewById<RelativeLayout>(R.id.rl_gold))
    }


    /**
     * 隐藏奖励面板
     */
    private fun hideRewardPanel() {
        if (!this.isAdded) {
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE
    }


    /**
     * 动画元素飞入目标位置。
     *
     * @param goods    飞出单位
     * @param fallView 目标视图
     */
    private fun flyImageToTarget(goods: ImageView, fallView: View) {
        // Animates a temporary copy of goods rather than goods itself, so the original stays in
        // place; the copy is added to the rl container and removed when the animation ends.
        val mCurrentPosition = FloatArray(2)
        val faker: ImageView = ImageView(requireContext())
        faker.setImageDrawable(goods.drawable)
        val fakeParams =
            RelativeLayout.LayoutParams(goods.width, goods.height)
        requireView().findViewById<RelativeLayout>(R.id.rl).addView(faker, fakeParams)

        // Absolute width difference, which updateFlyPosition uses to shrink or grow the copy
        // toward the target's width.
        val differValue: Int
        if (goods.width >= fallView.width) {
            differValue = goods.width - fallView.width
        } else {
            differValue = fallView.width - goods.width
        }
        // Coordinates are made relative to the rl container by subtracting its window position,
        // since the copy is translated inside that container.
        val loc = IntArray(2)
        requireView().findViewById<RelativeLayout>(R.id.rl).getLocationInWindow(loc)

        val startGoods = IntArray(2)
        goods.getLocationInWindow(startGoods)
        val endAdd = IntArray(2)
        fallView.getLocationInWindow(endAdd)
        // The start is goods' position offset by half the copy's size; the end is the target's
        // left edge, a fifth of the way down its height.
        val startX = startGoods[0] - loc[0] + faker.width / 2f
        val startY = startGoods[1] - loc[1] + faker.height / 2f
        val endX = (endAdd[0] - loc[0]).toFloat()
        val endY = endAdd[1] - loc[1] + fallView.height / 5f

        val path = Path()
        path.moveTo(startX, startY)
        // The control point sits halfway across at the start height, so the path leaves level and
        // bends toward the target. Example: start (300, 500) and end (40, 60) give control (170,
        // 500).
        path.quadTo((startX + endX) / 2, startY, endX, endY)
        val pathMeasure = PathMeasure(path, false)

        // Animates distance along the path, from 0 to its full length, at constant speed over 500
        // ms.
        val valueAnimator =
            ValueAnimator.ofFloat(0f, pathMeasure.length)
        valueAnimator.setDuration(500)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animator ->
            updateFlyPosition(
                pathMeasure,
                mCurrentPosition,
                faker,
                goods,
                fallView,
                differValue,
                animator
            )
        }
        valueAnimator.start()
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                requireView().findViewById<RelativeLayout>(R.id.rl).removeView(faker)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }

    /**
     * 更新飞行位置和大小。
     */
    private fun updateFlyPosition(
        pathMeasure: PathMeasure, currentPosition: FloatArray, faker: ImageView,
        goods: ImageView, fallView: View, differValue: Int, animator: ValueAnimator
    ) {
        // Places the copy at the point reached along the path and scales it from goods' width to
        // the target's. Example: goods 120 wide, target 60, differValue 60: at half the length the
        // copy is 60 + 60 * 0.5 = 90 wide, at the end 60. With goods 40 and target 60 it grows 40,
        // 50, 60.
        val value = animator.animatedValue as Float
        pathMeasure.getPosTan(value, currentPosition, null)//获取当前点坐标封装到currentPosition
        //处理图标坐标偏移量
        faker.translationX = currentPosition[0]
        faker.translationY = currentPosition[1]
        //处理图标大小动态变化
        var newWidth: Int
        if (goods.width > fallView.width) {
            newWidth =
                (fallView.width + differValue * ((pathMeasure.length - value) / pathMeasure.length)).toInt()
        } else {
            newWidth =
                (fallView.width - differValue * ((pathMeasure.length - value) / pathMeasure.length)).toInt()
        }
        // Height is set to the new width too, so the copy stays square whatever goods'
        // proportions.
        val params = faker.layoutParams
        params.width = newWidth
        params.height = newWidth
        faker.layoutParams = params
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards show and hide to the embedded feed so it follows this page.
        drawWidget?.fragment?.onHiddenChanged(hidden)
    }


    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Shows the finger and sets a looping Lottie drawable; the composition loads asynchronously
     * from assets and only starts playing once it is ready.
     */
    private fun requestFingerHint(finger: LottieAnimationView) {
        finger.visibility = View.VISIBLE
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(getContext(), "home_shouzhi.json")
            .addListener { composition ->
                lottieDrawable.setImagesAssetsFolder("home_shouzhi/")
                lottieDrawable.setComposition(composition)
                lottieDrawable.loop(true)
                lottieDrawable.playAnimation()
            }
        finger.setImageDrawable(lottieDrawable)
    }

    /**
     * Shows the pop that offers more reward: stops the finger, plays the coin sound, starts an 8 s
     * countdown ticking each second, and after 200 ms starts the pulse and finger on the pop. A
     * tap on the pop leads to onQuizPopClick.
     */
    private fun requestQuizPop(
        quizLLPop: LinearLayout,
        quizTvPop: TextView,
        finger: LottieAnimationView
    ) {
        finger.cancelAnimation()
        finger.visibility = View.GONE
        quizLLPop.setOnClickListener{
            v->
            onQuizPopClick(quizLLPop, quizTvPop, this, v)
        }
        CoinSoundPlayer.getInstance().play()

        // Overwrites any earlier countdown reference, so only the latest pop's timer can be
        // stopped through the field.
        countDownTimer = CountDownTimerSupport(8000, 1000)
        countDownTimer!!.setOnCountDownTimerListener(
            CountDownListener(
                quizTvPop,
                this,
                finger,
                quizLLPop
            )
        )
        countDownTimer?.start()

        mainHandler.postDelayed({ startPulseHint(this, quizLLPop, finger) }, 200)
    }

    private fun startPulseHint(
        fragment: MusicFragment,
        quizLLPop: LinearLayout,
        finger: LottieAnimationView
    ) {
        if (!fragment.isAdded) {
            return
        }
        pulseAnimation = null
        // Repeats without end, so it runs until stopped through pulseAnimation by
        // CountDownListener.onFinish or onQuizPopClick.
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(1000)
            .repeat(YoYo.INFINITE)
            .playOn(quizLLPop)
        val lp = finger.layoutParams as RelativeLayout.LayoutParams
        // Moves the finger to the pop's top, replacing the option alignment that
        // QuizAnswerObserver set for the same rule.
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.quiz_ll_pop)
        requestFingerHint(finger)
    }

    /**
     * Closing the pop cancels the countdown and pulse, then offers the larger reward through a
     * REWARD_GUESS_SONG_MORE ad; its grant leads to SongAwardActivity via onRewardGranted.
     */
    private fun onQuizPopClick(
        quizLLPop: LinearLayout,
        quizTvPop: TextView,
        fragment: MusicFragment,
        v: View?
    ) {
        quizLLPop.visibility = View.GONE
        quizTvPop.visibility = View.GONE
        countDownTimer?.stop()
        pulseAnimation?.stop()
        countDownTimer = null
        pulseAnimation = null

        //点击后通过激励视频领取更多奖励
        fragment.loadRewardAd("REWARD_GUESS_SONG_MORE")
    }

    /**
     * Fast repeated taps are dropped; both balance buttons call selectMyTab on the host, which the
     * cast requires to be a MainActivity.
     */
    override fun onClick(v: View?) {
        if (ClickFilter.isFastClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.btn_draw_gold, R.id.btn_draw_cash -> {
                (requireActivity() as MainActivity).selectMyTab()
            }
        }
    }

    companion object

}
