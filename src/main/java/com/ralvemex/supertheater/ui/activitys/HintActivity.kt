/*
 * Shows a blocking notice with one button whose action depends on a page type read from the
 * extras. Type 1 opens developer settings, type 2 opens accessibility settings, and any other
 * value goes straight to the application's sendExitBroadcast. For types 1 and 2, that broadcast
 * follows 500 ms after the settings screen is started. When the timer flag is set, a 3-second
 * countdown runs on the button label and sends the same broadcast when it ends. The back key does
 * nothing, and the timer is stopped in onDestroy.
 */
package com.ralvemex.supertheater.ui.activitys

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View

import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.supertheater.ui.widgets.countdowntimer.OnCountDownTimerListener
import kotlinx.android.synthetic.main.activity_hint.*

class HintActivity : BaseActivity() , View.OnClickListener{

    /** 页面类型：1=开发者选项, 2=辅助功能, 其他=通用退出 */
    var pageType = 0

    /** 是否启动倒计时 */
    var timerEnabled = false

    /** 倒计时器 */
    private var countDownTimer: CountDownTimerSupport? = null

    /** 提示文本内容 */
    var hintText = ""

    override fun getLayoutId(): Int = R.layout.activity_hint

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.SCALE
    }

    override fun isStatusBarLight(): Boolean = true


    override fun usesPrimaryBackground(): Boolean = false

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)

        bundle?.let {
            // Missing extras leave an empty text, no timer and page type 0, which falls to the
            // plain exit branch.
            hintText = it.getString("HINT_TEXT","")
            timerEnabled = it.getBoolean("HINT_FLAG",false)
            pageType = it.getInt("HINT_PAGETYPE",0)
        }
    }

    override fun initViewsAndEvents() {
        // Portrait is forced on every version except API 26, where the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 设置为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
       bindNextButton()
       tv_hint_text?.text = hintText
        if(timerEnabled){
            // 启动3s倒计时
            startCountDown()
        }
    }

    private fun bindNextButton(){
       btn_hint_next?.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_hint_next-> handleNextAction() // 处理下一步操作

        }
    }


    /**
     * 跳转到开发者选项
     */
    private fun openDevSettings() {
        // Tries three ways to reach developer settings in turn, each only if the previous one
        // threw. If all three fail, nothing happens and no message is shown.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            // 备用方案：尝试其他方式打开开发者选项
            try {
                val intent = Intent().apply {
                    component =
                        ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings")
                    action = "android.intent.action.View"
                }
                startActivity(intent)
            } catch (e2: Exception) {
                try {
                    startActivity(Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"))
                } catch (e3: Exception) {
                }
            }
        }
    }

    /**
     * 启动3秒倒计时
     */
    private fun startCountDown() {
        try {
            // Stops any running timer first, so starting again never leaves two timers running.
            stopCountDown()

            countDownTimer = CountDownTimerSupport(
                3000L,
                1000L
            ).apply {
                setOnCountDownTimerListener(object : OnCountDownTimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        if (!isFinishing) {
                            // The division truncates, so a tick at 2500 ms left shows "(2)".
                            val seconds = millisUntilFinished / 1000
                            btn_hint_next?.text = "我知道了 ($seconds) "
                        }
                    }

                    override fun onFinish() {
                        if (!isFinishing) {
                            btn_hint_next?.text = "我知道了"
                            // Ending the countdown sends the same exit broadcast as the button
                            // would.
                            getMintsApplication()?.sendExitBroadcast()
                            stopCountDown()
                        }
                    }
                })
            }

            countDownTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止倒计时
     */
    fun stopCountDown() {
        // Sets the field to null after stopping, so later calls from onFinish or onDestroy do
        // nothing.
        countDownTimer?.let { timer ->
            timer.stop()
            countDownTimer = null
        }
    }

    /**
     * 处理下一步操作
     */
    private fun handleNextAction() {
        when (pageType) {
            1 -> {
                // 跳转到开发者选项
                openDevSettings()
                // The 500 ms delay lets the settings screen start before the exit broadcast is
                // sent.
                Handler(Looper.getMainLooper()).postDelayed({ getMintsApplication()?.sendExitBroadcast() }, 500L)
            }

            2 -> {
                // 跳转到辅助功能设置
                try {
                    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                } catch (e: Exception) {
                    // Falls back to the main settings screen when the accessibility screen cannot
                    // be opened.
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                    e.printStackTrace()
                }
                Handler(Looper.getMainLooper()).postDelayed({ getMintsApplication()?.sendExitBroadcast() }, 500L)
            }

            else -> {
                // 直接退出应用
                getMintsApplication()?.sendExitBroadcast()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks no longer touch this activity's views after it is
        // destroyed.
        stopCountDown()
    }


    // With no call to super, the only ways to leave are the button or the end of the countdown.
    override fun onBackPressed() {
        // 禁用返回键
    }

    companion object
}
