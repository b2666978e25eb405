/*
 * Runs the launch screen when this activity is the task root. On first run it shows a privacy
 * dialog. Once the user agrees, it animates a progress ring and starts a 4-second countdown. The
 * countdown hands off to SplashAdActivity as soon as a splash ad is ready, or opens MainActivity
 * when time runs out. When the activity is not the task root, it starts SplashBackActivity and
 * finishes instead. Two stored tray flags steer the flow: loan_permission_flag decides whether the
 * dialogs appear, and first_splash delays ad preloading on the first launch until two seconds into
 * the countdown. The nested listeners route dialog buttons back into the activity.
 */
package com.ralvemex.supertheater.ui.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.AdManager
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.CycleProgress
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.PowerDialog
import com.ralvemex.supertheater.ui.widgets.PowerDialog2
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.TraySingleton
import v4.GromoreSplashAds
import config.AgreementUrls
import app.launch.AnalyticsManager

class SplashActivity : BaseActivity() {
    /**
     * Other classes can read this, so the nested listeners can dismiss the dialog, but only the
     * activity assigns it; finish() clears it only while it is still showing.
     */
    var permissionDialog: PowerDialog? = null
        private set
    var permissionDialog2: PowerDialog2? = null
        private set
    private var progress: CycleProgress? = null

    private var countDownTimer: CountDownTimerSupport? = null

    /**
     * Countdown length in ms. The first-run preload point is taken from it as 4000 − 2000 = 2000
     * ms remaining.
     */
    private val splashDelayMillis = 4000
    /**
     * Set once a tick finds a ready ad and opens SplashAdActivity. After that, both timer
     * callbacks return early so MainActivity is not opened as well.
     */
    private var adShown = false

    private fun goMain() {
        openActivity(MainActivity::class.java)
    }

    /**
     * 开屏流程：播放进度动画并开始倒计时
     */
    private fun startSplashFlow() {
        // On later launches (first_splash already false), ads are preloaded at once. On the first
        // launch, the onTick handler preloads them instead and clears the flag.
        if (!TraySingleton.getTray().getBoolean("first_splash", true)) {
            GromoreSplashAds.preload(this)
            AdManager.getInstance().loadAds(this)
        }
        progress!!.startOneAnim()

        // If the countdown cannot be started, go straight to the main screen so the user is not
        // left on the splash.
        try {
            startCountDown()
        } catch (e: Exception) {
            goMain()
        }

    }
    /**
     * 非任务栈根时改为启动 SplashBackActivity
     */
    private fun launchSplashBack() {
        val intent = Intent(this, SplashBackActivity::class.java)
        startActivity(intent)
    }
    /**
     * 弹出第一个权限弹窗
     */
    private fun showPermissionDialog() {
        val bundle = Bundle()
        permissionDialog = PowerDialog(this, PrivacyDialogListener(bundle, this))
        permissionDialog!!.show()
    }

    /**
     * 弹出第二个权限弹窗
     */
    private fun showPermissionDialog2() {
        val bundle = Bundle()
        permissionDialog2 = PowerDialog2(this, PrivacyDialog2Listener(bundle, this))
        permissionDialog2!!.show()
    }

    /**
     * 检查权限：首次启动弹出权限弹窗，否则直接走开屏广告流程
     */
    private fun checkPermissionFlow() {
        // The flag defaults to true, so a fresh install sees the dialog. Both agree buttons store
        // false, so later launches go straight to startSplashFlow.
        if (TraySingleton.getTray().getBoolean("loan_permission_flag", true)) {
            showPermissionDialog()
        } else {
            startSplashFlow()
        }
    }

    fun startCountDown() {
        // Stops and drops any earlier timer so only one countdown drives navigation.
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }

        // 4000 ms in total, with a tick every 1000 ms.
        countDownTimer = CountDownTimerSupport(splashDelayMillis.toLong(), 1000L)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                if (TraySingleton.getTray().getBoolean("first_splash", true)) {
                    // Acts only on the tick where exactly 2000 ms remain, and only while
                    // first_splash is true. The flag is cleared right after, so this first-run
                    // preload happens at most once.
                    if (millisUntilFinished == (splashDelayMillis - 2000).toLong()) {
                        GromoreSplashAds.preload(this@SplashActivity)
                        AdManager.getInstance().loadAds(this@SplashActivity)
                        TraySingleton.getTray().put("first_splash", false)
                    }
                }
                if (isFinishing) return
                if (adShown) return

