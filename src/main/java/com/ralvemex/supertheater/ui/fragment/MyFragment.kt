/*
 * Drives the account tab. Once the fragment is lazily loaded, it attaches a user presenter, builds
 * the task list and wires up its clicks. Each time it becomes visible as tab index 3, it preloads
 * an express ad and then either loads user and task data or logs in when no user id is stored. The
 * presenter reports back through showUserInfo and showTaskInfo, which fill in the balance text,
 * the progress bar and the task adapter. The latest task data is kept in taskInfo and decides
 * whether the task button may start a reward video. That video goes through AdManager first and
 * falls back to RewardVideoLoader; a "REWARD_DI" reward reloads task info after a short delay.
 */
package com.ralvemex.supertheater.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import config.AgreementUrls
import config.AppConfig
import app.launch.UserPrefs
import app.presenter.UserPresenter
import click.ClickFilter
import app.video.view.TaskView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.mvp.model.TaskInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.SettingsActivity
import com.ralvemex.supertheater.ui.activitys.TaskAwardActivity
import com.ralvemex.supertheater.ui.activitys.WebActivity
import com.ralvemex.supertheater.ui.adapter.TasksAdapter
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.ui.fragment.draw.DrawCashDialog
import com.ralvemex.supertheater.utils.NumberFormatUtil
import com.ralvemex.supertheater.utils.RewardToast
import com.ralvemex.supertheater.utils.SpanUtils

/**
 * Serves as the presenter's TaskView and as the one click listener for every view bound in
 * bindClickListeners.
 */
class MyFragment : LazyLoadBaseFragment(), TaskView, View.OnClickListener {

    /**
     * Created on first use, attached in onLazyLoad and detached in onDestroy.
     */
    private val myPresenter: UserPresenter by lazy { UserPresenter() }


    private val userManager: UserPrefs by lazy { UserPrefs.getInstance() }


    /**
     * Stays null until initTaskList runs, so the safe call in showTaskInfo skips the list before
     * then.
     */
    private var tasksAdapter: TasksAdapter? = null
    /**
     * Keeps the latest dialog so dismissDrawCashDialog can close it; each tap on the draw button
     * replaces it.
     */
    private var drawCashDialog: DrawCashDialog? = null

    /**
     * Null until the first showTaskInfo, which keeps btn_task from starting any ad.
     */
    private var taskInfo: TaskInfoBean? = null


    /**
     * Only "REWARD_DI" causes a refresh; any other type is ignored. The refresh is posted 800 ms
     * later on the main looper.
     */
    private fun handleRewardResult(type: String) {
        if (type == "REWARD_DI") {
            Handler(Looper.getMainLooper()).postDelayed({
                refreshAfterReward()
            }, 800)
        }
    }

    private fun refreshAfterReward() {
        // The delayed runnable can run after the fragment has left its activity, where
        // requireContext would throw.
        if (!isAdded) return

        RewardToast.showRewardToast(requireContext(), 0, AppConfig.diReward)
        // Reloading task info updates the progress bar and the remaining count after the reward.
        myPresenter.loadTaskInfo()
    }


