/*
 * Shows a withdrawal screen that lists payout tiles in a three-column grid and carries out the
 * action tied to the selected tile's status. DrawPresenter loads data when the page becomes
 * visible and calls back showDrawInfo or showRedPacketData. These store the bean, copy whether
 * Alipay and WeChat are authorized, and replay onItemClick on the kept selectedPosition, so the
 * button label, ad icon and payout options follow the tile. onClick then branches on status: 1
 * checks account authorization and may require an ad before tracking the withdrawal, 11 plays a
 * reward ad, 12 and 21 navigate, and 13 shows the tile's tip. Ad rewards and post-withdrawal steps
 * run as delayed main-thread posts, each checking isAdded first.
 */
package com.ralvemex.supertheater.ui.fragment.draw

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launch.AlipayAuthManager
import app.launch.AnalyticsManager
import app.presenter.DrawPresenter
import app.video.view.DrawView
import cn.sharesdk.wechat.friends.Wechat
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdCallback
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ad.RewardVideoLoader
import com.ralvemex.supertheater.mvp.model.DrawInfoBean
import com.ralvemex.supertheater.ui.activitys.DrawProgressActivity
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.supertheater.utils.PackageUtil
import com.ralvemex.supertheater.utils.RewardToast
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.utils.ToastUtil
import click.ClickFilter
import config.AppConfig
import login.LoginApi
import login.LoginCallback

