/*
 * Plays a series' episodes in a paged short-video view, holds back episodes past the unlocked
 * range until a rewarded ad unlocks more, and runs a timed red-envelope reward. readExtras parses
 * the VedioBean from JSON. initViewsAndEvents asks the presenter for the episode index, and
 * onIndexListSuccess builds the page entities and then requests balance data for onRdVideoSuccess.
 * Unlocking goes from the lock dialog through loadAd("VEDIO_UNLOCK") and loadFilteredIndex to
 * onFilteredIndexSuccess, which raises unlockIndex and rebuilds the pages. Rewards go from the
 * countdown or the red box through loadAd("REWARD_VEDIO") and reportAdReward to onRewardReported.
 * vedioBean is shared by nearly every callback and is dereferenced with !!, so it must be non-null
 * once the presenter answers.
 */
package com.ralvemex.supertheater.video.tx

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.video.view.IndexListView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.draw.DrawExpressManager
import com.ralvemex.supertheater.ad.express.ExpressManager
import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.RDVideoBean
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.VideoMultiItemEntity
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.supertheater.ui.widgets.CountDownVideoView
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.VideoEpisodeDialog
import com.ralvemex.supertheater.ui.widgets.VideoLockDialog
import com.ralvemex.supertheater.ui.widgets.VideoRewardDialog
import com.ralvemex.supertheater.ui.widgets.VipCountDialog
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.CoinSoundPlayer
import com.ralvemex.supertheater.utils.HongbaoSoundPlayer
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.video.tx.adapter.TxVideoAdapter
import com.google.gson.Gson

import app.launch.UserPrefs
import app.launch.VideoLauncher
import app.presenter.VideoIndexPresenter
import click.ClickFilter
import app.launch.ActivityStack
import config.AppConfig

import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as the presenter's view, the click target for the bottom bar, leave and draw buttons, the
 * episode picker's listener, the pager's child-click listener and the countdown widget's listener.
 */
