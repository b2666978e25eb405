/*
 * Hosts the SDK short-drama detail widget full screen, locks episodes past an unlock limit behind
 * rewarded ads, and runs a red-envelope countdown that pays coin and diamond rewards. readExtras
 * parses the VedioBean before initViewsAndEvents seeds the per-drama unlock state and builds the
 * widget through init. After that, the widget's IDPDramaListener drives everything: isNeedBlock
 * blocks episodes, showAdIfNeeded leads to showUnlockDialog, then showRewardAd, then
 * grantUnlockReward, and playback events pause or resume the CountDownVideoView. Balances come
 * from the presenter, and a finished countdown opens the reward dialog, whose ad report ends in
 * the flying-coin animation. The companion's currentDrama must be set through setDrama before the
 * activity starts.
 */
package com.ralvemex.supertheater.video.csj

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import config.AppConfig
import app.launch.ActivityStack
import app.launch.VideoLauncher
import app.presenter.VideoIndexPresenter
import click.ClickFilter
import app.video.view.IndexListView

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.RDVideoBean
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.supertheater.ui.widgets.CountDownVideoView
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.VideoEpisodeDialog
import com.ralvemex.supertheater.ui.widgets.VideoLockDialog
import com.ralvemex.supertheater.ui.widgets.VideoRewardDialog
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.CoinSoundPlayer
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.HongbaoSoundPlayer
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.SpanUtils
import com.google.gson.Gson

/**
 * Serves as the presenter's view, the episode dialog's click target, the click handler for its own
 * buttons and the countdown view's listener, so most state changes arrive as callbacks rather than
 * direct calls.
 */
