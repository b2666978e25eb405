/*
 * Shows a chat-style message list driven by RewardPresenter, whose results come back through the
 * RewardView callbacks and are turned into MSGMultiItemEntity rows by buildMsgItems before they go
 * into MsgAdapter. Pulling past the top loads older rows, sending a message adds a local row and
 * asks for a task, and tapping a row's content image checks Alipay authorization before asking for
 * cash info. Reward videos go through AdManager, with RewardVideoLoader as the fallback. The
 * adType field records the last video kind for updateProgress, and selectedPosition records which
 * row is marked received when a reward arrives. initViewsAndEvents must run after the view exists,
 * because its helpers look up views through requireView.
 */
package com.ralvemex.supertheater.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.mvp.model.HongbaoBean
import com.ralvemex.supertheater.mvp.model.MSGMultiItemEntity
import com.ralvemex.supertheater.mvp.model.MsgBean
import com.ralvemex.supertheater.ui.activitys.LoadingActivity
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.adapter.MsgAdapter
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.RedPkgAwardDialog
import com.ralvemex.supertheater.ui.widgets.WithDrawSucDialog
import com.ralvemex.supertheater.utils.ViewUtils
import config.AppConfig
import app.video.view.RewardView
import fullscreenad.HalfScreenAdManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import kotlin.random.Random
import app.launch.AlipayAuthManager
import app.launch.AnalyticsManager
import app.launch.UserPrefs
import app.presenter.RewardPresenter
import click.ClickFilter

/**
 * Implements View.OnClickListener for the send and refresh buttons, and RewardView to receive the
 * presenter's results.
 */
class RedpkgFragment : LazyLoadBaseFragment(), View.OnClickListener, RewardView {

    private var adapter: MsgAdapter? = null
    private var awardDialog: RedPkgAwardDialog? = null
    private var withDrawSucDialog: WithDrawSucDialog? = null
    private var keyboardWatcher: Unregistrar? = null
    /**
     * Created on first access, which happens when initViewsAndEvents attaches this view to it.
     */
    private val presenter: RewardPresenter by lazy { RewardPresenter() }
    /**
     * Overwritten by showRewardAd before each video. updateProgress reads it, and only
     * "REWARD_HONGBAO_MORE" produces the non-first dialog.
     */
    private var adType = "REWARD_HONGBAO"
    /**
     * Stays -1 until a content image is tapped while Alipay is set. The reward callbacks pass it
     * to markRedpkgReceived.
     */
    private var selectedPosition: Int = -1
    override fun getLayoutId(): Int = R.layout.fragment_redpkg

    override fun initViewsAndEvents() {
        presenter.attachView(this)
        initTitleAndButtons()
        initRecyclerView()
        initKeyboardWatcher()
    }

    override fun onVisible() {
        super.onVisible()
        // Loads only when tab index 2 is current and the adapter exists but holds no rows.
        // Returning to the tab with rows already present does not reload, and a null adapter
        // (before initialization) skips the load.
        if (AppConfig.tabIndex == 2) {
            if (null != adapter && null != adapter?.data && adapter?.data!!.isEmpty()) {
                presenter.loadHongbaoCash()
            }
        }
    }

    /**
     * 清除底部边距，并请求焦点
     *  绑定底部边距
     */
    private fun initKeyboardWatcher() {
        // The returned handle is kept so onDestroy can unregister it. When the keyboard shows, the
        // host's bottom margin is cleared, the list jumps to its last row and the input gets
        // focus. When it hides, the margin is restored and focus is cleared. The casts require the
        // host to be MainActivity.
        keyboardWatcher = KeyboardVisibilityEvent.registerEventListener(activity) { isShow ->
            if (isShow) {
                (requireActivity() as MainActivity).clearBottomMargin()
                scrollToBottom()
                view?.findViewById<EditText>(R.id.et_input)?.requestFocus()
            } else {
                (requireActivity() as MainActivity).applyBottomMargin()
                scrollToBottom()
                view?.findViewById<EditText>(R.id.et_input)?.clearFocus()
            }
        }
    }

