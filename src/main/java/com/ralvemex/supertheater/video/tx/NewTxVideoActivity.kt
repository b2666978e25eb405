/*
 * Runs a vertical episode player for one series: the JSON bean from the launch extras drives a
 * presenter request for the episode list, and onIndexListSuccess turns that list into locked and
 * unlocked pages for SuperShortVideoView. Changing page either plays an unlocked episode through
 * VideoLauncher or opens an unlock dialog that runs a rewarded ad. That ad's reward goes back to
 * the presenter, and onFilteredIndexSuccess then raises unlockIndex and rebuilds the pages. A
 * second ad path reports rewards, and the coin and diamond amounts it returns are added to the
 * on-screen totals, with icon flights and pulses scheduled on mainHandler. vedioBean, episodes,
 * coin and diamonds are shared by all these callbacks, and most paths dereference vedioBean with
 * !!, so it has to be set before the index loads.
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
import com.ralvemex.supertheater.ui.widgets.NewcomerDialog
import com.ralvemex.supertheater.ui.widgets.VideoEpisodeDialog
import com.ralvemex.supertheater.ui.widgets.VideoLockDialog
import com.ralvemex.supertheater.ui.widgets.VideoRewardDialog
import com.ralvemex.supertheater.ui.widgets.VipCountDialog
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.CoinSoundPlayer
import com.ralvemex.supertheater.utils.DimenUtils
import com.ralvemex.supertheater.utils.HongbaoSoundPlayer
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.video.tx.adapter.TxVideoAdapter
import com.google.gson.Gson

import app.launch.UserPrefs
import app.launch.VideoLauncher
import app.presenter.VideoIndexPresenter
import click.ClickFilter
import event.EventBus as EventHub
import config.AppConfig

/**
 * IndexListView receives the presenter results, while the episode and child-click listeners send
 * user actions back into the same unlock, ad and reward methods below.
 */