class DramaApiDetailActivity() : BaseActivity(), VideoEpisodeAdapter.OnEpisodeClickListener, IndexListView,
    View.OnClickListener, CountDownVideoView.CountDownVideoListener {
    /**
     * Stays null until init succeeds after the SDK has started, so every ?. call on it does
     * nothing before then.
     */
    private var dramaWidget: IDPWidget? = null
    private var drama: DPDrama? = null
    private var tipList: ArrayList<String>? = null
    /**
     * Copied from the bean in readExtras and written back onto vedioBean before each
     * VideoLauncher.playVideo call.
     */
    private var orderTags: ArrayList<String>? = null
    /**
     * Saved in showAdIfNeeded; grantUnlockReward calls onDramaRewardArrived on it to tell the
     * widget that the unlock ad paid out.
     */
    private var callback: IDPDramaListener.Callback? = null
    /**
     * Highest 1-based episode number that plays without a prompt; it is seeded from the bean and
     * grows by adGiveVedioCount on each unlock reward.
     */
    private var unlockIndex = 0
    /**
     * Last episode number reported by isNeedBlock, first seeded from seeIndex; hasPendingUnlock
     * and the episode dialog's centring both read it.
     */
    private var currentIndex = 0
    private var episodeDialog: VideoEpisodeDialog? = null
    private var isNextVideo = false
    private var vedioBean: VedioBean? = null
    /**
     * Non-null only while the 5-second timer from startCountDown is pending; onRedBoxClick and
     * onFinish both test it and clear it.
     */
    private var countDownTimer: CountDownTimerSupport? = null
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * The balances are loaded in onRdVideoSuccess and then raised locally in showRewardAnimation,
     * so the labels change before the next reload.
     */
    private var coinBalance = 0
    private var diamondBalance = 0
    private var unlockDialog: VideoLockDialog? = null
    private var rewardDialog: VideoRewardDialog? = null
    /**
     * Chooses whether grantUnlockReward keys the filtered-index request by thirdId or by vedioId.
     */
    private var isThirdParty = false

    private val videoPresenter: VideoIndexPresenter by lazy {
        VideoIndexPresenter()
    }

    /**
     * Updated from the "index" entry of onDPVideoPlay params when that entry is an Int.
     */
    private var playingIndex = 1
    private var initialUnlockIndex = 5
    /**
     * Number of episodes one unlock ad grants; readExtras turns a bean value of 0 into 1, so each
     * reward moves the limit forward.
     */
    private var adGiveVedioCount = 2

    override fun onLoadStart() {
    }

    override fun onIndexListFail() {
    }

    /**
     * Keeps the tip strings returned by the index request started in initViewsAndEvents.
     */
    override fun onIndexListSuccess(indexList: IndexList) {
        tipList = indexList.tip
    }

    override fun onFilteredIndexSuccess(indexList: IndexList) {
    }

    /**
     * Runs after readExtras has filled vedioBean, and the !! reads throw if a drama is set but the
     * bean is absent. Both per-drama maps are seeded here with the bean's unlockIndex, which
     * isNeedBlock and grantUnlockReward then depend on. When the SDK has not started successfully,
     * no widget is built and fl_container stays empty.
     */
    override fun initViewsAndEvents() {
        AppConfig.isDramaDetailOpen = true

        ActivityStack.getInstance().addActivity(this)


        videoPresenter.attachView(this)
        vedioBean?.also {
            videoPresenter.loadVideoIndex(it.thirdId, true)
        }
        MyExpressManager.getInstance().preload()

        findViewById<ImageView>(R.id.leave).visibility = View.VISIBLE

        findViewById<FrameLayout>(R.id.fm_bottom).setOnClickListener(this)
        findViewById<ImageView>(R.id.leave).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pause).setOnClickListener(this)
        findViewById<Button>(R.id.btn_draw_gold).setOnClickListener(this)
        findViewById<Button>(R.id.btn_draw_cash).setOnClickListener(this)

        // Taken from the companion's static field; if setDrama was never called, the header stays
        // blank and initDramaWidget creates nothing.
        drama = currentDrama
        drama?.also {
            if (isNextVideo) {
                vedioBean!!.seeIndex
            }
            // initDramaWidget passes drama.index to the widget, so setting it here makes playback
            // open at the saved seeIndex.
            it.index = vedioBean!!.seeIndex
            currentIndex = vedioBean!!.seeIndex
            unlockIndex = vedioBean!!.unlockIndex
            unlockIndexByDramaId[it.id] = unlockIndex
            // The list of individually unlocked episodes starts with only the current limit in it.
            unlockedIndexesByDramaId[it.id] = mutableListOf(unlockIndex)
            findViewById<TextView>(R.id.title_tv).text = it.title
            // completeStatus 0 shows the "completed" label with the total; any other value shows
            // the "updating" label.
            if (vedioBean!!.completeStatus == 0) {
                findViewById<TextView>(R.id.episode_tv).text = String.format("共%d集 已完结", it.total)
            }
            else {
                findViewById<TextView>(R.id.episode_tv).text = String.format("共%d集 更新中", it.total)
            }
            findViewById<TextView>(R.id.info_tv).text = String.format("第%d集", vedioBean!!.seeIndex)
        }
        if (DPSdk.isStartSuccess()) {
            init()
        }

    }

    /**
     * Forwards resume to the widget fragment and reloads balances and red-box state each time the
     * screen comes back, for example after an ad screen closes.
     */
    override fun onResume() {
        super.onResume()
        dramaWidget?.fragment?.onResume()
        videoPresenter.loadRdVideo()
    }

    override fun onPause() {
        super.onPause()
        dramaWidget?.fragment?.onPause()
    }

    /**
     * Stopping the pending timer keeps its onFinish from opening a dialog on a destroyed activity,
     * and clearing the countdown listener stops further reward callbacks.
     */
    override fun onDestroy() {
        dramaWidget?.destroy()
        MyExpressManager.getInstance().destroy()
        countDownTimer?.also {
            it.stop()
            countDownTimer = null
        }
        findViewById<CountDownVideoView>(R.id.cdvv).also {
            it.destroy()
            it.setCountDownVideoListener(null)
        }
        super.onDestroy()
    }

    /**
     * Shows the red box only when surplusCount is above zero. The countdown is loaded with
     * surplusSeconds, but it starts only when no unlock is pending. For example, with unlockIndex
     * 5 and currentIndex 6, hasPendingUnlock is true, so time does not run on a blocked episode.
     */
    override fun onRdVideoSuccess(data: RDVideoBean) {
        coinBalance = data.userMsg.coin
        diamondBalance = data.userMsg.diamonds

        findViewById<TextView>(R.id.tv_cash).text = (NumberFormatUtil.formatCoin(coinBalance) + "元")
        findViewById<TextView>(R.id.tv_gold).text = (diamondBalance.toString() + "个")

        if (data.surplusCount > 0) {
            findViewById<ConstraintLayout>(R.id.cl_red_box).visibility = View.VISIBLE

            (SpanUtils()
                .append("点击领取 ")
                .append("大额红包")
                .setForegroundColor(ContextCompat.getColor(this, R.color.red))
                .create()).also {
                // The tip is hidden at this point; onLoadingFinish shows it together with the
                // triangle.
                findViewById<TextView>(R.id.tv_tips).text = it
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
                findViewById<View>(R.id.triangle).visibility = View.GONE
            }

            findViewById<CountDownVideoView>(R.id.cdvv).also {
                it.setTime(data.surplusSeconds)
                if (!hasPendingUnlock()) {
                    it.start()
                }
                it.setCountDownVideoListener(this)
            }

            findViewById<ConstraintLayout>(R.id.cl_red_box).setOnClickListener {
                onRedBoxClick(it)
            }
        }
        else {
            findViewById<ConstraintLayout>(R.id.cl_red_box).visibility = View.GONE
        }
    }

    /**
     * True when the viewer sits on an episode past the unlock limit, e.g. currentIndex 6 against
     * unlockIndex 5.
     */
    private fun hasPendingUnlock(): Boolean {
        return currentIndex > unlockIndex
    }

    /**
     * The code treats index as 0-based while the widget uses 1-based episodes. With unlockIndex 5,
     * tapping index 7 (episode 8) jumps to episode 6, or shows the unlock dialog if already on 6,
     * so the viewer lands on the first locked episode. Tapping index 3 goes straight to episode 4.
     * If showAdIfNeeded has not yet built unlockDialog, the ?. call does nothing.
     */
    override fun onEpisodeClick(index: Int) {
        episodeDialog?.dismiss()
        if (dramaWidget == null) return
        if (index + 1 > unlockIndex) {
            if (dramaWidget!!.currentDramaIndex == unlockIndex + 1) {
                unlockDialog?.show()
            }
            else {
                dramaWidget!!.currentDramaIndex = unlockIndex + 1
            }
        }
        else {
            dramaWidget!!.currentDramaIndex = index + 1
        }
    }

    /**
     * Shows the tip and starts the 5-second timer that can open the reward dialog by itself.
     */
    override fun onLoadingFinish() {
        findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        findViewById<View>(R.id.triangle).visibility = View.VISIBLE
        startCountDown()
    }

    /**
     * Resets the countdown for its next cycle and reloads balances from the server, while
     * showRewardAnimation raises the shown balances right away.
     */
    override fun onRewardReported(coin: Int, diamond: Int) {
        findViewById<CountDownVideoView>(R.id.cdvv).reset()
        videoPresenter.loadRdVideo()
        CoinSoundPlayer.getInstance().play()
        showRewardAnimation(coin, diamond)
    }

    /**
     * The bean arrives as a JSON string under VEDIO_BEAN, and the !! reads throw if it is missing.
     * For example, adGiveVedioNum 3 gives 3 episodes per ad, and 0 becomes 1.
     */
    override fun readExtras(bundle: Bundle?) {
        val videoBeanStr: String? = bundle?.getString("VEDIO_BEAN")
        isThirdParty = bundle?.getBoolean("VEDIO_THIRD", false) == true
        isNextVideo = bundle?.getBoolean("VEDIO_NEXT", false) == true
        val gson = Gson()

        vedioBean = gson.fromJson(videoBeanStr, VedioBean::class.java)
        orderTags = vedioBean?.orderTags
        initialUnlockIndex = vedioBean!!.unlockIndex
        adGiveVedioCount = if (vedioBean!!.adGiveVedioNum != 0) vedioBean!!.adGiveVedioNum else 1

        // The fields above are filled before the base class handles the bundle, in case it
        // continues into initViewsAndEvents, which reads them.
        super.readExtras(bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.drama_activity_api_detail
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun usesPrimaryBackground(): Boolean = false

    /**
     * ClickFilter drops repeated fast taps per view id before any branch runs.
     */
    override fun onClick(v: View?) {
        if (ClickFilter.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.fm_bottom -> {
                showEpisodeDialog()
            }

            R.id.iv_pause -> {
                // The lock icon reopens the most recently built unlock dialog, if any.
                unlockDialog?.show()
            }

            R.id.leave -> {
                finish()
            }

            // Both balance buttons close this screen and, when the main activity is tracked,
            // switch it to its main tab.
            R.id.btn_draw_gold, R.id.btn_draw_cash -> {
                finish()
                if(ActivityTracker.getMainActivity() != null){
                    ActivityTracker.getMainActivity()!!.selectMainTab()
                }
            }

        }

    }


    /**
     * Taps do nothing until the countdown is over. If the 5-second auto timer is still pending, a
     * tap only stops it and shows no dialog. Otherwise the tap pauses the widget and opens the
     * reward dialog, whose close button resumes playback.
     */
    private fun onRedBoxClick(view: View?) {
        if (!findViewById<CountDownVideoView>(R.id.cdvv).isOver) return
        if (countDownTimer != null) {
            countDownTimer?.also {
                it.stop()
                countDownTimer = null
            }
        }
        else {
            dramaWidget?.fragment?.onPause()
            showRewardDialog()
        }
    }

    /**
     * Returns at once when neither amount is positive. For each positive amount, four coins fly at
     * 100, 300, 500 and 900 ms, the matching balance row pulses at 1000 ms, and the overlay hides
     * at 1500 ms. Every posted step checks isFinishing because the handler callbacks are never
     * removed.
     */
    private fun showRewardAnimation(coin: Int, diamond: Int) {


        if (coin <= 0 && diamond <= 0) return

        coinBalance += coin
        diamondBalance += diamond
        findViewById<TextView>(R.id.tv_cash).text = NumberFormatUtil.formatCoin(coinBalance) + "元"
        findViewById<TextView>(R.id.tv_gold).text = diamondBalance.toString() + "个"
        findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_cash_reward).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_gold_reward).visibility = View.VISIBLE

        // A zero or negative amount hides its icon and label, so only the rewarded currency
        // animates.
        if (coin <= 0) {
            findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cash_reward).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.tv_cash_reward).text = "+${coin}"
            mainHandler.postDelayed({
                if (isFinishing) return@postDelayed
                flyCoinAnimation(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
                }, 200)
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
                }, 400)
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
                }, 800)
            }, 100)
            mainHandler.postDelayed({
                if (isFinishing) return@postDelayed
                pulseAnimation?.also {
                    pulseAnimation = null
                }
                pulseAnimation = YoYo.with(Techniques.Pulse).duration(300).playOn(findViewById(R.id.rl_cash))
            }, 1000)
        }

        if (diamond <= 0) {
            findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.GONE
            findViewById<TextView>(R.id.tv_gold_reward).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.tv_gold_reward).text = "+${diamond}"
            mainHandler.postDelayed({
                if (isFinishing) return@postDelayed
                flyCoinAnimation(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
                }, 200)
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
                }, 400)
                mainHandler.postDelayed({
                    if (isFinishing) return@postDelayed
                    flyCoinAnimation(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
                }, 800)
            }, 100)
            mainHandler.postDelayed({
                if (isFinishing) return@postDelayed
                pulseAnimation?.also {
                    pulseAnimation = null
                }
                pulseAnimation =
                    YoYo.with(Techniques.Pulse).duration(300).playOn(findViewById<RelativeLayout>(R.id.rl_gold))
            }, 1000)
        }

        mainHandler.postDelayed({
            if (isFinishing) return@postDelayed
            findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE

        }, 1500)

    }

    /**
     * Adds a temporary copy of the start icon to the container and moves it over 500 ms along a
     * curve to the target, resizing it from the start width to the target width on the way, then
     * removes it when the animation ends.
     */
    private fun flyCoinAnimation(startView: ImageView, endView: View) {
        val temp = FloatArray(2)

        // 创建飞行用的图标
        val coinSetView = ImageView(this)
        coinSetView.setImageDrawable(startView.drawable)
        val coinWidth = startView.width
        val coinHeight = startView.height
        val params = RelativeLayout.LayoutParams(coinWidth, coinHeight)
        findViewById<FrameLayout>(R.id.container).addView(coinSetView, params)

        // startWidth is the larger of the two widths and endWidth the smaller, so deltaWidth is
        // their absolute difference, e.g. 60 and 40 give 20.
        val startWidth = if (startView.width >= endView.width) startView.width else endView.width
        val endWidth = if (startView.width >= endView.width) endView.width else startView.width
        val deltaWidth = startWidth - endWidth

        val drawerHostArr = IntArray(2)
        // Window positions are made relative to the container, because the flying view's
        // translation is measured inside it.
        findViewById<FrameLayout>(R.id.container).getLocationInWindow(drawerHostArr)
        val startArr = IntArray(2)
        startView.getLocationInWindow(startArr)
        val endArr = IntArray(2)
        endView.getLocationInWindow(endArr)

        val startX = startArr[0] - drawerHostArr[0] + coinSetView.width / 2f
        val startY = startArr[1] - drawerHostArr[1] + coinSetView.height / 2f
        val endX = (endArr[0] - drawerHostArr[0]).toFloat()
        // The target point is the end view's left edge, one fifth of the way down its height.
        val endY = endArr[1] - drawerHostArr[1] + endView.height / 5f


        // 计算位移
        val path = Path()
        path.moveTo(startX, startY)
        // 使用二次曲线
        val controlX = (startX + endX) / 2
        val controlY: Float = startY
        path.quadTo(controlX, controlY, endX, endY)

        val pathMeasure = PathMeasure(path, false)
        // The animator runs over arc length rather than time, so getPosTan turns each value into
        // an x/y point on the curve at constant speed.
        val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        valueAnimator.setDuration(500)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { value ->
            val mCurrentPosition = value.animatedValue as Float
            pathMeasure.getPosTan(mCurrentPosition, temp, null)
            coinSetView.translationX = temp[0]
            coinSetView.translationY = temp[1]

            val width: Int
            // fraction = (length - position) / length goes from 1 to 0. With a 60 start and 40
            // end, width goes 40+20·1 = 60 down to 40 (50 halfway). With a 40 start and 60 end,
            // 60-20·1 = 40 grows to 60.
            width = if (startView.width > endView.width) {
                (endView.width + deltaWidth * ((pathMeasure.length - mCurrentPosition) / pathMeasure.length)).toInt()
            }
            else {
                (endView.width - deltaWidth * ((pathMeasure.length - mCurrentPosition) / pathMeasure.length)).toInt()
            }
            val layoutParams = coinSetView.layoutParams
            layoutParams.width = width
            layoutParams.height = width
            coinSetView.layoutParams = layoutParams
        }
        valueAnimator.start()
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                findViewById<FrameLayout>(R.id.container).removeView(coinSetView)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Runs 5000 ms with 1000 ms ticks. onFinish clears the field first so onRedBoxClick no longer
     * treats it as pending, and it opens the dialog only while the activity is alive and the
     * countdown is over.
     */
    private fun startCountDown() {
        countDownTimer = CountDownTimerSupport(5000, 1000).also {
            it.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    countDownTimer = null
                    if (isFinishing) return
                    if (!findViewById<CountDownVideoView>(R.id.cdvv).isOver) return
                    dramaWidget?.fragment?.onPause()
                    showRewardDialog()
                }
            })
            it.start()
        }
    }

    /**
     * Each call builds a new dialog showing the formatted coin balance parsed back to a float. The
     * ll button starts the REWARD_VEDIO ad, and the close button resumes the widget that the
     * callers paused.
     */
    private fun showRewardDialog() {
        HongbaoSoundPlayer.getInstance().play()
        rewardDialog = VideoRewardDialog(
            this,
            NumberFormatUtil.formatCoin(coinBalance).toFloat(),
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    when (view?.id) {
                        R.id.ll -> {
                            dialog?.dismiss()
                            showRewardAd("REWARD_VEDIO")
                        }

                        R.id.ib_close -> {
                            dialog?.dismiss()
                            dramaWidget?.fragment?.onResume()
                        }
                    }
                }
            }
        )
        rewardDialog!!.show()
    }

    /**
     * Replaces unlockDialog on every call, with the episode count set large and red. Its button
     * carries this drama and widget through to showRewardAd, because grantUnlockReward needs both.
     */
    private fun showUnlockDialog(drama: DPDrama?, widget: IDPWidget?) {
        val description = SpanUtils()
            .append("解锁")
            .append(" ${adGiveVedioCount} ")
            .setFontSize(DimenUtils.dp(32))
            .setForegroundColor(ContextCompat.getColor(this@DramaApiDetailActivity, R.color.red))
            .append("集剧情")
            .create()
        unlockDialog = VideoLockDialog(
            this@DramaApiDetailActivity,
            description,
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    showRewardAd("VEDIO_UNLOCK", drama, widget)
                }
            },
        )
        unlockDialog!!.show()

    }

    /**
     * The flag makes any later call do nothing. It is set even when no widget could be built
     * because drama was null.
     */
    private fun init() {
        if (initialized) return
        initDramaWidget()
        dramaWidget?.also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, it.fragment)
                .commit()
        }
        initialized = true
    }

    /**
     * Returns early only when the bean is null and a dialog is already showing; otherwise a fresh
     * dialog is built on every call.
     */
    private fun showEpisodeDialog() {
        if (vedioBean == null && episodeDialog != null && episodeDialog!!.isShowing) return
        episodeDialog = VideoEpisodeDialog(this, vedioBean, object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                super.onClick(dialog, view)
                dialog?.dismiss()
            }
        }
        )
        episodeDialog?.setOnEpisodeClickListener(this)
        // Converts the 1-based currentIndex to a 0-based position, e.g. 6 gives 5, and keeps 0 at
        // 0.
        val centerPosition = if (currentIndex == 0) 0 else currentIndex - 1
        episodeDialog?.setCurrentIndex(centerPosition)
        episodeDialog?.show()
    }

    companion object {
        private const val TAG = "DramaApiDetailActivity"

        /**
         * Static, so it outlives any one activity and is read by the next instance's
         * initViewsAndEvents.
         */
        private var currentDrama: DPDrama? = null

        fun setDrama(drama: DPDrama?) {
            currentDrama = drama
        }
    }

    private var initialized = false
    /**
     * Drives the staged reward animation; posted runnables rely on their own isFinishing checks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Maps each drama id to its current unlock limit; grantUnlockReward raises it by
     * adGiveVedioCount.
     */
    private val unlockIndexByDramaId = mutableMapOf<Long, Int>()
    /**
     * Holds extra episode numbers unlocked one by one beyond the limit, per drama id.
     */
    private val unlockedIndexesByDramaId = mutableMapOf<Long, MutableList<Int>>()

    private var dramaListener: IDPDramaListener = object : IDPDramaListener() {
        // The SDK calls this when a blocked episode needs an ad. The callback is saved so
        // grantUnlockReward can report success, and the dialog appears only once a widget exists.
        override fun showAdIfNeeded(drama: DPDrama?, callback: Callback?, map: Map<String, Any>?) {
            super.showAdIfNeeded(drama, callback, map)
            if (drama == null) {
                return
            }

            Log.d(TAG, "showAdIfNeeded:$map")

            this@DramaApiDetailActivity.callback = callback
            dramaWidget?.also {
                showUnlockDialog(drama, it)
            }
        }

        // Blocks when the episode is past the drama's limit and not in its unlocked list. With
        // limit 5 and list [5, 7], episode 6 blocks, 7 plays and 8 blocks. As side effects it
        // updates the episode label, currentIndex and the lock icon, and for unblocked episodes up
        // to the bean's unlockIndex it records progress through VideoLauncher.playVideo.
        override fun isNeedBlock(drama: DPDrama?, index: Int, params: Map<String, Any>?): Boolean {
            if (drama == null) {
                return false
            }
            Log.d(TAG, "isNeedBlock: index = $index")

            // Falls back to the activity's unlockIndex and an empty list when this drama id was
            // never seeded.
            val dramaUnlockIndex = unlockIndexByDramaId[drama.id] ?: unlockIndex
            val unlockedIndexes = unlockedIndexesByDramaId[drama.id] ?: mutableListOf<Int>()

            Log.d(
                TAG,
                "isNeedBlock: index = $index ${dramaUnlockIndex}s${drama.id}$unlockedIndexesByDramaId --- ${index > dramaUnlockIndex && index !in unlockedIndexes}"
            )

            findViewById<TextView>(R.id.info_tv).text = String.format("第%d集", index)
            var isNeedBlock = index > dramaUnlockIndex && index !in unlockedIndexes
            currentIndex = index
            if (!isNeedBlock && currentIndex <= vedioBean!!.unlockIndex) {
                vedioBean!!.seeIndex = index
                vedioBean!!.orderTags = orderTags
                VideoLauncher.playVideo(vedioBean!!)
            }



            if (isNeedBlock) {
                findViewById<ImageView>(R.id.iv_pause).visibility = View.VISIBLE
            }
            else {
                findViewById<ImageView>(R.id.iv_pause).visibility = View.GONE
            }

            return isNeedBlock
        }

        override fun onDramaSwitch(params: Map<String, Any>?) {
            super.onDramaSwitch(params)
            Log.d(TAG, "onDramaSwitch:$params")
            val total = (params?.get("total") as? Int)
            // Always shows the completed label, whatever completeStatus the bean carried.
            findViewById<TextView>(R.id.episode_tv).text = String.format("共%d集 已完结", total)
        }

        override fun onDPPageChange(index: Int, params: Map<String, Any>?) {
            super.onDPPageChange(index, params)
            Log.d(TAG, "onDPPageChange:$params")
        }

        // Keeps the red-envelope countdown running with playback: it resumes when isPlaying is
        // true and starts it otherwise.
        override fun onDPVideoPlay(params: Map<String, Any>?) {
            super.onDPVideoPlay(params)
            Log.d(TAG, "onDPVideoPlay:$params")
            val index = params?.get("index") as? Int
            if (index != null) {
                playingIndex = index
            }
            if (findViewById<CountDownVideoView>(R.id.cdvv).isPlaying) {
                findViewById<CountDownVideoView>(R.id.cdvv).resume()
            }
            else {
                findViewById<CountDownVideoView>(R.id.cdvv).start()
            }
        }

        // Pausing the countdown with the video means reward time only builds up while an episode
        // plays.
        override fun onDPVideoPause(params: Map<String, Any>?) {
            super.onDPVideoPause(params)
            Log.d(TAG, "onDPVideoPause:$params")
            if (findViewById<CountDownVideoView>(R.id.cdvv).isPlaying) {
                findViewById<CountDownVideoView>(R.id.cdvv).pause()
            }
        }

        override fun onDPVideoContinue(params: Map<String, Any>?) {
            super.onDPVideoContinue(params)
            Log.d(TAG, "onDPVideoContinue:$params")
            if (findViewById<CountDownVideoView>(R.id.cdvv).isPlaying) {
                findViewById<CountDownVideoView>(R.id.cdvv).resume()
            }
            else {
                findViewById<CountDownVideoView>(R.id.cdvv).start()
            }
        }

        // The countdown is also paused when an episode ends, until the next play or continue
        // event.
        override fun onDPVideoOver(params: Map<String, Any>?) {
            super.onDPVideoOver(params)
            Log.d(TAG, "onDPVideoOver:$params")
            if (findViewById<CountDownVideoView>(R.id.cdvv).isPlaying) {
                findViewById<CountDownVideoView>(R.id.cdvv).pause()
            }
        }

        // This callback and the ones after it only call super and log.
        override fun onUnlockDialogAction(action: String?, params: Map<String, Any>?) {
            super.onUnlockDialogAction(action, params)
            if (params != null) {
                Log.d(TAG, "onUnlockDialogAction: action=$action map=$params")
            }
        }

        override fun onRewardDialogShow(params: Map<String, Any>?) {
            super.onRewardDialogShow(params)
            if (params != null) {
                Log.d(TAG, "onRewardDialogShow: $params")
            }
        }

        override fun onDramaGalleryShow(params: Map<String, Any>?) {
            super.onDramaGalleryShow(params)
            if (params != null) {
                Log.d(TAG, "onDramaGalleryShow: $params")
            }
        }

        override fun onDramaGalleryClick(params: Map<String, Any>?) {
            super.onDramaGalleryClick(params)
            if (params != null) {
                Log.d(TAG, "onDramaGalleryClick: $params")
            }
        }

        override fun onDPSeekTo(index: Int, duration: Long) {
            super.onDPSeekTo(index, duration)
            Log.d(TAG, "onDPSeekTo:")
        }

        override fun onDPRequestStart(params: Map<String, Any>?) {
            super.onDPRequestStart(params)
            Log.d(TAG, "onDPRequestStart:$params")
        }

        override fun onDPRequestSuccess(data: MutableList<Map<String, Any>>?) {
            super.onDPRequestSuccess(data)
            data?.forEach {
                Log.d(TAG, "onDPRequestSuccess:${it}")
            }
        }

        override fun onDPRequestFail(code: Int, msg: String?, params: Map<String, Any>?) {
            super.onDPRequestFail(code, msg, params)
            Log.d(TAG, "onDPRequestFail:$params")
        }

        override fun onDPVideoCompletion(params: Map<String, Any>?) {
            super.onDPVideoCompletion(params)
            Log.d(TAG, "onDPVideoCompletion:$params")
        }

        override fun onDPClose() {
            super.onDPClose()
            Log.d(TAG, "onDPClose")
        }

    }

    /**
     * Builds a single-drama widget in "specific" mode for drama.id, opening at drama.index, with
     * infinite scroll off, the top-left tips and the more button hidden, a cellular toast on, and
     * dramaListener for callbacks. Custom reporting is disabled through a no-op lambda.
     */
    private fun initDramaWidget() {
        drama?.also {
            dramaWidget = DPSdk.factory().createDramaDetail(
                DPWidgetDramaDetailParams.obtain()
                    .detailConfig(
                        DPDramaDetailConfig.obtain("specific")
                            .bottomOffset(20)
                            .infiniteScrollEnabled(false)
                            .hideLeftTopTips(true, null)
                            .showCellularToast(true)
                            .hideMore(true)
                            .listener(dramaListener)
                            .setCustomReport(
                                false,
                                { _: Context?, _: Long -> }),
                    )
                    .id(it.id)
                    .index(it.index)
            )
        }
    }

    /**
     * Runs when an unlock ad pays out. It sends the filtered-index request, hides the lock icon,
     * records the newly opened episodes, raises the limit, saves progress through VideoLauncher
     * and tells the SDK callback the reward arrived.
     */
    private fun grantUnlockReward(
        map: HashMap<String, Any>?,
        drama: DPDrama,
        widget: IDPWidget
    ) {
        // The filtered index request is keyed by thirdId for third-party dramas and by vedioId
        // otherwise, matching the VEDIO_THIRD flag read in readExtras.
        map?.also {
            if (isThirdParty) {
                it.put("thirdId", "" + vedioBean!!.thirdId)
            }
            else {
                it.put("vedioId", "" + vedioBean!!.vedioId)
            }
            videoPresenter.loadFilteredIndex(it)
        }

        findViewById<ImageView>(R.id.iv_pause).visibility = View.GONE

        // Adds the next adGiveVedioCount-1 episodes after the current one, e.g. count 3 on episode
        // 6 adds 7 and 8; a count of 1 adds nothing.
        for (i in 1..<adGiveVedioCount) {
            unlockedIndexesByDramaId.getOrPut(drama.id) { mutableListOf() }
                .add(widget.currentDramaIndex + i)
        }


        // This relies on initViewsAndEvents seeding unlockIndexByDramaId for this drama id. The !!
        // throws if the widget reports a different drama id.
        unlockIndex = unlockIndexByDramaId[drama.id]!! + adGiveVedioCount
        unlockIndexByDramaId[drama.id] = unlockIndexByDramaId[drama.id]!! + adGiveVedioCount
        // The bean carries the new limit and current position into VideoLauncher.playVideo, so the
        // saved progress matches the raised limit.
        vedioBean!!.unlockIndex = unlockIndex
        vedioBean!!.seeIndex = currentIndex
        vedioBean!!.orderTags = orderTags
        VideoLauncher.playVideo(vedioBean!!)
        // The widget gets the signal to unblock the episode; a null callback means no signal is
        // sent.
        callback?.onDramaRewardArrived()
    }

    /**
     * codeId picks what a reward does. VEDIO_UNLOCK calls grantUnlockReward, but only when drama
     * and widget were passed, which only the unlock dialog does. REWARD_VEDIO reports the ecpmId
     * string to the presenter. If AdManager fails before its ad closes, RewardVideoLoader tries
     * once more behind a loading dialog, and a second failure shows a toast.
     */
    private fun showRewardAd(
        codeId: String,
        drama: DPDrama? = null,
        widget: IDPWidget? = null
    ) {

        val reward = object : AdCallback {
            // Set when the first ad closes, so a failure reported after closing does not start the
            // fallback load.
            private var closed = false
            override fun onAdClosed() {
                closed = true

            }

            override fun onReward(map: HashMap<String, Any>?) {
                if (codeId == "VEDIO_UNLOCK") {
                    if (drama != null && widget != null) {
                        grantUnlockReward(map, drama, widget)
                    }
                }
                else if (codeId == "REWARD_VEDIO") {
                    (map?.get("ecpmId") as? String)?.let { videoPresenter.reportAdReward(codeId, it) }
                }
            }

            override fun onAdFailed() {
                if (closed) return

                showLoadingDialog("正在获取视频", false)
                RewardVideoLoader.loadAndShow(
                    this@DramaApiDetailActivity,
                    codeId,
                    object : AdCallback {
                        override fun onAdClosed() {
                            dismissLoadingDialog()
                        }

                        override fun onReward(map: HashMap<String, Any>?) {
                            dismissLoadingDialog()
                            if (codeId == "VEDIO_UNLOCK") {
                                if (drama != null && widget != null) {
                                    grantUnlockReward(map, drama, widget)
                                }
                            }
                            else if (codeId == "REWARD_VEDIO") {
                                (map?.get("ecpmId") as? String)?.let { videoPresenter.reportAdReward(codeId, it) }
                            }
                        }

                        override fun onAdFailed() {
                            dismissLoadingDialog()
                            showToast("广告太火爆了，请稍候再试")
                        }
                    }
                )
            }
        }
        AdManager.getInstance()
            .showRewardVideo(this@DramaApiDetailActivity, codeId, reward)
    }
}