    /**
     * - 设置动画时间
     * - 设置布局管理 LinearLayout
     * - 设置适配器
     * - 启用LoadMore
     * - 设置LoadMoreListener
     * - 设置ItemChildClick
     */
    private fun initRecyclerView() {
        val ryRedPkg = requireView().findViewById<RecyclerView>(R.id.ry_redpkg)
        (ryRedPkg.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (ryRedPkg.itemAnimator as SimpleItemAnimator).changeDuration = 0
        ryRedPkg.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = MsgAdapter().apply {
            ryRedPkg.adapter = this
            // isUpFetching starts as true and is set back to false only by the presenter
            // callbacks. The listener sets it to true again before each request, so a pull does
            // not fire a second request while one is pending.
            upFetchModule.apply {
                isUpFetchEnable = true
                isUpFetching = true
                // Slides the progress bar in and requests older rows.
                setOnUpFetchListener {
                    isUpFetching = true
                    setLoadingVisible(true)
                    // showRedPacket or hideRedPacket hides it when the response arrives.
                    presenter.loadHongbao()
                }
            }
            setOnCustomChildClickListener(object : MsgAdapter.OnCustomChildClickListener {
                override fun onChildClick(view: View, position: Int) {
                    // Drops rapid repeat taps on the same view id.
                    if (ClickFilter.isFastClick(view.id)) return
                    if (view.id == R.id.iv_content) {
                        // Without Alipay set, authorization starts and the method returns. The
                        // position is not stored and cash info is not requested, so the user has
                        // to tap again after authorization succeeds.
                        if (!UserPrefs.getInstance().isAlipaySet()) {
                            toast("支付宝拉起授权")
                            AlipayAuthManager
                                .authorize(requireActivity(), object : AlipayAuthManager.AuthCallback {
                                    override fun onAuthSuccess() {
                                        toast("支付宝授权成功")
                                    }

                                    override fun onAuthFailed(resultStatus: String) {
                                        toast("支付宝授权失败 ${resultStatus}")
                                    }
                                })
                            return
                        }
                        // The position is stored before the request so that a later reward marks
                        // this row.
                        setSelectedPosition(position)
                        presenter.loadCashInfo()
                    }
                }
            })
        }
    }

    /**
     * 设置随机群人数
     * 设置发送按钮click
     * 设置刷新按钮click
     */
    private fun initTitleAndButtons() {
        val tvListTitle: TextView = requireView().findViewById(R.id.tv_title)
        // Random.nextInt(1500) gives 0..1499, so the count shown ranges from 1500 to 2999.
        tvListTitle.setText("同城红包群(" + (1500 + Random.nextInt(1500)) + ")")
        requireView().findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_refresh).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // v may be null, in which case id is null and neither branch below runs.
        val id = v?.id
        if (ClickFilter.isFastClick(id))
            return
        if (id == R.id.btn_send) {
            val inputContent = requireView().findViewById<EditText>(R.id.et_input).text.toString()
            if (TextUtils.isEmpty(inputContent)) {
                toast("请输入内容")
                return
            }
            (activity as MainActivity).hideKeyboard();
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                if (!isAdded) return@Runnable
                // Builds a local row of type 1 with false as the second flag, whereas presenter
                // rows use true. After adding it, the input is cleared and a task is requested.
                val bean = MsgBean(1, false, "游客", inputContent)
                val dataBean = MSGMultiItemEntity(bean.type, bean)
                adapter?.addData(dataBean)
                scrollToBottom()
                requireView().findViewById<EditText>(R.id.et_input).setText("")
                presenter.loadHongbaoTask()
            }, 300)
        } else if (id == R.id.iv_refresh) {
            presenter.loadHongbaoCash()
        }
    }

    /**
     * Older rows are inserted at index 0 so they appear above the existing rows, with no scroll.
     * Up-fetch is then released for the next pull.
     */
    override fun showRedPacket(baseBean: HongbaoBean) {
        setLoadingVisible(false)
        adapter?.addData(0, buildMsgItems(baseBean.list))
        adapter?.upFetchModule?.isUpFetching = false
    }


    /**
     * Nothing to add, so the bar is hidden and up-fetch is released, which lets another pull
     * retry.
     */
    override fun hideRedPacket() {
        setLoadingVisible(false)
        adapter?.upFetchModule?.isUpFetching = false
    }

    override fun showRedPacketEmpty() {

    }
    override fun onRedPacketFailed() {
    }

    override fun onRedPacketOpened() {
    }

    /**
     * Forwards the flag to animateProgressBar.
     */
    private fun setLoadingVisible(show: Boolean) {
        if (show) {
            animateProgressBar(true)
        } else {
            animateProgressBar(false)
        }
    }

    /**
     * 进度条上下滑动的动画
     *
     * @param show 是否展示
     *
     */
    private fun animateProgressBar(show: Boolean) {
        // Both directions start from translation 0 and run for 600 ms. Showing slides down to
        // +40dp and hiding slides up to -40dp. For example, if dp2px(40) returns 120, show
        // animates 0→120 and hide animates 0→-120.
        val height = ViewUtils.dp2px(40)
        val animator = if (show) {
            ObjectAnimator.ofFloat(
                requireView().findViewById<ContentLoadingProgressBar>(R.id.clpb),
                "translationY",
                0f,
                height.toFloat()
            ).setDuration(600)
        } else {
            ObjectAnimator.ofFloat(
                requireView().findViewById<ContentLoadingProgressBar>(R.id.clpb),
                "translationY",
                0f,
                -height.toFloat()
            ).setDuration(600)
        }
        // The listener calls show() when a slide-in starts and hide() when a slide-out ends.
        animator.addListener(ProgressAnimListener(show))
        animator.start()
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }


    /**
     * Replaces the whole list with the given rows, puts the finger on the last reward row, redraws
     * the random count in the title and jumps to the bottom.
     */
    override fun showRedPacketDetail(baseBean: HongbaoBean) {
        setLoadingVisible(false)
        adapter?.upFetchModule?.isUpFetching = false
        requireView().findViewById<TextView>(R.id.tv_title)
            .setText("同城红包群(" + (1500 + Random.nextInt(1500)) + ")")
        adapter?.setList(buildMsgItems(baseBean.list, true))
        scrollToBottom()
    }

    /**
     * Targets the last index, data.size - 1.
     */
    private fun scrollToBottom() {
        adapter?.let { adapter ->
            requireView().findViewById<RecyclerView>(R.id.ry_redpkg)
                .scrollToPosition(adapter.data.size - 1)
        }
    }

    /**
     * Chooses the dialog variant from adType as set by the most recent showRewardAd call.
     */
    override fun updateProgress(progress: Int, total: Int) {

        if (adType == "REWARD_HONGBAO_MORE")
            showRewardDialog(progress, false)
        else
            showRewardDialog(progress, true)

    }

    /**
     * New rows are appended at the end and scrolled into view.
     */
    override fun showRedPacketReward(baseBean: HongbaoBean) {
        setLoadingVisible(false)
        adapter?.upFetchModule?.isUpFetching = false
        adapter?.addData(buildMsgItems(baseBean.list))
        scrollToBottom()
    }

    /**
     * Opens LoadingActivity with its text. After 2200 ms on the main thread, grantReward runs, and
     * it returns early if the fragment is no longer added.
     */
    override fun showRedPacketResult(forCash: Boolean, amount: Double, unitId: String) {
        val bundle = Bundle()
        bundle.putString("TEXT", "正在为您发放奖励..")
        openActivity(LoadingActivity::class.java, bundle)
        Handler(Looper.getMainLooper()).postDelayed({
            grantReward(forCash, amount, unitId)
        }, 2200)
    }

    /**
     * 使用ProgressBar的展示与消失动画
     */
    private inner class ProgressAnimListener(private val show: Boolean) :
        Animator.AnimatorListener {
        /**
         * show() is called only as the slide-in starts, and hide() only after the slide-out
         * completes, so the bar stays visible during both animations.
         */
        override fun onAnimationStart(animation: Animator) {
            if (show) requireView().findViewById<ContentLoadingProgressBar>(R.id.clpb).show()
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!show) requireView().findViewById<ContentLoadingProgressBar>(R.id.clpb).hide()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }


    /**
     * 构建消息项列表
     *
     * @param list        消息数据
     * @param hasFinger   是否在最后一条红包消息上显示手指
     */
    private fun buildMsgItems(
        list: List<HongbaoBean.ListDTO>,
        hasFinger: Boolean = false
    ): List<MSGMultiItemEntity> {
        // A row whose isReward is true becomes type 2 and any other row becomes type 1. The same
        // type is used for the entity and its MsgBean, and every row gets the bg_redpkg_enable
        // image.
        val items = mutableListOf<MSGMultiItemEntity>()
        list.forEach {
            val type = if (it.isReward)
                2
            else
                1

            items.add(
                MSGMultiItemEntity(
                    type, MsgBean(
                        type,
                        true,
                        it.nickname,
                        it.text,
                        it.image,
                        R.mipmap.bg_redpkg_enable,
                        false
                    )
                )
            )
        }

        //在最后一条红包消息上显示手指
        if (hasFinger && items.isNotEmpty()) {
            // Scans from the end and marks only the last type-2 row. For example, types
            // [1,2,1,2,1] put the finger on index 3.
            for (i in items.size - 1 downTo 0) {
                if (items[i].itemType == 2) {
                    items[i].data.showFinger = true
                    break
                }
            }
        }

        return items
    }


    /**
     * When forCash is false, a "REWARD_HONGBAO" video plays without a unitId. Otherwise a
     * "FORCASH_HONGBAO" video plays carrying unitId for the success dialog.
     */
    private fun grantReward(forCash: Boolean, amount: Double, unitId: String) {
        if (!isAdded) return
        if (!forCash) {
            showRewardAd("REWARD_HONGBAO", amount)
        } else
            showRewardAd("FORCASH_HONGBAO", amount, unitId)
    }

    /**
     * Shows progress value together with the stored red-packet value. Any click dismisses the
     * dialog, and the unlock button starts a "REWARD_HONGBAO_MORE" video with amount 0.0.
     */
    private fun showRewardDialog(value: Int, isFirst: Boolean) {
        awardDialog = RedPkgAwardDialog(
            requireContext(),
            value,
            UserPrefs.getInstance().getRedPkg(),
            isFirst,
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    val id = view?.id
                    if (id == R.id.unlock) {
                        showRewardAd("REWARD_HONGBAO_MORE", 0.0);
                    }
                }
            }
        )

        awardDialog?.show()
    }

    private fun showWithDrawSuccessDialog(amount: Double, unitId: String) {
        // The half-screen ad is preloaded before the dialog appears, because both the main button
        // and the close button show it.
        HalfScreenAdManager.getInstance().preload(requireActivity())
        AnalyticsManager.getInstance().trackAlipay(unitId)
        withDrawSucDialog = WithDrawSucDialog(
            requireContext(),
            amount.toString(),
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    val id = view?.id
                    if (id == R.id.btn) {
                        HalfScreenAdManager.getInstance().showAd(requireActivity(), null)
                    } else if (id == R.id.ib_close) {
                        HalfScreenAdManager.getInstance().showAd(requireActivity(), null)
                    }
                }
            }
        )

        withDrawSucDialog?.show()
    }

    /**
     * The field is set before the video starts so that updateProgress sees this kind. Inside the
     * callbacks, the parameter adType shadows the field.
     */
    private fun showRewardAd(adType: String, amount: Double, unitId: String = "") {
        this.adType = adType
        AdManager.getInstance()
            .showRewardVideo(requireActivity(),
                adType,
                object : AdCallback {
                    // Separates a failure after the video appeared from a failure before it. Only
                    // a failure before display triggers the fallback loader.
                    var adShown = false
                    override fun onAdShown() {
                        adShown = true
                    }

                    override fun onReward(map: HashMap<String, Any>?) {
                        // Marks the stored row received for every reward kind. The ecpmId is
                        // reported only when the map holds a String under that key.
                        adapter?.markRedpkgReceived(getSelectedPosition())
                        when (adType) {
                            "REWARD_HONGBAO" -> {
                                (map?.get("ecpmId") as? String)?.let { presenter.reportAdReward(adType, it) }
                            }
                            "REWARD_HONGBAO_MORE" -> {
                                (map?.get("ecpmId") as? String)?.let { presenter.reportAdReward(adType, it) }
                            }
                            "FORCASH_HONGBAO" -> {
                                // The cash kind shows the success dialog with amount and unitId
                                // instead of reporting ecpmId.
                                showWithDrawSuccessDialog(amount, unitId)
                            }
                        }
                    }

                    override fun onAdFailed() {
                        if (adShown) return
                        // A loading indicator covers the fallback load. It is hidden when the
                        // video shows, when a reward arrives or when loading fails, and the reward
                        // handling repeats the first callback's steps.
                        showLoading("正在获取视频", false)
                        RewardVideoLoader
                            .loadAd(requireActivity(),
                                adType,
                                object : AdCallback {
                                    override fun onAdShown() {
                                        hideLoading()
                                    }

                                    override fun onReward(map: HashMap<String, Any>?) {
                                        hideLoading()
                                        adapter?.markRedpkgReceived(getSelectedPosition())
                                        when (adType) {
                                            "REWARD_HONGBAO" -> {
                                                (map?.get("ecpmId") as? String)?.let {
                                                    presenter.reportAdReward(adType, it)
                                                }
                                            }
                                            "REWARD_HONGBAO_MORE" -> {
                                                (map?.get("ecpmId") as? String)?.let {
                                                    presenter.reportAdReward(adType, it)
                                                }
                                            }
                                            "FORCASH_HONGBAO" -> {
                                                showWithDrawSuccessDialog(amount, unitId)
                                            }
                                        }
                                    }

                                    override fun onAdFailed() {
                                        hideLoading()
                                        // When the fallback also fails, the user only gets a toast
                                        // and no reward is marked.
                                        toast("广告太火爆了，请稍候再试")
                                    }
                                })
                    }
                })
    }

    /**
     * Searches from the end for the last type-2 row not yet received. If none is found, index
     * stays 0 and the list scrolls to the top. For example, types [2,1,2] with index 2 received
     * give index 0.
     */
    private fun scrollToUnreceivedReward() {
        adapter?.let { adapter ->
            if (adapter.data.size <= 0) return
            var index = 0
            for (i in adapter.data.size - 1 downTo 0) {
                if (adapter.data[i].itemType == 2 &&
                    !adapter.data[i].data.isGetRedpkg
                ) {
                    index = i
                    break
                }
            }
            requireView().findViewById<RecyclerView>(R.id.ry_redpkg)
                .smoothScrollToPosition(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard listener registered in initKeyboardWatcher.
        keyboardWatcher?.unregister()
    }

    override fun onResume() {
        super.onResume()
        // On each resume, the list smoothly scrolls to the newest unreceived reward row.
        scrollToUnreceivedReward()
    }
}
