/*
 * Binds a phone number to the account through an SMS code, with the user's agreement to the
 * registration and privacy terms required. The lazily created presenter is attached first, then
 * the stored mobile is prefilled and the agreement text gets two clickable links. The send button
 * checks the typed number, starts a 60-second countdown on itself and asks the presenter for a
 * code. The confirm button checks the number, the code and the checkbox, then calls loginWithSms,
 * and the presenter reports back through onLoginSuccess. The countdown runnable is kept in a field
 * so onDestroy can cancel it.
 */
package com.ralvemex.supertheater.ui.activitys

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.launch.ActivityStack
import app.launch.UserPrefs
import app.presenter.LoginPresenter
import app.video.view.LoginView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.ClearEditText
import com.ralvemex.supertheater.ui.widgets.CustomDialogAsApple
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.utils.CardNumberFormatter
import com.ralvemex.supertheater.utils.LogUtils
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.utils.ToastUtil
import click.ClickFilter
import config.AgreementUrls
import kotlinx.android.synthetic.main.activity_mobile_login.*

/**
 * 手机号登陆
 */
class MobileLoginActivity : BaseActivity(), LoginView, View.OnClickListener {

    /**
     * 授权手机号
     */
    private var phone: String? = null

    /**
     * 是否勾选同意
     */
    private var agreed = false

    /**
     * 验证码倒计时
     */
    var countdown = 0
    // Holds the pending tick so onDestroy can remove it from tvLoginSendcode; a new countdown
    // replaces it without removing the old one.
    var countdownTask: Runnable? = null

    // Filled from the extras under "type" and empty when absent; only the value "vip" changes what
    // back does.
    private var loginType = ""

    private val loginPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode = BaseAppCompatActivity.TransitionMode.BOTTOM

    override fun getLayoutId(): Int = R.layout.activity_mobile_login

    override fun usesPrimaryBackground(): Boolean = false

    override fun getLayoutBlackIcon(): Boolean = true

    override fun isStatusBarTranslucent(): Boolean = false

    // The presenter is attached before the listeners are bound, so any click that reaches it finds
    // a view attached.
    override fun initViewsAndEvents() {
        loginPresenter.attachView(this)
        initViews()
        bindListeners()
    }

    /**=========================================
     * 基础操作
     ============================================*/
    override fun onLoginSuccess() {
        // A page already closing shows no toast and schedules no navigation.
        if (isFinishing) return

        showToast("绑定成功")
        hideLoading()

        // Navigation waits one second so the success toast can be seen before this page is
        // replaced; a page closed in the meantime opens nothing.
        Handler(Looper.getMainLooper()).postDelayed({ if (!isFinishing) readyGoThenKill(MainActivity::class.java) }, 1000)
    }

