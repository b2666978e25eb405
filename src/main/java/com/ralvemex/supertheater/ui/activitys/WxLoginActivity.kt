/*
 * Runs a WeChat login screen that only proceeds once the user has ticked the agreement checkbox.
 * Setup attaches the presenter, builds the agreement text with two clickable links and registers
 * the click handlers. Tapping the WeChat row checks the agreement flag and whether the WeChat
 * client is installed, then registers this activity as the `loginApi` callback and starts
 * authorization. The profile map that comes back in `onWxAuthComplete` is converted to a `WXInfo`,
 * serialized to JSON and passed to the presenter. `onLoginSuccess` then opens the main screen
 * after one second, and `onDestroy` unhooks both the callback and the presenter.
 */
package com.ralvemex.supertheater.ui.activitys

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.presenter.LoginPresenter

import app.video.view.LoginView

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.WXInfo
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.utils.ToastUtil
import com.ralvemex.supertheater.utils.AppUtils

import json.JsonUtils

import click.ClickFilter

import config.AgreementUrls

import login.LoginApi
import login.LoginCallback

import java.util.HashMap

class WxLoginActivity : BaseActivity(), LoginView, View.OnClickListener, LoginCallback {

    private val loginPresenter by lazy { LoginPresenter() }
    private val loginApi by lazy { LoginApi() }
    private var channelName = ""
    private var wxInfo: WXInfo? = null
    /**
     * Starts false, so WeChat login stays blocked until the checkbox listener reports a check.
     */
    private var agreeChecked: Boolean = false

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wx_login
    }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.BOTTOM
    }

    override fun initViewsAndEvents() {
        // The presenter is attached here, and `onDestroy` detaches it.
        loginPresenter.attachView(this)
        channelName = AppUtils.getAppMetaData(MintsApplication.getContext(), "CHANNEL_NAME")
        initAgreementSpans()
        bindListeners()
    }

    private fun bindListeners() {
        findViewCached<ImageView>(R.id.ivLoginBack).setOnClickListener(this)
        findViewCached<TextView>(R.id.tvLoginMobile).setOnClickListener(this)
        findViewCached<RelativeLayout>(R.id.rlLoginWx).setOnClickListener(this)
        // The checkbox is the only place that updates `agreeChecked`, and `onClick` reads the flag
        // rather than the view.
        findViewCached<CheckBox>(R.id.wxloginCheck)
            .setOnCheckedChangeListener { _, isChecked ->
                agreeChecked = isChecked
            }
    }

    override fun onLoginSuccess() {
        showToast("登录成功")
        dismissLoading()
        // The switch runs one second later on the main looper, so the success toast appears before
        // the screen changes.
        Handler(Looper.getMainLooper()).postDelayed({ gotoMain() }, 1000)
    }

    private fun gotoMain() {
        switchToActivity(MainActivity::class.java)
    }

    /**
     * Keyed only by view id, so each id must always be read as the same view type, or the cast in
     * `findViewCached` fails.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view when there is one; otherwise it calls `findViewById` and caches the
     * result only if it is non-null.
     */
    fun <T : View> findViewCached(id: Int): T =
        (viewCache[id] ?: findViewById<T?>(id)?.also { viewCache[id] = it }) as T

    override fun onClick(view: View?) {
        // A tap that `ClickFilter` reports as too fast after the previous one is dropped before
        // any branch runs.
        if (ClickFilter.isFastClick(view?.id)) return
        when (view?.id) {
            R.id.tvLoginMobile -> openActivity(MobileLoginActivity::class.java)
            R.id.ivLoginBack -> finish()
            R.id.rlLoginWx -> {
                if (!agreeChecked) {
                    ToastUtil.showLong(context, "请勾选同意后再进行登录")
                    // After the toast, the checkbox row shakes for 500 ms with 2 repeats, starting
                    // 200 ms later.
                    findViewCached<LinearLayout>(R.id.llWxloginCheck).postDelayed({
                        YoYo.with(Techniques.Shake).duration(500).repeat(2)
                            .playOn(findViewCached<LinearLayout>(R.id.llWxloginCheck))
                    }, 200)
                    return
                }
                val platformName = Wechat.NAME
                // If the WeChat client is reported as not valid, the user is asked to install
                // WeChat and no authorization starts.
                if (!ShareSDK.getPlatform(platformName).isClientValid) {
                    showToast("请先安装微信")
                    return
                }
                // The callback is registered before `authorize` and `requestUserInfo` are called,
                // so their results can reach this activity's `LoginCallback` methods.
                loginApi.setCallback(this)
                loginApi.authorize(platformName)
                loginApi.requestUserInfo(this)
            }
        }
    }

    /**
     * Builds a `WXInfo` from the authorization map and sends it to the presenter as JSON. Each
     * field uses `"" + value`, so a missing key becomes the text "null". For `sex`, the value "1"
     * parses to 1, but a missing key gives "null".toInt(), which throws. That exception is caught
     * and the presenter is never called. Both paths return false.
     */
    override fun onWxAuthComplete(
        platformName: String?,
        res: HashMap<String?, Any?>
    ): Boolean {
        try {
            wxInfo = WXInfo()
            wxInfo?.apply {
                unionid = "" + res["unionid"]
                openid = "" + res["openid"]
                province = "" + res["province"]
                city = "" + res["city"]
                country = "" + res["country"]
                headimgurl = "" + res["headimgurl"]
                nickname = "" + res["nickname"]
                sex = ("" + res["sex"]).toInt()
            }
            // Skips the server login when the activity is already finishing.
            if (!this.isFinishing) {
                loginPresenter.loginWithWechat(JsonUtils.toJson(wxInfo))
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds the agreement sentence with two clickable parts. Each part opens `WebActivity`, with
     * its title in "web_title" and its URL in "web_url", and is drawn in the accent colour with no
     * underline.
     */
    private fun initAgreementSpans() {
        SpanUtils.with(findViewCached<TextView>(R.id.tvLoginAgreement))
            .append("已阅读并同意")
            .append("《用户注册协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val b = Bundle()
                    b.putString("web_title", getString(R.string.register_name))//标题
                    b.putString("web_url", AgreementUrls.registerAgreementUrl())
                    this@WxLoginActivity.openActivityWithExtras(WebActivity::class.java, b)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.color_FF9837)
                    ds.isUnderlineText = false
                }
            }).append("、")
            .append("《用户隐私协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val b = Bundle()
                    b.putString("web_title", getString(R.string.privacy_name))//标题
                    b.putString("web_url", AgreementUrls.privacyAgreementUrl())
                    this@WxLoginActivity.openActivityWithExtras(WebActivity::class.java, b)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.color_FF9837)
                    ds.isUnderlineText = false
                }
            })
            .append("与您的利益切身相关。请您注册前务必仔细阅读!").create()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the callback and detaches the presenter, so results that arrive later do not
        // reach a destroyed activity.
        loginApi.setCallback(null)
        loginPresenter.detachView()
    }

    override fun finish() {
        super.finish()
        // Every finish, including the back arrow, leaves with the push-bottom-out animation.
        overridePendingTransition(0, R.anim.push_bottom_out)
    }
}