                // Each tick checks whether a splash ad is ready. The first ready tick sets
                // adShown, completes the ring without animation and opens SplashAdActivity; later
                // ticks return early.
                if (GromoreSplashAds.isSplashReady()) {
                    LogUtils.logInfo("SplashNewActivity-->", "SplashNewActivity--> ad show")
                    adShown = true
                    // 进入SplashAdActivity展示开屏广告
                    progress?.setCompleteNoAnim()
                    openActivity(SplashAdActivity::class.java)
                }
            }

            // Reached when no ad became ready during the countdown, so the ring is completed and
            // the main screen opened. It is skipped when an ad already took over or the activity
            // is finishing.
            override fun onFinish() {
                if (adShown) return
                if (isFinishing) return
                progress?.setCompleteNoAnim()
                goMain()
            }
        })
        countDownTimer?.start()
    }



    override fun initViewsAndEvents() {
        // When launched into an existing task, this hands off to SplashBackActivity after 100 ms
        // and finishes itself. The posted runnable still runs on the main looper after finish()
        // has been called.
        if (!isTaskRoot) {
            Handler(Looper.getMainLooper()).postDelayed({ launchSplashBack() }, 100L)
            finish()
            return
        }

        progress = findViewById<CycleProgress?>(R.id.progressBar)
        checkPermissionFlow()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

    /**
     * Dismisses whichever privacy dialog is still showing before the activity finishes.
     */
    override fun finish() {
        if (permissionDialog != null) {
            if (permissionDialog!!.isShowing) {
                permissionDialog!!.dismiss()
                permissionDialog = null
            }
        }
        if (permissionDialog2 != null) {
            if (permissionDialog2!!.isShowing) {
                permissionDialog2!!.dismiss()
                permissionDialog2 = null
            }
        }
        super.finish()
    }
    /**
     * Stops the countdown so its callbacks cannot navigate after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it.stop()
            countDownTimer = null
        }
    }

    /**
     * Back is consumed for the whole splash, so the flow cannot be left midway.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Handles the first dialog. Back shows the second dialog, and next records consent and starts
     * the splash flow. The two text links open WebActivity with a title and URL.
     */
    class PrivacyDialogListener(private val bundle: Bundle, private val activity: SplashActivity) :
        DialogListener() {
        @SuppressLint("NonConstantResourceId")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_dialogper_back -> {
                    if (activity.permissionDialog != null && activity.permissionDialog!!.isShowing) {
                        activity.permissionDialog!!.dismiss()
                    }
                    // Declining here does not end the flow; it swaps in the second dialog.
                    activity.showPermissionDialog2()
                }

                R.id.btn_dialogper_next -> {
                    if (activity.permissionDialog != null && activity.permissionDialog!!.isShowing) {
                        activity.permissionDialog!!.dismiss()
                    }
                    // The flag is stored and onAgreed runs before startSplashFlow, so the next
                    // launch skips the dialogs.
                    TraySingleton.getTray().put("loan_permission_flag", false)
                    activity.getAppHelper().onAgreed()
                    AnalyticsManager.getInstance().reset()
                    activity.startSplashFlow()
                }

                R.id.tv_dialogper_agreement -> {
                    // The same bundle is reused for every link click, so later putString calls
                    // overwrite the earlier title and URL.
                    bundle.putString("web_title", activity.getString(R.string.register_name))
                    bundle.putString("web_url", AgreementUrls.getUserAgreementUrl())
                    activity.openActivityWithBundle(WebActivity::class.java, bundle)
                }

                R.id.tv_dialogper_policy -> {
                    bundle.putString("web_title", activity.getString(R.string.privacy_name))
                    bundle.putString("web_url", AgreementUrls.getPrivacyPolicyUrl())
                    activity.openActivityWithBundle(WebActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Handles the second dialog. Its next button matches the first dialog's. Back dismisses it and
     * calls onRefused without storing the flag or starting the splash flow, so the dialogs return
     * on the next launch.
     */
    class PrivacyDialog2Listener(private val bundle: Bundle, private val activity: SplashActivity) :
        DialogListener() {
        @SuppressLint("NonConstantResourceId")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_dialogper_back -> {
                    if (activity.permissionDialog2 != null && activity.permissionDialog2!!.isShowing) {
                        activity.permissionDialog2!!.dismiss()
                    }
                    activity.getAppHelper().onRefused()
                }

                R.id.btn_dialogper_next -> {
                    if (activity.permissionDialog2 != null && activity.permissionDialog2!!.isShowing) {
                        activity.permissionDialog2!!.dismiss()
                    }
                    TraySingleton.getTray().put("loan_permission_flag", false)
                    activity.getAppHelper().onAgreed()
                    AnalyticsManager.getInstance().reset()
                    activity.startSplashFlow()
                }

                R.id.tv_dialogper_agreement -> {
                    bundle.putString("web_title", activity.getString(R.string.register_name))
                    bundle.putString("web_url", AgreementUrls.getUserAgreementUrl())
                    activity.openActivityWithBundle(WebActivity::class.java, bundle)
                }

                R.id.tv_dialogper_policy -> {
                    bundle.putString("web_title", activity.getString(R.string.privacy_name))
                    bundle.putString("web_url", AgreementUrls.getPrivacyPolicyUrl())
                    activity.openActivityWithBundle(WebActivity::class.java, bundle)
                }
            }
        }
    }
}