class TxVideoActivity : BaseActivity(), View.OnClickListener, IndexListView,
    VideoEpisodeAdapter.OnEpisodeClickListener, TxVideoAdapter.VideoChildClickListener,
    CountDownVideoView.CountDownVideoListener {
   
    /**
     * Kept so that a second request while the dialog is showing returns early instead of stacking
     * dialogs.
     */
    private var episodeDialog: VideoEpisodeDialog? = null
   
    /**
     * Starts as the bean from the extras and is replaced by the server's vedioMsg in
     * onIndexListSuccess; unlockIndex and seeIndex are then changed in place by unlocks and page
     * changes.
     */
    private var vedioBean: VedioBean? = null

    private var indexList: IndexList? = null

    /**
     * Tip texts from the index response, passed to the VIP count dialog.
     */
    private var tips: ArrayList<String>? = null
   
    /**
     * Copied before vedioBean is replaced by the server copy, then put back onto vedioBean before
     * each VideoLauncher.playVideo call.
     */
    private var orderTags: ArrayList<String>? = null

   
    /**
     * Picks recommendIndex over seeIndex as the start episode in onIndexListSuccess.
     */
    private var fromNextVideo = false

   
    /**
     * Zero-based page position handed to setVideoData as the starting page.
     */
    private var currentIndex = 1

   
    /**
     * Balance shown in tv_cash; set from userMsg.coin and increased locally by addReward.
     */
    private var cashAmount = 0

   
    /**
     * Count shown in tv_gold; set from userMsg.diamonds and increased locally by addReward.
     */
    private var goldAmount = 0

   
    /**
     * Handle of the most recent pulse animation; each pulse overwrites it.
     */
    private var rewardAnimation: YoYo.YoYoString? = null

   
    /**
     * Non-null only while the 5-second auto-reward timer runs; onFinish and a red box click both
     * set it back to null.
     */
    private var countDownTimer: CountDownTimerSupport? = null

   
    private var rewardDialog: VideoRewardDialog? = null

   
    private var lockDialog: VideoLockDialog? = null

   
    /**
     * Snapshot of isNewFlag, compared in onResume to spot a change made while the page was in the
     * background.
     */
    private var vipMode = UserPrefs.getInstance().isNewFlag

   
    /**
     * Source list for buildEntities; cleared and refilled on each index load.
     */
    private val episodes: ArrayList<IndexList.VedioEpisodeBean> = ArrayList()

    private val videoPresenter by lazy { VideoIndexPresenter() }

    /**
     * Main-looper handler used to stagger the reward animation steps.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * With VEDIO_NEXT set, recommendIndex is advanced by one before any data loads, so
     * onIndexListSuccess starts at the following episode.
     */
    override fun readExtras(bundle: Bundle?) {
        val json: String? = bundle?.getString("VEDIO_BEAN")
        fromNextVideo = bundle != null && bundle.getBoolean("VEDIO_NEXT", false)
        // A missing VEDIO_BEAN gives a null string, for which Gson returns null, so vedioBean
        // stays null and initViewsAndEvents skips the index request.
        vedioBean = Gson().fromJson(json, VedioBean::class.java)
        orderTags = vedioBean?.orderTags
        if (fromNextVideo) {
            vedioBean?.apply {
                recommendIndex += 1
            }
        }
        // The base class is called only after the fields above are filled.
        super.readExtras(bundle)
    }


   
    override fun getLayoutId(): Int {
        return R.layout.activity_tx_video
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

   
    override fun initViewsAndEvents() {
        // Marks the video page as open in the shared config and registers this activity on the
        // app's activity stack.
        AppConfig.videoPageOpened = true
        ActivityStack.getInstance().push(this)
        // The view is attached before the request so the index callback has a target.
        videoPresenter.attachView(this)
        vedioBean?.let {
            videoPresenter.loadVideoIndex("" + it.vedioId)
        }
        initViews()
    }


    override fun onResume() {
        super.onResume()
        // Playback is resumed every time; the index is reloaded only when the flag has changed and
        // is now set.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).resume()
        if (vipMode != UserPrefs.getInstance().isNewFlag) {
            vipMode = UserPrefs.getInstance().isNewFlag
            if (UserPrefs.getInstance().isNewFlag) {
                // With fromNextVideo cleared, the reload takes its start episode from seeIndex in
                // onIndexListSuccess.
                fromNextVideo = false
                currentIndex = findViewById<SuperShortVideoView>(R.id.super_short_video_view).getCurrentPosition()
                vedioBean?.let {
                    videoPresenter.loadVideoIndex("" + it.vedioId)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).pause()
    }

    override fun onDestroy() {
        // The player is stopped before the base class tears down and released after it; the
        // countdown listener is cleared so no callback reaches the finished activity.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).stop()
        super.onDestroy()
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).release()
        findViewById<CountDownVideoView>(R.id.cdvv).destroy()
        findViewById<CountDownVideoView>(R.id.cdvv).setCountDownVideoListener(null)
        ExpressManager.getInstance().destroy()
        DrawExpressManager.getInstance().release()
        videoPresenter.detachView()
    }

   
    /**
     * Uses the extras bean for the start position before replacing it. Next-video example:
     * recommendIndex 4 becomes 5 in readExtras, giving position 4; with unlockIndex 3 it is capped
     * to 2. Otherwise seeIndex 3 gives position 2.
     */
    override fun onIndexListSuccess(indexList: IndexList) {
        val mainVedioIndex = if (fromNextVideo) {
            currentIndex = vedioBean!!.recommendIndex - 1
            if (currentIndex >= vedioBean!!.unlockIndex - 1) {
                currentIndex = vedioBean!!.unlockIndex - 1
            }
            currentIndex
        } else {
            currentIndex = vedioBean!!.seeIndex - 1
            currentIndex
        }
        // A start past vedioTotal, or at zero or below, falls back to the first page.
        if (mainVedioIndex > vedioBean!!.vedioTotal || mainVedioIndex <= 0) {
            currentIndex = 0
        }
        tips = indexList.tip
        vedioBean = indexList.vedioMsg
        this.indexList = indexList
        episodes.clear()
        // Throws if the response has no list.
        episodes.addAll(indexList.list!!)
        // The entities are built only after vedioBean is replaced, so the lock boundary uses the
        // server's unlockIndex.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).setVideoData(vedioBean, buildEntities(), currentIndex)
        // Balance and countdown data are requested only after the pages are set.
        videoPresenter.loadRdVideo()
    }

   
    override fun onFilteredIndexSuccess(indexList: IndexList) {
        // A give count of 0 is treated as 1.
        val giveNum = if (vedioBean!!.adGiveVedioNum == 0) 1 else vedioBean!!.adGiveVedioNum
        vedioBean!!.unlockIndex += giveNum
        // The player restarts at the first newly unlocked episode. Example: unlockIndex 5 and give
        // count 3 make unlockIndex 8 and start position 5, which is the sixth episode and now type
        // 1.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view)
           .setVideoData(vedioBean, buildEntities(), vedioBean!!.unlockIndex - giveNum)
    }

   
    override fun onRdVideoSuccess(data: RDVideoBean) {
        // Throws if the response has no userMsg.
        cashAmount = data.userMsg!!.coin
        goldAmount = data.userMsg!!.diamonds
        findViewById<TextView>(R.id.tv_cash).text = NumberFormatUtil.formatCoin(cashAmount) + "元"
        findViewById<TextView>(R.id.tv_gold).text = "" + goldAmount + "个"

        // The red box exists only while rewards remain; otherwise it is hidden.
        if (data.surplusCount > 0) {
            findViewById<ConstraintLayout>(R.id.cl_red_box).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tips).text = SpanUtils().append("点击领取 ").append("大额红包")
               .setForegroundColor(ContextCompat.getColor(this, R.color.red)).create()
            // Tip and arrow stay hidden until onLoadingFinish shows them.
            findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            findViewById<View>(R.id.triangle).visibility = View.GONE
            findViewById<CountDownVideoView>(R.id.cdvv).setTime(data.surplusSeconds)
            // The countdown is held while the current episode lies past the unlocked range.
            if (!isSeekBeyondUnlock()) {
                findViewById<CountDownVideoView>(R.id.cdvv).start()
            }
            findViewById<CountDownVideoView>(R.id.cdvv).setCountDownVideoListener(this)
            findViewById<ConstraintLayout>(R.id.cl_red_box).setOnClickListener {
                // Clicks do nothing until the countdown widget reports it is over.
                if (!findViewById<CountDownVideoView>(R.id.cdvv).isOver) {
                    return@setOnClickListener
                }
                // A click while the 5-second timer runs only stops that timer; a click with no
                // timer running pauses playback and opens the reward dialog.
                if (countDownTimer != null) {
                    countDownTimer?.stop()
                    countDownTimer = null
                } else {
                    findViewById<SuperShortVideoView>(R.id.super_short_video_view).pause()
                    showRewardDialog()
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_red_box).visibility = View.GONE
        }
    }

    /**
     * 展示激励视频广告
     */
       private fun loadAd(type: String) {
        // Asks the ad manager for a rewarded video; adShown records whether it was displayed.
        AdManager.getInstance().showRewardVideo(this, type, object : AdCallback {
            private var adShown = false
            override fun onAdShown() {
                adShown = true
            }

            // For unlocks, the ad's extra map is reused as the request body with vedioId added.
            // For rewards, a map without an ecpmId String counts as no reward.
            override fun onReward(ext: HashMap<String, Any>?) {
                if (type == "VEDIO_UNLOCK") {
                    ext?.let {
                        it["vedioId"] = vedioBean!!.vedioId
                        videoPresenter.loadFilteredIndex(it)
                    }
                } else if (type == "REWARD_VEDIO") {
                    val key = ext?.get("ecpmId") as? String ?: return
                    videoPresenter.reportAdReward(type, key)
                }
            }

            override fun onAdFailed() {
                // A failure after the ad was displayed ends the flow; only an ad that never showed
                // gets a second try.
                if (adShown) return
                showLoadingDialog("正在获取视频", false)
                // Second try through the loader, with a loading dialog that is hidden on shown,
                // reward or failure, and a toast when this try also fails.
                RewardVideoLoader.load(this@TxVideoActivity, type, object : AdCallback {
                    override fun onAdShown() {
                        hideLoadingDialog()
                    }

                    override fun onReward(ext: HashMap<String, Any>?) {
                        hideLoadingDialog()
                        if (type == "VEDIO_UNLOCK") {
                            ext?.let {
                                it["vedioId"] = vedioBean!!.vedioId
                                videoPresenter.loadFilteredIndex(it)
                            }
                        } else if (type == "REWARD_VEDIO") {
                            val key = ext?.get("ecpmId") as? String ?: return
                            videoPresenter.reportAdReward(type, key)
                        }
                    }

                    override fun onAdFailed() {
                        hideLoadingDialog()
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    /**
     * 展示选集页面
     */
       private fun showEpisodeDialog() {
        // A dialog that is already showing is left as it is.
        if (episodeDialog != null && episodeDialog!!.isShowing) {
            return
        }
        episodeDialog = VideoEpisodeDialog(this, vedioBean, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View?) {
                super.onClick(dialog, v)
                dialog?.dismiss()
            }
        })
        // Highlights the episode the player reports as the real current one.
        episodeDialog!!.setCurrentIndex(findViewById<SuperShortVideoView>(R.id.super_short_video_view).getRealSeeIndex())
        episodeDialog!!.setOnEpisodeClickListener(this)
        episodeDialog!!.show()
    }

    override fun onEpisodeClick(index: Int) {
        episodeDialog?.dismiss()
        // The dialog's index is zero-based while vedioIndex is one-based. Example: index 2 looks
        // up vedioIndex 3.
        val position = findPositionByIndex(index + 1)
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).scrollToPosition(position)
    }

    /**
     * 解锁弹窗
     */
       private fun showUnlockDialog() {
        // Only one unlock dialog at a time.
        if (lockDialog != null && lockDialog!!.isShowing) {
            return
        }
        // Same 0-to-1 rule as onFilteredIndexSuccess, so the dialog states the number of episodes
        // that will actually be unlocked.
        val giveNum = if (vedioBean!!.adGiveVedioNum == 0) 1 else vedioBean!!.adGiveVedioNum
        // Builds the prompt with the give count in large red text.
        val spannableStringBuilder = SpanUtils().append("解锁")
           .append(" $giveNum ").setFontSize(DimenUtils.dp2px(32)).setForegroundColor(
                ContextCompat.getColor(
                    this, R.color.red
                )
            ).append("集剧情").create()
        lockDialog = VideoLockDialog(this, spannableStringBuilder, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View?) {
                super.onClick(dialog, v)
                dialog?.dismiss()
                // Confirming dismisses the dialog and starts the unlock ad.
                loadAd("VEDIO_UNLOCK")
            }
        })
        lockDialog!!.show()
    }

    /**
     * 点击 领取红包
     */
       private fun showRewardDialog() {
        HongbaoSoundPlayer.getInstance().play()
        rewardDialog = VideoRewardDialog(
            this, NumberFormatUtil.formatCoin(cashAmount).toFloat(),
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, v: View?) {
                    super.onClick(dialog, v)
                    when (v?.id) {
                        // The claim area starts the reward ad and leaves playback paused; the
                        // close button resumes playback.
                        R.id.ll -> {
                            dialog?.dismiss()
                            loadAd("REWARD_VEDIO")
                        }

                        R.id.ib_close -> {
                            dialog?.dismiss()
                            findViewById<SuperShortVideoView>(R.id.super_short_video_view).resume()
                        }
                    }
                }
            })
        rewardDialog!!.show()
    }

    /**
     * 领取红包请求
     */

       override fun onRewardReported(cash: Int, gold: Int) {
        // Resets the countdown, then reloads balance data; when onRdVideoSuccess arrives it
        // overwrites the locally added totals with the server's values.
        findViewById<CountDownVideoView>(R.id.cdvv).reset()
        videoPresenter.loadRdVideo()
        CoinSoundPlayer.getInstance().play()
        addReward(cash, gold)
    }

    /**
     * 点击bottom
     */
    override fun onClick(view: View?) {
        // Repeated fast clicks on the same view id are dropped.
        if (ClickFilter.isFastClick(view?.id)) {
            return
        }
        when (view?.id) {
            R.id.fm_bottom -> showEpisodeDialog()
            R.id.btn_draw_gold, R.id.btn_draw_cash -> {
                // Both draw buttons close this page and notify the main activity, if one is
                // tracked.
                finish()
                ActivityTracker.getMainActivity()?.onReturnFromVideo()
            }

            R.id.leave -> {
                finish()
            }
        }
    }

    // 点击付费集
    override fun onChildClick(view: View, position: Int) {
        when (view?.id) {
            // Tapping the unlock button or a blocked cover opens the unlock dialog; leave closes
            // the page.
            R.id.unlock, R.id.block_view -> showUnlockDialog()
            R.id.leave -> finish()
        }
    }

    /**
     * 增加红包奖励
     */
       private fun addReward(cash: Int, gold: Int) {
        // A reward of zero in both currencies changes nothing.
        if (cash > 0 || gold > 0) {
            cashAmount += cash
            goldAmount += gold
            findViewById<TextView>(R.id.tv_cash).text = NumberFormatUtil.formatCoin(cashAmount) + "元"
            findViewById<TextView>(R.id.tv_gold).text = "" + goldAmount + "个"
            // All four reward views are shown first, then the side with no reward is hidden again.
            findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cash_reward).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gold_reward).visibility = View.VISIBLE
            if (cash <= 0) {
                findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cash_reward).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_cash_reward).text = "+$cash"
                // Timeline from now: flights start at 100, 300, 500 and 900 ms, each lasting 500
                // ms, so the last ends at 1400 ms; the pulse is at 1000 ms and the panel hides at
                // 1500 ms.
                handler.postDelayed({ startCashFly() }, 100)
                handler.postDelayed({ pulseCashIcon() }, 1000L)
            }

            if (gold <= 0) {
                findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.GONE
                findViewById<TextView>(R.id.tv_gold_reward).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_gold_reward).text = "+$gold"
                handler.postDelayed({ startGoldFly() }, 100)
                handler.postDelayed({ pulseGoldIcon() }, 1000L)
            }
            handler.postDelayed({ hideRewardPanel() }, 1500L)
        }
    }

    /**
     * 隐藏奖励面板
     */
       private fun hideRewardPanel() {
        // Delayed posts can run after finish() is called, so each step checks isFinishing first.
        if (isFinishing) return
        findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE
    }

    /**
     * 添加金币动画
     */
       private fun startCashFly() {
        if (isFinishing) return
        // First of four coin flights; three more follow 200, 400 and 800 ms later.
        flyToTarget(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
        handler.postDelayed({ flyCashAt200() }, 200)
        handler.postDelayed({ flyCashAt400() }, 400)
        handler.postDelayed({ flyCashAt800() }, 800)
    }

       private fun flyCashAt200() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
    }

       private fun flyCashAt400() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
    }

       private fun flyCashAt800() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_cash_reward), findViewById(R.id.iv_cash))
    }

       private fun pulseCashIcon() {
        if (isFinishing) return
        rewardAnimation = null
        // A 300 ms pulse on the cash box as the coins arrive.
        rewardAnimation = YoYo.with(Techniques.Pulse).duration(300).playOn(findViewById(R.id.rl_cash))
    }

    /**
     * 添加金币动画
     */
       private fun startGoldFly() {
        if (isFinishing) return
        // First of four flights toward the gold icon; three more follow 200, 400 and 800 ms later.
        flyToTarget(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
        handler.postDelayed({ flyGoldAt200() }, 200)
        handler.postDelayed({ flyGoldAt400() }, 400)
        handler.postDelayed({ flyGoldAt800() }, 800)
    }

       private fun flyGoldAt200() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
    }

       private fun flyGoldAt400() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
    }

       private fun flyGoldAt800() {
        if (isFinishing) return
        flyToTarget(findViewById(R.id.iv_gold_reward), findViewById(R.id.iv_gold))
    }

       private fun pulseGoldIcon() {
        if (isFinishing) return
        rewardAnimation = null
        // A 300 ms pulse on the gold box as the flights arrive.
        rewardAnimation = YoYo.with(Techniques.Pulse).duration(300).playOn(findViewById(R.id.rl_gold))
    }

       /**
        * Animates a copy of goods along a curve to targetView inside the container, resizing it
        * from goods' width to the target's width, and removes the copy at the end.
        */
       private fun flyToTarget(goods: ImageView, targetView: View) {
        val mCurrentPosition = FloatArray(2)
        val mMoveView = ImageView(this)
        mMoveView.setImageDrawable(goods.drawable)
        val params = RelativeLayout.LayoutParams(goods.width, goods.height)
        findViewById<FrameLayout>(R.id.container).addView(mMoveView, params)
        // i is the absolute width difference, the amount the copy grows or shrinks over the
        // flight.
        val i = if (goods.width >= targetView.width) {
            goods.width - targetView.width
        } else {
            targetView.width - goods.width
        }
        val startedLoc = IntArray(2)
        // All coordinates are window positions converted to offsets from the container.
        findViewById<FrameLayout>(R.id.container).getLocationInWindow(startedLoc)
        val nCoord = IntArray(2)
        goods.getLocationInWindow(nCoord)
        val eCoord = IntArray(2)
        targetView.getLocationInWindow(eCoord)
        // The copy has not been laid out yet, so its width and height read 0 here and the start is
        // the top-left corner of goods.
        val startX = (nCoord[0] - startedLoc[0] + mMoveView.width / 2.toFloat())
        val startY = (nCoord[1] - startedLoc[1] + mMoveView.height / 2.toFloat())
        val toX = (eCoord[0] - startedLoc[0]).toFloat()
        // The end point is the target's left edge, a fifth of its height down.
        val toY = (eCoord[1] - startedLoc[1] + targetView.height / 5.toFloat())
        val mPath = Path()
        mPath.moveTo(startX, startY)
        // The control point lies at the horizontal midpoint and the start height, so the flight
        // leaves sideways and bends toward the target.
        mPath.quadTo((startX + toX) / 2, startY, toX, toY)
        val mPathMeasure = PathMeasure(mPath, false)
        // Animates the distance along the path from 0 to its full length in 500 ms at constant
        // speed.
        val valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure.length)
        valueAnimator.duration = 500
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            mPathMeasure.getPosTan(value, mCurrentPosition, null)
            // Translation places the copy because it was added at the container's origin.
            mMoveView.translationX = mCurrentPosition[0]
            mMoveView.translationY = mCurrentPosition[1]
            // (length - value) / length falls from 1 to 0. Example: goods 60 px, target 40 px, i
            // 20; halfway the size is 40 + 20 × 0.5 = 50. Equal widths give i 0 and a constant
            // size.
            var v = if (goods.width > targetView.width) {
                (targetView.width + i * ((mPathMeasure.length - value) / mPathMeasure.length)).toInt()
            } else {
                (targetView.width - i * ((mPathMeasure.length - value) / mPathMeasure.length)).toInt()
            }
            val layoutParams = mMoveView.layoutParams
            // The copy is kept square using the width value.
            layoutParams.width = v
            layoutParams.height = v
            mMoveView.layoutParams = layoutParams
        }
        valueAnimator.start()
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The copy is removed once the flight ends.
                findViewById<FrameLayout>(R.id.container).removeView(mMoveView)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * 展示VIP tip
     */
       private fun showVipTip(vedioIndex: Int) {
        if (isFinishing) return
        // A tipMaxIndex of 0 turns tips off, and episode 1 never shows one.
        if (vedioBean!!.tipMaxIndex == 0 || vedioIndex == 1) return
        if (vedioBean!!.tipMaxIndex < vedioIndex) return
        // Example: tipMaxIndex 5 and unlockIndex 3 show the dialog on episodes 2 and 3 only.
        if (vedioIndex > vedioBean!!.unlockIndex) return
        VipCountDialog(this, vedioBean!!, tips).setOnDialogDismiss(object :
            VipCountDialog.OnDialogDismiss {
            override fun onDialogDismiss() {}
        }).show()
    }

   
    /**
     * Makes one entity per episode: type 1 for playable, type 2 for locked. Reads the current
     * vedioBean, so it must run after vedioBean is updated. No episodes gives an empty list.
     */
    private fun buildEntities(): MutableList<VideoMultiItemEntity?> {
        val items: MutableList<VideoMultiItemEntity?> = ArrayList()
        if (episodes.size > 0) {
            for (i in episodes.indices) {
                val item = VideoMultiItemEntity(
                    1, episodes[i],
                    VideoModel(episodes[i].vedioUrl)
                )
                // episodes past the unlocked range are shown as locked items
                if (i >= vedioBean!!.unlockIndex) {
                    item.itemType = 2
                }
                items.add(item)
            }
        }
        return items
    }

   
    private fun isSeekBeyondUnlock(): Boolean {
        // True when the player's current episode number is above the last unlocked one.
        return findViewById<SuperShortVideoView>(R.id.super_short_video_view).getRealSeeIndex() > vedioBean!!.unlockIndex
    }

   
    /**
     * Maps a page position to its one-based vedioIndex for type 1 and 2 entities; other types or
     * empty data return the position itself. entityIndex must be within the data.
     */
    private fun getEntityVedioIndex(entityIndex: Int): Int {
        val data = findViewById<SuperShortVideoView>(R.id.super_short_video_view).getData()
        if (data != null && data.size > 0 && (data[entityIndex]!!.itemType == 1 || data[entityIndex]!!.itemType == 2)) {
            return data[entityIndex]!!.video!!.vedioIndex
        }
        return entityIndex
    }

   
    /**
     * Linear scan for the page whose vedioIndex matches; when none matches, the target index
     * itself is returned as the position.
     */
    private fun findPositionByIndex(targetIndex: Int): Int {
        val data = findViewById<SuperShortVideoView>(R.id.super_short_video_view).getData()
        if (data != null && data.size > 0) {
            for (position in 0 until data.size) {
                if (data[position]!!.itemType == 1 || data[position]!!.itemType == 2) {
                    if (data[position]!!.video!!.vedioIndex == targetIndex) {
                        return position
                    }
                }
            }
        }
        return targetIndex
    }

   
    private fun startCountDown() {
        // Five seconds with one-second ticks; the ticks are ignored.
        countDownTimer = CountDownTimerSupport(5 * 1000, 1000)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // Cleared first so the red box click handler sees no running timer.
                countDownTimer = null
                if (isFinishing) return
                // The reward dialog opens only if the countdown widget is already over.
                if (!findViewById<CountDownVideoView>(R.id.cdvv).isOver ) {
                    return
                }
                findViewById<SuperShortVideoView>(R.id.super_short_video_view).pause()
                showRewardDialog()
            }
        })
        countDownTimer?.start()
    }

   
    private fun initViews() {
        if (!UserPrefs.getInstance().isNewFlag) {
            // Express ads are preloaded only when the new-user flag is off.
            ExpressManager.getInstance().preload()
        }
        findViewById<TextView>(R.id.episode_tv).text =
            String.format("共%d集  %s", vedioBean?.vedioTotal, if (vedioBean?.completeStatus == 0) "已完结" else "更新中")
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).setOnCustomChildClickListener(this)
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).setOnPageChangeListener {
            // Locked or blocked pages open the unlock dialog and pause playback.
            if (findViewById<SuperShortVideoView>(R.id.super_short_video_view).isLockedPage(it) || findViewById<SuperShortVideoView>(
                    R.id.super_short_video_view
                ).isBlockedPage(it)
            ) {
                //需要解锁
                showUnlockDialog()
                findViewById<SuperShortVideoView>(R.id.super_short_video_view).pause()
            } else {
                findViewById<FrameLayout>(R.id.fm_bottom).visibility = View.VISIBLE
                val vedioIndex = getEntityVedioIndex(it)
                this@TxVideoActivity.showVipTip(vedioIndex)
                val data = findViewById<SuperShortVideoView>(R.id.super_short_video_view).getData()
                // Only type 1 pages record progress: seeIndex is updated, orderTags restored and
                // the bean passed to VideoLauncher.playVideo.
                if (data.size > it && data[it]?.itemType == 1) {
                    vedioBean!!.seeIndex = data[it]?.video!!.vedioIndex
                    vedioBean!!.orderTags = orderTags
                    VideoLauncher.playVideo(vedioBean!!)
                }
            }
        }
        findViewById<ImageView>(R.id.leave).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fm_bottom).setOnClickListener(this)
        findViewById<ImageView>(R.id.leave).setOnClickListener(this)
        findViewById<Button>(R.id.btn_draw_gold).setOnClickListener(this)
        findViewById<Button>(R.id.btn_draw_cash).setOnClickListener(this)
    }

    /**
     * The tip and arrow that onRdVideoSuccess hid are shown here, and the auto reward timer
     * starts.
     */
    override fun onLoadingFinish() {
        findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        findViewById<View>(R.id.triangle).visibility = View.VISIBLE
        // Each call replaces countDownTimer with a new 5-second timer.
        startCountDown()
    }
}