    private fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.btn_my_draw).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_task).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_explain).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.ll_my_info).setOnClickListener(this)


        // Rebuilds the balance line from UserPrefs whenever the tab changes, not from the last
        // UserBean. The cash tab shows formatCoin(redPkg) large and the raw redPkg small.
        requireView().findViewById<RadioGroup>(R.id.rg_my_income).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_my_cash) {
                requireView().findViewById<TextView>(R.id.tv_my_cash).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_my_gold).setVisibility(View.INVISIBLE)
                requireView().findViewById<TextView>(R.id.tv_my_title).setText("红包余额(元)")
                requireView().findViewById<TextView>(R.id.tv_my_money).text =
                    SpanUtils()
                        .append(NumberFormatUtil.formatCoin(UserPrefs.getInstance().redPkg))
                        .setFontSize(40, true)
                        .append(" ≈ " + UserPrefs.getInstance().redPkg + "个")
                        .setFontSize(14, true)
                        .create()

            } else {
                requireView().findViewById<TextView>(R.id.tv_my_cash).setVisibility(View.INVISIBLE)
                requireView().findViewById<TextView>(R.id.tv_my_gold).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_my_title).setText("金元宝余额(个)")
                // The yuanbao tab reverses the order: the raw count is large and formatCoin of it
                // is shown small with 元.
                requireView().findViewById<TextView>(R.id.tv_my_money).text =
                    SpanUtils()
                        .append("" + UserPrefs.getInstance().yuanbao)
                        .setFontSize(40, true)
                        .append(" ≈ " + NumberFormatUtil.formatCoin(UserPrefs.getInstance().yuanbao) + "元")
                        .setFontSize(14, true)
                        .create()

            }
        }
    }

    private fun initTaskList() {
        tasksAdapter = TasksAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).adapter = tasksAdapter
        // Case by rewardStatus: 0 switches the host to its main tab, which needs the host to be
        // MainActivity or the cast throws. 1 opens TaskAwardActivity with the reward data. Any
        // other value does nothing.
        tasksAdapter?.setOnTaskClickListener(object : TasksAdapter.OnTaskClickListener {
            override fun onTaskItemClick(bean: TaskInfoBean.TaskItemBean.TaskBaseBean) {
                if (bean.rewardStatus == 0) {
                    (requireActivity() as MainActivity).selectMainTab()
                } else if (bean.rewardStatus == 1) {
                    // These keys are the only channel to TaskAwardActivity, so any key it reads
                    // must be written here.
                    val bundle = Bundle()
                    bundle.putInt("LIST_ID", bean.list_id)

                    bundle.putInt("MORE_REDPACKET", bean.moreCoin)
                    bundle.putInt("MORE_YUANBAO", bean.moreDi)

                    bundle.putInt("REDPACKET", bean.rewardCoin)
                    bundle.putString("CARRIERTYPE", bean.rewardCarrier)
                    bundle.putString("CARRIERTYPE_ALL", bean.rewardMoreCarrier)



                    bundle.putBoolean("FLAG_REDPACKET", bean.isRewardMoreCoinShowTip)
                    bundle.putBoolean("FLAG_YUANBAO", bean.isRewardMoreDiShowTip)
                    openActivityWithBundle(TaskAwardActivity::class.java, bundle)
                }
            }
        })
    }


    private fun showRewardAd(type: String) {
        AdManager.getInstance().showRewardVideo(
            requireActivity(),
            type,
            object : AdCallback {

                // Belongs to this one callback object, so each showRewardAd call starts with the
                // flag false.
                private var isAdShown = false

                override fun onAdShown() {
                    // 广告已经展示
                    isAdShown = true
                }

                override fun onReward(map: HashMap<String, Any>?) {
                    // The primary ad and the fallback loader both lead to the same reward
                    // handling.
                    handleRewardResult(type)
                }

                override fun onAdFailed() {

                    // 已经展示过广告，就不再走备用加载
                    if (isAdShown) {
                        // Once the primary ad has been shown, a later failure does not start the
                        // fallback, so a second video never loads.
                        return
                    }

                    // 广告失败 → 改用 RewardVideoLoader 加载
                    showLoadingWithImage("正在获取视频", false)
                    RewardVideoLoader.load(requireActivity(), type, object : AdCallback {

                        override fun onAdShown() {
                            dismissLoading()
                        }

                        override fun onReward(map: HashMap<String, Any>?) {
                            dismissLoading()
                            println("mcg -->>>>> lili")
                            handleRewardResult(type)
                        }

                        override fun onAdFailed() {
                            dismissLoading()
                            showToast("广告太火爆了，请稍候再试")
                        }
                    })
                }
            }
        )
    }


    private fun showDrawCashDialog() {
        // 0 when rb_my_cash is checked, otherwise 1, matching the balance currently on screen.
        val drawType = if (!requireView().findViewById<RadioButton>(R.id.rb_my_cash).isChecked) {
            1
        } else {
            0
        }
        drawCashDialog = DrawCashDialog(drawType)
        drawCashDialog?.let { dialog ->
            if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
                dialog.show(parentFragmentManager, MyFragment::class.java.simpleName)
            } else {
                parentFragmentManager.beginTransaction().show(dialog)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_main_my
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
    }

    /**
     * Called by the presenter with the day's task data; it also stores that data for the click
     * check in onClick.
     */
    override fun showTaskInfo(data: TaskInfoBean) {
        taskInfo = data
        // diMsg.complete is how many reward videos are done today and diMsg.max is the daily cap.
        requireView().findViewById<ProgressBar>(R.id.pb_task).progress = data.diMsg.complete
        requireView().findViewById<ProgressBar>(R.id.pb_task).max = data.diMsg.max

        // Remaining = max − complete. For example, max 10 and complete 3 show "今日剩余7次" with the 7
        // in red.
        requireView().findViewById<TextView>(R.id.tv_task_count).text =
            SpanUtils()
                .append("今日剩余")
                .setForegroundColor(requireContext().resources.getColor(R.color.black))
                .append("${data.diMsg.max - data.diMsg.complete}")
                .setForegroundColor(requireContext().resources.getColor(R.color.red))
                .append("次")
                .setForegroundColor(requireContext().resources.getColor(R.color.black))
                .create()
        // setTasks gives the adapter the new list, and notifyDataSetChanged makes the RecyclerView
        // redraw it.
        tasksAdapter?.setTasks(data.list)
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).adapter?.notifyDataSetChanged()
    }

    override fun onVisible() {
        super.onVisible()
        // Runs only when tab index 3 is current. The fast-click filter, keyed on tv_my_id's id,
        // skips reloads when the fragment becomes visible again too quickly.
        if (AppConfig.tabIndex == 3) {
            if (ClickFilter.isFastClick(view?.findViewById<TextView>(R.id.tv_my_id)?.id)) {
                return
            }
            // The ready flag is cleared before a new preload starts.
            AppConfig.expressAdReady = false
            MyExpressManager.getInstance().preload()

            // An empty stored user id means no account yet, so it logs in instead of loading user
            // and task data.
            if (!TextUtils.isEmpty(userManager.userId)) {
                myPresenter.loadUserInfo()
                myPresenter.loadTaskInfo()
            } else {
                myPresenter.login()
            }
        }
    }

    /**
     * Does nothing if the draw dialog was never opened.
     */
    fun dismissDrawCashDialog() {
        drawCashDialog?.dismiss()
    }

    /**
     * The ID line comes from data.userMsg.idcode, but both balances are read from UserPrefs. The
     * figure shown follows whichever radio button is checked.
     */
    override fun showUserInfo(data: UserBean) {
        requireView().findViewById<TextView>(R.id.tv_my_id).text = "用户ID:${data.userMsg.idcode}"

        if (requireView().findViewById<RadioButton>(R.id.rb_my_cash).isChecked) {
            requireView().findViewById<TextView>(R.id.tv_my_money).text =
                SpanUtils()
                    .append(NumberFormatUtil.formatCoin(UserPrefs.getInstance().redPkg))
                    .setFontSize(40, true)
                    .append(" ≈ " + UserPrefs.getInstance().redPkg + "个")
                    .setFontSize(14, true)
                    .create()
        } else {
            requireView().findViewById<TextView>(R.id.tv_my_money).text =
                SpanUtils()
                    .append("" + UserPrefs.getInstance().yuanbao)
                    .setFontSize(40, true)
                    .append(" ≈ " + NumberFormatUtil.formatCoin(UserPrefs.getInstance().yuanbao) + "元")
                    .setFontSize(14, true)
                    .create()
        }
    }

    /**
     * The presenter is attached first so its callbacks have a view. The adapter must exist before
     * showTaskInfo, and the listeners need the inflated view.
     */
    override fun onLazyLoad() {
        myPresenter.attachView(this)
        initTaskList()
        bindClickListeners()
    }

    override fun onClick(v: View?) {
        // One throttle covers all clicks, keyed by the clicked view's id.
        if (ClickFilter.isFastClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.btn_my_draw -> {
                showDrawCashDialog()
            }
            R.id.btn_task -> {
                // A reward ad starts only when task info has loaded and today's count is below the
                // cap. For example, complete 10 of max 10 does nothing.
                if (taskInfo != null && taskInfo!!.diMsg.complete < taskInfo!!.diMsg.max) {
                    showRewardAd("REWARD_DI")
                }
            }
            R.id.tv_my_explain -> {
                // Opens WebActivity with the income explanation title and AgreementUrls.incomeUrl.
                val bundle = Bundle()
                bundle.putString("web_title", "收益说明")
                bundle.putString("web_url", AgreementUrls.incomeUrl)
                openActivityWithBundle(WebActivity::class.java, bundle)
            }
            R.id.ll_my_info -> {
                // Tapping the info area opens SettingsActivity.
                openActivity(SettingsActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in onLazyLoad, ending the presenter's reference to this
        // fragment.
        myPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