class NewTxVideoActivity : BaseActivity(), View.OnClickListener, IndexListView,
    VideoEpisodeAdapter.OnEpisodeClickListener, TxVideoAdapter.VideoChildClickListener,
    CountDownVideoView.CountDownVideoListener {

    private var vedioBean: VedioBean? = null
    private var indexList: IndexList? = null
    private var tips: ArrayList<String>? = null
    /**
     * When true, onIndexListSuccess opens at recommendIndex (already moved one ahead in
     * readExtras) instead of seeIndex; onResume clears it before a reload.
     */
    private var nextVideo = false
    /**
     * Zero-based page position handed to setData; it is recomputed on each index load.
     */
    private var currentIndex: Int = 1

    /**
     * Runs every reward animation step; each posted task checks isFinishing itself before it
     * touches views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Animates a temporary copy of goods along a quadratic curve from its centre to near the
     * top-left of targetView over 500 ms, resizing it from the start width to the target width,
     * and removes the copy from R.id.container when it ends. Widths and window positions are read
     * once here, so both views must already be laid out.
     */
    private fun flyIconToTarget(goods: ImageView, targetView: View) {
        val mCurrentPosition = FloatArray(2)
        val currentImageView = ImageView(this)
        currentImageView.setImageDrawable(goods.drawable)
        val lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            goods.width,
            goods.height
        )

        findViewById<FrameLayout>(R.id.container).addView(currentImageView, lp)

        val widthDpEnd = targetView.width
        val widthDpStart = goods.width

        // x is the absolute width difference: goods 120 px and target 60 px give 60, while goods
        // 40 px and target 60 px give 20.
        val x = (widthDpStart - widthDpEnd).let {
            if (goods.width >= targetView.width) {
                widthDpStart - widthDpEnd
            } else {
                widthDpEnd - widthDpStart
            }
        }

        val rootViewLoc = IntArray(2)
        findViewById<FrameLayout>(R.id.container).getLocationInWindow(rootViewLoc)
        val startLoc = IntArray(2)
        goods.getLocationInWindow(startLoc)

        val targetLoc = IntArray(2)
        targetView.getLocationInWindow(targetLoc)

        // Positions are made relative to the container because the copy lives in it and is moved
        // with translationX and translationY.
        val startX = startLoc[0] - rootViewLoc[0] + (currentImageView.width / 2f)
        val startY = startLoc[1] - rootViewLoc[1] + (currentImageView.height / 2f)
        val endX = targetLoc[0].toFloat() - rootViewLoc[0]
        // The end point is the target's left edge, one fifth of the way down its height.
        val endY = targetLoc[1].toFloat() - rootViewLoc[1] + targetView.height / 5f

        val path = Path()
        path.moveTo(startX, startY)
        // The control point sits halfway across at the start height, so the copy leaves
        // horizontally and then bends toward the target.
        path.quadTo((startX + endX) / 2, startY, endX, endY)

        val mPathMeasure = PathMeasure(path, false)
        // The animator runs over distance along the path rather than time, so getPosTan can return
        // the point at that length.
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure.length)
        valueAnimator.duration = 500
        valueAnimator.interpolator = LinearInterpolator()

        valueAnimator.addUpdateListener { animation ->
            val v = animation.animatedValue as Float
            mPathMeasure.getPosTan(v, mCurrentPosition, null)
            currentImageView.translationX = mCurrentPosition[0]
            currentImageView.translationY = mCurrentPosition[1]

            // Scale the flying copy from the start size towards the target size
            val currentWidth: Int = if (goods.width > targetView.width) {
                (targetView.width + x * ((mPathMeasure.length - v) / mPathMeasure.length)).toInt()
            } else {
                (targetView.width - x * ((mPathMeasure.length - v) / mPathMeasure.length)).toInt()
            }

            // With goods 120 and target 60 (x 60) the width goes 120 at v=0, 90 halfway and 60 at
            // the end; with goods 40 and target 60 (x 20) it goes 40, 50 and 60. The width is also
            // used as the height, so the copy stays square.
            val params = currentImageView.layoutParams
            params.width = currentWidth
            params.height = currentWidth
            currentImageView.layoutParams = params
        }

        valueAnimator.start()

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Each flight adds its own ImageView, so removing it here keeps repeated flights from
            // piling up in the container.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<FrameLayout>(R.id.container).removeView(currentImageView)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Running totals shown in tv_cash and tv_gold; onRdVideoSuccess sets them from the server and
     * updateRewards adds to them.
     */
    private var coin: Int = 0
    private var diamonds: Int = 0
    /**
     * Holds the last seen value of the new-user flag so onResume can tell when it switched on.
     */
    private var loggedIn: Boolean = UserPrefs.getInstance().isNewFlag()
    private var episodeDialog: VideoEpisodeDialog? = null

    /**
     * Episodes of the current series, refilled on every index load and turned into pages by
     * buildEntities.
     */
    private val episodes = ArrayList<IndexList.VedioEpisodeBean>()
    /**
     * Builds one page per episode in list order. Positions at or above unlockIndex get itemType 2
     * (locked) and the rest keep 1: with unlockIndex 3 and five episodes, positions 0 to 2 are
     * playable and 3 and 4 are locked. vedioBean must be non-null whenever episodes is not empty.
     */
    private fun buildEntities(): List<VideoMultiItemEntity> {
        val data = ArrayList<VideoMultiItemEntity>()
        if (episodes.size > 0) {
            for (index in 0..<episodes.size) {
                val videoMultiItemEntity =
                    VideoMultiItemEntity(1, episodes[index], VideoModel(episodes[index].vedioUrl))
                if (index >= vedioBean!!.unlockIndex) {
                    videoMultiItemEntity.itemType = 2
                }
                data.add(videoMultiItemEntity)
            }
        }
        return data
    }

    private val videoPresenter: VideoIndexPresenter by lazy { VideoIndexPresenter() }

    /**
     * Runs after AppConfig.delaySeconds from onIndexListSuccess. It does nothing once the activity
     * is finishing; otherwise it stops playback first so the newcomer dialog does not open over a
     * running video.
     */
    private fun pauseForNewcomerDialog(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val video = activity.findViewById<SuperShortVideoView>(R.id.super_short_video_view)
        if (video != null) {
            video.pausePlayback()
        }
        activity.showNewcomerDialog(188800)
    }

    /**
     * Maps a page position to its episode's vedioIndex. An empty list, or a page whose itemType is
     * neither 1 nor 2, returns the position itself.
     */
    private fun getVideoIndexAt(position: Int): Int {
        val data = findViewById<SuperShortVideoView>(R.id.super_short_video_view).data
        var indexSeeIndex = position
        if (data == null || data.size <= 0) {
            return indexSeeIndex
        }
        if (data[indexSeeIndex].itemType != 1 && data[indexSeeIndex].itemType != 2) {
            return indexSeeIndex
        }
        val video = data[indexSeeIndex].video
        indexSeeIndex = video!!.vedioIndex
        return indexSeeIndex
    }

    /**
     * Reverse of getVideoIndexAt: returns the first page whose episode has a vedioIndex equal to
     * index, or index itself when no page matches or the list is empty.
     */
    private fun findPositionOfIndex(index: Int): Int {
        val data = findViewById<SuperShortVideoView>(R.id.super_short_video_view).data
        var targetPosition = index
        if (data == null || data.size <= 0) {
            return targetPosition
        }
        val iterator = data.iterator()
        var position = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.itemType == 1 || item.itemType == 2) {
                val video = data[position].video
                if (video!!.vedioIndex == index) {
                    targetPosition = position
                    break
                }
            }
            position++
        }
        return targetPosition
    }

    override fun readExtras(bundle: Bundle?) {
        // vedioBean comes from the VEDIO_BEAN JSON string; nextVideo is false when there is no
        // bundle.
        val json = bundle?.getString("VEDIO_BEAN")
        this.nextVideo = bundle != null && bundle.getBoolean("VEDIO_NEXT", false)
        vedioBean = Gson().fromJson(json, VedioBean::class.java)
        // orderTags is kept apart from the bean because onIndexListSuccess replaces vedioBean;
        // onPageSelected copies it back before each launch.
        orderTags = vedioBean?.orderTags
        // The next-video flag moves the recommended episode a step ahead before onIndexListSuccess
        // converts it to a position.
        if (this.nextVideo && vedioBean != null) {
            vedioBean!!.recommendIndex = vedioBean!!.recommendIndex + 1
        }
        super.readExtras(bundle)
    }

    private var pulseAnimation: YoYo.YoYoString? = null
    private var countDownTimer: CountDownTimerSupport? = null

    /**
     * Express ads are preloaded only while the new-user flag is off. The header shows vedioTotal
     * and a status label chosen by completeStatus == 0.
     */
    private fun initViews() {
        if (!UserPrefs.getInstance().isNewFlag()) {
            ExpressManager.getInstance().preload()
        }
        val indexEpisodeTv: TextView = findViewById(R.id.episode_tv)
        val indexTotalEpisodeArray = kotlin.arrayOfNulls<Any>(2)
        indexTotalEpisodeArray[0] = if (vedioBean == null) null else vedioBean!!.vedioTotal

        indexTotalEpisodeArray[1] = if (vedioBean?.completeStatus == 0) "已完结" else "更新中"

        indexEpisodeTv.text = String.format("共%d集  %s", *indexTotalEpisodeArray)

        findViewById<SuperShortVideoView>(R.id.super_short_video_view)
            .setOnCustomChildClickListener(this)
        findViewById<SuperShortVideoView>(R.id.super_short_video_view)
            .setOnCustomChildClickListener(this)
        // Every page change goes through onPageSelected.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view)
            .setOnPageChangeListener { onPageSelected(it) }

        // The counters show 0 until onRdVideoSuccess fills them.
        findViewById<TextView>(R.id.tv_cash).text = "0"
        findViewById<TextView>(R.id.tv_gold).text = "0"
        findViewById<ImageView>(R.id.leave).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fm_bottom).setOnClickListener(this)
        findViewById<ImageView>(R.id.leave).setOnClickListener(this)
        findViewById<Button>(R.id.btn_draw_gold).setOnClickListener(this)

        findViewById<Button>(R.id.btn_draw_cash).setOnClickListener(this)
    }

    /**
     * Every page that is not locked or a tip runs the VIP dialog check with its episode index. A
     * page of type 1 also records its vedioIndex as seeIndex and passes the bean to
     * VideoLauncher.playVideo.
     */
    private fun onPageSelected(pos: Int) {
        // A locked or tip page asks for unlocking instead of playing
        if (findViewById<SuperShortVideoView>(R.id.super_short_video_view).isLockedAt(pos)
            || findViewById<SuperShortVideoView>(R.id.super_short_video_view).isTipAt(pos)
        ) {
            showUnlockDialog()
            findViewById<SuperShortVideoView>(R.id.super_short_video_view).pausePlayback()
            return
        }
        findViewById<FrameLayout>(R.id.fm_bottom).visibility = View.VISIBLE
        showVipDialog(getVideoIndexAt(pos))
        val data: MutableList<VideoMultiItemEntity>? =
            findViewById<SuperShortVideoView>(R.id.super_short_video_view).data
        if (data != null && data.size > pos && data[pos].itemType == 1) {
            // The local val shadows the field, so after the !! on the next line it is smart-cast
            // to non-null and orderTags can be set without another !!.
            val vedioBean = vedioBean
            vedioBean!!.seeIndex = data[pos].video!!.vedioIndex

            vedioBean.orderTags = orderTags

            VideoLauncher.playVideo(vedioBean)
        }
    }

    override fun onClick(v: View?) {
        // Repeated taps on the same view within the filter window are dropped before any action
        // runs.
        if (ClickFilter.isFastClick(v?.id)) {
            return
        }

        when (v?.id) {
            R.id.leave -> finish()
            // Both draw buttons close the player and ask the main activity, if one is tracked, to
            // refresh its data.
            R.id.btn_draw_gold, R.id.btn_draw_cash -> {
                finish()
                val main = ActivityTracker.getMainActivity()
                main?.refreshData()
            }

            R.id.fm_bottom -> {
                showEpisodeDialog()
            }
        }
    }

    /**
     * Requests a rewarded ad of adType and turns its reward into one of three actions.
     * VEDIO_UNLOCK sends extraData with vedioId to loadFilteredIndex, which is answered by
     * onFilteredIndexSuccess. REWARD_VEDIO reports the ecpmId string, which is answered by
     * onRewardReported. REWARD_FIRST adds 188800 to coin at once. For the first two types, a
     * reward without extraData or without a String ecpmId does nothing.
     */
    private fun loadAd(adType: String) {
        AdManager.getInstance().loadRewardAd(this, adType, object : AdCallback {
            // Once this is set, a later failure of the same ad is ignored, so the fallback loader
            // never runs after an ad has been seen.
            private var adShown = false
            override fun onAdShown() {
                adShown = true
            }

            override fun onReward(extraData: HashMap<String, Any>?) {
                when (adType) {
                    "VEDIO_UNLOCK" -> {
                        if (extraData != null) {
                            extraData["vedioId"] = vedioBean!!.vedioId
                            videoPresenter.loadFilteredIndex(extraData)
                        }
                    }

                    "REWARD_VEDIO" -> (extraData?.get("ecpmId") as? String)?.let {
                        videoPresenter.reportAdReward(adType, it)
                    }

                    "REWARD_FIRST" -> {
                        CoinSoundPlayer.getInstance().play()
                        updateRewards(188800, 0)
                    }
                }
            }

            override fun onAdFailed() {
                if (adShown) {
                    return
                }
                // The loading dialog stays up until the fallback ad is shown, rewards or fails;
                // each of those callbacks dismisses it.
                showLoadingDialog("正在获取视频", false)
                // Fall back to the reward video loader when the first ad fails
                RewardVideoLoader.load(this@NewTxVideoActivity, adType, object : AdCallback {
                    override fun onAdShown() {
                        dismissLoadingDialog()
                    }

                    override fun onReward(extraData: HashMap<String, Any>?) {
                        dismissLoadingDialog()
                        when (adType) {
                            "VEDIO_UNLOCK" -> {
                                if (extraData != null) {
                                    extraData["vedioId"] = vedioBean!!.vedioId
                                    videoPresenter.loadFilteredIndex(extraData)
                                }
                            }

                            "REWARD_VEDIO" -> (extraData?.get("ecpmId") as? String)?.let {
                                videoPresenter.reportAdReward(adType, it)
                            }

                            "REWARD_FIRST" -> {
                                updateRewards(188800, 0)
                            }
                        }
                    }

                    // When both loaders fail, the code shows a toast and grants no unlock or
                    // reward.
                    override fun onAdFailed() {
                        dismissLoadingDialog()
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    private var lockDialog: VideoLockDialog? = null

    /**
     * Only one episode dialog is shown at a time; a new one is built on each open and marks the
     * player's realSeeIndex as current.
     */
    private fun showEpisodeDialog() {
        if (episodeDialog != null && episodeDialog!!.isShowing) {
            return
        }
        episodeDialog = VideoEpisodeDialog(this, vedioBean, object : DialogListener() {
            override fun onClick(dialog: Dialog?, button: View?) {
                super.onClick(dialog, button)
                dialog?.dismiss()
            }
        })
        episodeDialog!!.setCurrentIndex(
            findViewById<SuperShortVideoView>(R.id.super_short_video_view).realSeeIndex
        )
        episodeDialog!!.setOnEpisodeClickListener(this)
        episodeDialog!!.show()
    }

    /**
     * The dialog's index is one lower than vedioIndex, hence index + 1 before searching the pages.
     */
    override fun onEpisodeClick(index: Int) {
        if (episodeDialog != null) {
            episodeDialog!!.dismiss()
        }
        val position = findPositionOfIndex(index + 1)
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).scrollToPosition(position)
    }

    private fun showUnlockDialog() {
        if (lockDialog != null && lockDialog!!.isShowing) {
            return
        }
        // An adGiveVedioNum of 0 is shown as 1 so the text matches what onFilteredIndexSuccess
        // actually unlocks.
        val adGiveVedioNum =
            if (vedioBean!!.adGiveVedioNum == 0) 1 else vedioBean!!.adGiveVedioNum
        val description = SpanUtils()
            .append("解锁")
            .append(" $adGiveVedioNum ").setFontSize(DimenUtils.dp2px(32))
            .setForegroundColor(ContextCompat.getColor(this, R.color.red))
            .append("集剧情")
            .create()
        // Confirming the dialog starts the VEDIO_UNLOCK ad; episodes unlock only after its reward
        // reaches loadFilteredIndex.
        lockDialog = VideoLockDialog(
            this,
            description,
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, button: View?) {
                    super.onClick(dialog, button)
                    dialog?.dismiss()
                    loadAd("VEDIO_UNLOCK")
                }
            }
        )
        lockDialog!!.show()
    }

    private var rewardDialog: VideoRewardDialog? = null
    private var newcomerDialog: NewcomerDialog? = null

    private fun showNewcomerDialog(cashReward: Int) {
        // The tv_newcomer_time button resumes playback. The ad path dismisses
        // the dialog and requests the first-time reward.
        HongbaoSoundPlayer.getInstance().play()
        // newcomerDialog is replaced on each call, and getNewcomerDialog returns the latest one.
        newcomerDialog = NewcomerDialog(this, cashReward, object : DialogListener() {
            override fun onClick(dialog: Dialog?, button: View) {
                if (button.id == R.id.tv_newcomer_time) {
                    newcomerDialog?.dismiss()
                    findViewById<SuperShortVideoView>(R.id.super_short_video_view).resumePlayback()
                }
            }
        })
        newcomerDialog
            ?.adListener = object : NewcomerDialog.AdListener {
                override fun showAd() {
                    newcomerDialog?.dismiss()
                    loadAd("REWARD_FIRST")
                }
            }
        newcomerDialog!!.show()
    }

    /**
     * Tag list from the launch bean, put back onto vedioBean in onPageSelected after index loads
     * replace the bean.
     */
    private var orderTags: ArrayList<String>? = null

    /**
     * The dialog shows the current coin total formatted by NumberFormatUtil. ll dismisses it and
     * starts the REWARD_VEDIO ad; ib_close dismisses it and resumes playback.
     */
    private fun showRewardDialog() {
        HongbaoSoundPlayer.getInstance().play()
        rewardDialog = VideoRewardDialog(
            this,
            NumberFormatUtil.formatCoin(coin).toFloat(),
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, button: View?) {
                    super.onClick(dialog, button)
                    when (button?.id) {
                        R.id.ll -> {
                            dialog?.dismiss()
                            loadAd("REWARD_VEDIO")
                        }

                        R.id.ib_close -> {
                            dialog?.dismiss()
                            findViewById<SuperShortVideoView>(R.id.super_short_video_view).resumePlayback()
                        }
                    }
                }
            })
        rewardDialog!!.show()
    }

    /**
     * Adds coin and diamond to the totals and plays the reward panel on mainHandler. Each positive
     * amount gets its label, a flight burst at 100 ms and a badge pulse at 1000 ms, and the panel
     * hides at 1500 ms. A call where neither amount is positive changes nothing. Example: (0, 5)
     * hides the cash row, shows +5 and animates only the gold icon.
     */
    private fun updateRewards(coin: Int, diamond: Int) {
        if (coin <= 0 && diamond <= 0) {
            return
        }
        this.coin += coin
        diamonds += diamond
        findViewById<TextView>(R.id.tv_cash).text =
            NumberFormatUtil.formatCoin(this.coin).toString() + "元"
        findViewById<TextView>(R.id.tv_gold).text = diamonds.toString() + "个"

        // All rows are shown first and the non-positive ones hidden below, so a row hidden by an
        // earlier call comes back when its amount is positive.
        findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_cash_reward).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_gold_reward).visibility = View.VISIBLE

        val activityRef = this

        if (coin <= 0) {
            findViewById<ImageView>(R.id.iv_cash_reward).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cash_reward).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_cash_reward).text = "+$coin"

            mainHandler.postDelayed({ flyCashIcon(activityRef) }, 100)
            mainHandler.postDelayed({ pulseCashBadge(activityRef) }, 1000)
        }

        if (diamond <= 0) {
            findViewById<ImageView>(R.id.iv_gold_reward).visibility = View.GONE
            findViewById<TextView>(R.id.tv_gold_reward).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_gold_reward).text = "+$diamond"

            mainHandler.postDelayed({ flyGoldIcon(activityRef) }, 100)
            mainHandler.postDelayed({ pulseGoldBadge(activityRef) }, 1000)
        }

        // Hide panel
        mainHandler.postDelayed({ hideRewardPanel(activityRef) }, 1500)
    }

    /**
     * Flies the gold icon to the gold counter, then repeats the flight three more times.
     */
    private fun flyGoldIcon(activity: NewTxVideoActivity) {
        // Counted from updateRewards, the flights start at 100, 300, 500 and 900 ms. Each lasts
        // 500 ms, so the last one ends at 1400 ms, before the panel hides at 1500 ms.
        if (activity.isFinishing) return

        val imageView = activity.findViewById<ImageView>(R.id.iv_gold_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_gold)

        activity.flyIconToTarget(imageView, targetView)

        // Repeat animation
        activity.mainHandler.postDelayed({ repeatGoldFly1(activity) }, 200)
        activity.mainHandler.postDelayed({ repeatGoldFly2(activity) }, 400)
        activity.mainHandler.postDelayed({ repeatGoldFly3(activity) }, 800)
    }

    /**
     * One of the delayed repeats; like the first flight, it looks up both views again and is
     * skipped if the activity is finishing.
     */
    private fun repeatGoldFly1(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_gold_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_gold)
        activity.flyIconToTarget(imageView, targetView)
    }

    private fun repeatGoldFly2(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_gold_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_gold)
        activity.flyIconToTarget(imageView, targetView)
    }

    private fun repeatGoldFly3(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_gold_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_gold)
        activity.flyIconToTarget(imageView, targetView)
    }

    /**
     * Hides the whole reward panel, both rows included.
     */
    private fun hideRewardPanel(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        activity.findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE
    }

    /**
     * Same schedule as flyGoldIcon, but the cash reward icon flies to iv_cash.
     */
    private fun flyCashIcon(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return

        val imageView = activity.findViewById<ImageView>(R.id.iv_cash_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_cash)

        activity.flyIconToTarget(imageView, targetView)

        // Repeat animation
        activity.mainHandler.postDelayed({ repeatCashFly1(activity) }, 200)
        activity.mainHandler.postDelayed({ repeatCashFly2(activity) }, 400)
        activity.mainHandler.postDelayed({ repeatCashFly3(activity) }, 800)
    }

    private fun repeatCashFly1(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_cash_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_cash)
        activity.flyIconToTarget(imageView, targetView)
    }

    private fun repeatCashFly2(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_cash_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_cash)
        activity.flyIconToTarget(imageView, targetView)
    }

    private fun repeatCashFly3(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        val imageView = activity.findViewById<ImageView>(R.id.iv_cash_reward)
        val targetView = activity.findViewById<ImageView>(R.id.iv_cash)
        activity.flyIconToTarget(imageView, targetView)
    }

    /**
     * pulseAnimation is shared with pulseGoldBadge. When both amounts are positive, both pulses
     * are due at 1000 ms and the field ends up holding whichever ran last.
     */
    private fun pulseCashBadge(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        activity.pulseAnimation = null
        activity.pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(300)
            .playOn(activity.findViewById<RelativeLayout>(R.id.rl_cash))
    }

    private fun pulseGoldBadge(activity: NewTxVideoActivity) {
        if (activity.isFinishing) return
        activity.pulseAnimation = null
        activity.pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(300)
            .playOn(activity.findViewById<RelativeLayout>(R.id.rl_gold))
    }

    /**
     * Taps on a page's block view or unlock button open the same unlock dialog as swiping onto a
     * locked page.
     */
    override fun onChildClick(child: View, position: Int) {
        when (child.id) {
            R.id.block_view, R.id.unlock -> showUnlockDialog()
            R.id.leave -> finish()
            else -> {}
        }
    }


    /**
     * Lets other code reach the newcomer dialog most recently built by showNewcomerDialog; it is
     * null before the first one.
     */
    fun getNewcomerDialog(): NewcomerDialog? {
        return newcomerDialog
    }

    /**
     * The start position comes from the bean that was current before this response replaces it.
     * With nextVideo, recommendIndex 5 and unlockIndex 3 give 4, which is clamped to 2, the last
     * unlocked page. Without it, seeIndex 4 gives 3. A result above vedioTotal, or not positive,
     * becomes 0.
     */
    override fun onIndexListSuccess(data: IndexList) {
        if (nextVideo) {
            currentIndex = vedioBean!!.recommendIndex - 1
            if (currentIndex >= vedioBean!!.unlockIndex - 1)
                currentIndex = vedioBean!!.unlockIndex - 1
        } else {
            currentIndex = vedioBean!!.seeIndex - 1
        }
        if (currentIndex > vedioBean!!.vedioTotal || currentIndex <= 0) {
            currentIndex = 0
        }
        // Only now is vedioBean swapped for the server copy, so buildEntities uses the server's
        // unlockIndex.
        tips = data.tip
        vedioBean = data.vedioMsg
        indexList = data
        episodes.clear()
        episodes.addAll(data.list)
        findViewById<SuperShortVideoView>(R.id.super_short_video_view)
            .setData(vedioBean, buildEntities(), currentIndex)
        // Loads the coin, diamond and countdown state, which onRdVideoSuccess receives.
        videoPresenter.loadRdVideo()
        // The newcomer pause is scheduled on every successful index load while delaySeconds is
        // positive; for example, 3 gives 3000 ms.
        if (AppConfig.delaySeconds > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                pauseForNewcomerDialog(this)
            }, AppConfig.delaySeconds.toLong() * 1000)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_new_tx_video
    override fun usesPrimaryBackground(): Boolean = false

    override fun initViewsAndEvents() {
        // The event hub registration and attachView come before loadVideoIndex, and the first
        // index request is made only when readExtras produced a bean.
        AppConfig.inVideoPage = true
        EventHub.getInstance().register(this)
        videoPresenter.attachView(this)
        if (vedioBean != null) {
            videoPresenter.loadVideoIndex(vedioBean!!.vedioId.toString() + "")
        }
        initViews()
    }

    /**
     * The response body is not read. The unlocked range is widened locally by adGiveVedioNum (0
     * counts as 1) and the pages are rebuilt from the episodes already held. With unlockIndex 3
     * and giveNum 2, unlockIndex becomes 5 and the player opens at position 3, the first newly
     * unlocked episode.
     */
    override fun onFilteredIndexSuccess(data: IndexList) {
        val giveNum =
            if (vedioBean!!.adGiveVedioNum == 0) 1 else vedioBean!!.adGiveVedioNum
        vedioBean!!.unlockIndex = vedioBean!!.unlockIndex + giveNum
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).setData(
            vedioBean, buildEntities(), vedioBean!!.unlockIndex - giveNum
        )
    }

    override fun onRdVideoSuccess(bean: RDVideoBean) {
        // These values replace the totals, including any amounts added locally by updateRewards.
        coin = bean.userMsg.coin
        diamonds = bean.userMsg.diamonds
        findViewById<TextView>(R.id.tv_cash).text =
            NumberFormatUtil.formatCoin(coin).toString() + "元"
        findViewById<TextView>(R.id.tv_gold).text = diamonds.toString() + "个"
        // As in TxVideoActivity: the red box shows and counts only while the server gives a
        // count, and stays stopped while the viewer is on an episode past unlockIndex.
        findViewById<CountDownVideoView>(R.id.cdvv).visibility =
            if (bean.surplusCount > 0) View.VISIBLE else View.GONE
        if (bean.surplusCount <= 0) return
        findViewById<CountDownVideoView>(R.id.cdvv).setTime(bean.surplusSeconds)
        if (findViewById<SuperShortVideoView>(R.id.super_short_video_view).getRealSeeIndex() <= vedioBean!!.unlockIndex) {
            findViewById<CountDownVideoView>(R.id.cdvv).start()
        }
        findViewById<CountDownVideoView>(R.id.cdvv).setCountDownVideoListener(this)
    }

    /**
     * Resets the red box and reloads its state, which onRdVideoSuccess may start again, then shows
     * the granted amounts.
     */
    override fun onRewardReported(coin: Int, diamond: Int) {
        findViewById<CountDownVideoView>(R.id.cdvv).reset()
        videoPresenter.loadRdVideo()
        CoinSoundPlayer.getInstance().play()
        updateRewards(coin, diamond)
    }

    override fun onLoadStart() {
    }

    override fun onIndexListFail() {
    }

    override fun onDestroy() {
        // Playback is cancelled before super.onDestroy and the player is released after it; the
        // countdown view, ad managers and presenter view are dropped last.
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).cancelPlayback()
        super.onDestroy()
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).release()
        findViewById<CountDownVideoView>(R.id.cdvv).destroy()
        findViewById<CountDownVideoView>(R.id.cdvv).setCountDownVideoListener(null)
        ExpressManager.getInstance().destroy()
        DrawExpressManager.getInstance().release()
        videoPresenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).pausePlayback()
    }

    /**
     * Shows the tips and starts a 5-second timer; at its end the reward dialog appears only if the
     * countdown view reports isOver.
     */
    override fun onLoadingFinish() {
        findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        findViewById<View>(R.id.triangle).visibility = View.VISIBLE
        startCountDown()
    }

    override fun onResume() {
        super.onResume()
        findViewById<SuperShortVideoView>(R.id.super_short_video_view).resumePlayback()
        // Reload the index once the flag has turned on since the page was opened or last resumed
        if (loggedIn != UserPrefs.getInstance().isNewFlag() && UserPrefs.getInstance()
                .isNewFlag()
        ) {
            nextVideo = false
            currentIndex =
                findViewById<SuperShortVideoView>(R.id.super_short_video_view).currentPosition
            if (vedioBean != null) {
                videoPresenter.loadVideoIndex(vedioBean!!.vedioId.toString() + "")
            }
        }
        // The stored flag is refreshed on every resume, so the reload above happens once per
        // switch.
        loggedIn = UserPrefs.getInstance().isNewFlag()
    }

    /**
     * Shows the VIP dialog for episode indexes from 2 up to both tipMaxIndex and unlockIndex; a
     * tipMaxIndex of 0 turns it off. With tipMaxIndex 5 and unlockIndex 3, it appears on episodes
     * 2 and 3 but not on 1 or 4.
     */
    private fun showVipDialog(index: Int) {
        if (isFinishing) return
        if (vedioBean!!.tipMaxIndex == 0 || index == 1) return
        if (vedioBean!!.tipMaxIndex < index || index > vedioBean!!.unlockIndex) return
        VipCountDialog(this, vedioBean!!, tips)
            .setOnDialogDismiss(object : VipCountDialog.OnDialogDismiss {
                override fun onDialogDismiss() {
                }
            })
            .show()
    }

    /**
     * A new timer is built on every call, running 5000 ms with 1000 ms ticks; the ticks are
     * ignored.
     */
    private fun startCountDown() {
        countDownTimer = CountDownTimerSupport(5000, 1000)
        countDownTimer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                if (isFinishing) return
                if (!findViewById<CountDownVideoView>(R.id.cdvv).isOver) return
                findViewById<SuperShortVideoView>(R.id.super_short_video_view).pausePlayback()
                showRewardDialog()
            }

            override fun onTick(millisUntilFinished: Long) {}
        })
        countDownTimer!!.start()
    }
}