    /**
     * 切换页面出栈动画
     */
    override fun finish() {
        super.finish()
        // Swaps the default exit animation for a slide out at the bottom; this runs on every path
        // that calls finish here.
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    /**
     * 点击
     */
    override fun onClick(v: View?) {
        // Repeated taps are filtered per view id, so quick taps on different buttons still go
        // through.
        if (ClickFilter.isFastClick(v?.id)) {
            //快速重复点击
            return
        }

        when (v?.id) {
            R.id.iv_left_icon -> {
                if (TextUtils.equals(loginType, "vip")) {
                    showBindPhoneDialog()
                } else
                    finish()
            }
            R.id.tvLoginSendcode -> {
                val mobile = etLoginMobile.text.toString().trim()
                // The length counts the formatted text with its spaces, which are stripped only
                // when the number is sent.
                if (mobile.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                // The countdown starts when the request is made and does not wait for the
                // presenter's answer.
                startCountdown()
                loginPresenter.sendSmsCode(mobile.replace(" ".toRegex(), ""))
            }
            R.id.tvLoginNext -> {
                val mobile = etLoginMobile.text.toString().trim()
                if (mobile.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                val code = etLoginCode.text.toString().trim()
                if (code.length < 4) {
                    showToast("请输入验证码")
                    return
                }
                if (!agreed) {
                    ToastUtil.showLong(this, "请勾选同意后再进行登录")
                    // The shake is posted 200 ms after the long toast, on the checkbox row.
                    llMobileloginCheck.postDelayed({ shakeAgreeCheckBox() }, 200)
                    return
                }

                // The code goes in as trimmed; only the mobile has its spaces removed.
                loginPresenter.loginWithSms(mobile.replace(" ".toRegex(), ""), code)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        loginPresenter.detachView()
        // Removing the pending tick stops it from writing to the button after the page is
        // destroyed.
        countdownTask?.let { tvLoginSendcode.removeCallbacks(it) }
    }

    // Back is consumed here; other keys go on to the system. In "vip" mode back opens the bind
    // prompt instead of closing the page.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(loginType, "vip")) {
                showBindPhoneDialog()
            } else
                finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        bundle?.run {
            // A missing key gives the empty default, which leaves back working as a plain close.
            loginType = getString(TYPE_KEY, "")
        }
    }

    /**=========================================
     * 弹窗
     ============================================*/
    /**
     * 绑定手机号弹框
     */
    private fun showBindPhoneDialog() {
        // Every button dismisses the dialog, but only the left one has an action. The right button
        // just leaves the user on this page to bind.
        val dialog = CustomDialogAsApple(context, object : DialogListener() {
            override fun onClick(dialog: Dialog?, it: View?) {
                dialog?.dismiss()
                when (it?.id) {
                    R.id.dialog_btn_left -> {
                        //关闭不绑定
                        readyGo(MainActivity::class.java)

                        // MainActivity is looked up in the activity stack right after being
                        // started; when an instance is found, its red packet tab is selected.
                        val activity = ActivityStack.getInstance().getActivity(MainActivity::class.java)
                        if (activity != null && activity is MainActivity)
                            activity.selectRedpkgTab()
                    }
                }
            }
        })
        dialog.setTitle("温馨提示")
        dialog.setContent("为了保障您的账号安全，我们需要您绑定手机号，帮助您更好的使用我们的产品")
        dialog.setLeft("关闭")
        dialog.setRight("去绑定")
        dialog.setLeftColor(R.color.gray)
        dialog.setRightColor(R.color.main_mints)
        dialog.show()
    }

    /**=========================================
     * 初始化
     ============================================*/
    /**
     * 初始化View
     */
    private fun initViews() {
        //标题
        tv_title.text = "绑定手机号"
        tvLoginNext.text = "确认绑定"
        //返回按钮
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        //手机输入
        CardNumberFormatter.attachFormatter(etLoginMobile as ClearEditText)
        // The cursor offset adds 2 to the stored length for the separators the formatter inserts.
        // For example, 11 digits give an offset of 13, the same length the send and confirm checks
        // require.
        phone = UserPrefs.getInstance().getMobile()
        if (!TextUtils.isEmpty(phone)) {
            etLoginMobile.setText(phone)
            etLoginMobile.setSelection(phone!!.length + 2)
        }
        //协议信息
        SpanUtils.with(tvMobileAgreement)
            .append("已阅读并同意")
            .append("《用户注册协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    bundle.putString("web_title", getString(R.string.register_name))
                    bundle.putString("web_url", AgreementUrls.getRegisterUrl())
                    readyGoWithBundle(WebActivity::class.java, bundle)
                }

                // Both links are drawn in the same color with no underline.
                override fun updateDrawState(ds: TextPaint) = ds.run {
                    color = ContextCompat.getColor(ctx, R.color.tv_message_recente_money)
                    isUnderlineText = false
                }
            })
            .append("、")
            .append("《用户隐私协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    bundle.putString("web_title", getString(R.string.privacy_name))
                    bundle.putString("web_url", AgreementUrls.getPrivacyUrl())
                    readyGoWithBundle(WebActivity::class.java, bundle)
                }

                override fun updateDrawState(ds: TextPaint) = ds.run {
                    color = ContextCompat.getColor(ctx, R.color.tv_message_recente_money)
                    isUnderlineText = false
                }
            })
            .append("与您的利益切身相关。请您注册前务必仔细阅读!")
            .create()
    }

    /**
     * 监听
     */
    private fun bindListeners() {
        iv_left_icon.setOnClickListener(this)
        tvLoginSendcode.setOnClickListener(this)
        tvLoginNext.setOnClickListener(this)
        // The checkbox is the only thing that changes agreed, and confirm reads it at tap time.
        mobileloginCheck.setOnCheckedChangeListener { _, isChecked ->
            this.agreed = isChecked
        }
    }

    /**
     * 勾选框勾选动画
     */
    private fun shakeAgreeCheckBox() {
        // The row shakes for 500 ms and the animation repeats twice.
        YoYo.with(Techniques.Shake)
            .duration(500)
            .repeat(2)
            .playOn(llMobileloginCheck)
    }

    /**
     * 验证码发送倒计时
     */
    fun startCountdown() {
        // Trace: the button shows (60) at once, and after 1 s the tick shows (59). On the sixtieth
        // tick the count reaches 0, the text resets and the button is enabled again, about 60 s in
        // all.
        this.countdown = 60
        // With no button there is nothing to count down, but countdown has already been set to 60.
        val tv = tvLoginSendcode ?: return
        tv.isEnabled = false
        tv.text = "（$countdown）重新获取"
        countdownTask = object : Runnable {
            override fun run() {
                countdown--
                LogUtils.logInfo("login", "login num:" + countdown)
                if (countdown == 0) {
                    tv.text = "重新获取"
                    tv.isEnabled = true
                } else {
                    tv.text = "（" + countdown + "）重新获取"
                    tv.postDelayed(this, 1000)
                }
            }
        }
        // The first tick runs one second later, and each tick reposts itself until the count
        // reaches 0.
        tv.postDelayed(countdownTask, 1000)
    }


    companion object {
        /**
         * The extras key read by readExtras for loginType.
         */
        private val TYPE_KEY = "type"
    }
}