class DrawCashFragment : LazyLoadBaseFragment(), LoginCallback, DrawView,
    DrawCashAdapter.OnItemClickListener, View.OnClickListener {
    private var adapter: DrawCashAdapter? = null
    /**
     * Created on first use. It is attached in initViewsAndEvents and detached in onDestroy.
     */
    private val drawCashPresenter: DrawPresenter by lazy { DrawPresenter() }
    /**
     * Set by showDrawInfo; onItemClick looks up the tapped position in its list first.
     */
    private var cashData: DrawInfoBean? = null
    /**
     * Set by showRedPacketData; when drawType is 1, onItemClick takes the selected item from this
     * list instead.
     */
    private var redPacketData: DrawInfoBean? = null
    private val loginApi: LoginApi by lazy { LoginApi() }
    /**
     * Its status drives the button label in onItemClick and the action in onClick; onClick does
     * nothing while it is null.
     */
    private var selectedItem: DrawInfoBean.DrawInfoItemBean? = null
    /**
     * Read from arguments in initViewsAndEvents; it defaults to 1 when the argument is absent.
     */
    private var drawType = 1
    /**
     * Payout channel sent with the withdrawal analytics event. The radio group switches it, and it
     * is forced to ALIPAY when the selected cash is below 0.3.
     */
    private var payType = "ALIPAY"
    /**
     * Both flags are copied from userMsg on every load. alipaySet is also set to true by a
     * successful Alipay authorization callback, without a reload.
     */
    private var alipaySet = false
    private var wechatSet = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_draw
    }

    companion object {

        /**
         * The drawType given here is stored under "DRAW_TYPE" and read back in initViewsAndEvents.
         */
        fun newInstance(drawType: Int): Fragment {
            val fragment = DrawCashFragment()
            val bundle = Bundle()
            bundle.putInt("DRAW_TYPE", drawType)
            fragment.arguments = bundle

            return fragment

        }
    }

    /**
     * Runs when the base class reports the page as shown, and is also called directly by the
     * reward flows to reload after an ad reward. drawType 1 loads draw info; any other value loads
     * draw records.
     */
    override fun onVisible() {
        if (drawType == 1) {
            drawCashPresenter.loadDrawInfo()
        } else {
            drawCashPresenter.loadDrawRecords()
        }
    }

    /**
     * Reads the openid entry through StringBuilder, so a missing key gives the text null rather
     * than an exception. Binding is skipped once the fragment is detached, and the method returns
     * false on every path.
     */
    override fun onWxAuthComplete(message: String?, res: HashMap<String?, Any?>): Boolean {
        try {
            val openId = StringBuilder().append(res["openid"]).toString()
            if (isAdded) {
                drawCashPresenter.bindOpenid(openId)
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Kept across reloads so a refresh reselects the same tile. If a new list is shorter than this
     * index, showDrawInfo/showRedPacketData reselect the first tile.
     */
    private var selectedPosition = 0
    override fun onItemClick(position: Int) {
        // Item lookup runs first against cashData, and is then overridden by redPacketData when
        // drawType is 1. Only showDrawInfo (type 2) assigns cashData, so unless redPacketData
        // has been loaded, selectedItem becomes null and the cash check below throws.
        selectedItem = cashData?.list?.get(position)
        selectedPosition = position
        if (drawType == 1) {
            selectedPosition = position
            selectedItem = redPacketData?.list?.get(position)
        }
        // WeChat payout is only offered from 0.3 upwards
        if (selectedItem?.cash!! < 0.3) {
            requireView().findViewById<RadioButton>(R.id.rb_wechat).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rb_alipay).isChecked = true
            // Set directly because checking a button that is already checked does not fire the
            // group listener.
            payType = "ALIPAY"

        } else {
            requireView().findViewById<RadioButton>(R.id.rb_wechat).visibility = View.VISIBLE

        }
        // Status picks the button label and the ad icon's visibility. 11 shows the icon and the
        // other listed statuses hide it; 1, 13 and 21 share one label. Any other status leaves
        // both as the previous tile set them.
        when(selectedItem!!.status){
            1->{
                requireView().findViewById<TextView>(R.id.tv_draw_next).text="去提现"
                requireView().findViewById<ImageView>(R.id.iv_draw_ad).visibility = View.GONE
            }
            11->{
                requireView().findViewById<TextView>(R.id.tv_draw_next).text="立即赚钱"
                requireView().findViewById<ImageView>(R.id.iv_draw_ad).visibility = View.VISIBLE
            }
            12->{
                requireView().findViewById<TextView>(R.id.tv_draw_next).text="去赚钱"
                requireView().findViewById<ImageView>(R.id.iv_draw_ad).visibility = View.GONE

            }
            13->{
                requireView().findViewById<TextView>(R.id.tv_draw_next).text="去提现"
                requireView().findViewById<ImageView>(R.id.iv_draw_ad).visibility = View.GONE
            }
            21->{
                requireView().findViewById<TextView>(R.id.tv_draw_next).text="去提现"
                requireView().findViewById<ImageView>(R.id.iv_draw_ad).visibility = View.GONE

            }
        }
    }


    /**
     * The balance line puts hasCount large (28) and the cash equivalent smaller (20). After the
     * list is set, the kept position is clamped: position 4 with a 3-item list becomes 0.
     * onItemClick is then replayed to refresh the controls. An empty list leaves selectedItem and
     * the controls unchanged.
     */
    override fun showDrawInfo(data: DrawInfoBean) {
        cashData = data
        alipaySet = data.userMsg.isAlipaySet()
        wechatSet = data.userMsg.isWechatSet()
        requireView().findViewById<TextView>(R.id.tv_title).text = "金元宝余额(个)"
        requireView().findViewById<TextView>(R.id.tv_cash).text = SpanUtils()
            .append(data.hasCount.toString()).setFontSize(28, true)
            .append("≈ " + data.cash + "元").setFontSize(20, true).create()
        adapter?.setList(data.list)
        if (data.list.size > 0) {
            if (selectedPosition >= data.list.size) selectedPosition = 0
            selectedItem = data.list[selectedPosition]
            adapter?.setSelectedPosition(selectedPosition)
            onItemClick(selectedPosition)
        }
    }

    /**
     * Same flow as showDrawInfo, except the bean goes to redPacketData, which onItemClick reads
     * when drawType is 1, and cash leads the balance line instead of hasCount.
     */
    override fun showRedPacketData(data: DrawInfoBean) {
        redPacketData = data
        alipaySet = data.userMsg.isAlipaySet()
        wechatSet = data.userMsg.isWechatSet()
        requireView().findViewById<TextView>(R.id.tv_title)
            .setText("红包余额(元)")
        requireView().findViewById<TextView>(R.id.tv_cash).text = SpanUtils()
            .append(data.cash).setFontSize(28, true)
            .append("≈ " + data.hasCount + "个")
            .setFontSize(20, true).create()
        adapter?.setList(data.list)
        if (data.list.size > 0) {
            if (selectedPosition >= data.list.size) selectedPosition = 0
            selectedItem = data.list[selectedPosition]
            adapter?.setSelectedPosition(selectedPosition)
            onItemClick(selectedPosition)
        }
    }

    /**
     * Attaches the presenter before any views are wired, so load callbacks have a view to reach.
     * The grid, the withdraw button and the tiles all use this fragment as their listener.
     */
    override fun initViewsAndEvents() {
        drawCashPresenter.attachView(this)
        arguments?.let {
            drawType = it.getInt("DRAW_TYPE", 1)
        }
        requireView().findViewById<RecyclerView>(R.id.ry_draw)
            .layoutManager = GridLayoutManager(requireContext(), 3)
        adapter = DrawCashAdapter()
        requireView().findViewById<RecyclerView>(R.id.ry_draw).adapter = adapter
        adapter?.setOnItemClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_draw).setOnClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.rg_draw)
            .setOnCheckedChangeListener{
                    // Only the two payout buttons map to a payType; any other id leaves it
                    // unchanged.
                    group, checkedId ->
                when (checkedId) {
                    R.id.rb_alipay -> {
                        payType = "ALIPAY"
                    }

                    R.id.rb_wechat -> {
                        payType = "WEIXIN"
                    }
                }
            }

    }

    /**
     * Repeated fast taps on the same view id are dropped. Only btn_draw with a selected item acts,
     * following the item's status; statuses other than 1, 11, 12, 13 and 21 do nothing.
     */
    override fun onClick(v: View) {
        if (ClickFilter.isFastClick(v.id)) return
        if (v.id == R.id.btn_draw && selectedItem != null) {
            when(selectedItem!!.status){
                1->{
                    // The chosen payout account has to be authorized before withdrawing
                    if (TextUtils.equals(
                            getPayType(), "WEIXIN"
                        )
                    ) {
                        // If WeChat is not authorized, the app must be installed before WeChat
                        // login starts with this fragment as callback. onWechatAuthSuccess then
                        // reloads the data, so wechatSet is refreshed for the next tap.
                        if (!isWechatSet()) {
                            if (!PackageUtil.isPackageInstalled(
                                    requireContext(), "com.tencent.mm"
                                )
                            ) {
                                showToast("请先安装微信")
                                return
                            }
                            showToast("微信拉起授权")
                            loginApi.setCallback(this)
                            loginApi.setPlatform(Wechat.NAME)
                            loginApi.login(requireActivity())
                            return
                        }
                    } else if (TextUtils.equals(
                            getPayType(), "ALIPAY"
                        )
                    ) {
                        if (!isAlipaySet()) {
                            showToast("支付宝拉起授权")
                            // Success marks alipaySet, so the next tap withdraws.
                            AlipayAuthManager
                                .authorize(requireActivity(),object: AlipayAuthManager.AuthCallback {
                                override fun onAuthSuccess() {
                                    showToast("支付宝授权成功")
                                    alipaySet = true
                                }

                                override fun onAuthFailed(resultStatus: String) {
                                    showToast("支付宝授权失败 $resultStatus")
                                }
                            })
                            return
                        }
                    }
                    // Reached only when the chosen account is already authorized. Tiles that
                    // require an ad go through ONLY_SHOW, whose reward tracks the withdrawal.
                    if (selectedItem!!.isNeedSeeVedioBeforeCashout) {
                        showAdThenReward("ONLY_SHOW")
                        return
                    }
                    // For a withdrawal without an ad, the tile's unitId is logged with the pay
                    // type, and refreshMyFragment is called on the host 800 ms later.
                    AnalyticsManager.getInstance().trackEvent(selectedItem?.unitId, getPayType())
                    showToast("发起提现成功")
                    Handler(Looper.getMainLooper()).postDelayed({ returnToMainAfterDraw() }, 800)
                }
                11->{
                    // drawType 1 uses the REWARD_COIN ad position and other types use REWARD_DI;
                    // handleAdReward later picks the matching reward flow from that position.
                    if(drawType==1){
                        showAdThenReward("REWARD_COIN")
                    }else{
                        showAdThenReward("REWARD_DI")
                    }
                }
                13->{
                    ToastUtil.showLong(context,selectedItem?.tip)
                }
                // Both calls cast the host to MainActivity, so this branch needs the fragment to
                // be hosted there.
                12->{
                    (requireActivity() as MainActivity).refreshMyFragment()
                    (requireActivity() as MainActivity).selectMainTab()
                }
                // Status 21 opens the task progress screen. PROGRESS takes taskComplete and
                // MAX takes taskNeedComplete.
                21-> {
                    val bundle = Bundle()
                    if (drawType == 1) {
                        bundle.putString(
                            "CARRIERTYPE",
                            "REWARD_COIN"
                        )
                    } else {
                        bundle.putString(
                            "CARRIERTYPE",
                            "REWARD_DI"
                        )
                    }
                    bundle.putInt("PROGRESS",selectedItem!!.taskComplete)
                    bundle.putInt("MAX",selectedItem!!.taskNeedComplete)

                    navigateTo(
                        DrawProgressActivity::class.java,
                        bundle
                    )
                }
            }
        }
    }

    /**
     * Shows an ad at adPosition. A reward from that ad, or from the fallback video, reaches
     * handleAdReward with the same position.
     */
    private fun showAdThenReward(adPosition: String) {
        AdManager.getInstance().showAd(
            requireActivity(), adPosition, object : AdCallback {
                // Set once the ad has appeared, so a later failure callback does not start the
                // fallback video.
                private var adShown = false
                override fun onAdShown() {
                    adShown = true
                }

                override fun onReward(map: HashMap<String, Any>?) {
                    handleAdReward(adPosition)
                }

                // Falls back to loading a reward video when the ad failed before showing
                override fun onAdFailed() {
                    if (adShown) return
                    // Each callback of the fallback loader dismisses this indicator, whether the
                    // video shows, rewards or fails.
                    showLoadingWithImage("正在获取视频", false)
                    RewardVideoLoader.load(requireActivity(), adPosition,
                        object : AdCallback {
                            override fun onAdShown() {
                                dismissLoading()
                            }

                            override fun onReward(map: HashMap<String, Any>?) {
                                dismissLoading()
                                handleAdReward(adPosition)                            }

                            override fun onAdFailed() {
                                dismissLoading()
                                showToast("广告太火爆了，请稍候再试")
                            }
                        })
                }
            })
    }

    /**
     * REWARD_DI and REWARD_COIN wait 1000 ms, then reload the data and show a reward toast.
     * ONLY_SHOW tracks the withdrawal at once with the current payType and shows success after
     * 1000 ms. Unknown positions do nothing.
     */
    private fun handleAdReward(adPosition: String) {
        when (adPosition) {
            "REWARD_DI" -> {
                Handler(Looper.getMainLooper()).postDelayed({ rewardDiFlow() }, 1000)
                return
            }

            "ONLY_SHOW" -> {
                AnalyticsManager.getInstance().trackEvent(selectedItem?.unitId, payType)
                Handler(Looper.getMainLooper()).postDelayed({ showCashoutSuccess() }, 1000)
                return
            }
            "REWARD_COIN" -> {
                Handler(Looper.getMainLooper()).postDelayed({ rewardCoinFlow() }, 1000)
                return
            }
        }
    }

    /**
     * Reloads right away through onVisible and shows the coin toast 800 ms later, so the toast
     * appears about 1.8 s after the reward.
     */
    private fun rewardCoinFlow() {
        if (!isAdded) return
        Handler(Looper.getMainLooper()).postDelayed({ showCoinRewardToast() }, 800)
        onVisible()
    }

    private fun showCoinRewardToast() {
        if (!isAdded) return
        // The coin amount goes in the second argument with 0 in the third; showDiRewardToast does
        // the reverse.
        RewardToast.showRewardToast(requireContext(), AppConfig.coinReward, 0)
    }

    /**
     * Same timing as rewardCoinFlow, used for the REWARD_DI position.
     */
    private fun rewardDiFlow() {
        if (!isAdded) return
        Handler(Looper.getMainLooper()).postDelayed({ showDiRewardToast() }, 800)
        onVisible()
    }

    private fun showDiRewardToast() {
        if (!isAdded) return
        RewardToast.showRewardToast(requireContext(), 0, AppConfig.diReward)
    }

    /**
     * Ends an ad-gated withdrawal: a success toast first, then refreshMyFragment on the host 800
     * ms later.
     */
    private fun showCashoutSuccess() {
        if (!isAdded) return
        showToast("发起提现成功")
        Handler(Looper.getMainLooper()).postDelayed({ returnToMainAfterCashout() }, 800)
    }

    private fun returnToMainAfterCashout() {
        if (!isAdded) return
        (requireActivity() as MainActivity).refreshMyFragment()

    }

    /**
     * Counterpart of returnToMainAfterCashout for withdrawals that needed no ad.
     */
    private fun returnToMainAfterDraw() {
        if (!isAdded) return
        (requireActivity() as MainActivity).refreshMyFragment()
    }






    /**
     * Delayed posts still pending after this point are skipped by their isAdded checks.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawCashPresenter.detachView()
    }

    /**
     * Read by onClick to decide which account must be authorized before withdrawing.
     */
    fun getPayType(): String {
        return payType
    }

    fun isWechatSet(): Boolean {
        return wechatSet
    }

    /**
     * Reloads for the current drawType so that wechatSet is refreshed from the new userMsg.
     */
    override fun onWechatAuthSuccess() {
        showToast("微信授权成功")
        if (drawType == 1) {
            drawCashPresenter.loadDrawInfo()
        } else {
            drawCashPresenter.loadDrawRecords()
        }
    }

    fun isAlipaySet(): Boolean {
        return alipaySet
    }

}
